/*
 * Row holder for search suggestions; the adapter assigns its icon and text views after
 * construction, and callbacks links clicks back to that adapter.
 */
package app.search2;

import app.support.MultiTypeHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder {
	public ImageView iconView;
	public TextView textView;
	public MultiTypeHolder callbacks;

	public SuggestionViewHolder(View itemView) {
		super(itemView);
	}
}
