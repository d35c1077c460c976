/*
 * Sets the gaps around each item in a RecyclerView. With a center width of 0, each item gets the
 * full spacing on its right, and the last item gets none. With a positive center width, each side
 * gets half the spacing. The first item's left and the last item's right then become half the list
 * width minus half the center width, so an item of that width can rest in the middle.
 */
package app.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final int centerWidth;

    public SpacingItemDecoration(int centerWidth, int spacing) {
        this.spacing = spacing;
        this.centerWidth = centerWidth;
    }

    // With a center width, the first and last items get padding so they can sit in the middle of the list.
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        int spacing = this.spacing;
        int centerWidth = this.centerWidth;
        rect.right = centerWidth > 0 ? spacing / 2 : spacing;
        int zero = 0;
        rect.left = centerWidth > 0 ? spacing / 2 : 0;
        if (state.getItemCount() - 1 == parent.getChildLayoutPosition(view)) {
            // For a 1080 px list with center width 200 and spacing 20, inner items get 10 on each
            // side and the edge padding is 540 - 100 = 440.
            rect.right = centerWidth > 0 ? parent.getMeasuredWidth() / 2 - centerWidth / 2 : 0;
        }
        if (parent.getChildLayoutPosition(view) == 0) {
            rect.left = centerWidth > 0 ? parent.getMeasuredWidth() / 2 - centerWidth / 2 : zero;
        }
    }
}
