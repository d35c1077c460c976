/*
 * Presents an ordered list of child sections as one flat run of rows, and serves as the root
 * section that SectionAdapter reads from. Per-row calls (item lookup, span size, movement flags,
 * offsets, drawing) walk the children, subtracting each child's count until the index falls inside
 * one child, then delegate to it. Change notices travel the other way: a child's notify call
 * reaches this object as its DecorationListener, which turns the child's local start into a global
 * one and re-notifies its own parent. The row total is cached and rebuilt lazily after a notice.
 */
package app.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.State;

import app.decoration.DecorationListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class CompositeSection extends Section implements DecorationListener {
    /**
     * Sum of the children's counts, or -1 when it must be recomputed; getItemCount fills it and
     * invalidateCache resets it.
     */
    public int cachedCount = -1;
    public final ArrayList children = new ArrayList();

    /**
     * Finds the child owning a row by subtracting counts: with children of 3, 0 and 5 rows, row 4
     * skips the first (leaving 1), skips the empty one, and lands on row 1 of the third. Rows past
     * the total draw nothing.
     */
    public void drawChild(int position, Canvas canvas, RecyclerView recyclerView, State state, View view, int adapterPosition) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (position < section.getItemCount()) {
                section.onDraw(position, canvas, recyclerView, state, view, adapterPosition);
                return;
            }
            position -= section.getItemCount();
        }
    }

    public void drawChildOver(int position, Canvas canvas, RecyclerView recyclerView, State state, View view, int adapterPosition) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (position < section.getItemCount()) {
                section.onDrawOver(position, canvas, recyclerView, state, view, adapterPosition);
                return;
            }
            position -= section.getItemCount();
        }
    }

    /**
     * Inverse of the lookup above: adds the counts of every child before the given one, so with
     * earlier children of 3 and 2 rows, local row 1 becomes global row 6. The section must already
     * be in children, or this throws.
     */
    public int getGlobalPosition(Section section, int position) {
        ArrayList arrayList = this.children;
        int indexOf = arrayList.indexOf(section);
        if (indexOf >= 0) {
            for (int i = 0; i < indexOf; i++) {
                position += ((Section) arrayList.get(i)).getItemCount();
            }
            return position;
        }
        throw new IllegalStateException("Section does not exist in parent!");
    }

    public void getChildItemOffsets(int position, Rect rect, View view, RecyclerView recyclerView, State state, int adapterPosition) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (position < section.getItemCount()) {
                section.getItemOffsets(position, rect, view, recyclerView, state, adapterPosition);
                return;
            }
            position -= section.getItemCount();
        }
    }

    @Override
    public final void invalidateCache() {
        this.cachedCount = -1;
    }

    /**
     * Each child notice is rebased to a global position before it is passed up, and the notify
     * call also clears this object's cached total because the child's count has changed.
     */
    @Override
    public final void onRangeInserted(Section section, int positionStart, int itemCount) {
        notifyRangeInserted(getGlobalPosition(section, positionStart), itemCount);
    }

    /**
     * Draws this section's own decorations first, then those of the child owning the row.
     */
    @Override
    public final void onDraw(int position, Canvas canvas, RecyclerView recyclerView, State state, View view, int adapterPosition) {
        super.onDraw(position, canvas, recyclerView, state, view, adapterPosition);
        drawChild(position, canvas, recyclerView, state, view, adapterPosition);
    }

    @Override
    public final void onDrawOver(int position, Canvas canvas, RecyclerView recyclerView, State state, View view, int adapterPosition) {
        super.onDrawOver(position, canvas, recyclerView, state, view, adapterPosition);
        drawChildOver(position, canvas, recyclerView, state, view, adapterPosition);
    }

    @Override
    public final void onItemChanged(Section section, int position) {
        notifyItemChanged(getGlobalPosition(section, position));
    }

    @Override
    public final void onRangeRemoved(Section section, int positionStart, int itemCount) {
        notifyRangeRemoved(getGlobalPosition(section, positionStart), itemCount);
    }

    @Override
    public final int getItemCount() {
        // A hidden composite reports no rows whatever its children hold. The result is kept until
        // a notice calls invalidateCache, so a child count that changes without a notify is not
        // seen here.
        if (this.cachedCount == -1) {
            int count = 0;
            if (!this.hidden) {
                Iterator it = this.children.iterator();
                int total = 0;
                while (it.hasNext()) {
                    total += ((Section) it.next()).getItemCount();
                }
                count = total;
            }
            this.cachedCount = count;
        }
        return this.cachedCount;
    }

    @Override
    public final void getItemOffsets(int position, Rect rect, View view, RecyclerView recyclerView, State state, int adapterPosition) {
        super.getItemOffsets(position, rect, view, recyclerView, state, adapterPosition);
        getChildItemOffsets(position, rect, view, recyclerView, state, adapterPosition);
    }

    @Override
    public final Object getItem(int position) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (position >= section.getItemCount()) {
                position -= section.getItemCount();
            } else {
                return section.getItem(position);
            }
        }
        // Thrown when the position is not below the sum of the children's counts.
        throw new IllegalStateException();
    }

    @Override
    public final int getSpanSize(int position, int defaultSpanSize) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (position >= section.getItemCount()) {
                position -= section.getItemCount();
            } else {
                return section.getSpanSize(position, defaultSpanSize);
            }
        }
        // Positions past every child fall back to the caller's default span size.
        return defaultSpanSize;
    }

    @Override
    public final int getMovementFlags(LayoutManager layoutManager, int position, int adapterPosition) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (position >= section.getItemCount()) {
                position -= section.getItemCount();
            } else {
                return section.getMovementFlags(layoutManager, position, adapterPosition);
            }
        }
        // Positions past every child get no movement flags.
        return 0;
    }
}
