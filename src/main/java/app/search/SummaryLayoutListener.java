package app.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

import com.fennotro.reports.TodaysSalesReport;

/**
 * Layout listener of TodaysSalesReport's summary grid (kind 3): once the grid has its width, every
 * card gets an equal share of it per column. It runs once and then unregisters.
 */
public final class SummaryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Activity activity;
    public final int kind;

    public SummaryLayoutListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        GridLayout grid = ((TodaysSalesReport) activity).summaryGrid;
        grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int columns = Math.max(1, grid.getColumnCount());
        int cellWidth = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / columns;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            params.width = cellWidth;
            card.setLayoutParams(params);
        }
    }
}
