package app.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.LoadingSection;
import app.ecommerce.home.InfiniteScrollHelper;

/**
 * Scroll listener that InfiniteScrollHelper puts on its list (kind 0). While the loading row is
 * shown (the helper's overlay is not hidden, i.e. not every item has been loaded), reaching the
 * last few rows asks the helper for the next page, once per list length: the next request can only
 * follow after the page has arrived and made the list longer. suppressed is set with the request,
 * so the screen's resumeLoading keeps the loading row until its hideLoadingRow call hides it when
 * the last page is in.
 */
public final class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    /** How many rows before the end the next page is requested. */
    public static final int THRESHOLD = 3;

    public final InfiniteScrollHelper helper;
    public final int kind;
    /** Item count at the last request; -1 before the first one. */
    private int requestedAt = -1;

    public InfiniteScrollListener(InfiniteScrollHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy is 0 for the pass after a layout, so a first page that fits the screen still loads
        // the next one.
        LoadingSection overlay = helper.overlay;
        if (dy < 0 || overlay == null || overlay.hidden) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int total = layoutManager.getItemCount();
        int lastVisible = lastVisiblePosition(layoutManager);
        if (total > 0 && total != requestedAt && lastVisible >= total - 1 - THRESHOLD) {
            requestedAt = total;
            helper.overlayVisible = true;
            helper.suppressed = true;
            helper.maybeLoadMore();
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        return -1;
    }
}
