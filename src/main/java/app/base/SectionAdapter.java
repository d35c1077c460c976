/*
 * RecyclerView adapter that draws its rows from a root CompositeSection and renders them through a
 * list of ItemBinders. Sections added here become children of the root, and their change notices
 * climb to the root's parent holder. View types are indexes into the binder list: each binder is
 * asked in turn whether it handles the item at a position, and the answer is cached per position.
 */
package app.base;

import app.common.TaggedHolder;
import app.core.MultiCallback;
import app.decoration.DecorationDelegate;
import app.ecommerce.home.InfiniteScrollHelper;
import app.tags.SectionTag;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SectionAdapter extends Adapter {
    public final ArrayList binders;
    public final DecorationDelegate dataBridge;
    public final MultiCallback headerCache;
    public int spanCount;
    public final MultiCallback spanCache;
    public final SectionSpanSizeLookup spanLookup;
    public final CompositeSection sections;
    public final MultiCallback typeCache;

    /**
     * Wires the back-references: the span lookup and the decoration delegate point at this
     * adapter, and the root section reports to a holder wrapping it.
     */
    public SectionAdapter() {
        CompositeSection compositeSection = new CompositeSection();
        this.sections = compositeSection;
        this.binders = new ArrayList();
        DecorationDelegate decorationDelegate = new DecorationDelegate(this);
        this.dataBridge = decorationDelegate;
        this.spanCount = 1;
        SectionSpanSizeLookup lookup = new SectionSpanSizeLookup(new MultiCallback(1));
        MultiCallback spanCallback = new MultiCallback(1);
        MultiCallback headerCallback = new MultiCallback(1);
        MultiCallback typeCallback = new MultiCallback(1);
        TaggedHolder taggedHolder = new TaggedHolder(this, 29);
        this.spanLookup = lookup;
        lookup.adapter = this;
        compositeSection.parent = taggedHolder;
        this.spanCache = spanCallback;
        this.headerCache = headerCallback;
        this.typeCache = typeCallback;
    }

    public final void addSection(Section section) {
        if (section == null) {
            return;
        }
        // The parent is set and the section appended before notifying, because the root must find
        // the child in its list to compute the global start. A section that already has a parent
        // is rejected.
        if (section.parent == null) {
            CompositeSection compositeSection = this.sections;
            compositeSection.getClass();
            section.parent = compositeSection;
            compositeSection.children.add(section);
            section.notifyRangeInserted(0, section.getItemCount());
            return;
        }
        throw new IllegalStateException("Section is already has a parent!");
    }

    public final ItemBinder getBinder(int position) {
        return (ItemBinder) this.binders.get(getItemViewType(position));
    }

    /**
     * The binder is chosen by the holder's view type, and the item is looked up from the sections
     * and stored on the holder before binding.
     */
    public final void bindItem(BindingViewHolder holder, int position, List payloads) {
        ItemBinder itemBinder = (ItemBinder) this.binders.get(holder.getItemViewType());
        holder.item = this.sections.getItem(position);
        if (payloads.size() == 0) {
            itemBinder.bind(holder, holder.item);
        } else {
            itemBinder.bind(holder, holder.item);
        }
    }

    /**
     * Empties every per-position cache, including the span lookup's index cache, so lookups made
     * after rows shift are recomputed.
     */
    public final void clearCaches() {
        SectionSpanSizeLookup lookup = this.spanLookup;
        ((SparseIntArray) lookup.cache.target).clear();
        lookup.invalidateSpanIndexCache();
        ((SparseIntArray) this.headerCache.target).clear();
        ((SparseIntArray) this.spanCache.target).clear();
        ((SparseIntArray) this.typeCache.target).clear();
    }

    public final void addBinders(ItemBinder... itemBinders) {
        Collections.addAll(this.binders, itemBinders);
    }

    /**
     * The section is notified before it has a parent, so that call only clears its cache;
     * addSection then inserts its single row.
     */
    public final void showLoading(InfiniteScrollHelper infiniteScrollHelper) {
        addBinders(infiniteScrollHelper.pagingState);
        LoadingSection loadingSection = new LoadingSection();
        if (loadingSection.loadingPlaceholder == null) {
            loadingSection.loadingPlaceholder = new SectionTag(28);
            loadingSection.item = "LoadingItem";
            loadingSection.notifyRangeInserted(0, 1);
        } else {
            loadingSection.item = "LoadingItem";
            loadingSection.notifyItemChanged(0);
        }
        addSection(loadingSection);
        infiniteScrollHelper.overlayVisible = true;
        infiniteScrollHelper.overlay = loadingSection;
    }

    /**
     * Clears only the span size cache; the type and header caches are kept.
     */
    public final void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        ((SparseIntArray) this.spanCache.target).clear();
    }

    @Override
    public final int getItemCount() {
        return this.sections.getItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        MultiCallback cache = this.typeCache;
        // -1 marks a position not yet cached. Otherwise the first binder whose canHandle accepts
        // the item wins, so binder order matters: with binders A and B and only B accepting, the
        // type is 1. Entries stay keyed by position until clearCaches runs.
        int viewType = ((SparseIntArray) cache.target).get(position, -1);
        if (viewType == -1) {
            Object item = this.sections.getItem(position);
            viewType = 0;
            for (ItemBinder itemBinder : (ArrayList<ItemBinder>) this.binders) {
                if (itemBinder.canHandle(item)) {
                    ((SparseIntArray) cache.target).append(position, viewType);
                    return viewType;
                }
                viewType++;
            }
            // Every item must be accepted by some binder.
            throw new IllegalStateException("ItemBinder not found for position. Item = " + item);
        }
        return viewType;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ((ItemBinder) this.binders.get(viewType)).createViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        // An empty payload list makes this the full-bind path.
        bindItem((BindingViewHolder) holder, position, new ArrayList());
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position, List payloads) {
        bindItem((BindingViewHolder) holder, position, payloads);
    }
}
