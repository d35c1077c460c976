/*
 * Item decoration that forwards RecyclerView's offset and drawing callbacks to a SectionAdapter.
 * For each child with a valid adapter position it first calls the adapter's sections object and
 * then works through the binder that getBinder returns for that position. getItemOffsets and
 * onDraw also pass each SectionDecoration of that binder the rect or canvas with the position.
 */
package app.decoration;

import app.base.SectionAdapter;

import decoration.SectionDecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public final class DecorationDelegate extends RecyclerView.ItemDecoration {
    public final SectionAdapter delegate;

    public DecorationDelegate(SectionAdapter sectionAdapter) {
        this.delegate = sectionAdapter;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        // A negative position means the view is being removed or is not yet bound; its rect is
        // left as it is.
        if (childAdapterPosition < 0) {
            return;
        }
        SectionAdapter sectionAdapter = this.delegate;
        // The sections object writes offsets first, then each binder decoration may adjust the
        // same rect, so later ones can add to or overwrite earlier values.
        sectionAdapter.sections.getItemOffsets(childAdapterPosition, rect, view, recyclerView, state, childAdapterPosition);
        // getBinder must return a binder for every valid position, and its decorations field must
        // be an ArrayList of SectionDecoration.
        Iterator it = ((ArrayList) sectionAdapter.getBinder(childAdapterPosition).decorations).iterator();
        while (it.hasNext()) {
            ((SectionDecoration) it.next()).getItemOffsets(rect, childAdapterPosition, recyclerView);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // Only attached children are visited, so off-screen items get no drawing.
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(childAt);
            // Unpositioned children are skipped; the children after them are still decorated.
            if (childAdapterPosition < 0) {
                continue;
            }
            SectionAdapter sectionAdapter = this.delegate;
            // Drawn beneath the item views: the sections object first, then each binder decoration
            // in list order.
            sectionAdapter.sections.onDraw(childAdapterPosition, canvas, recyclerView, state, childAt, childAdapterPosition);
            Iterator it = ((ArrayList) sectionAdapter.getBinder(childAdapterPosition).decorations).iterator();
            while (it.hasNext()) {
                ((SectionDecoration) it.next()).onDraw(canvas, recyclerView, childAt, childAdapterPosition);
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // Same skip rule as onDraw; this runs after the children are drawn, so anything drawn here
        // appears over them.
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(childAt);
            if (childAdapterPosition < 0) {
                continue;
            }
            SectionAdapter sectionAdapter = this.delegate;
            sectionAdapter.sections.onDrawOver(childAdapterPosition, canvas, recyclerView, state, childAt, childAdapterPosition);
            Iterator it = ((ArrayList) sectionAdapter.getBinder(childAdapterPosition).decorations).iterator();
            while (it.hasNext()) {
                ((SectionDecoration) it.next()).getClass();
            }
        }
    }
}
