/*
 * Handles clicks on a suggestion row: mode 0 serves the icon and any other mode serves the row
 * itself. Both modes first reach the adapter through the holder's MultiTypeHolder. A click is
 * ignored when the holder has no callbacks, its position is -1 (no position), or the adapter has
 * no listener. Otherwise the handler looks up the LabeledOption at that position.
 */
package app.search2;

import app.adapters.LabeledOption;
import app.base.ListSection;
import app.callbacks.ApiCallback;
import app.core.MultiCallback;
import app.search.SearchSuggestionListener;
import app.search.SuggestionAdapterListener;
import app.support.MultiTypeHolder;

import android.view.View;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.fennotro.ecommerce.SearchActivity;

import java.util.List;

public final class SuggestionClickListener implements View.OnClickListener {
	public final int mode;
	public final SuggestionViewHolder holder;
	public SuggestionClickListener(SuggestionViewHolder viewHolder, int mode) {
		
		super();
		this.mode = mode;
		this.holder = viewHolder;
	}

	@Override
	public final void onClick(View view) {
		SuggestionViewHolder holder = this.holder;
		switch (this.mode) {
			case 0:{
				int position = holder.getAdapterPosition();

				MultiTypeHolder multiHolder = holder.callbacks;
				if (multiHolder != null) {
					if (position != -1) {
						int index = holder.getAdapterPosition();
						SuggestionAdapter adapter = (SuggestionAdapter) holder.callbacks.payload;
						SuggestionAdapterListener listener = (SuggestionAdapterListener) adapter.listener;

						if (listener != null) {
							LabeledOption labeledOption = ((List<LabeledOption>) adapter.items).get(index);
							// An icon tap only hands the suggestion's label to
							// FloatingSearchView.b with the listener's search view.
							com.arlib.floatingsearchview.FloatingSearchView.b(listener.searchView, labeledOption.label);
						}
					}
				}

			 break;
			}
			
			default:{
				int position = holder.getAdapterPosition();

				MultiTypeHolder multiHolder = holder.callbacks;
				if (multiHolder != null) {
					if (position != -1) {
						SuggestionAdapter adapter = (SuggestionAdapter) holder.callbacks.payload;
						SuggestionAdapterListener listener = (SuggestionAdapterListener) adapter.listener;

						if (listener != null) {
							LabeledOption labeledOperation = ((List<LabeledOption>) adapter.items).get(position);
							FloatingSearchView searchView = listener.searchView;
							SearchSuggestionListener searchListener = searchView.r;

							// With a search listener set, its SearchActivity target is reset to
							// the first page for the chosen option. Offset and count go to zero,
							// results are emptied and hidden behind the shimmer, and then a
							// request is sent with the option's value and id.
							if (searchListener != null) {
								MultiCallback searchSuggestionListener = (MultiCallback) searchListener;
								SearchActivity activity = (SearchActivity) searchSuggestionListener.target;
								activity.selectedItem = labeledOperation;
								activity.offset = 0;
								activity.totalCount = 0;
								activity.items = new ListSection();
								activity.resultsView.setVisibility(View.GONE);
								activity.shimmerLayout.setVisibility(View.VISIBLE);

								LabeledOption labeledOp = activity.selectedItem;

								new ApiCallback(activity,  activity, labeledOp.value, labeledOp.id, activity).send();
								activity.searchView.c();
							}

							// The label is shown in the bar only when p is true: as the title if w
							// is true, and as the search text otherwise.
							boolean bool = searchView.p;

							if (bool) {
								searchView.f = false;
								searchView.a0 = true;
								bool = searchView.w;

								if (bool) {
									searchView.setSearchBarTitle(labeledOperation.label);
								} else {
									searchView.setSearchText(labeledOperation.label);
								}

								FloatingSearchView.a(searchView, false);
							}
						}
					}
				}

			 break;
			}
		}
	}
}
