/*
 * Viewfinder overlay for the QR scanner. It keeps a square framing box and draws a line of white
 * anti-aliased text, sized at 40sp, just under that box.
 */
package app.banking.ui;

import android.graphics.Rect;

 public final class CameraOverlayView extends viewfinder.ViewFinderView {
    public final int mode;
    public final android.graphics.Paint textPaint;

    public CameraOverlayView(android.content.Context context, int mode) {
        super(context);
        this.mode = mode;
        this.textPaint = new android.graphics.Paint();
        textPaint.setColor(android.graphics.Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_SP, 40f,
                getResources().getDisplayMetrics()));
        setSquareViewFinder(true);
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);

        String text = "";
        Rect framingRect = getFramingRect();
        float x, y;

        if (framingRect != null) {
            x = framingRect.left;
            // drawText treats y as the baseline, so adding the text size plus 10 px puts the line
            // just under the frame. Before a frame exists, the text falls back to 10 px from the
            // left edge, near the bottom.
            y = framingRect.bottom + textPaint.getTextSize() + 10f;
        } else {
            x = 10f;
            y = canvas.getHeight() - textPaint.getTextSize() - 10f;
        }
        canvas.drawText(text, x, y, textPaint);
    }
}
