package androidx.appcompat.widget;

import androidx.recyclerview.widget.GridLayoutManager;

import app.base.SectionAdapter;
import app.core.MultiCallback;

/**
 * Span size lookup of a SectionAdapter's grid: each position takes the span size its section
 * asks for, by default the adapter's span count. e is the lookup's position cache, cleared
 * together with the adapter's own caches.
 */
public final class V0_2 extends GridLayoutManager.SpanSizeLookup {
    public SectionAdapter d;
    public final MultiCallback e;

    public V0_2(MultiCallback cache) {
        this.e = cache;
    }

    @Override
    public int getSpanSize(int position) {
        SectionAdapter adapter = this.d;
        return adapter.sections.getSpanSize(position, adapter.spanCount);
    }
}
