/*
 * Shows one order's details. onCreate binds the views and, when the launching intent carries an
 * OrderID extra, requests the order from the server with its id AES-encrypted. Details and
 * tracking requests both use this activity as listener, so onResponse reads the requestType field
 * to tell the replies apart. A details reply fills the header, chooses which buttons show from the
 * order status, and inflates one row per line item while summing unit price times quantity into
 * the product total. Tracking opens a timeline dialog with dates saved by the details reply, and
 * cancelling runs through a separate callback object.
 */
package com.fennotro.ecommerce;

import com.fennotro.R;
import format.CurrencyFormatter;

import app.core.MultiCallback;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.CallbackDispatcher;
import app.common.DialogClickListener;
import app.common.AppHelper;

import app.ecommerce.home.OrderItemClickListener;
import app.ecommerce.home.ReviewSheetClickListener;
import app.ecommerce.home.RatingSubmitter;
import app.ecommerce.home.OrderTimelineDialog;

import app.support.IpChecker;

import app.adapters.ReturnSubmitCallback;
import app.adapters.MarkerListener;
import app.adapters.DetailsSubmitListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.AlertDialogBuilder;

public class OrdersDetailsActivity extends AppCompatActivity implements ResponseListener, DetailsSubmitListener, ReturnSubmitCallback, MarkerListener {

    /**
     * Set from the OrderID extra and sent, encrypted, by both the details and the tracking
     * request; it stays empty when the extra is absent, and then nothing is requested at start.
     */
    public String orderId = "";
    public TextView orderNumberText, orderDateText, customerNameText, addressText, mobileText, productTotalText, deliveryChargesText, discountText,
            paymentTypeText, statusText, paymentStatusText, totalAmountText;
    /**
     * Filled by the details reply; the tracking dialog reads the two dates, so before any details
     * reply arrives it gets empty strings.
     */
    public String orderStatus = "", orderDate = "", expectedDeliveryDate = "";
    public LinearLayout itemsContainer;
    public AppCompatButton cancelButton, trackButton;

    // Tells onApiResponse which request the reply belongs to
    public Integer requestType = -1;
    /**
     * Stored in requestType just before each request is sent; onResponse compares against them and
     * ignores a reply when requestType holds any other value.
     */
    public final Integer REQUEST_DETAILS = 1, REQUEST_TRACK = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_details);

        getSupportActionBar().setTitle(R.string.order_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initVariables();

        Intent intent = getIntent();
        // Without the extra nothing is loaded and the views keep their layout defaults.
        if (intent.hasExtra("OrderID")) {
            orderId = intent.getStringExtra("OrderID");
            loadOrderDetails();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Runs the normal back handling first, then returns the superclass result for up
        // navigation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initVariables() {
        statusText = findViewById(R.id.statusText);
        orderNumberText = findViewById(R.id.orderNumberText);
        orderDateText = findViewById(R.id.orderDateText);
        customerNameText = findViewById(R.id.customerNameText);
        addressText = findViewById(R.id.addressText);
        mobileText = findViewById(R.id.mobileText);
        productTotalText = findViewById(R.id.productTotalText);
        deliveryChargesText = findViewById(R.id.deliveryChargesText);
        discountText = findViewById(R.id.discountText);
        paymentTypeText = findViewById(R.id.paymentTypeText);
        paymentStatusText = findViewById(R.id.paymentStatusText);
        itemsContainer = findViewById(R.id.itemsContainer);
        totalAmountText = findViewById(R.id.totalAmountText);
        cancelButton = findViewById(R.id.cancelButton);
        trackButton = findViewById(R.id.trackButton);
    }

    public final void loadOrderDetails() {
        // Must be set before send so that onResponse parses the reply as order details rather than
        // as a tracking history.
        requestType = REQUEST_DETAILS;
        HashMap<String, String> params = new HashMap<>();
        // The server receives the order id only in its AES-encrypted form from AppHelper.
        params.put("order_id", AppHelper.encryptAes(orderId));
        ApiRequest apiRequest = new ApiRequest(this, this, ApiUrls.ORDER_DETAILS, params, this, true);
        apiRequest.send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies are dropped with no message, and the views keep their previous contents.
        if (!isError) {
            if (requestType.compareTo(REQUEST_DETAILS) == 0) {
                try {
                    // These locals shadow the orderId and orderStatus fields, so the field orderId
                    // used by tracking is not changed here, and the status is copied into its
                    // field explicitly below.
                    String orderId, orderNumber, orderType, orderStatus, paymentType, totalProductAmount, totalAmount,
                            deliveryCharges, totalDiscount, paymentStatus, name, address, city, pinCode, mobileNumber, state, district;
                    // Each getString throws JSONException on a missing key, which jumps to the
                    // outer catch and skips every later step.
                    JSONObject object = new JSONObject(response);
                    JSONObject order = object.getJSONObject("order");

                    orderId = order.getString("order_id");
                    orderNumber = order.getString("order_number");
                    // orderDate and expectedDeliveryDate have no local of the same name, so these
                    // lines assign the fields that the tracking dialog reads later.
                    orderDate = order.getString("order_date");
                    expectedDeliveryDate = order.getString("expected_delivery_date");
                    paymentType = order.getString("payment_type");
                    orderType = order.getString("order_type");
                    orderStatus = order.getString("order_status");
                    totalProductAmount = order.getString("total_product_amount");
                    deliveryCharges = order.getString("delivery_charges");
                    totalAmount = order.getString("total_amount");
                    paymentStatus = order.getString("payment_status");
                    totalDiscount = order.getString("total_discount");
                    name = order.getString("name");
                    mobileNumber = order.getString("mobile_number");
                    address = order.getString("address");
                    city = order.getString("city");
                    district = order.getString("district");
                    state = order.getString("state");
                    pinCode = order.getString("pincode");


                    this.orderStatus = orderStatus;

                    // Cancelling is offered only when the status string is exactly "1"; every
                    // other value hides the button.
                    if (this.orderStatus.equals(Integer.valueOf(1).toString())) {
                        cancelButton.setVisibility(View.VISIBLE);
                    } else {
                        cancelButton.setVisibility(View.GONE);
                    }

                    // Tracking is hidden for status "4", "5" or "6" and shown for every other
                    // status, unknown ones included.
                    if (this.orderStatus.equals(Integer.valueOf(4).toString()) || this.orderStatus.equals(Integer.valueOf(5).toString()) ||
                            this.orderStatus.equals(Integer.valueOf(6).toString())) {
                        trackButton.setVisibility(View.GONE);
                    } else {
                        trackButton.setVisibility(View.VISIBLE);
                    }

                    statusText.setText(IpChecker.getStatusText(this, this.orderStatus));
                    orderNumberText.setText(orderNumber);

                    // Stays empty if the date does not parse, so the view is blanked rather than
                    // showing raw text; a parsed date is reordered from year-month-day to
                    // day-month-year.
                    String formattedDate = "";
                    try {
                        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(orderDate);
                        formattedDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    orderDateText.setText(formattedDate);
                    customerNameText.setText(name);
                    // Joins street, city and district with commas and appends the pin code after a
                    // dash.
                    addressText.setText(address + ", " + city + ", " + district + " - " + pinCode);
                    mobileText.setText(mobileNumber);
                    deliveryChargesText.setText(deliveryCharges);
                    discountText.setText(totalDiscount);

                    // Codes "1" and "3" both map to cash on delivery and "2" maps to wallet; for
                    // any other code paymentTypeId stays -1.
                    int paymentTypeId = -1;
                    if (paymentType.equals(Integer.valueOf(1).toString())) {
                        paymentTypeId = R.string.cash_on_delivery;
                    } else if (paymentType.equals(Integer.valueOf(2).toString())) {
                        paymentTypeId = R.string.wallet;
                    } else if (paymentType.equals(Integer.valueOf(3).toString())) {
                        paymentTypeId = R.string.cash_on_delivery;
                    }
                    paymentTypeText.setText(getResources().getString(paymentTypeId));

                    // Only "1" counts as paid; every other value, including an empty string, shows
                    // not paid.
                    int paymentStatusId = R.string.not_paid;
                    if (paymentStatus.equals(Integer.valueOf(1).toString())) {
                        paymentStatusId = R.string.paid;
                    }
                    paymentStatusText.setText(getResources().getString(paymentStatusId));

                    // The grand total is shown as the server sent it, while the product total
                    // below is recomputed from the items.
                    totalAmountText.setText(totalAmount);

                    // The container is cleared before rows are added, so reloading the details
                    // does not append a second copy of every row.
                    BigDecimal totalProductPrice = BigDecimal.ZERO;
                    itemsContainer.removeAllViews();
                    JSONArray orderDetailsArray = object.getJSONArray("order_details");
                    for (int i = 0; i < orderDetailsArray.length(); i++) {
                        String productName, orderDetailsId, productDetailsId,
                                quantity, unitPrice, discountRate, discountAmount, totalAmount2,
                                cgstRate, cgstAmount, sgstRate, sgstAmount, igstRate, igstAmount, unitName, size, measurementUnit,
                                productId, image, isProductReturnable, isReturned;
                        JSONObject details = orderDetailsArray.getJSONObject(i);
                        productName = details.getString("product_name");
                        orderDetailsId = details.getString("order_details_id");
                        productDetailsId = details.getString("product_details_id");
                        quantity = details.getString("quantity");
                        unitPrice = details.getString("unit_price");
                        discountRate = details.getString("discount_rate");
                        discountAmount = details.getString("discount_amount");
                        cgstRate = details.getString("cgst_rate");
                        cgstAmount = details.getString("cgst_amount");
                        sgstRate = details.getString("sgst_rate");
                        sgstAmount = details.getString("sgst_amount");
                        igstRate = details.getString("igst_rate");
                        igstAmount = details.getString("igst_amount");
                        totalAmount2 = details.getString("total_amount");
                        size = details.getString("size");
                        measurementUnit = details.getString("measurement_unit");
                        unitName = details.getString("unit_name");
                        productId = details.getString("product_id");
                        image = details.getString("image");
                        isProductReturnable = details.getString("is_product_returnable");
                        isReturned = details.getString("is_returned");

                        BigDecimal productUnitPrice, productQuantity, productDiscount;
                        // A numeric field that fails to parse, such as an empty string, counts as
                        // zero, so a bad row adds nothing to the total instead of ending the loop.
                        try {
                            productUnitPrice = new BigDecimal(unitPrice);
                        } catch (Exception e) {
                            productUnitPrice = BigDecimal.ZERO;
                        }

                        try {
                            productQuantity = new BigDecimal(quantity);
                        } catch (Exception e) {
                            productQuantity = BigDecimal.ZERO;
                        }

                        try {
                            productDiscount = new BigDecimal(discountAmount);
                        } catch (Exception e) {
                            productDiscount = BigDecimal.ZERO;
                        }

                        // Adds unit price times quantity for each row, with no discount
                        // subtracted; for example rows of 2 × 49.50 and 1 × 10 give 109.00.
                        totalProductPrice = totalProductPrice.add(productUnitPrice.multiply(productQuantity));

                        BigDecimal sizeValue;
                        try {
                            sizeValue = new BigDecimal(size);
                        } catch (Exception e) {
                            sizeValue = BigDecimal.ZERO;
                        }

                        String sizeDisplay;
                        // A zero size prints as "0" from a fresh scale-0 zero, so it never depends
                        // on how stripTrailingZeros handles a scaled zero; other sizes lose
                        // trailing zeros, so 0.500 shows as 0.5 and 100.00 as 100 through
                        // toPlainString rather than 1E+2.
                        if (sizeValue.signum() == 0) {
                            sizeDisplay = new BigDecimal(BigInteger.ZERO, 0).toPlainString();
                        } else {
                            sizeDisplay = sizeValue.stripTrailingZeros().toPlainString();
                        }

                        LayoutInflater inflater = LayoutInflater.from(this);
                        // Inflated without a parent, so the row joins the screen only through the
                        // addView at the end of the loop.
                        View view = inflater.inflate(R.layout.chkout_cart_item, null);

                        RoundRectView btnReturn = view.findViewById(R.id.btnReturn);
                        RoundRectView btnWriteReview = view.findViewById(R.id.btnWriteReview);
                        RoundRectView discountBadge = view.findViewById(R.id.discountBadge);
                        TextView discountValue = view.findViewById(R.id.discountValue);
                        ImageView itemImage = view.findViewById(R.id.itemImage);
                        TextView itemName = view.findViewById(R.id.itemName);
                        TextView itemSize = view.findViewById(R.id.itemSize);
                        TextView itemPrice = view.findViewById(R.id.itemPrice);
                        TextView itemQty = view.findViewById(R.id.itemQty);

                        // Review and return controls appear only for status "4"; return also needs
                        // is_product_returnable "1" and is_returned not "1", so an item already
                        // returned shows only the review button.
                        if (this.orderStatus.equals(Integer.valueOf(4).toString())) {
                            btnWriteReview.setVisibility(View.VISIBLE);
                            if (isProductReturnable.equals("1") && !isReturned.equals("1")) {
                                btnReturn.setVisibility(View.VISIBLE);
                            } else {
                                btnReturn.setVisibility(View.GONE);
                            }
                        } else {
                            btnWriteReview.setVisibility(View.GONE);
                            btnReturn.setVisibility(View.GONE);
                        }

                        // The badge shows only for a discount above zero; it reads the flat text,
                        // the amount without trailing zeros and "OFF", so 50.00 shows as 50.
                        if (productDiscount.compareTo(BigDecimal.ZERO) == 1) {
                            discountBadge.setVisibility(View.VISIBLE);
                            String discountDisplay;
                            if (productDiscount.signum() == 0) {
                                discountDisplay = new BigDecimal(BigInteger.ZERO, 0).toPlainString();
                            } else {
                                discountDisplay = productDiscount.stripTrailingZeros().toPlainString();
                            }
                            discountValue.setText(getResources().getString(R.string.flat) + discountDisplay + " OFF");
                        } else {
                            discountBadge.setVisibility(View.GONE);
                        }

                        AppHelper.loadImage(this, itemImage, ApiUrls.PRODUCT_IMAGE_URL + image);
                        itemName.setText(productName);
                        // Size is shown without trailing zeros, followed by the unit name passed
                        // through CurrencyFormatter.
                        itemSize.setText(sizeDisplay + " " + CurrencyFormatter.format(unitName));
                        // The unit price appears as the raw server string, not the parsed value
                        // that feeds the total.
                        itemPrice.setText(unitPrice);

                        String quantityDisplay;
                        if (productQuantity.signum() == 0) {
                            quantityDisplay = new BigDecimal(BigInteger.ZERO, 0).toPlainString();
                        } else {
                            quantityDisplay = productQuantity.stripTrailingZeros().toPlainString();
                        }
                        itemQty.setText(quantityDisplay);

                        // The review button and the whole row both get an OrderItemClickListener
                        // with the product id and differ only in the last argument; the return
                        // button gets this reply's order id, the row's views and the row total.
                        btnWriteReview.setOnClickListener(new OrderItemClickListener(this, productId, 0));
                        btnReturn.setOnClickListener(new ReviewSheetClickListener(this, orderId, productDetailsId, image, productName, itemSize, itemQty, totalAmount2));
                        view.setOnClickListener(new OrderItemClickListener(this, productId, 1));
                        itemsContainer.addView(view);
                    }

                    // Rounded half up to two places, so a sum of 109.005 shows as 109.01.
                    productTotalText.setText(totalProductPrice.setScale(2, RoundingMode.HALF_UP).toPlainString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(REQUEST_TRACK) == 0) {
                try {
                    // The tracking reply must be a bare JSON array of status entries, unlike the
                    // object returned for details.
                    JSONArray array = new JSONArray(response);
                    OrderTimelineDialog dialog = new OrderTimelineDialog();
                    // The dialog's fields are set before showStatusDialog, which then uses the
                    // dates from the last details reply.
                    dialog.context = this;
                    dialog.orderDate = orderDate;
                    dialog.completedDate = expectedDeliveryDate;
                    dialog.statusHistory = array;
                    dialog.showStatusDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onCancelOrderClick(View view) {
        // The reply goes to this MultiCallback, which holds this activity as its target, rather
        // than to onResponse, so requestType is not changed.
        MultiCallback callback = new MultiCallback(9, false);
        callback.target = this;

        // The request is sent with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        ApiRequest apiRequest = new ApiRequest(this, this, ApiUrls.ORDER_CAN_BE_CANCELLED, params, callback, true);
        apiRequest.send();
    }

    public void onTrackOrderClick(View view) {
        // Set before sending so that onResponse builds the timeline dialog from the reply.
        requestType = REQUEST_TRACK;
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", AppHelper.encryptAes(orderId));
        ApiRequest apiRequest = new ApiRequest(this, this, ApiUrls.TRACK_ORDER, params, this, true);
        apiRequest.send();
    }

    public final void showCancelConfirmation(String orderNumber) {
        // The order number is substituted through String.format, so the placeholder in the
        // resource string decides where it appears.
        String message = String.format(getResources().getString(R.string.order_cancel_confirmation), orderNumber);
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.cancel_order));
        builder.setMessage(message);
        builder.cancelable = false;
        // Yes hands this activity to a CallbackDispatcher and No uses a DialogClickListener; their
        // numeric arguments are passed through unchanged.
        builder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.round_check_24, new CallbackDispatcher(this, 4));
        builder.setNegativeButton(getResources().getString(R.string.no), R.drawable.round_close_24, new DialogClickListener(6));
        builder.build().show();
    }

    public final void finishAfterCancel(Boolean dismiss) {
        // Only a true value closes the screen, returning RESULT_OK with an intent that names
        // OrdersActivity to the activity that started this one for a result.
        if (dismiss) {
            setResult(RESULT_OK, new Intent(OrdersDetailsActivity.this, OrdersActivity.class));
            finish();
        }
    }

    @Override
    public final void onDetailsSaved(String details, String returnTypeId, String returnOptionId, String productCondition) {
        // A non-empty details string marks the submission as a return; an empty one makes it a
        // plain review, still passing the same return fields along.
        Boolean isReturn = !details.equals("");
        RatingSubmitter ratingSubmitter = new RatingSubmitter(this, this, isReturn, returnTypeId, returnOptionId, productCondition, details);
        ratingSubmitter.showReviewDialog();
    }
}
