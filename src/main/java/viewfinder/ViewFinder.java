package viewfinder;

import android.graphics.Rect;

/**
 * The overlay a scanner view draws over its camera preview; the framing rect is the area the user
 * aims the code into.
 */
public interface ViewFinder {
    Rect getFramingRect();
}
