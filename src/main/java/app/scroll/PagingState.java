package app.scroll;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BindingViewHolder;
import app.base.ItemBinder;

/**
 * Binder of the "LoadingItem" row that SectionAdapter.showLoading appends while
 * InfiniteScrollHelper fetches the next page: a full-width row with a centred spinner. The row is
 * built in code, so it needs no layout resource.
 */
public final class PagingState extends ItemBinder {
    public static final String LOADING_ITEM = "LoadingItem";

    public final int kind;

    public PagingState(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean canHandle(Object item) {
        return LOADING_ITEM.equals(item);
    }

    @Override
    public BindingViewHolder createViewHolder(ViewGroup parent) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        ProgressBar spinner = new ProgressBar(parent.getContext());
        spinner.setIndeterminate(true);
        row.addView(spinner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        return new BindingViewHolder(row);
    }

    @Override
    public void bind(BindingViewHolder holder, Object item) {
        // Nothing to fill in: the spinner animates on its own.
    }
}
