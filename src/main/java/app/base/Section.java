/*
 * Base for a run of rows in the adapter: subclasses supply items and counts, while this class
 * applies the attached decorations and reports changes to its parent. Notices carry positions
 * local to the section, and the parent, a CompositeSection when the section is added through
 * SectionAdapter, rebases them. Each notify first clears the section's own cache, so counts are
 * fresh before the parent asks for them.
 */
package app.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.State;

import app.decoration.DecorationListener;

import decoration.SectionDecoration;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Section {
    /**
     * SectionDecoration objects applied to every row of this section, in list order.
     */
    public final ArrayList decorations = new ArrayList();
    public boolean hidden = false;
    /**
     * Receives change notices; it stays null until the section is added, and notices sent while it
     * is null only clear the cache.
     */
    public DecorationListener parent;

    /**
     * Decorations see only the global adapter position, not the local one.
     */
    public void getItemOffsets(int position, Rect rect, View view, RecyclerView recyclerView, State state, int adapterPosition) {
        ArrayList arrayList = this.decorations;
        if (arrayList.size() > 0) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((SectionDecoration) it.next()).getItemOffsets(rect, adapterPosition, recyclerView);
            }
        }
    }

    public abstract Object getItem(int position);

    public abstract int getItemCount();

    public abstract int getMovementFlags(LayoutManager layoutManager, int position, int adapterPosition);

    /**
     * By default every row takes the span size the caller proposes.
     */
    public int getSpanSize(int position, int defaultSpanSize) {
        return defaultSpanSize;
    }

    /**
     * Does nothing for sections that keep no cached count; CompositeSection overrides it.
     */
    public void invalidateCache() {
    }

    public void onDraw(int position, Canvas canvas, RecyclerView recyclerView, State state, View view, int adapterPosition) {
        ArrayList arrayList = this.decorations;
        if (arrayList.size() > 0) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((SectionDecoration) it.next()).onDraw(canvas, recyclerView, view, adapterPosition);
            }
        }
    }

    public void onDrawOver(int position, Canvas canvas, RecyclerView recyclerView, State state, View view, int adapterPosition) {
        ArrayList arrayList = this.decorations;
        if (arrayList.size() > 0) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((SectionDecoration) it.next()).getClass();
            }
        }
    }

    public final void notifyItemChanged(int position) {
        invalidateCache();
        DecorationListener decorationListener = this.parent;
        // A hidden section has no rows on screen, so changes and inserts are not forwarded; range
        // removals below are forwarded even while hidden.
        if (decorationListener != null && !this.hidden) {
            decorationListener.onItemChanged(this, position);
        }
    }

    public final void notifyRangeRemoved(int positionStart, int itemCount) {
        invalidateCache();
        DecorationListener decorationListener = this.parent;
        if (decorationListener != null) {
            decorationListener.onRangeRemoved(this, positionStart, itemCount);
        }
    }

    public final void notifyRangeInserted(int positionStart, int itemCount) {
        invalidateCache();
        DecorationListener decorationListener = this.parent;
        if (decorationListener != null && !this.hidden) {
            decorationListener.onRangeInserted(this, positionStart, itemCount);
        }
    }
}
