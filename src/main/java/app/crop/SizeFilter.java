/*
 * Turns a list of sizes into a filtered list of sizes.
 */
package app.crop;

import java.util.List;

public interface SizeFilter {
	public List<Size> filter(List<Size> input);
}
