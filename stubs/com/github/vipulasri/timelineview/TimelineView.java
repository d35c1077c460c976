// Stand-in for TimelineView (com.github.vipulasri.timelineview, not served): one step of a vertical
// timeline, a marker drawable centred between a line coming from above and a line going on below.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TimelineView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int markerSize;
    private Drawable marker;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF9E9E9E);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        markerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        a();
    }

    /** Lays the marker out again for the view's current size and redraws. */
    public void a() {
        if (marker != null) {
            int size = Math.min(markerSize, Math.min(getWidth(), getHeight()));
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            marker.setBounds(left, top, left + size, top + size);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        a();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), linePaint);
        if (marker != null) {
            marker.draw(canvas);
        }
    }
}
