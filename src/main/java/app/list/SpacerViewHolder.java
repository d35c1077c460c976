package app.list;

import android.view.View;

import androidx.recyclerview.widget.m0_2;

public final class SpacerViewHolder extends m0_2 {
    /**
     * Holds only the given view and adds no fields or binding.
     */
    public SpacerViewHolder(View view) {
        super(view);
    }
}
