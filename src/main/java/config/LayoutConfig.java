/*
 * Binds review rows: canHandle accepts ProductSummary items, createViewHolder inflates layoutId
 * and caches four views in a RatingViewHolder, and bind fills those views from one review.
 * layoutId has to be assigned before the first createViewHolder call, because the constructor
 * leaves it at 0 and createViewHolder reads it there.
 */
package config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.adapters.ProductSummary;
import app.adapters.RatingViewHolder;
import app.base.BindingViewHolder;
import app.base.ItemBinder;
import com.fennotro.R;

/**
 * Binder of the review list (kind 1): each ProductSummary row, inflated from layoutId, shows the
 * reviewer's name, the rating, the review text and the date as "dd MMM yyyy".
 */
public final class LayoutConfig extends ItemBinder {
    public final int kind;
    /**
     * Layout resource inflated for every row; it is public and mutable and is set after
     * construction.
     */
    public int layoutId;

    public LayoutConfig(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean canHandle(Object item) {
        return item instanceof ProductSummary;
    }

    @Override
    public final BindingViewHolder createViewHolder(ViewGroup parent) {
        View view = ItemBinder.inflateView(parent, this.layoutId);
        RatingViewHolder holder = new RatingViewHolder(view);
        // Views are looked up once per holder so bind only sets values; priceText is filled with
        // the review text, not a price.
        holder.ratingBar = (RatingBar) view.findViewById(R.id.productRating);
        holder.titleText = (TextView) view.findViewById(R.id.customerNameText);
        holder.priceText = (TextView) view.findViewById(R.id.userReviewText);
        holder.dateText = (TextView) view.findViewById(R.id.reviewDateText);
        return holder;
    }

    @Override
    public final void bind(BindingViewHolder holder, Object item) {
        // These casts hold only because canHandle accepted the item and the holder was made by
        // createViewHolder.
        RatingViewHolder ratingHolder = (RatingViewHolder) holder;
        ProductSummary review = (ProductSummary) item;
        ratingHolder.titleText.setText(review.name);
        ratingHolder.priceText.setText(review.review);
        BigDecimal rating;
        // Text BigDecimal cannot parse, such as "N/A", becomes zero stars; "4.5" becomes 4.5f.
        try {
            rating = new BigDecimal(review.rating);
        } catch (Exception e) {
            rating = BigDecimal.ZERO;
        }
        ratingHolder.ratingBar.setRating(rating.floatValue());
        // Stays empty when updatedAt does not match yyyy-MM-dd HH:mm:ss, so such a row shows no
        // date.
        String date = "";
        try {
            // Both formats use the default locale, so the abbreviated month name follows the
            // device language.
            Date updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(review.updatedAt);
            date = new SimpleDateFormat("dd MMM yyyy").format(updated);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ratingHolder.dateText.setText(date);
    }
}
