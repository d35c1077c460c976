/*
 * Draws a scanner overlay around a framing rect that is recomputed from the view's size and
 * orientation whenever the size changes or the square option is set, followed by invalidate to
 * repaint it. onDraw dims four bands around the rect and strokes an L at each corner.
 * getFramingRect hands the scanner that same rect, which stays null until the view first has a
 * non-zero size.
 */
package viewfinder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * The default scanner overlay: dims everything outside a centered framing rect and marks its
 * corners. The rect is three quarters of the width (at a 4:3 ratio) in portrait, or 62.5% of the
 * height at a 1.4:1 ratio in landscape; a square view finder uses 62.5% of the shorter side.
 */
public class ViewFinderView extends View implements ViewFinder {
    /**
     * Pixels taken off a side that would exceed the view, leaving 25 px on each side of that axis
     * once centred.
     */
    private static final int MIN_DIMENSION_DIFF = 50;

    public final Paint maskPaint;
    public final Paint borderPaint;
    public final int borderLineLength;
    public Rect framingRect;
    public boolean squareViewFinder;

    public ViewFinderView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        maskPaint = new Paint();
        // Black with alpha 0x60, so the preview stays visible but dimmed outside the rect.
        maskPaint.setColor(0x60000000);
        borderPaint = new Paint();
        borderPaint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4 * density);
        borderPaint.setAntiAlias(true);
        // Corner arm length of 60 dp in pixels; at density 2 this is 120 px.
        borderLineLength = (int) (60 * density);
    }

    public void setSquareViewFinder(boolean set) {
        squareViewFinder = set;
        updateFramingRect();
    }

    @Override
    public Rect getFramingRect() {
        return framingRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateFramingRect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // onDraw can run before layout has given the view a size, and then nothing is drawn.
        if (framingRect == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        canvas.drawRect(0, 0, width, framingRect.top, maskPaint);
        // The side bands run to bottom + 1 and the bottom band starts there, so the bands meet
        // without overlap. The right band likewise starts one pixel past right.
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, maskPaint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, maskPaint);
        canvas.drawRect(0, framingRect.bottom + 1, width, height, maskPaint);

        Path path = new Path();
        // Each corner is drawn as one polyline: it starts borderLineLength along the vertical
        // edge, runs to the corner, then runs the same length along the horizontal edge.
        path.moveTo(framingRect.left, framingRect.top + borderLineLength);
        path.lineTo(framingRect.left, framingRect.top);
        path.lineTo(framingRect.left + borderLineLength, framingRect.top);
        path.moveTo(framingRect.right, framingRect.top + borderLineLength);
        path.lineTo(framingRect.right, framingRect.top);
        path.lineTo(framingRect.right - borderLineLength, framingRect.top);
        path.moveTo(framingRect.right, framingRect.bottom - borderLineLength);
        path.lineTo(framingRect.right, framingRect.bottom);
        path.lineTo(framingRect.right - borderLineLength, framingRect.bottom);
        path.moveTo(framingRect.left, framingRect.bottom - borderLineLength);
        path.lineTo(framingRect.left, framingRect.bottom);
        path.lineTo(framingRect.left + borderLineLength, framingRect.bottom);
        canvas.drawPath(path, borderPaint);
    }

    private void updateFramingRect() {
        // A zero size means layout has not happened yet; setSquareViewFinder called then keeps the
        // old rect until onSizeChanged recomputes it.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int width;
        int height;
        if (squareViewFinder) {
            if (portrait) {
                // Square mode takes the width in portrait and the height in landscape, whichever
                // is shorter; a 1080 px portrait width gives a 675 × 675 rect.
                width = (int) (getWidth() * 0.625f);
                height = width;
            } else {
                height = (int) (getHeight() * 0.625f);
                width = height;
            }
        } else if (portrait) {
            // Example 1080 × 1920 portrait: width 810, height (int) 607.5 = 607, offsets 135 and
            // 656, so the rect is (135, 656, 945, 1263).
            width = (int) (getWidth() * 0.75f);
            height = (int) (0.75f * width);
        } else {
            height = (int) (getHeight() * 0.625f);
            // Example 1920 × 1080 landscape: height 675, width 945, offsets 487 and 202, so the
            // rect is (487, 202, 1432, 877).
            width = (int) (1.4f * height);
        }
        // For a 400 × 1000 landscape view, the width of 875 becomes 350; only that side shrinks,
        // so the 1.4 ratio is not kept.
        if (width > getWidth()) {
            width = getWidth() - MIN_DIMENSION_DIFF;
        }
        if (height > getHeight()) {
            height = getHeight() - MIN_DIMENSION_DIFF;
        }
        int leftOffset = (getWidth() - width) / 2;
        int topOffset = (getHeight() - height) / 2;
        framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        invalidate();
    }
}
