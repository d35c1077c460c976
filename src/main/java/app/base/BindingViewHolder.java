package app.base;

import android.view.View;

import androidx.recyclerview.widget.m0_2;

public class BindingViewHolder extends m0_2 {
    /**
     * Set by SectionAdapter.bindItem just before the binder's bind call.
     */
    public Object item;

    public BindingViewHolder(View view) {
        super(view);
    }
}
