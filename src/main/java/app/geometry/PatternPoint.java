package app.geometry;

/**
 * A point of interest found in an image, such as a corner of a detected pattern.
 */
public class PatternPoint {
    public final float x;
    public final float y;

    public PatternPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ',' + y + ')';
    }
}
