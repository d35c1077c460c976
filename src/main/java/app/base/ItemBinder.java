/*
 * Base for the per-row renderers that SectionAdapter holds: the adapter picks the first binder
 * whose canHandle accepts an item, uses that binder's list index as the view type, then calls
 * createViewHolder and bind.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class ItemBinder {
    /** SectionDecorations that DecorationDelegate applies to this binder's rows. */
    public ArrayList decorations = new ArrayList();

    public abstract void bind(BindingViewHolder holder, Object item);

    public abstract boolean canHandle(Object item);

    public abstract BindingViewHolder createViewHolder(ViewGroup parent);

    public int getViewTypeCount(int index) {
        return 1;
    }

    /**
     * Inflates without attaching, but still applies the parent's layout params, so RecyclerView
     * can attach the view itself.
     */
    public static View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
