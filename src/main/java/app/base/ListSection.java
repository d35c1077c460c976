/*
 * Section backed by a plain item list that can be appended to, and that reports edge bit flags for
 * each row from where it sits in a grid or linear layout. A hidden section reports no rows while
 * keeping its items.
 */
package app.base;

import app.tags.SectionTag;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import java.util.ArrayList;

public final class ListSection extends Section {
    public final ArrayList items = new ArrayList();
    public final ArrayList placeholders = new ArrayList();
    public final SectionTag footer = new SectionTag(25);

    @Override
    public final int getItemCount() {
        if (this.hidden) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    // Builds edge bit flags (1, 2, 4, 8) from the item's place in the layout
    @Override
    public final int getMovementFlags(LayoutManager layoutManager, int position, int adapterPosition) {
        boolean isGrid = layoutManager instanceof GridLayoutManager;
        int flags = 0;
        if (isGrid) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            boolean isLinear = gridLayoutManager instanceof LinearLayoutManager;
            boolean reversed = isLinear && gridLayoutManager.getReverseLayout();
            boolean vertical = isLinear && gridLayoutManager.getOrientation() == 1;
            int spanCount = gridLayoutManager.getSpanCount();
            SectionSpanSizeLookup spanSizeLookup = (SectionSpanSizeLookup) gridLayoutManager.getSpanSizeLookup();
            // Global position of this section's first row, because position is local and
            // adapterPosition is global.
            int sectionStart = adapterPosition - position;
            int spanIndex = spanSizeLookup.getSpanIndex(adapterPosition, spanCount);
            int spanSize = spanSizeLookup.getSpanSize(adapterPosition);
            boolean firstInRow = spanIndex == 0;
            boolean lastInRow = spanIndex + spanSize == spanCount;
            int rowIndex = spanSizeLookup.getSpanGroupIndex(adapterPosition, spanCount);
            // True for local row 0, or for a row that is not first in its span row, has a local
            // index of at most spanCount, and shares the span row of the section's start. With 3
            // spans and a section starting a row, local row 2 at span 2 counts, while row 3 at
            // span 0 does not.
            boolean firstRow = !(position != 0 && (position > spanCount || firstInRow || rowIndex - spanSizeLookup.getSpanGroupIndex(sectionStart, spanCount) != 0));
            boolean lastRow = false;
            // Checked only when the spans left after this row can hold every remaining item; any
            // later item of the section in a higher span row then rules it out. With 3 spans and 5
            // items, row 3 at span 0 leaves 2 spans for the 1 remaining item, which shares its
            // row, so it is last.
            if (spanCount - spanIndex - spanSize >= getItemCount() - position - 1) {
                lastRow = true;
                for (int next = adapterPosition + 1; next < getItemCount() + sectionStart; next++) {
                    if (rowIndex < spanSizeLookup.getSpanGroupIndex(next, spanCount)) {
                        lastRow = false;
                        break;
                    }
                }
            }
            // In vertical layouts, row start and end set 1 and 4, and first and last rows set 2
            // and 8, swapped when reversed; horizontal layouts exchange the two axes.
            if (firstInRow) {
                if (vertical) {
                    flags = 1;
                } else {
                    flags = 2;
                }
            }
            if (lastInRow) {
                flags |= vertical ? 4 : 8;
            }
            if (firstRow) {
                flags |= vertical ? (reversed ? 8 : 2) : (reversed ? 4 : 1);
            }
            if (lastRow) {
                flags |= vertical ? (reversed ? 2 : 8) : (reversed ? 1 : 4);
            }
        } else {
            boolean isLinear = layoutManager instanceof LinearLayoutManager;
            boolean reversed = isLinear && ((LinearLayoutManager) layoutManager).getReverseLayout();
            boolean vertical = isLinear && ((LinearLayoutManager) layoutManager).getOrientation() == 1;
            // Linear lists have one item per row, so every item gets both cross-axis bits, and
            // only the visual first and last items add the start and end bits; a single item gets
            // all four.
            if (reversed ? getItemCount() - 1 == position : position == 0) {
                if (vertical) {
                    flags = 2;
                } else {
                    flags = 1;
                }
            }
            if (reversed ? position == 0 : getItemCount() - 1 == position) {
                flags |= vertical ? 8 : 4;
            }
            flags = flags | (vertical ? 1 : 2) | (vertical ? 4 : 8);
        }
        return flags;
    }

    /**
     * An empty list adds nothing, since addAll then returns false; otherwise the insert notice
     * starts at the old size and covers the new items.
     */
    public final void addItems(ArrayList newItems) {
        ArrayList items = this.items;
        int size = items.size();
        boolean hiddenBefore = this.hidden;
        if (items.addAll(size, newItems)) {
            for (int i = size; i < newItems.size() + size; i++) {
                this.placeholders.add(new SectionTag(28));
            }
            if (!hiddenBefore) {
                notifyRangeInserted(size, newItems.size());
            }
        }
    }
}
