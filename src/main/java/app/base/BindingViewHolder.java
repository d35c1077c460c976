/*
 * RecyclerView row holder that also keeps the item last bound to its view.
 */
package app.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public class BindingViewHolder extends ViewHolder {
    public Object item;

    public BindingViewHolder(View view) {
        super(view);
    }
}
