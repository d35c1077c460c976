/*
 * A view holder that only wraps its view, with no binding or extra state.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class SpacerViewHolder extends ViewHolder {
    public SpacerViewHolder(View view) {
        super(view);
    }
}
