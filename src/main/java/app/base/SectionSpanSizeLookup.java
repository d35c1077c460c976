package app.base;

import androidx.recyclerview.widget.GridLayoutManager;

import app.core.MultiCallback;

/**
 * Span size lookup of a SectionAdapter's grid: each position takes the span size its section
 * asks for, by default the adapter's span count. cache is the lookup's position cache, cleared
 * together with the adapter's own caches.
 */
public final class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public SectionAdapter adapter;
    public final MultiCallback cache;

    public SectionSpanSizeLookup(MultiCallback cache) {
        this.cache = cache;
    }

    @Override
    public int getSpanSize(int position) {
        SectionAdapter adapter = this.adapter;
        return adapter.sections.getSpanSize(position, adapter.spanCount);
    }
}
