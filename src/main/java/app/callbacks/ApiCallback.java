/*
 * Serves several unrelated callers through one class whose kind, fixed by the constructor, decides
 * how the five Object fields are read and cast. Network kinds send their request from one of two
 * places: kinds 9 and 10 build their own parameter map in send(), while the map-based kinds wait
 * for onIpAddress to add the encrypted IP to the map they were given. Both paths pass this object
 * to ApiRequest as its listener, so the reply comes back through onResponse. onResponse parses the
 * JSON and either calls the typed listener or shows the server message as a toast. Kind 0 instead
 * waits for a short dynamic link in onComplete and hands the result to ShareImageCallback.
 */
package app.callbacks;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.IpAddressListener;
import app.common.ProfileListener;
import app.common.AppHelper;

import app.adapters.ItemsCallback;
import app.adapters.ProductSummary;
import app.adapters.SubCategory;
import app.adapters.Category;
import app.adapters.ListLoadedListener;
import app.adapters.DetailsSubmitListener;
import app.adapters.IntegerCallback;
import app.adapters.ListFetchedListener;

import app.callbacks2.InfoCallback;
import app.callbacks2.ErrorCallback;

import app.payments.ResultCallback;
import app.payments.BeneficiaryListListener;
import app.payments.ContactInfo;

import androidx.appcompat.widget.ApiRequest;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.fennotro.HomeActivity;
import com.fennotro.ui.HomeFragment1;

import app.loader.DynamicLinkClient;
import app.util.ValidationUtils;
import app.logging.LogUtil;
import app.pool.ObjectPool;
import app.values.ValueSource;
import app.values.KeyframeValue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fennotro.R;

// One class for several jobs; `kind` selects the request it sends and how the response is handled.
public final class ApiCallback implements OnCompleteListener<ShortDynamicLink>, ResponseListener, IpAddressListener {
    /**
     * Fixed per constructor: 0 share link, 1 certificate text, 2 to 12 network requests, 13 font
     * lookup, 14 keyframe values; send, onResponse and toString all branch on it.
     */
    public final int kind;
    /**
     * Holds a Context for network kinds, the Dialog for kind 0, the certificate lists for kind 1,
     * an ObjectPool for kind 13 and the ValueSource for kind 14, so every cast of it must match
     * the kind.
     */
    public final Object context;
    /**
     * Request URL for most network kinds, but the item type for kind 10, the share header for kind
     * 0, the provider authority for kind 1, the default extension for kind 13 and the first
     * keyframe for kind 14.
     */
    public Object url;
    /**
     * Activity for the map-based kinds, product or item id for kinds 9 and 10, image name for kind
     * 0 and provider package for kind 1.
     */
    public final Object key;
    /**
     * Request map that onIpAddress changes for the map-based kinds; Activity for kinds 9 and 10,
     * referral code for kind 0 and query for kind 1.
     */
    public final Object extra;
    /**
     * Typed callback that onResponse casts according to kind; for kind 0 it is the HomeActivity,
     * for kind 1 a dash-joined identifier and for kind 13 the AssetManager or null.
     */
    public final Object listener;

    /**
     * Rating lookup for one product: the URL is fixed, and u is the product id, which send
     * encrypts and onResponse passes back unchanged to the listener.
     */
    public ApiCallback(Context c, Activity a, String u, DetailsSubmitListener listenerParam) {
        kind = 9;
        String itemName = ApiUrls.PRODUCT_RATING_URL;
        context = c; extra = a; url = itemName; key = u; listener = listenerParam;
    }

    /**
     * Kinds 2 to 8, 11 and 12 keep the activity in key and the request map in extra. Their request
     * goes out from onIpAddress, not from send().
     */
    public ApiCallback(Context c, Activity a, HashMap<String, String> param, InfoCallback listenerParam) {
        kind = 2;
        String itemName = ApiUrls.TOKEN_URL;
        context = c; key = a; url = itemName; extra = param; listener = listenerParam;
    }

    public ApiCallback(Context c, Activity a, HashMap<String, String> param, ErrorCallback listenerParam) {
        kind = 3;
        String itemName = ApiUrls.VPA_URL;
        context = c; key = a; url = itemName; extra = param; listener = listenerParam;
    }

    public ApiCallback(Context c, Activity a, HashMap<String, String> param, ResultCallback listenerParam) {
        kind = 4;
        String itemName = ApiUrls.BENEFICIARY_NAME_URL;
        context = c; key = a; url = itemName; extra = param; listener = listenerParam;
    }

    public ApiCallback(Context c, Activity a, HashMap<String, String> param, BeneficiaryListListener listenerParam) {
        kind = 5;
        String itemName = ApiUrls.BENEFICIARY_DETAILS_URL;
        context = c; key = a; url = itemName; extra = param; listener = listenerParam;
    }

    public ApiCallback(Context c, Activity a, HashMap<String, String> param, ProfileListener listenerParam) {
        kind = 6;
        String itemName = ApiUrls.PROFILE_URL;
        context = c; key = a; url = itemName; extra = param; listener = listenerParam;
    }

    public ApiCallback(Context c, FragmentActivity h, HashMap<String, String> param, HomeFragment1 listenerParam) {
        kind = 7;
        String itemName = ApiUrls.PAYMENT_OPTIONS_URL;
        context = c; key = h; url = itemName; extra = param; listener = listenerParam;
    }

    public ApiCallback(Context c, Activity a, HashMap<String, String> param, ListLoadedListener listenerParam) {
        kind = 8;
        String itemName = ApiUrls.CATEGORIES_URL;
        context = c; key = a; url = itemName; extra = param; listener = listenerParam;
    }

    public ApiCallback(Context c, Activity a, HashMap<String, String> param, ListFetchedListener listenerParam) {
        kind = 11;
        String itemName = ApiUrls.PRODUCT_REVIEWS_URL;
        context = c; key = a; url = itemName; extra = param; listener = listenerParam;
    }

    public ApiCallback(Context c, Activity a, HashMap<String, String> param, ItemsCallback listenerParam) {
        kind = 12;
        String itemName = ApiUrls.SUB_CATEGORIES_URL;
        context = c; key = a; url = itemName; extra = param; listener = listenerParam;
    }

    /**
     * itemName goes out encrypted as the type and u as the id; send picks the item-count URL
     * itself, so the caller never chooses the address.
     */
    public ApiCallback(Context c, Activity a, String itemName, String u, IntegerCallback listenerParam) {
        kind = 10;
        context = c; extra = a; url = itemName; key = u; listener = listenerParam;
    }

    // Font lookup: maps, default ".ttf" extension and the assets of the callback's view.
    public ApiCallback(Drawable.Callback callback) {
        kind = 13;
        context = new ObjectPool(11);
        key = new HashMap<>();
        extra = new HashMap<>();
        url = ".ttf";
        AssetManager manager;
        // Anything that is not a View gives no Context from which to reach assets, so the manager
        // stays null after the warning, and code that reads listener as an AssetManager must
        // handle null.
        if (!(callback instanceof View)) {
            LogUtil.warn("LottieDrawable must be inside of a view for images to work.");
            manager = null;
        } else {
            manager = ((View) callback).getContext().getAssets();
        }
        listener = manager;
    }

    /**
     * Prepared before a short-link request; onComplete later dismisses this dialog and reads the
     * header, image name and referral code back from these fields.
     */
    public ApiCallback(HomeActivity activity, Dialog dialog, String shareHeader, String imageName, String referralCode) {
        kind = 0;
        listener = activity;
        context = dialog;
        url = shareHeader;
        key = imageName;
        extra = referralCode;
    }

    /**
     * Only stores the source and the four keyframe values; none of the methods here read them for
     * this kind.
     */
    public ApiCallback(ValueSource source, KeyframeValue first, KeyframeValue second, KeyframeValue third, KeyframeValue fourth) {
        kind = 14;
        context = source;
        url = first;
        key = second;
        extra = third;
        listener = fourth;
    }

    /**
     * Authority, package and certificates must be non-null or NullPointerException is thrown,
     * while query is stored as given. The identifier joins the three strings with dashes, so
     * authority a, package p and query q give a-p-q, and a null query appears as the text null.
     */
    public ApiCallback(String authority, String providerPackage, String query, List certificates) {
        kind = 1;
        Objects.requireNonNull(authority);
        url = authority;
        Objects.requireNonNull(providerPackage);
        key = providerPackage;
        extra = query;
        Objects.requireNonNull(certificates);
        context = certificates;
        listener = authority + "-" + providerPackage + "-" + query;
    }

    /**
     * Meant for kinds 9 and 10, the only kinds whose extra is an Activity and whose url and key
     * are strings; other kinds fail the casts. Every value is encrypted before it goes into the
     * map, and this object receives the reply.
     */
    public void send() {
        switch (kind) {
            case 9:
                {
                    HashMap<String, String> params = new HashMap<>();
                    // Kind 9 posts only the encrypted product id to its stored rating URL.
                    params.put("product_id", AppHelper.encryptAes((String) key));
                    String targetUrl = (String) url;
                    Boolean enabled = true;
                    new ApiRequest((Context) context, (Activity) extra, targetUrl, params, this, enabled).send();
                    return;
                }
            default:
                {
                    HashMap<String, String> params = new HashMap<>();
                    // Every kind other than 9 posts the encrypted type and id to the fixed
                    // item-count URL.
                    params.put("type", AppHelper.encryptAes((String) url));
                    params.put("id", AppHelper.encryptAes((String) key));
                    String targetUrl = ApiUrls.ITEM_COUNT_URL;
                    Boolean enabled = false;
                    new ApiRequest((Context) context, (Activity) extra, targetUrl, params, this, enabled).send();
                    return;
                }
        }
    }

    @Override
    public void onResponse(String response, boolean failed) {
        // A failed request returns here without a listener call or a toast, so listeners hear
        // nothing about failed requests.
        if (failed) return;
        switch (kind) {
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 1 carries the token for the listener, and any other status shows the
                    // server message. A missing key or bad JSON ends in the catch, which only
                    // logs, so neither the listener nor a toast is reached.
                    if (jsonObject.getString("status").equals("1")) {
                        String info = jsonObject.getString("token");
                        ((InfoCallback) listener).onInfo(info);
                    } else {
                        String error = jsonObject.getString("message");
                        AppHelper.showToast((Context) context, error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 3:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Uses the same status rule as kind 2, with the vpa value handed to the
                    // listener's onError.
                    if (jsonObject.getString("status").equals("1")) {
                        String info = jsonObject.getString("vpa");
                        ((ErrorCallback) listener).onError(info);
                    } else {
                        String error = jsonObject.getString("message");
                        AppHelper.showToast((Context) context, error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status and message are both read before the check, so a reply without a
                    // message fails even when its status is 1.
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equals("1")) {
                        String beneficiaryName = jsonObject.getString("bene_name");
                        ((ResultCallback) listener).onResult(beneficiaryName);
                    } else {
                        AppHelper.showToast((Context) context, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 5:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equals("1")) {
                        // On status 1 the message is shown before parsing, so the toast appears
                        // even when a later field is missing and the listener is then never
                        // called.
                        AppHelper.showToast((Context) context, message);

                        JSONObject data = jsonObject.getJSONObject("data");
                        String mobile = data.getString("mobile");
                        String firstName = data.getString("firstName");
                        String lastName = data.getString("lastName");
                        String address = data.getString("address");
                        String city = data.getString("city");
                        String state = data.getString("state");
                        String pincode = data.getString("pincode");
                        String limitConsumed = data.getString("limitConsumed");
                        String limitAvailable = data.getString("limitAvailable");

                        ContactInfo contactInfo;
                        ArrayList<ContactInfo> beneficiaries = new ArrayList<ContactInfo>();
                        JSONArray jsonArray = data.getJSONArray("beneficiaries");
                        int i = 0;
                        // An empty beneficiaries array gives an empty list, while a malformed
                        // entry aborts the whole reply in the catch, so no partial list is
                        // delivered.
                        while (i < jsonArray.length()) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String id = item.getString("id");
                            String name = item.getString("name");
                            String accountNumber = item.getString("account");
                            String ifscCode = item.getString("ifsc");
                            String bankName = item.getString("bank");
                            // The fields are filled with other values than their names suggest:
                            // name holds the id, email the name, phone the account, address the
                            // IFSC and city the bank, and readers of these objects must follow
                            // that mapping.
                            contactInfo = new ContactInfo();
                            contactInfo.name = id;
                            contactInfo.email = name;
                            contactInfo.phone = accountNumber;
                            contactInfo.address = ifscCode;
                            contactInfo.city = bankName;
                            beneficiaries.add(contactInfo);
                            i++;
                        }
                        ((BeneficiaryListListener) listener).onDetailsLoaded(status, mobile, firstName, lastName, address, city, state, pincode, limitConsumed, limitAvailable, beneficiaries, "");
                        return;
                    } else if (status.equals("3")) {
                        AppHelper.showToast((Context) context, message);
                        ArrayList<ContactInfo> emptyList = new ArrayList<ContactInfo>();
                        ((BeneficiaryListListener) listener).onDetailsLoaded(status, "", "", "", "", "", "", "", "", "", emptyList, "");
                        return;
                    } else if (status.equals("4")) {
                        AppHelper.showToast((Context) context, message);

                        String otpReference = jsonObject.getJSONObject("data").getString("otpReference");
                        ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
                        ((BeneficiaryListListener) listener).onDetailsLoaded(status, "", "", "", "", "", "", "", "", "", list, otpReference);
                        return;
                    }
                    // Any other status is only shown as a toast.
                    AppHelper.showToast((Context) context, message);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case 6:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status2 = jsonObject.getString("status");
                    String message2 = jsonObject.getString("message");
                    if (status2.equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String customerId2 = data.getString("customer_id");
                        // The full name joins first and last name with one space, so A and B give
                        // A B.
                        String fullName2 = data.getString("first_name") + " " + data.getString("last_name");
                        String displayId2 = data.getString("customer_display_id");
                        String businessName2 = data.getString("business_name");
                        String photo2 = data.getString("photo_file");

                        ((ProfileListener) listener).onRetailerDetails(customerId2, fullName2, displayId2, businessName2, photo2);
                    } else {
                        AppHelper.showToast((Context) context, message2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 7:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The upi, upi_apps, upi_gateway and free_gateway flags and their messages are
                    // required, and if any is missing the JSONException skips the dialog entirely.
                    Boolean upi = jsonObject.getString("upi").equals("1");
                    Boolean upiApps = jsonObject.getString("upi_apps").equals("1");

                    String upiMsg = jsonObject.getString("upi_msg");
                    String upi_app_msg = jsonObject.getString("upi_app_msg");

                    // Each gateway flag reads its first key when present, else the pgw_ key, else
                    // false; for example, a reply holding only pgw_upi equal to 1 yields true for
                    // the UPI flag.
                    Boolean cashfree_status = jsonObject.has("cashfree_status") ?
                            jsonObject.getString("cashfree_status").equals("1") :
                            jsonObject.has("pgw_status") ?
                                    jsonObject.getString("pgw_status").equals("1") : false;
                    Boolean cashfree_netbanking = jsonObject.has("cashfree_netbanking") ?
                            jsonObject.getString("cashfree_netbanking").equals("1") :
                            jsonObject.has("pgw_netbanking") ?
                                    jsonObject.getString("pgw_netbanking").equals("1") : false;
                    Boolean cashfree_debit_card = jsonObject.has("cashfree_debit_card") ?
                            jsonObject.getString("cashfree_debit_card").equals("1") :
                            jsonObject.has("pgw_debit_card") ?
                                    jsonObject.getString("pgw_debit_card").equals("1") : false;
                    Boolean cashfree_upi = jsonObject.has("cashfree_upi") ?
                            jsonObject.getString("cashfree_upi").equals("1") :
                            jsonObject.has("pgw_upi") ?
                                    jsonObject.getString("pgw_upi").equals("1") : false;
                    Boolean cashfree_wallet = jsonObject.has("cashfree_wallet") ?
                            jsonObject.getString("cashfree_wallet").equals("1") :
                            jsonObject.has("pgw_wallet") ?
                                    jsonObject.getString("pgw_wallet").equals("1") : false;
                    Boolean cashfree_credit_card = jsonObject.has("cashfree_credit_card") ?
                            jsonObject.getString("cashfree_credit_card").equals("1") :
                            jsonObject.has("pgw_credit_card") ?
                                    jsonObject.getString("pgw_credit_card").equals("1") : false;

                    // The messages use the same fallback, but only the general message falls back
                    // to a pgw_ key; the others fall back to pg_ keys and otherwise default to an
                    // empty string.
                    String cashfree_msg = jsonObject.has("cashfree_msg") ? jsonObject.getString("cashfree_msg") : jsonObject.has("pgw_msg") ? jsonObject.getString("pgw_msg") : "";
                    String cashfree_nb_message = jsonObject.has("cashfree_nb_message") ? jsonObject.getString("cashfree_nb_message") : jsonObject.has("pg_nb_message") ? jsonObject.getString("pg_nb_message") : "";
                    String cashfree_cc_message = jsonObject.has("cashfree_cc_message") ? jsonObject.getString("cashfree_cc_message") : jsonObject.has("pg_cc_message") ? jsonObject.getString("pg_cc_message") : "";
                    String cashfree_dc_message = jsonObject.has("cashfree_dc_message") ? jsonObject.getString("cashfree_dc_message") : jsonObject.has("pg_dc_message") ? jsonObject.getString("pg_dc_message") : "";
                    String cashfree_upi_message = jsonObject.has("cashfree_upi_message") ? jsonObject.getString("cashfree_upi_message") : jsonObject.has("pg_upi_message") ? jsonObject.getString("pg_upi_message") : "";
                    String cashfree_wallet_message = jsonObject.has("cashfree_wallet_message") ? jsonObject.getString("cashfree_wallet_message") : jsonObject.has("pg_wallet_message") ? jsonObject.getString("pg_wallet_message") : "";
                    // The VPA flag, the VPA message, the QR flag and vpa have no fallback key and
                    // default to false or empty.
                    Boolean vpaStatus = jsonObject.has("cashfree_vpa") ? jsonObject.getString("cashfree_vpa").equals("1") : false;
                    String vpaMsg = jsonObject.has("cashfree_vpa_msg") ? jsonObject.getString("cashfree_vpa_msg") : "";
                    Boolean qrcodeStatus = jsonObject.has("cashfree_qr") ? jsonObject.getString("cashfree_qr").equals("1") : false;
                    String vpa = jsonObject.has("vpa") ? jsonObject.getString("vpa") : "";

                    Boolean upiGateway = jsonObject.getString("upi_gateway").equals("1");
                    String upiGatewayMsg = jsonObject.getString("upi_gateway_msg");

                    Boolean freeGateway = jsonObject.getString("free_gateway").equals("1");
                    String freeGatewayMsg = jsonObject.getString("free_gateway_msg");

                    HomeFragment1 homeFragment1 = (HomeFragment1) listener;
                    // The argument order must match showInfoDialog's parameter list exactly,
                    // because many neighbouring arguments share a type and a swap would compile
                    // silently.
                    homeFragment1.showInfoDialog(upi, upiMsg, upiApps, upi_app_msg, cashfree_status, cashfree_msg, cashfree_netbanking, cashfree_credit_card, cashfree_debit_card, cashfree_upi, cashfree_wallet, cashfree_nb_message, cashfree_cc_message, cashfree_dc_message, cashfree_upi_message, cashfree_wallet_message, vpaStatus, vpaMsg, qrcodeStatus, vpa, upiGateway, upiGatewayMsg, freeGateway, freeGatewayMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            case 8:
                {
                    // The list is created outside the try, so the listener is always called; it
                    // receives the categories parsed before any error, or an empty list when the
                    // reply is not an array.
                    ArrayList<Category> categories = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        int itemCount = 0;
                        while (itemCount < jsonArray.length()) {
                            JSONObject jsonObject = jsonArray.getJSONObject(itemCount);
                            String category_id = jsonObject.getString("category_id");
                            String category_name = jsonObject.getString("category_name");
                            String category_img = jsonObject.getString("category_img");
                            categories.add(new Category(category_id, category_name, category_img));
                            itemCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((ListLoadedListener) listener).onListLoaded(categories);
                    return;
                }
            case 9:
                {
                    // A plain 1 reply means no saved rating, and the listener gets an empty id,
                    // rating 0 and an empty review. Any other reply is read as JSON with the
                    // stored values, and bad JSON is only logged without calling the listener.
                    String successFlag = "1";
                    String productId = (String) key;
                    DetailsSubmitListener call = (DetailsSubmitListener) listener;
                    if (response.equals(successFlag)) {
                        String ratingId = "";
                        String rating = "0";
                        String review = "";
                        call.onDetailsSaved(ratingId, rating, review, productId);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String rating2 = jsonObject.getString("rating");
                            String review2 = jsonObject.getString("review");
                            call.onDetailsSaved(jsonObject.getString("rating_id"), rating2, review2, productId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
            case 10:
                // A plain 1 reply shows the invalid-request message and gives the listener
                // nothing.
                if (response.equals("1")) {
                    Context ctx = (Context) context;
                    // R.string.invalid_request: string resource id
                    ValidationUtils.showMessage(ctx, R.string.invalid_request, ctx);
                } else {
                    // The count starts at 0 and is delivered even when parsing fails; a reply with
                    // count "7" yields 7, and one without a count key yields 0.
                    Integer count = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String string = jsonObject.getString("count");

                        count = Integer.valueOf(Integer.parseInt(string));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ignored) {
                        // a count that is not a number counts as 0
                    }
                    ((IntegerCallback) listener).onIntegerResult(count);
                }
                return;
            case 11:
                {
                    String successFlag = "1";
                    // A plain 1 reply means there are no reviews and delivers an empty list; other
                    // replies are parsed like kind 8, keeping the entries read before an error.
                    if (response.equals(successFlag)) {
                        ArrayList<ProductSummary> ratings = new ArrayList<>();
                        ((ListFetchedListener) listener).onListFetched(ratings);
                    } else {
                        ArrayList<ProductSummary> ratings = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            int itemCount = 0;
                            while (itemCount < jsonArray.length()) {
                                JSONObject jsonObject = jsonArray.getJSONObject(itemCount);
                                // The reviewer name joins first and last name with one space.
                                String full_name = jsonObject.getString("first_name") + " " + jsonObject.getString("last_name");
                                String updated_at = jsonObject.getString("updated_at");
                                String rating = jsonObject.getString("rating");
                                String review = jsonObject.getString("review");
                                ProductSummary summary = new ProductSummary();
                                summary.name = full_name;
                                summary.updatedAt = updated_at;
                                summary.rating = rating;
                                summary.review = review;
                                ratings.add(summary);
                                itemCount++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((ListFetchedListener) listener).onListFetched(ratings);
                    }
                }
                return;
            default:
                {
                    // Kind 12 ends up here, and as in kind 8 the list is delivered whatever the
                    // parse result.
                    ArrayList<SubCategory> subCategories = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        int itemCount = 0;
                        while (itemCount < jsonArray.length()) {
                            JSONObject jsonObject = jsonArray.getJSONObject(itemCount);
                            String sub_category_id = jsonObject.getString("sub_category_id");
                            String sub_category_name = jsonObject.getString("sub_category_name");
                            String sub_category_img = jsonObject.getString("sub_category_img");
                            String category_id2 = jsonObject.getString("category_id");
                            String category_name2 = jsonObject.getString("category_name");
                            subCategories.add(new SubCategory(sub_category_id, sub_category_name, sub_category_img, category_id2, category_name2));
                            itemCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((ItemsCallback) listener).onItemsLoaded(subCategories);
                }
                return;
        }
    }

    @Override
    public void onComplete(Task task) {
        // Both outcomes dismiss the dialog first. On success the image named by key is fetched
        // from the image base URL, and ShareImageCallback shares it.
        if (task.isSuccessful()) {
            String longLink;
            String shortLink;
            String title;
            ((Dialog) context).dismiss();
            Uri shortLinkUri = ((ShortDynamicLink) task.getResult()).getShortLink();

            longLink = ((String) url);
            shortLink = shortLinkUri.toString();
            title = ((String) key);

            String message1 = (String) extra;
            // These values reach ShareImageCallback's shareHeader, shareMessage and referralCode
            // parameters as the stored header, the new short link and the referral code, so the
            // short link becomes the body of the shared text.
            final String message2 = message1;
            final String shortLink2 = shortLink;
            final String longLink2 = longLink;

            final String title2 = title;
            final Boolean isTrue = HomeActivity.isCreated;
            final HomeActivity activity = (HomeActivity) listener;
            try {
                // The image URL is the base URL with the image name appended; any exception while
                // starting the load is only logged, leaving the dialog dismissed and nothing
                // shared.
                String url = ApiUrls.IMAGE_BASE_URL + title2;
                DynamicLinkClient.get().load(url).into(new ShareImageCallback(activity, longLink2, shortLink2, message2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((Dialog) context).dismiss();
            HomeActivity activity2 = (HomeActivity) listener;
            // R.string.referral_link_failed: string resource id
            String message3 = activity2.getResources().getString(R.string.referral_link_failed);
            AppHelper.showToast(activity2, message3);
        }
    }

    @Override
    public String toString() {
        // Kind 1 prints each certificate group in brackets, with each byte array as quoted Base64,
        // so one group of two arrays prints [ "…" "…" ]; every other kind uses Object's toString.
        switch (kind) {
            case 1:
            {
                StringBuilder sb = new StringBuilder();
                sb.append("FontRequest {mProviderAuthority: " + ((String) url) + ", mProviderPackage: " + ((String) key) + ", mQuery: " + ((String) extra) + ", mCertificates:");
                // context must hold lists of byte arrays here, or the casts fail.
                for (int i = 0; i < ((List) context).size(); i++) {
                    sb.append(" [");
                    List list = (List) ((List) context).get(i);
                    for (int j = 0; j < list.size(); j++) {
                        sb.append(" \"");
                        sb.append(Base64.encodeToString((byte[]) list.get(j), 0));
                        sb.append("\"");
                    }
                    sb.append(" ]");
                }
                sb.append("}");
                sb.append("mCertificatesArray: 0");
                return sb.toString();
            }
            default:
                return super.toString();
        }
    }

    @Override
    public void onIpAddress(String ipAddress) {
        // The encrypted IP is stored under ip in the caller's own map, so the map given to the
        // constructor is changed, and a second call overwrites the same key. The request then goes
        // to the stored URL, with this object receiving the reply.
        String encryptedIp = AppHelper.encryptAes(ipAddress);
        ((HashMap) extra).put("ip", encryptedIp);
        Boolean isCreated = true;
        new ApiRequest((Context) context, (Activity) key, (String) url, (HashMap) extra, this, isCreated).send();
    }
}
