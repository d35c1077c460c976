/*
 * Draws a white bar behind the bottom navigation items, with a curved notch dipping into the
 * middle of its top edge. The outline is rebuilt in onSizeChanged whenever the view is resized and
 * only painted in onDraw, so the path matches the current width. The view's own background is made
 * transparent, leaving the path as the only filled area.
 */
package com.fennotro.views;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fennotro.R;

public class CustomBottomNavigationView extends BottomNavigationView {

    public int viewWidth, viewHeight;
    public final Point p1 = new Point();
    public final Point p2 = new Point();
    public final Point p3 = new Point();
    public final Point p4 = new Point();
    public Point p5 = new Point();
    public final Point p6 = new Point();
    public final Point p7 = new Point();
    public final Point p8 = new Point();
    public final Path curvePath = new Path();
    public final Paint curvePaint = new Paint();
    public CustomBottomNavigationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Fill-and-stroke paints the whole interior of the path, which is the visible bar.
        curvePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        curvePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

//        If you set the alpha value to "FF" then the color will be fully opaque.
//        If you set the alpha value to "00" then the color will be fully transparent.
        setBackgroundColor(0x00000000);
        setElevation(10f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(curvePath, curvePaint);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Coordinates are raw pixels. The notch spans 149 px on each side of center and dips 80
        // px; for a width of 1080, p1 = (391, 0), p2 = (540, 80) and p3 = (689, 0).
        p1.set((viewWidth / 2) - 149, 0);
        p2.set(viewWidth / 2, 80);
        // p5 now refers to the same Point object as p2, so p7 is placed 64 px right of the notch
        // bottom.
        p5 = p2;
        p3.set(viewWidth / 2 + 149, 0);
        // Control points: p4 and p8 stay on the top edge 80 px inward, and p6 and p7 sit at the
        // notch depth 64 px on either side of center, rounding the dip (for width 1080, p4 = (471,
        // 0) and p6 = (476, 80)).
        p4.set(p1.x + 80, p1.y);
        p6.set(p2.x - 64, p2.y);
        p7.set(p5.x + 64, p5.y);
        p8.set(p3.x - 80, p3.y);
        // Reset clears the outline built for the previous size before the new one is traced.
        curvePath.reset();
        curvePath.moveTo(0, 0);
        curvePath.lineTo(p1.x, p1.y);
        curvePath.cubicTo(p4.x, p4.y, p6.x, p6.y, p2.x, p2.y);
        curvePath.cubicTo(p7.x, p7.y, p8.x, p8.y, p3.x, p3.y);
        curvePath.lineTo(viewWidth, 0);
        curvePath.lineTo(viewWidth, viewHeight);
        curvePath.lineTo(0, viewHeight);
        curvePath.close();

    }
}
