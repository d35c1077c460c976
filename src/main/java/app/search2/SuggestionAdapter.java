/*
 * A RecyclerView adapter whose behaviour is fixed at construction by viewType, and whose public
 * fields the caller fills in before rows are bound. In suggestion mode, each row gets a
 * SuggestionViewHolder with two SuggestionClickListener instances, one on the icon and one on the
 * whole row. These read items and listener back through the holder's MultiTypeHolder at click
 * time. In the other mode, every row is a SpacerViewHolder that, on bind, notifies a
 * ChildClickListener and registers a CenterDecorationAttacher for a later layout pass.
 */
package app.search2;

import app.adapters.LabeledOption;
import app.list.CenterDecorationAttacher;
import app.list.ChildClickListener;
import app.list.SpacerViewHolder;
import app.support.MultiTypeHolder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.dialog.DismissHandler;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import com.fennotro.R;

/**
 * Mode 0 shows search suggestions; any other mode inflates the layout held in
 * textSize and reports textColor items, using items, listener and iconDrawable
 * for its own helpers.
 */
public final class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * Holds a List of LabeledOption in mode 0 and a ChildClickListener otherwise; each use casts
	 * it, so a value of the wrong type throws ClassCastException.
	 */
	public Object items;
	/**
	 * In mode 0 this is the text size in pixels; otherwise it is the layout resource id to
	 * inflate.
	 */
	public int textSize;
	/**
	 * In mode 0 this is the text color, where -1 keeps the layout's own color; otherwise it is the
	 * item count.
	 */
	public int textColor;
	public boolean enabled;
	/**
	 * In mode 0, -1 skips tinting the icon; otherwise the value is passed to
	 * CenterDecorationAttacher.
	 */
	public int iconTint;
	public final int viewType;
	/**
	 * In mode 0 this is the suggestion icon Drawable; otherwise it is a DismissHandler that must
	 * be non-null at bind time.
	 */
	public Object iconDrawable;
	/**
	 * In mode 0 this is a SuggestionAdapterListener read by the click listeners; otherwise it is
	 * the RecyclerView handed to CenterDecorationAttacher.
	 */
	public Object listener;
	
	public SuggestionAdapter(int viewType) {
		super();
		this.viewType = viewType;
	}

	@Override
	public final int getItemCount() {
		switch(viewType) {
			case 0: {
				List<LabeledOption> list = (List<LabeledOption>) items;
				// A null list yields zero rows instead of throwing.
				return list != null ? list.size() : 0;
			}

			default: {
				return this.textColor;
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
		switch(viewType) {
			default: {
				Context context = parent.getContext();
				int layout = this.textSize;
				View view = LayoutInflater.from(context).inflate(layout, parent, false);

				return new SpacerViewHolder(view);
			}

			case 0: {
				Context context = parent.getContext();
				int id = R.layout.row_search_suggestion;
				View view = LayoutInflater.from(context).inflate(id, parent, false);

				// The click listeners later cast this holder's payload to SuggestionAdapter, so
				// they see the items and listener current at click time.
				MultiTypeHolder multiHolder = new MultiTypeHolder(this, 1);
				SuggestionViewHolder suggestionViewHolder = new SuggestionViewHolder(view);
				suggestionViewHolder.callbacks = multiHolder;

				suggestionViewHolder.textView = view.findViewById(R.id.suggestionText);
				view.findViewById(R.id.suggestionDivider);

				ImageView attrsIconView = view.findViewById(R.id.suggestionIcon);
				suggestionViewHolder.iconView = attrsIconView;

				// Mode 0 handles icon taps and mode 1 handles taps on the whole row; see
				// SuggestionClickListener.
				View.OnClickListener clickListener = new SuggestionClickListener(suggestionViewHolder, 0);
				suggestionViewHolder.iconView.setOnClickListener(clickListener);

				View.OnClickListener itemClickListener = new SuggestionClickListener(suggestionViewHolder, 1);
				suggestionViewHolder.itemView.setOnClickListener(itemClickListener);

				Drawable icon = (Drawable) this.iconDrawable;
				suggestionViewHolder.iconView.setImageDrawable(icon);

				int textSizeIntX = this.textSize;
				// The size is applied as raw pixels, so 42 gives 42px whatever the screen density.
				suggestionViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSizeIntX);
				
				return suggestionViewHolder;
			}
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch(viewType) {
			default: {
				SpacerViewHolder spacer = (SpacerViewHolder) holder;
				ChildClickListener listener = (ChildClickListener) this.items;

				if(listener != null) {
					listener.onChildClick(position, spacer.itemView);
				}

				View itemView = spacer.itemView;
				DismissHandler theme = (DismissHandler) this.iconDrawable;
				// Calling getClass() throws NullPointerException here when iconDrawable is null,
				// before any layout work is queued.
				theme.getClass();

				ViewTreeObserver viewTreeObserver = itemView.getViewTreeObserver();
				boolean boolVal = enabled;
				int integerVal1 = this.iconTint;
				CenterDecorationAttacher attacher = new CenterDecorationAttacher(
					(RecyclerView) this.listener,
					boolVal,
					itemView,
					integerVal1
				);

				// The attacher runs on a later global layout pass, after the row has been laid
				// out.
				viewTreeObserver.addOnGlobalLayoutListener(attacher);
				return;
			}

			case 0: {
				SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;
				boolean enabled = this.enabled;
				int visibility = View.VISIBLE;

				// A disabled adapter also disables the icon, so it cannot receive clicks.
				if (!enabled) {
					viewHolder.iconView.setEnabled(false);
					// Unlike GONE, the hidden icon keeps its space in the row.
					visibility = View.INVISIBLE;
				} else {
					viewHolder.iconView.setEnabled(true);
				}
				viewHolder.iconView.setVisibility(visibility);

				// The position indexes directly into items, and getItemCount keeps it within the
				// list's size.
				LabeledOption op = ((List<LabeledOption>) items).get(position);
				viewHolder.textView.setText(op.label);

				int color = this.textColor;
				if (color != -1) {
					color = this.textColor;
					viewHolder.textView.setTextColor(color);
				}

				int i = this.iconTint;
				if (i != -1) {
					i = this.iconTint;
					ImageView view = viewHolder.iconView;
					app.util.MiscUtils.tint(view, i);
				}
			}
		}
	}

}
