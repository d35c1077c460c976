/*
 * Shows one product, identified by the ProductID intent extra, with its image, rating, HTML
 * description, variant chips, the user's own review and up to three latest reviews. onCreate fires
 * the product, review and ApiCallback requests, and their results come back through the listener
 * methods. onListReady stores the first Product in the shared product field, which the cart,
 * wishlist and click handlers read afterwards. Variant chips are rebuilt from product.variants by
 * showVariants, both on load and whenever onCartUpdated changes a quantity. Without the ProductID
 * extra no request is made, and only the two review buttons get listeners.
 */
package com.fennotro.ecommerce;

import androidx.core.text.HtmlCompat;

import app.capture.ResponseTask;

import app.common.HtmlImageGetter;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.ecommerce.home.PriceCheckChangeListener;

import app.adapters.Product;
import app.adapters.CartItem;
import app.adapters.ProductSummary;
import app.adapters.WishlistCallback;
import app.adapters.CartCallback;
import app.adapters.DetailsSubmitListener;
import app.adapters.ListReadyListener;
import app.adapters.ListFetchedListener;

import app.callbacks.ApiCallback;

import app.ecommerce.home.ProductDetailsClickListener;

import format.CurrencyFormatter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.fennotro.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ProductDetailsActivity extends AppCompatActivity implements ListReadyListener, CartCallback, WishlistCallback, ListFetchedListener, DetailsSubmitListener {

    public TextView tvProductName, tvShortDescription, tvDescription, tvRating, tvDetails, tvProductId, tvUserReviewName, tvTotalRatings, tvThisProduct, tvLatestRating, tvUserReview;
    public TextView tvExMRP, tvExPrice;
    public LinearLayout layoutRating, layoutLatestRating, layoutReviews, layoutLatestReviews, layoutUserReview;
    public RatingBar rbProductRating, rbRatingBar;
    public ImageView ivAddToWishlist, ivWishlist, ivProductImage;
    public RoundRectView btnReview, btnBuyNow, btnAddToCart, btnRate, btnAllReviews, btnSeeReviews;
    public ChipGroup chipGroupVariants;

    public String productID = "";
    // Views of the price, quantity and review rows that the click and chip listeners
    // (ProductDetailsClickListener, PriceCheckChangeListener) read; assigned in onCreate.
    public TextView priceText, mrpText, discountText, quantityText, productIdText, variantIdText, reviewText, reviewIdText;
    public View mrpLayout, discountLayout, quantityLayout, addToCartButton;
    public RatingBar ratingBar;
    /**
     * Null until onListReady receives a non-empty list; onCartUpdated, onWishlistUpdated and
     * updateWishlistIcon read it, so they rely on the product having loaded first.
     */
    public Product product;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        getSupportActionBar().setTitle(R.string.product_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ivAddToWishlist = findViewById(R.id.wishlistOffIcon);
        ivWishlist = findViewById(R.id.wishlistOnIcon);
        tvProductName = findViewById(R.id.productNameText);
        tvShortDescription = findViewById(R.id.amountText);
        layoutRating = findViewById(R.id.discountLayout);
        tvExMRP = findViewById(R.id.exMrpText);
        tvExPrice = findViewById(R.id.exPriceText);
        rbProductRating = findViewById(R.id.productRating);
        ivProductImage = findViewById(R.id.productImage);
        chipGroupVariants = findViewById(R.id.variantChipGroup);
        btnReview = findViewById(R.id.btnReview);
        btnBuyNow = findViewById(R.id.btnBuyNow);
        layoutLatestRating = findViewById(R.id.quantityLayout);
        btnAddToCart = findViewById(R.id.btnAddToCart);
        tvDescription = findViewById(R.id.descriptionText);
        tvRating = findViewById(R.id.ratingText);
        tvDetails = findViewById(R.id.tvDetails);
        tvProductId = findViewById(R.id.productIdText);
        tvTotalRatings = findViewById(R.id.totalRatingsText);
        btnRate = findViewById(R.id.productCard);
        tvThisProduct = findViewById(R.id.badgeText);
        tvLatestRating = findViewById(R.id.quantityText);
        layoutReviews = findViewById(R.id.layoutReviews);
        layoutLatestReviews = findViewById(R.id.layoutLatestReviews);
        btnAllReviews = findViewById(R.id.btnAllReviews);
        layoutUserReview = findViewById(R.id.layoutUserReview);
        btnSeeReviews = findViewById(R.id.btnSeeReviews);
        rbRatingBar = findViewById(R.id.userRatingBar);
        tvUserReview = findViewById(R.id.userReviewText);
        tvUserReviewName = findViewById(R.id.reviewIdText);
        // These alias fields point at views already looked up above, so the listeners and this
        // class change the same widgets. Several lookups below also repeat earlier ids:
        // discountLayout is the view already in layoutRating, quantityLayout the one in
        // layoutLatestRating, quantityText the one in tvLatestRating, and reviewIdText the one in
        // tvUserReviewName.
        priceText = tvShortDescription;
        mrpText = tvExMRP;
        productIdText = tvProductId;
        addToCartButton = btnAddToCart;
        ratingBar = rbRatingBar;
        reviewText = tvUserReview;
        mrpLayout = findViewById(R.id.mrpLayout);
        discountLayout = findViewById(R.id.discountLayout);
        discountText = findViewById(R.id.discountText);
        quantityLayout = findViewById(R.id.quantityLayout);
        quantityText = findViewById(R.id.quantityText);
        variantIdText = findViewById(R.id.variantIdText);
        reviewIdText = findViewById(R.id.reviewIdText);

        // The old MRP and price labels are struck through once here; later setText calls keep the
        // paint flag.
        tvExMRP.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvExPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        Intent intent = getIntent();
        if (intent.hasExtra("ProductID")) {
            productID = intent.getStringExtra("ProductID");

            // Numbers are turned into strings before encryption, since every request value is
            // passed through AppHelper.encryptAes as text.
            HashMap<String, String> params = new HashMap<>();
            params.put("id", AppHelper.encryptAes(productID));
            params.put("type", AppHelper.encryptAes(Integer.valueOf(4).toString()));
            params.put("offset", AppHelper.encryptAes(0 + ""));
            new ResponseTask(this, this, ApiUrls.productDetailsUrl, params, this, true).execute();

            HashMap<String, String> reviewParams = new HashMap<>();
            reviewParams.put("product_id", AppHelper.encryptAes(productID));
            reviewParams.put("offset", AppHelper.encryptAes("0"));
            // The review request is assembled from the values this ApiCallback holds (context,
            // key, url, extra), and the same ApiCallback is passed as its listener; its last flag
            // is false where the product request passes true.
            ApiCallback reviewRequest = new ApiCallback(this, this, reviewParams, this);
            new ApiRequest((Context) reviewRequest.context, (Activity) reviewRequest.key, (String) reviewRequest.url, (HashMap) reviewRequest.extra, reviewRequest, false).send();

            new ApiCallback(this, this, productID, this).send();
        }

        // The two review buttons work before the product loads. The cart, buy, review and wishlist
        // buttons get their listeners only in onListReady, so they do nothing until product is
        // set.
        btnAllReviews.setOnClickListener(new ProductDetailsClickListener(this, 0));
        btnSeeReviews.setOnClickListener(new ProductDetailsClickListener(this, 1));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void showVariants(int selectedVariantIndex, ArrayList<CartItem> variants) {
        // Rebuilds the chip group from scratch, so repeated calls never leave old chips behind.
        // Each chip shows the variant label followed by its unit value formatted by
        // CurrencyFormatter.
        chipGroupVariants.removeAllViews();
        for (int i = 0; i < variants.size(); i++) {
            Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.chip_variant, null);

            CartItem cartItem = variants.get(i);
            chip.setText(cartItem.variantLabel + " " + CurrencyFormatter.format(cartItem.unit));
            chip.setOnCheckedChangeListener(new PriceCheckChangeListener(this, cartItem));

            // The listener is attached before setChecked, so checking the selected chip also goes
            // through PriceCheckChangeListener. An index outside the list leaves every chip
            // unchecked.
            if (i == selectedVariantIndex) {
                chip.setChecked(true);
            }
            chipGroupVariants.addView(chip);
        }
    }

    @Override
    public final void onListReady(ArrayList list) {
        // An empty result closes the screen; otherwise only the first item is used.
        if (list.size() > 0) {
            product = (Product) list.get(0);

            tvProductId.setText(product.id);
            tvProductName.setText(product.name);

            // Details are hidden both when empty and when the server sent the literal text "null".
            if (!product.details.equals("") && !product.details.equals("null")) {
                tvDetails.setText(product.details);
            } else {
                tvDetails.setVisibility(View.GONE);
            }

            String imageURL = ApiUrls.imageBaseUrl + product.image;
            AppHelper.loadImage(this, ivProductImage, imageURL);

            BigDecimal productRating;
            try {
                productRating = new BigDecimal(product.rating);
            } catch (Exception e) {
                productRating = BigDecimal.ZERO;
            }

            // A rating of zero, or one that cannot be parsed, hides both the bar and its label.
            // Otherwise "4.50" shows 4.5 stars and a label of 4.5 followed by the ratings string.
            if (productRating.compareTo(BigDecimal.ZERO) == 0) {
                rbProductRating.setVisibility(View.GONE);
                tvRating.setVisibility(View.GONE);
            } else {
                rbProductRating.setVisibility(View.VISIBLE);
                tvRating.setVisibility(View.VISIBLE);

                rbProductRating.setRating(productRating.floatValue());
                String ratingStr = productRating.stripTrailingZeros().toPlainString() + " " + getResources().getString(R.string.ratings);
                tvRating.setText(ratingStr);
            }

            // Called only after product is set, because the icon choice reads product.wishlisted.
            updateWishlistIcon();

            HtmlImageGetter imageGetter = new HtmlImageGetter(this, tvDescription);
            Spanned spanned;
            // HtmlCompat in legacy mode is used from Android N up, and Html.fromHtml on older
            // versions. Both hand img tags to the HtmlImageGetter built for tvDescription.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = HtmlCompat.fromHtml(product.description, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null);
            } else {
                spanned = Html.fromHtml(product.description, imageGetter, null);
            }
            tvDescription.setText(spanned);

            // The first variant is checked when the product loads.
            showVariants(0, product.variants);

            // These listeners read product, so they are attached only once it exists.
            btnAddToCart.setOnClickListener(new ProductDetailsClickListener(this, 2));
            btnBuyNow.setOnClickListener(new ProductDetailsClickListener(this, 3));
            btnReview.setOnClickListener(new ProductDetailsClickListener(this, 4));
            ivAddToWishlist.setOnClickListener(new ProductDetailsClickListener(this, 5));
            ivWishlist.setOnClickListener(new ProductDetailsClickListener(this, 6));

        } else finish();
    }

    @Override
    public final void onCartUpdated(String productID, Boolean status, String PDId, String changedValue) {
        // Ignored unless the update succeeded and is for this product. The variant whose id
        // matches PDId gets the new quantity, and the chips are redrawn with that variant checked;
        // only the first match changes, and no match changes nothing.
        if (status && product.id.equals(productID)) {
            ArrayList<CartItem> list = product.variants;
            for (int i = 0; i < list.size(); i++) {
                CartItem productVariant = list.get(i);
                if (productVariant.id.equals(PDId)) {
                    productVariant.quantity = changedValue;

                    list.set(i, productVariant);
                    product.variants = list;
                    showVariants(i, list);
                    break;
                }
            }
        }
    }

    @Override
    public final void onWishlistUpdated(Boolean status, String productID, Integer action) {
        // Failed updates and updates for other products are ignored. product.wishlisted becomes
        // true only when action is 1, and any other action clears it.
        if (status && product.id.equals(productID)) {
            product.wishlisted = action == Integer.valueOf(1);
            updateWishlistIcon();
        }
    }

    public final void updateWishlistIcon() {
        // The outline icon is made INVISIBLE and keeps its space, while the filled icon is removed
        // with GONE.
        if (product.wishlisted) {
            ivAddToWishlist.setVisibility(View.INVISIBLE);
            ivWishlist.setVisibility(View.VISIBLE);
        } else {
            ivAddToWishlist.setVisibility(View.VISIBLE);
            ivWishlist.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDetailsSaved(String name, String rating, String review, String date) {
        // An empty name means the user has no review, so the whole block is hidden. Otherwise
        // name, rating and review text are filled in, and a rating that cannot be parsed counts as
        // zero.
        if (name.equals("")) {
            layoutUserReview.setVisibility(View.GONE);
        } else {
            tvUserReviewName.setText(name);

            BigDecimal userRating;
            try {
                userRating = new BigDecimal(rating);
            } catch (Exception e) {
                userRating = BigDecimal.ZERO;
            }
            rbRatingBar.setRating(userRating.floatValue());
            tvUserReview.setText(review);
        }
    }

    @Override
    public final void onListFetched(ArrayList list) {
        // No reviews hides the whole reviews section. Otherwise at most three rows are shown: five
        // reviews give three rows, and two give two.
        if (list.size() <= 0) {
            layoutReviews.setVisibility(View.GONE);
        } else {
            int reviewCount = 3;
            if (list.size() < 3) {
                reviewCount = list.size();
            }
            // Old rows are removed first, so a repeated call replaces the rows instead of
            // appending to them.
            layoutLatestReviews.removeAllViews();
            for (int i = 0; i < reviewCount; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.row_product_review, null);

                RatingBar ratingBar = view.findViewById(R.id.productRating);
                TextView tvName = view.findViewById(R.id.customerNameText);
                TextView tvReview = view.findViewById(R.id.userReviewText);
                TextView tvReviewDate = view.findViewById(R.id.reviewDateText);
                View viewDivider = view.findViewById(R.id.reviewDivider);

                ProductSummary review = (ProductSummary) list.get(i);
                tvName.setText(review.name);
                tvReview.setText(review.review);

                BigDecimal ratingBarStr;
                try {
                    ratingBarStr = new BigDecimal(review.rating);
                } catch (Exception e) {
                    ratingBarStr = BigDecimal.ZERO;
                }
                ratingBar.setRating(ratingBarStr.floatValue());

                String date = "";
                try {
                    // Converts the "yyyy-MM-dd HH:mm:ss" timestamp to "dd MMM yyyy", with the
                    // month name in the device's default locale; text that does not parse leaves
                    // the date blank.
                    Date formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(review.updatedAt);
                    date = new SimpleDateFormat("dd MMM yyyy").format(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvReviewDate.setText(date);

                // The divider under the last shown row is hidden, so the list does not end with a
                // line.
                if (i == reviewCount - 1) {
                    viewDivider.setVisibility(View.GONE);
                }
                layoutLatestReviews.addView(view);
            }
        }
    }
}
