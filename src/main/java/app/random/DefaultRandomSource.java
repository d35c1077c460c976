/*
 * Random source that forwards every bounded draw to the shared SOURCE chosen in RandomSourceBase.
 */
package app.random;

import java.io.Serializable;

public final class DefaultRandomSource extends RandomSourceBase implements Serializable {
	@Override
	public final int nextInt2(int max) {
		return RandomSourceBase.SOURCE.nextInt2(max);
	}
}
