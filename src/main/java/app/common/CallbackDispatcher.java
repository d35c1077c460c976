package app.common;

import android.app.Activity;
import android.content.IntentSender;
import android.view.View;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.fennotro.R;
import com.fennotro.ecommerce.BillingInformation;
import com.fennotro.ecommerce.OrdersDetailsActivity;
import com.fennotro.home.Service;
import com.fennotro.profile.EKYCProfile;
import com.fennotro.reports.QRCollectionReport;
import com.fennotro.reports.RechargeReport;
import com.fennotro.settings.VerifyFirebaseMobileOTP;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import adapters.BillingCallback;
import androidx.appcompat.widget.ApiRequest;
import app.action.ActionCallback;
import app.action.ActionHandler;
import app.adapters.AddressItem;
import app.adapters.CartItem;
import app.adapters.Product;
import app.camera.Dispatcher;
import app.ecommerce.home.CategoryShortcutListener;
import app.ecommerce.home.GridLayoutSizer;
import app.ecommerce.home.HomeFragment;
import app.grid.ContextHolder;
import app.support.CarouselListener;
import loaders.DataLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Several callbacks under one class, picked by kind:
 * 1 - QR collection report page: [{invoice_no, customer_name, mobile, amount, balance, status,
 *     date}] to the report's list;
 * 2 - recharge summary: {todays_recharge, todays_count, yesterdays_recharge, yesterdays_count,
 *     this_month_recharge, this_month_count, last_month_recharge, last_month_count,
 *     total_recharge} to the report's nine values;
 * 4 - "Yes" of the order-cancel confirmation: cancels the whole order (the reply goes to
 *     Dispatcher, which closes the order on success);
 * 5 - the search screen's home (back) action: closes the screen;
 * 6 - default delivery address {address_id, name, mobile_number, address, city, district, state,
 *     pincode} shown on the billing screen;
 * 7 - shop home: the cart's item count ({count}) for the cart badge;
 * 8 and 9 - shop home: the products (8, type 4, products section) and the offers (9, type 1,
 *     offers grid) of {products: [...]}, at most four cells each;
 * 10 - the location settings check of a bill payment failed: asks the user to turn location on;
 * 14 - reply of the eKYC profile upload (the profile is held by a CarouselListener);
 * 26 - the phone number was signed in: the verify screen returns RESULT_OK and opens the e-mail step.
 */
public final class CallbackDispatcher implements ResponseListener, ActionHandler, FloatingSearchView.OnHomeActionClickListener,
        OnFailureListener, OnCompleteListener, Response.Listener {
    public final int kind;
    public Object target;
    public Fragment quickDelivery;
    public BillingCallback listener;
    public Activity activity;

    public CallbackDispatcher(int kind) {
        this.kind = kind;
    }

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (isError) {
            return;
        }
        try {
            switch (this.kind) {
                case 1: {
                    ArrayList<Invoice> items = new ArrayList<>();
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Invoice invoice = new Invoice();
                        invoice.invoiceNo = object.getString("invoice_no");
                        invoice.customerName = object.getString("customer_name");
                        invoice.mobile = object.getString("mobile");
                        invoice.amount = object.getString("amount");
                        invoice.balance = object.getString("balance");
                        invoice.status = object.getString("status");
                        invoice.date = object.getString("date");
                        items.add(invoice);
                    }
                    ((QRCollectionReport) this.activity).showReports(items);
                    return;
                }
                case 2: {
                    JSONObject object = new JSONObject(response);
                    ((RechargeReport) this.target).setReportValues(object.getString("todays_recharge"),
                            object.getString("todays_count"), object.getString("yesterdays_recharge"),
                            object.getString("yesterdays_count"), object.getString("this_month_recharge"),
                            object.getString("this_month_count"), object.getString("last_month_recharge"),
                            object.getString("last_month_count"), object.getString("total_recharge"));
                    return;
                }
                case 6: {
                    JSONObject object = new JSONObject(response);
                    ((BillingInformation) this.listener).showAddress(new AddressItem(object.getString("address_id"),
                            object.getString("name"), object.getString("mobile_number"), object.getString("address"),
                            object.getString("city"), object.getString("district"), object.getString("state"),
                            object.getString("pincode")));
                    return;
                }
                case 7: {
                    HomeFragment fragment = (HomeFragment) this.quickDelivery;
                    if (fragment.context == null) {
                        return;
                    }
                    fragment.cartCount = Integer.parseInt(new JSONObject(response).getString("count"));
                    fragment.requireActivity().invalidateOptionsMenu();
                    return;
                }
                default: {
                    HomeFragment fragment = (HomeFragment) this.quickDelivery;
                    if (fragment.context == null) {
                        return;
                    }
                    ArrayList<Product> items = parseProducts(response);
                    int count = cellCount(items);
                    if (this.kind == 8) {
                        fragment.productsShimmer.setVisibility(View.GONE);
                        if (items.size() > 0) {
                            GridLayout grid = (GridLayout) fragment.productsSection.findViewById(R.id.productsGrid);
                            new ContextHolder(fragment.requireContext(), fragment.requireActivity(), grid, R.layout.row_shop_item, count, items).bind();
                            fragment.topSellerMoreButton.setOnClickListener(new CategoryShortcutListener(fragment, items, 1));
                            fragment.productsSection.setVisibility(View.VISIBLE);
                        } else {
                            fragment.productsSection.setVisibility(View.GONE);
                        }
                    } else {
                        if (items.size() > 0) {
                            new ContextHolder(fragment.requireContext(), fragment.requireActivity(), fragment.offersGrid, R.layout.row_shop_item, count, items).bind();
                            fragment.offersGrid.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutSizer(fragment, 0));
                            fragment.offersMoreButton.setOnClickListener(new CategoryShortcutListener(fragment, items, 0));
                        } else {
                            fragment.offersSection.setVisibility(View.GONE);
                        }
                        fragment.offersShimmer.setVisibility(View.GONE);
                        fragment.offersGrid.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply of the eKYC profile upload: status "1" shows the message and reloads the profile,
     * any other status only shows the message.
     */
    @Override
    public final void onResponse(Object response) {
        EKYCProfile profile = (EKYCProfile) ((CarouselListener) this.target).target;
        try {
            String reply = AppHelper.decryptAes(new String(((NetworkResponse) response).data, StandardCharsets.UTF_8));
            JSONObject object = new JSONObject(reply);
            AppHelper.showMessage(profile, object.getString("message"));
            if (object.getString("status").equals("1")) {
                new DataLoader(profile, profile, profile, true, 8).load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void runAction(ActionCallback dialog) {
        dialog.dismiss();
        OrdersDetailsActivity activity = (OrdersDetailsActivity) this.target;
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", AppHelper.encryptAes(activity.orderId));
        new ApiRequest(activity, activity, ApiUrls.CANCEL_ORDER, params, new Dispatcher(0, activity, activity), true).send();
    }

    @Override
    public final void onHomeClicked() {
        ((Activity) this.target).finish();
    }

    @Override
    public final void onFailure(Exception e) {
        Service activity = (Service) this.target;
        int statusCode = ((ApiException) e).getStatusCode();
        if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
            AppHelper.showMessage(activity, activity.getResources().getString(R.string.something_wrong));
        } else if (statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
            try {
                ((ResolvableApiException) e).startResolutionForResult(activity, 100);
            } catch (IntentSender.SendIntentException sendException) {
                AppHelper.showMessage(activity, activity.getResources().getString(R.string.device_not_supported_backup));
            }
        }
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            ((VerifyFirebaseMobileOTP) this.target).onMobileVerified();
        }
    }

    /**
     * Cells shown for a product list: at most four; a shorter odd list gets one empty cell so the
     * two-column grid ends in a full row.
     */
    public static int cellCount(ArrayList<Product> items) {
        if (items.size() >= 4) {
            return 4;
        }
        return items.size() % 2 != 0 ? items.size() + 1 : items.size();
    }

    /**
     * Products of a {products: [...]} reply with their variants; ratings are rounded to one
     * decimal, sizes and cart quantities lose trailing zeros. A bad entry ends the list there.
     */
    public static ArrayList<Product> parseProducts(String response) {
        ArrayList<Product> items = new ArrayList<>();
        try {
            JSONArray products = new JSONObject(response).getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject object = products.getJSONObject(i);
                ArrayList<CartItem> variants = new ArrayList<>();
                JSONArray variantArray = object.getJSONArray("varients");
                for (int j = 0; j < variantArray.length(); j++) {
                    JSONObject variant = variantArray.getJSONObject(j);
                    variants.add(new CartItem(variant.getString("product_details_id"), plain(variant.getString("size")),
                            variant.getString("unit_name"), variant.getString("unit_price"), variant.getString("discount"),
                            plain(variant.getString("cart_quantity"))));
                }
                BigDecimal rating;
                try {
                    rating = new BigDecimal(object.getString("rating")).setScale(1, RoundingMode.HALF_UP);
                } catch (Exception e) {
                    rating = BigDecimal.ZERO;
                }
                items.add(new Product(object.getString("product_id"), object.getString("product_name"),
                        object.getString("description"), object.getString("brand_name"), object.getString("image"),
                        plain(rating.toPlainString()), !object.getString("in_wishlist").equals("0"), variants));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * "500.00" gives "500", "1.50" gives "1.5", zero or an unparsable value gives "0".
     */
    public static String plain(String value) {
        BigDecimal number;
        try {
            number = new BigDecimal(value);
        } catch (Exception e) {
            number = BigDecimal.ZERO;
        }
        return (number.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : number.stripTrailingZeros()).toPlainString();
    }
}
