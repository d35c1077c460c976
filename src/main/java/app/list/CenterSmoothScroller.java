/*
 * Smooth scroller that moves a RecyclerView so a target item lands where CenterSnapHelper wants
 * it. Its speed comes from the snap helper's milliseconds-per-inch setting, scaled by screen
 * density. When the target view is laid out, it asks the helper for the remaining distance and
 * starts a decelerating scroll. The duration is limited by the helper's maximum scroll duration.
 */
package app.list;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class CenterSmoothScroller extends LinearSmoothScroller {
    public final CenterSnapHelper snapHelper;
    public final RecyclerView.LayoutManager layoutManager;

    public CenterSmoothScroller(CenterSnapHelper snapHelper, Context context, RecyclerView.LayoutManager layoutManager) {
        super(context);
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics metrics) {
        // Time per pixel is the helper's milliseconds per inch divided by the display's dots per
        // inch, so denser screens scroll more pixels in the same time.
        return snapHelper.millisecondsPerInch / metrics.densityDpi;
    }

    // Scrolls to the snap position, with the duration capped by the snap helper's maximum.
    @Override
    public final void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        CenterSnapHelper snapHelper = this.snapHelper;
        // Index 0 holds the horizontal distance and index 1 the vertical distance still to travel.
        int[] distances = snapHelper.calculateDistanceToFinalSnap(layoutManager, view);
        int dx = distances[0];
        int dy = distances[1];
        // The duration depends only on the horizontal distance, so a vertical-only move gets the
        // minimum duration below.
        int time = calculateTimeForDeceleration(Math.abs(dx));
        // Clamps the time to between 1 and maxScrollDuration; for example, 800 ms with a 500 ms
        // cap gives 500, and 0 gives 1.
        int duration = Math.max(1, Math.min(snapHelper.maxScrollDuration, time));
        action.update(dx, dy, duration, mDecelerateInterpolator);
    }
}
