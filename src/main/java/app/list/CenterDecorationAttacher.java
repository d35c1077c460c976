/*
 * A one-shot global layout listener that replaces a RecyclerView's first item decoration with a
 * SpacingItemDecoration once layout has happened. It waits for layout because the anchor view's
 * width is only known after it has been measured. When centered is true, the anchor's width
 * becomes the decoration's center width. Otherwise the center width is 0 and only plain spacing is
 * applied. After one run it removes itself from the anchor's ViewTreeObserver.
 */
package app.list;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public final class CenterDecorationAttacher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RecyclerView recyclerView;
    public final boolean centered;
    public final View anchorView;
    public final int spacing;

    public CenterDecorationAttacher(RecyclerView recyclerView, boolean centered, View anchorView, int spacing) {
        this.recyclerView = recyclerView;
        this.centered = centered;
        this.anchorView = anchorView;
        this.spacing = spacing;
    }

    // Replaces the first decoration once the anchor view has been measured, then stops listening.
    @Override
    public final void onGlobalLayout() {
        RecyclerView recyclerView = this.recyclerView;
        // The check is needed because removeItemDecorationAt throws IndexOutOfBoundsException on a
        // list with no decorations.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        boolean centered = this.centered;
        int spacing = this.spacing;
        View anchorView = this.anchorView;
        // Inserting at index 0 puts the new decoration where the old one was, so a later run
        // replaces it again instead of stacking offsets.
        recyclerView.addItemDecoration(centered ? new SpacingItemDecoration(anchorView.getWidth(), spacing) : new SpacingItemDecoration(0, spacing), 0);
        // Without this removal the decoration would be rebuilt on every layout pass of the
        // anchor's tree.
        anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
