// Stand-in for ScratchView (com.anupkumarpanwar.scratchview, not served): a grey layer that finger
// strokes erase. After each stroke a() measures the erased share in the background (ImageLoadTask's
// scratch mode, the library's measuring task decompiled into this tree); from a third on, the view
// counts as revealed. Field names are the ones that task uses.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.scratch.RevealListener;
import app.ui.banking.ImageLoadTask;

public class ScratchView extends View {
    private static final int SCRATCH_COLOR = 0xFFC0C0C0;

    /** The scratch layer. */
    public Bitmap d;
    /** Draws on the scratch layer. */
    public Canvas e;
    /** Told of the scratched share and of the reveal. */
    public RevealListener u;
    /** Share of the layer scratched off, 0 to 1; 0.33 or more counts as revealed. */
    public float v;
    /** Measurements under way. */
    public int w;

    private final Paint erasePaint = new Paint();
    private final Path erasePath = new Path();
    private float lastX;
    private float lastY;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    public void setRevealListener(RevealListener listener) {
        u = listener;
    }

    /** Left, top, right and bottom of the layer. */
    public int[] getViewBounds() {
        return new int[]{0, 0, getWidth(), getHeight()};
    }

    /** Measures the scratched share unless already revealed; at most two measurements at once. */
    public void a() {
        if (v >= 0.33 || u == null || d == null || w > 1) {
            return;
        }
        int[] bounds = getViewBounds();
        w++;
        new ImageLoadTask(this, 7).execute(new Integer[]{bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]});
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) {
            d = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            e = new Canvas(d);
            e.drawColor(SCRATCH_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (d != null) {
            canvas.drawBitmap(d, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                erasePath.reset();
                erasePath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                erasePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                erasePath.lineTo(x, y);
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        if (e != null) {
            e.drawPath(erasePath, erasePaint);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            erasePath.reset();
            a();
        }
        invalidate();
        return true;
    }
}
