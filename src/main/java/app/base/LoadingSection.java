/*
 * Section of at most one row, showing its item while the item is set and the section is visible;
 * that row returns 15, all four edge bits, as its movement flags.
 */
package app.base;

import app.tags.SectionTag;

import androidx.recyclerview.widget.RecyclerView.LayoutManager;

public final class LoadingSection extends Section {
    public Object item;
    public SectionTag loadingPlaceholder;

    @Override
    public final int getItemCount() {
        if (this.hidden || this.item == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public final Object getItem(int position) {
        return this.item;
    }

    @Override
    public final int getMovementFlags(LayoutManager layoutManager, int position, int adapterPosition) {
        return 15;
    }
}
