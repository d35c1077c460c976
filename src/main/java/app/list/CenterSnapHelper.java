/*
 * Snaps a horizontal RecyclerView so the child whose decorated start is nearest the padded start
 * edge lands flush against it. findSnapView picks that child and calculateDistanceToFinalSnap
 * measures the horizontal gap to it. createScroller builds the smooth scroll from the context
 * saved in attachToRecyclerView and returns null until a view has been attached.
 */
package app.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * CarouselView's snap helper for start-aligned pages: a fling or scroll settles with the page
 * nearest the list's start edge flush against it.
 */
public final class CenterSnapHelper extends LinearSnapHelper {
    /** Scroll speed: milliseconds to cover one inch. */
    public final float millisecondsPerInch = 100f;
    /** Longest snap scroll, in milliseconds. */
    public final int maxScrollDuration = 1000;

    private Context context;
    private OrientationHelper helper;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Kept for createScroller. Detaching with null clears it, so no scroller is made
        // afterwards.
        context = recyclerView != null ? recyclerView.getContext() : null;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper = helper(layoutManager);
        int start = helper.getStartAfterPadding();
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // Absolute distance, so a page slightly past the start competes equally with one just
            // before it. Because the test is strict, a tie keeps the earlier child.
            int distance = Math.abs(helper.getDecoratedStart(child) - start);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        OrientationHelper helper = helper(layoutManager);
        // Positive when the target sits right of the start and negative when it is partly scrolled
        // off; the vertical part is always 0. Example: padded start 16 and child start 40 give
        // {24, 0}.
        return new int[]{helper.getDecoratedStart(targetView) - helper.getStartAfterPadding(), 0};
    }

    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        return context == null ? null : new CenterSmoothScroller(this, context, layoutManager);
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        // Built from the first layout manager passed, then reused for every later call.
        if (helper == null) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }
}
