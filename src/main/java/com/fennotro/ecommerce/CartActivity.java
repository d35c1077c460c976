/*
 * The cart screen. loadCart shows a shimmer and requests the cart list. onResponse parses the JSON
 * into ProductDetails objects, inflates one row per item into cartContainer with its discounted
 * unit price and row total, and then sums the cart total by reading the rendered rows back.
 * Quantity and delete buttons and row taps go to QuantityClickListener and CartItemClickListener,
 * and onCartUpdated reloads the whole cart when asked to. A result for request 1111 with RESULT_OK
 * opens an order-status dialog whose OK button is CartClickListener code 1.
 */
package com.fennotro.ecommerce;

import format.CurrencyFormatter;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.ecommerce.home.CartClickListener;
import app.ecommerce.home.QuantityClickListener;
import app.ecommerce.home.CartItemClickListener;

import app.adapters.ProductDetails;
import app.adapters.CartCallback;
import adapters.CartRefreshListener;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity implements ResponseListener, CartCallback, CartRefreshListener {
    public LinearLayout cartContainer;
    public TextView totalText;
    public RoundRectView checkoutButton;
    public ShimmerFrameLayout loader;
    public ScrollView scrollView;
    public RelativeLayout emptyView;

    public ArrayList cartItems = new ArrayList();

    public final void loadCart() {
        loader.setVisibility(View.VISIBLE);
        cartContainer.setVisibility(View.GONE);

        new ApiRequest(CartActivity.this, this, ApiUrls.GET_CART_LIST, new HashMap<>(), CartActivity.this, false).send();
    }

    @Override
    public final void onResponse(String response, boolean error) {
        // An error reply is ignored, which leaves the shimmer showing and the list hidden.
        if (!error) {
            // Each reply rebuilds the list from scratch, so a reload never keeps stale items.
            cartItems = new ArrayList();

            // One try covers the whole array: a missing key throws from getString and stops
            // parsing at that item, while the items already parsed are still rendered.
            try {
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String id = jsonObject.getString("product_details_id");
                    // The local names do not match the keys: name holds the quantity and
                    // description holds product_id.
                    String name = jsonObject.getString("quantity");
                    String description = jsonObject.getString("product_id");
                    String productName = jsonObject.getString("product_name");
                    String image = jsonObject.getString("image");
                    String size = jsonObject.getString("size");
                    String measurementUnit = jsonObject.getString("measurement_unit");
                    String unitName = jsonObject.getString("unit_name");
                    String price = jsonObject.getString("unit_price");
                    String discount = jsonObject.getString("discount");
                    String igst = jsonObject.getString("igst_rate");
                    String cgst = jsonObject.getString("cgst_rate");
                    String sgst = jsonObject.getString("sgst_rate");

                    BigDecimal pSizeBigDecimal;
                    try {
                        pSizeBigDecimal = new BigDecimal(size);
                    } catch (Exception e) {
                        pSizeBigDecimal = BigDecimal.ZERO;
                    }
                    // Normalises the size for display: "500.00" becomes "500", "0.50" becomes
                    // "0.5", and an unparseable value becomes "0".
                    pSizeBigDecimal = (pSizeBigDecimal.signum() == 0) ? BigDecimal.ZERO.setScale(0) : pSizeBigDecimal.stripTrailingZeros();
                    size = pSizeBigDecimal.toPlainString();

                    // ProductDetails fields are used as plain slots. name holds the quantity,
                    // description product_id, price product_name, offerPrice the image, discount
                    // the normalised size, imageUrl unit_name, category unit_price and brand the
                    // discount. rating, stock and unit hold the igst, cgst and sgst rates. The
                    // rendering loop below reads them back by these same slots.
                    ProductDetails productDetails = new ProductDetails();
                    productDetails.id = id;
                    productDetails.name = name;
                    productDetails.description = description;
                    productDetails.price = productName;
                    productDetails.offerPrice = image;
                    productDetails.discount = size;
                    productDetails.imageUrl = unitName;
                    productDetails.category = price;
                    productDetails.brand = discount;
                    productDetails.rating = igst;
                    productDetails.stock = cgst;
                    productDetails.unit = sgst;

                    cartItems.add(productDetails);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList cartList = cartItems;

            // Old rows are removed first so that a reload does not stack duplicates.
            cartContainer.removeAllViews();

            for (int i = 0; i < cartList.size(); i++) {
                View cartView = LayoutInflater.from(CartActivity.this).inflate(R.layout.layout_list_cart_details, null);

                ImageView deleteButton = cartView.findViewById(R.id.deleteButton);
                ImageView productImage = cartView.findViewById(R.id.productImage);
                TextView productName = cartView.findViewById(R.id.productName);
                TextView productSize = cartView.findViewById(R.id.productSize);
                TextView productPrice = cartView.findViewById(R.id.productPrice);
                TextView totalAmount = cartView.findViewById(R.id.totalAmount);
                ImageView addButton = cartView.findViewById(R.id.addButton);
                TextView quantityText = cartView.findViewById(R.id.quantityText);
                ImageView removeButton = cartView.findViewById(R.id.removeButton);
                View view = cartView.findViewById(R.id.view);
                TextView productIdText = cartView.findViewById(R.id.productPId);
                TextView codeText = cartView.findViewById(R.id.productCode);

                ProductDetails details = (ProductDetails) cartList.get(i);

                // These two views carry the ids for the click listeners: codeText holds product_id
                // and productIdText holds product_details_id.
                codeText.setText(details.description);
                productIdText.setText(details.id);

                AppHelper.loadImage(CartActivity.this, productImage, ApiUrls.IMAGE_PATH + details.offerPrice);
                productName.setText(details.price);
                // Shows the size followed by the formatted unit name.
                productSize.setText(details.discount + " " + CurrencyFormatter.format(details.imageUrl));

                BigDecimal price, discount, discountedPrice;
                try {
                    price = new BigDecimal(details.category);
                } catch (Exception e) {
                    price = BigDecimal.ZERO;
                }

                try {
                    discount = new BigDecimal(details.brand);
                } catch (Exception e) {
                    discount = BigDecimal.ZERO;
                }

                // The discount is a percentage of the price; the result is rounded to a whole amount
                if (discount.compareTo(BigDecimal.ZERO) == 1) {
                    // Dividing by 100 always gives an exact result, so this divide without a scale
                    // cannot throw. Example: price 250 with discount 15 gives 37.5 off, so 212.5,
                    // which rounds HALF_UP to 213.
                    discount = (discount.multiply(price)).divide(new BigDecimal(100));
                    discountedPrice = price.subtract(discount).setScale(0, RoundingMode.HALF_UP);
                } else {
                    // With no positive discount the price is not rounded, only trimmed: "199.90"
                    // shows as "199.9".
                    discountedPrice = (price.signum() == 0) ? BigDecimal.ZERO.setScale(0) : price.stripTrailingZeros();
                }

                productPrice.setText(discountedPrice.toPlainString());

                Integer quantity;
                try {
                    // intValue truncates, so "2.0" and "2.7" both give 2; an unparseable quantity
                    // shows as 0.
                    quantity = new BigDecimal(details.name).intValue();
                } catch (Exception e) {
                    quantity = 0;
                }

                quantityText.setText(quantity.toString());
                // Example: a unit price of 213 times quantity 2 shows as 426.
                BigDecimal rowTotal = discountedPrice.multiply(BigDecimal.valueOf(quantity));
                totalAmount.setText(((rowTotal.signum() == 0) ? BigDecimal.ZERO.setScale(0) : rowTotal.stripTrailingZeros()).toPlainString());

                // Code 1 decreases and code 0 increases the quantity. Each listener gets this
                // row's quantity and id views so it can read and change them.
                removeButton.setOnClickListener(new QuantityClickListener(CartActivity.this,
                        quantityText, codeText, productIdText, 1));

                addButton.setOnClickListener(new QuantityClickListener(CartActivity.this,
                        quantityText, codeText, productIdText, 0));

                deleteButton.setOnClickListener(new CartItemClickListener(CartActivity.this, productIdText, 0));

                cartView.setOnClickListener(new CartItemClickListener(CartActivity.this, codeText, 1));

                // The divider is hidden under the last row only.
                if (i == (cartList.size() - 1)) {
                    view.setVisibility(View.GONE);
                }
                cartContainer.addView(cartView);
            }

            BigDecimal total = BigDecimal.ZERO;
            // The total is rebuilt from the displayed price and quantity text rather than from
            // cartItems. Example: rows of 213 x 2 and 199.9 x 1 give 625.9.
            for (int i = 0; i < cartContainer.getChildCount(); i++) {
                View cartView = cartContainer.getChildAt(i);

                TextView quantityText = cartView.findViewById(R.id.quantityText);
                TextView productPrice = cartView.findViewById(R.id.productPrice);

                BigDecimal quantityBigDecimal, priceBigDecimal;

                try {
                    quantityBigDecimal = new BigDecimal(quantityText.getText().toString().trim());
                } catch (Exception e) {
                    quantityBigDecimal = BigDecimal.ZERO;
                }

                try {
                    priceBigDecimal = new BigDecimal(productPrice.getText().toString().trim());
                } catch (Exception e) {
                    priceBigDecimal = BigDecimal.ZERO;
                }

                total = total.add(priceBigDecimal.multiply(quantityBigDecimal));
            }
            totalText.setText(((total.signum() == 0) ? BigDecimal.ZERO.setScale(0) : total.stripTrailingZeros()).toPlainString());

            loader.setVisibility(View.GONE);
            cartContainer.setVisibility(View.VISIBLE);

            // An empty cart hides the scroll view and shows the empty-state view instead.
            if (cartContainer.getChildCount() == 0) {
                scrollView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onCartUpdated(String productId, Boolean isReload, String position, String quantity) {
        // Only a reload request does anything here; the product id, position and quantity
        // arguments are not used.
        if (isReload) {
            loadCart();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is the value of RESULT_OK.
        if (requestCode == 1111 && resultCode == -1) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(CartActivity.this);
            // Back and outside touches cannot dismiss the dialog, so its OK button is the only way
            // to act on it.
            alertDialog.setCancelable(false);

            LayoutInflater inflater = LayoutInflater.from(CartActivity.this);
            View alertDialogView = inflater.inflate(R.layout.alert_dialog_e_commerce_order_status, null);

            Button okButton = alertDialogView.findViewById(R.id.okButton);

            alertDialog.setView(alertDialogView);
            AlertDialog aboutDialog = alertDialog.create();

            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            aboutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            aboutDialog.show();

            okButton.setOnClickListener(new CartClickListener(CartActivity.this, 1));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        getSupportActionBar().setTitle(R.string.your_cart);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cartContainer = findViewById(R.id.cartContainer);
        totalText = findViewById(R.id.totalText);
        checkoutButton = findViewById(R.id.checkoutButton);
        loader = findViewById(R.id.loader);
        scrollView = findViewById(R.id.scrollView);
        emptyView = findViewById(R.id.emptyView);

        checkoutButton.setOnClickListener(new CartClickListener(CartActivity.this, 0));

        // The first load runs only after every view is bound, because onResponse writes to all of
        // them.
        loadCart();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
