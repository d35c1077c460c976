/*
 * Declares one callback that builds an android Path for a given width and height.
 */
package app.paths;

import android.graphics.Path;

public interface PathFactory {
	
	Path createPath(int width, int height);
}
