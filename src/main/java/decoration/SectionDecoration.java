/*
 * Draws a 1 dp divider below each row of a SectionAdapter list except the last. getItemOffsets
 * reserves the space and onDraw paints into it, and both use the same position test, so the gap
 * and the line always match.
 */
package decoration;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.SectionAdapter;

/**
 * Item decoration of one binder of a SectionAdapter list: a thin divider under every row except
 * the last one of the list.
 */
public final class SectionDecoration {
    public final SectionAdapter adapter;
    public final Paint paint = new Paint();
    public final int height;

    public SectionDecoration(SectionAdapter adapter, Activity activity) {
        this.adapter = adapter;
        // One dp in pixels, e.g. 3 on a 3.0 density screen; the int cast truncates, so a density
        // below 1 gives 0.
        this.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
        this.paint.setColor(0xFFE0E0E0);
    }

    public final void getItemOffsets(Rect rect, int position, RecyclerView recyclerView) {
        // With 5 items, positions 0 to 3 get the gap and position 4 does not; an empty adapter
        // gives -1, so no position matches.
        if (position < this.adapter.getItemCount() - 1) {
            rect.bottom += this.height;
        }
    }

    public final void onDraw(Canvas canvas, RecyclerView recyclerView, View view, int position) {
        if (position < this.adapter.getItemCount() - 1) {
            canvas.drawRect(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom() + this.height, this.paint);
        }
    }
}
