/*
 * Builds and submits an order from the cart list, delivery charges, order total and address passed
 * in the launching intent. showBalance receives the wallet balance and shows it on the wallet
 * option. submitOrder turns each cart row into a JSON order line with its discount and tax split,
 * encrypts every parameter with AppHelper.encryptAes and posts them to the place-order URL. The
 * server reply comes back to onResponse, which either returns RESULT_OK to the caller and closes
 * the screen or shows a toast.
 */
package com.fennotro.ecommerce;

import app.ui.callbacks.DispatchClickListener;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.MessageListener;
import app.common.AppHelper;

import loaders.DataLoader;

import app.adapters.AddressItem;
import app.adapters.ProductDetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.ValidationUtils;
import com.fennotro.R;

public class PaymentActivity extends AppCompatActivity implements MessageListener, ResponseListener {

    public RadioButton rbRPWallet, rbRPOnline, rbCOD;
    public TextView tvTotalAmount;
    public RoundRectView btnProceed;

    public ArrayList<ProductDetails> cartList = new ArrayList<>();
    /**
     * orderTotal and deliveryCharges hold the raw intent strings and are sent to the server as
     * they are; walletBalance is overwritten by showBalance.
     */
    public String orderTotal = "0", deliveryCharges = "0", walletBalance = "0";
    /**
     * Null unless onCreate finds all four extras; submitOrder reads every address field and the
     * state from it, so it must be set before an order is submitted.
     */
    public AddressItem address;
    public final String randomPaymentId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        getSupportActionBar().setTitle(R.string.payment);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rbRPWallet = findViewById(R.id.rbRPWallet);
        rbRPOnline = findViewById(R.id.rbRPOnline);
        rbCOD = findViewById(R.id.rbCOD);
        tvTotalAmount = findViewById(R.id.totalAmountText);
        btnProceed = findViewById(R.id.btnProceed);

        Intent intent = getIntent();
        // All four extras are required together: if any one is missing, none is read, the total
        // label keeps its layout text and address stays null.
        if (intent.hasExtra("CartList") && intent.hasExtra("DeliveryCharges") && intent.hasExtra("OrderTotal") && intent.hasExtra("Address")) {
            cartList = (ArrayList<ProductDetails>) intent.getSerializableExtra("CartList");
            deliveryCharges = intent.getStringExtra("DeliveryCharges");
            orderTotal = intent.getStringExtra("OrderTotal");
            address = (AddressItem) intent.getSerializableExtra("Address");
            tvTotalAmount.setText(orderTotal);
        }

        btnProceed.setOnClickListener(new DispatchClickListener(this, 10));

        new DataLoader(this, this, this, true, 7).load();

        // The online option is hidden, leaving rbRPWallet and rbCOD as the choices the user sees.
        rbRPOnline.setVisibility(View.GONE);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Treats the toolbar up arrow like the back button, so the activity closes instead of
        // starting a new navigation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResponse(String data, boolean isError) {
        // Error responses are ignored. The reply is tested against ValidationUtils codes in the
        // order 1, 2, 4, 5, 6, 3 and the first match wins; data that matches none of them does
        // nothing.
        if (!isError) {
            if (ValidationUtils.matches(1, data)) {
                // Only code 1 ends the screen: RESULT_OK goes back to the caller with an intent
                // naming BillingInformation, then the activity finishes. Every other code shows a
                // toast and leaves the screen open.
                Intent completedIntent = new Intent(this, BillingInformation.class);
                setResult(RESULT_OK, completedIntent);
                finish();
            } else if (ValidationUtils.matches(2, data)) {
                AppHelper.showToast(this, getResources().getString(R.string.order_place_failed));
            } else if (ValidationUtils.matches(4, data)) {
                AppHelper.showToast(this, getResources().getString(R.string.insufficient_wallet_balance));
            } else if (ValidationUtils.matches(5, data)) {
                AppHelper.showToast(this, getResources().getString(R.string.order_already_placed));
            } else if (ValidationUtils.matches(6, data)) {
                AppHelper.showToast(this, getResources().getString(R.string.order_placed));
            } else if (ValidationUtils.matches(3, data)) {
                AppHelper.showToast(this, getResources().getString(R.string.order_payment_failed));
            }
        }
    }

    @Override
    public final void showBalance(String balance) {
        // Stores the balance and puts it inside the wallet option label as "<wallet> (<rupee
        // symbol><balance>)".
        walletBalance = balance;
        rbRPWallet.setText(getResources().getString(R.string.wallet) + " (" + getResources().getString(R.string.rupee_symbol) + balance + ")");
    }

    public final void submitOrder(String orderType, String paymentType) {
        // Running sums over all cart rows of discounted line totals and discount amounts, sent as
        // total_product_amount and total_discount.
        BigDecimal totalProductAmount = BigDecimal.ZERO, totalDiscountAmount = BigDecimal.ZERO;

        HashMap<String, String> params = new HashMap<>();
        params.put("order_type", AppHelper.encryptAes(orderType));
        params.put("payment_type", AppHelper.encryptAes(paymentType));
        params.put("total_amount", AppHelper.encryptAes(orderTotal));
        params.put("delivery_charges", AppHelper.encryptAes(deliveryCharges));
        params.put("razorpay_payment_details", AppHelper.encryptAes(""));

        params.put("name", AppHelper.encryptAes(address.name));
        params.put("mobile_number", AppHelper.encryptAes(address.mobileNo));
        params.put("address", AppHelper.encryptAes(address.address));
        params.put("city", AppHelper.encryptAes(address.city));
        params.put("district", AppHelper.encryptAes(address.district));
        params.put("state", AppHelper.encryptAes(address.state));
        params.put("pincode", AppHelper.encryptAes(address.pincode));
        params.put("payment_id", AppHelper.encryptAes(randomPaymentId));

        // Holds one JSON object per cart row, in cart order; the whole array is encrypted as a
        // single string under order_details_list.
        JSONArray orderDetails = new JSONArray();
        try {
            for (int i = 0; i < cartList.size(); i++) {
                ProductDetails productDetails = cartList.get(i);
                // Cart rows keep their values under other names (see CartActivity): id = product_details_id,
                // name = quantity, category = unit price, brand = discount, rating/stock/unit = IGST/CGST/SGST.

                JSONObject order = new JSONObject();
                String igstRateText = productDetails.rating;
                String sgstRateText = productDetails.unit;
                String cgstRateText = productDetails.stock;

                order.put("product_details_id", productDetails.id);
                order.put("quantity", productDetails.name);
                order.put("unit_price", productDetails.category);
                order.put("discount_rate", productDetails.brand);

                BigDecimal unitPrice, totalUnitPrice, discountRate, discountUnitPrice, quantity;
                // Any text BigDecimal cannot parse, null included, counts as zero, so a bad
                // quantity makes the row worth nothing instead of stopping the order.
                try { unitPrice = new BigDecimal(productDetails.category); } catch (Exception e) { unitPrice = BigDecimal.ZERO; }
                try { discountRate = new BigDecimal(productDetails.brand); } catch (Exception e) { discountRate = BigDecimal.ZERO; }
                try { quantity = new BigDecimal(productDetails.name); } catch (Exception e) { quantity = BigDecimal.ZERO; }

                totalUnitPrice = unitPrice.multiply(quantity);

                // The discount is taken off the unit price and rounded to whole units before
                // multiplying by quantity. Example: price 199, discount 15, quantity 2 gives 199 -
                // 29.85 = 169.15, rounded to 169; line total 338, undiscounted 398, discount
                // amount 60.
                if (discountRate.compareTo(BigDecimal.ZERO) == 1) {
                    unitPrice = unitPrice.subtract(discountRate.multiply(unitPrice).divide(BigDecimal.valueOf(100))).setScale(0, RoundingMode.HALF_UP);
                }

                discountUnitPrice = unitPrice.multiply(quantity);
                BigDecimal discountAmount = totalUnitPrice.subtract(discountUnitPrice);

                totalProductAmount = totalProductAmount.add(discountUnitPrice);
                totalDiscountAmount = totalDiscountAmount.add(discountAmount);

                BigDecimal igstAmount = BigDecimal.ZERO, sgstAmount = BigDecimal.ZERO, cgstAmount = BigDecimal.ZERO, unitPriceWithoutTax;
                // Rows whose address state is Maharashtra, case ignored, are split into CGST and
                // SGST; every other state gets IGST. The unused rate texts are sent as "0" and the
                // unused amounts stay zero.
                if (address.state.equalsIgnoreCase("Maharashtra")) { // CGST + SGST
                    BigDecimal cgstRate, sgstRate;
                    try { cgstRate = new BigDecimal(cgstRateText); } catch (Exception e) { cgstRate = BigDecimal.ZERO; }
                    try { sgstRate = new BigDecimal(sgstRateText); } catch (Exception e) { sgstRate = BigDecimal.ZERO; }

                    // Calculate Amount Without Tax
                    unitPriceWithoutTax = discountUnitPrice.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(100).add(cgstRate).add(sgstRate), 2, RoundingMode.HALF_UP);
                    unitPriceWithoutTax = unitPriceWithoutTax.setScale(2, RoundingMode.HALF_UP);

                    // The discounted line total is treated as tax-inclusive, and the base is
                    // recovered as total × 100 / (100 + rates). Example: 450 with CGST 9 and SGST
                    // 9 gives base 381.36, and each tax is 9% of that, 34.3224 rounded to 34.32.
                    if (cgstRate.compareTo(BigDecimal.ZERO) == 1) {
                        cgstAmount = cgstRate.multiply(unitPriceWithoutTax).divide(BigDecimal.valueOf(100));
                        cgstAmount = cgstAmount.setScale(2, RoundingMode.HALF_UP);
                    }
                    if (sgstRate.compareTo(BigDecimal.ZERO) == 1) {
                        sgstAmount = sgstRate.multiply(unitPriceWithoutTax).divide(BigDecimal.valueOf(100));
                        sgstAmount = sgstAmount.setScale(2, RoundingMode.HALF_UP);
                    }

                    igstRateText = "0";
                } else { // IGST
                    BigDecimal taxRate;
                    try { taxRate = new BigDecimal(igstRateText); } catch (Exception e) { taxRate = BigDecimal.ZERO; }

                    // Calculate Amount Without Tax
                    unitPriceWithoutTax = discountUnitPrice.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(100).add(taxRate), 2, RoundingMode.HALF_UP);
                    unitPriceWithoutTax = unitPriceWithoutTax.setScale(2, RoundingMode.HALF_UP);

                    // Same extraction with a single rate: 450 at 18 gives base 381.36 and IGST
                    // 68.6448, rounded to 68.64.
                    if (taxRate.compareTo(BigDecimal.ZERO) == 1) {
                        igstAmount = taxRate.multiply(unitPriceWithoutTax).divide(BigDecimal.valueOf(100));
                        igstAmount = igstAmount.setScale(2, RoundingMode.HALF_UP);
                    }

                    cgstRateText = "0";
                    sgstRateText = "0";
                }

                // toPlainString keeps the stripped value in plain digits: 60 goes out as "60"
                // rather than 6E+1, and a zero discount computed as 0.0000 goes out as "0".
                order.put("discount_amount", discountAmount.stripTrailingZeros().toPlainString());
                // The rate strings go out exactly as stored on the cart row, not as the parsed
                // numbers, except those set to "0" above.
                order.put("cgst_rate", cgstRateText);
                order.put("sgst_rate", sgstRateText);
                order.put("igst_rate", igstRateText);
                order.put("igst_amount", igstAmount.toPlainString());
                order.put("cgst_amount", cgstAmount.toPlainString());
                order.put("sgst_amount", sgstAmount.toPlainString());
                // The row total_amount is the discounted, tax-inclusive line total, the same value
                // added to totalProductAmount.
                order.put("total_amount", discountUnitPrice.toPlainString());

                orderDetails.put(order);
            }
        } catch (Exception e) {
            // A failure on any row ends the loop; the rows and totals built up to that point are
            // still encrypted and sent below.
            e.printStackTrace();
        }

        params.put("total_product_amount", AppHelper.encryptAes(totalProductAmount.toPlainString()));
        params.put("total_discount", AppHelper.encryptAes(totalDiscountAmount.toPlainString()));
        params.put("order_details_list", AppHelper.encryptAes(orderDetails.toString()));

        // Sends the encrypted parameters to the place-order URL, passing this activity, which
        // implements ResponseListener, as the callback.
        new ApiRequest(this, this, ApiUrls.placeOrderUrl, params, this, true).send();
    }
}
