/*
 * Random source whose bounded draws come from whatever java.util.Random a subclass supplies.
 */
package app.random;

import java.util.Random;

public abstract class JavaRandomSource extends RandomSourceBase {
	
	public abstract Random getRandom();

	@Override
	public final int nextInt2(int max) {
		return getRandom().nextInt(max);
	}
}
