// Stand-in for CarouselView (com.jama.carouselview, not served): a horizontal list of `size` pages,
// each inflated from the layout attribute `resource` and filled by the app's listener, with a page
// indicator (field a). Its adapter, page offsets and snapping are the library's parts decompiled
// into this tree: SuggestionAdapter's carousel branch (viewType 1) and app.list. Layout attributes
// read: resource, spacing, carouselOffset (0 start, 1 center), enableSnapping, setAutoPlay,
// setAutoPlayDelay.
package com.jama.carouselview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.dialog.DismissHandler;
import app.list.CenterSnapHelper;
import app.list.ChildClickListener;
import app.search2.SuggestionAdapter;

/**
 * Unlike the library, whose indicator is an animated PageIndicatorView with settable colours and
 * radius, the indicator here is a row of fixed white 6dp dots, and only their alpha marks the
 * current page.
 */
public class CarouselView extends FrameLayout {
    /** Page indicator: one dot per page, the current one opaque. */
    public final LinearLayout a;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final Handler autoPlayHandler = new Handler(Looper.getMainLooper());
    private ChildClickListener listener;
    private int resource;
    private int size;
    private int spacing;
    private boolean centered;
    private boolean enableSnapping = true;
    private boolean autoPlay;
    private int autoPlayDelay = 2500;
    private int currentItem;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        a = new LinearLayout(context);
        addView(a, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("resource".equals(name)) {
                resource = attrs.getAttributeResourceValue(i, 0);
            } else if ("spacing".equals(name)) {
                spacing = attrs.getAttributeIntValue(i, 0);
            } else if ("carouselOffset".equals(name)) {
                centered = attrs.getAttributeIntValue(i, 0) == 1;
            } else if ("enableSnapping".equals(name)) {
                enableSnapping = attrs.getAttributeBooleanValue(i, true);
            } else if ("setAutoPlay".equals(name)) {
                autoPlay = attrs.getAttributeBooleanValue(i, false);
            } else if ("setAutoPlayDelay".equals(name)) {
                autoPlayDelay = attrs.getAttributeIntValue(i, 2500);
            }
        }
    }

    public void setSize(int size) {
        this.size = size;
        a.removeAllViews();
        int dot = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xFFFFFFFF);
            view.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
            params.setMargins(dot / 2, dot, dot / 2, dot);
            a.addView(view, params);
        }
        selectIndicator(0);
    }

    public void setCarouselViewListener(ChildClickListener listener) {
        this.listener = listener;
    }

    /** Shows the pages. */
    public void a() {
        if (resource == 0) {
            throw new RuntimeException("Please add a resource layout to populate the carouselview");
        }
        SuggestionAdapter adapter = new SuggestionAdapter(1);
        adapter.textSize = resource;
        adapter.textColor = size;
        adapter.items = listener;
        adapter.listener = recyclerView;
        adapter.enabled = centered;
        adapter.iconTint = spacing;
        // The library's page-offset helper; the adapter only checks that it is there.
        adapter.iconDrawable = new DismissHandler(0);
        recyclerView.setAdapter(adapter);

        SnapHelper snapHelper = centered ? new LinearSnapHelper() : new CenterSnapHelper();
        if (enableSnapping) {
            recyclerView.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(recyclerView);
        }
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                View snapView = snapHelper.findSnapView(layoutManager);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && snapView != null) {
                    currentItem = layoutManager.getPosition(snapView);
                    selectIndicator(currentItem);
                }
            }
        });
        autoPlayHandler.removeCallbacksAndMessages(null);
        if (autoPlay) {
            autoPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Wraps from the last page back to the first.
                    currentItem = currentItem >= size - 1 ? 0 : currentItem + 1;
                    recyclerView.smoothScrollToPosition(currentItem);
                    autoPlayHandler.postDelayed(this, autoPlayDelay);
                }
            }, autoPlayDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        autoPlayHandler.removeCallbacksAndMessages(null);
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < a.getChildCount(); i++) {
            a.getChildAt(i).setAlpha(i == position ? 1.0f : 0.4f);
        }
    }
}
