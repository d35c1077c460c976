/*
 * One object that stands in for many callback, listener and builder roles, with the int kind
 * choosing the branch inside methods that have several and target holding the object each role
 * works on. The constructors set both fields, and each method casts target to the type its role
 * needs, so a method may only be called on an instance built for that role. The network replies go
 * through the two onResponse methods, which decrypt, check status and parse JSON before handing
 * results to a screen object in target. decode and decodeParsed turn a QR bit matrix into text:
 * they unmask it, read and de-interleave the codewords, error-correct each block through the
 * TaggedHolder in target, then parse the segments, retrying once on a mirrored matrix.
 */
package app.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.biometric.BiometricPrompt;
import androidx.core.view.ContentInfoCompat;
import androidx.fragment.app.FragmentActivity;

import app.adapters.CartItem;
import app.adapters.MarkerListener;
import app.adapters.Product;
import app.adapters.ReviewListener;
import app.adapters.StatusCallback;
import app.banking.ui.ItemClickListener;
import app.biometric.BiometricCallback;
import app.bits.BitGrid;
import app.bits.BitReader;
import app.bits.CharsetEci;
import app.bits.DecodedResult;
import app.blocks.BlockGroup;
import app.callbacks.RegenerateTokenHandler;
import app.camera.FileCallback;
import app.common.AddBankListener;
import app.common.ApiUrls;
import app.common.BankItem;
import app.common.CommissionListener;
import app.common.DialogClickListener;
import app.common.RecentRechargeListener;
import app.common.ResponseListener;
import app.common.TaggedHolder;
import app.common.Utils;
import app.compat.ContentInfoBuilder;
import app.compat.ContentInfoHelper;
import kotlin.coroutines.Continuation;
import app.data.CodewordBlock;
import androidx.datastore.preferences.core.PreferenceDataStore;
import app.defaults.Defaults;
import app.action.ActionCallback;
import app.action.ActionHandler;
import app.dialog.AlertDialogBuilder;
import app.dispose.Disposable;
import app.ecc.BlockSpec;
import app.ecommerce.home.CategoryShortcutListener;
import app.ecommerce.home.GridLayoutSizer;
import app.ecommerce.home.HomeFragment;
import app.ekyc.CameraHolder;
import app.ekyc.ErrorHolder;
import app.ekyc.IpHolder;
import kotlinx.coroutines.flow.Flow;
import app.grid.ContextHolder;
import kotlin.jvm.functions.Function2;
import app.mask.MaskRules;
import reedsolomon.GaloisField;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import app.options.Options;
import app.parser.QrMatrixReader;
import app.qr.ErrorLevel;
import app.qr.FormatInfo;
import app.qr.MirrorInfo;
import app.qr.QrVersion;
import app.qr.SegmentDecoder;
import app.qr.SegmentMode;
import reedsolomon.ReedSolomonException;
import functions.Function;
import app.scan.ChecksumMismatchException;
import app.scan.InvalidFormatException;
import app.search.SearchSuggestionListener;
import androidx.datastore.core.DataStore;
import app.text.TextViewWrapper;
import app.util.OrdinalTable;
import app.util.ValidationUtils;
import app.zip.ApplyHolder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fennotro.EnterPIN;
import com.fennotro.R;
import com.fennotro.ecommerce.OrdersDetailsActivity;
import com.fennotro.ecommerce.ReviewActivity;
import com.fennotro.profile.EKYCProfile;
import com.fennotro.profile.PhotoCameraActivity;
import com.fennotro.settings.AddBank;
import com.fennotro.settings.EditPackage;
import com.fennotro.settings.MemberRegistration;
import com.fennotro.settings.VerifyFirebaseMobileOTP;
import com.fennotro.ui.ProfileFragment;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiCallback implements Function, ResponseListener, Response.Listener, Disposable, SearchSuggestionListener, Response.ErrorListener, FileCallback, ContentInfoBuilder, DataStore, ActionHandler, BiometricCallback {


    /**
     * Chooses the branch in apply, runAction and both onResponse methods, and which default target
     * the single-int constructor stores; kinds with no branch of their own fall to each method's
     * default case.
     */
    public final int kind;
    /**
     * Public and mutable; each method casts it to the type its role needs, so a mismatch between
     * kind and target surfaces as a ClassCastException at call time.
     */
    public Object target;

    /**
     * target must be the BiometricPrompt stored by the kind 21 constructor. A null fragment manager,
     * or a call after the state was saved, only logs and returns without starting anything.
     */
    public void authenticate(BiometricPrompt.PromptInfo prompt) {
        ((BiometricPrompt) target).authenticate(prompt);
    }


    /**
     * target must be the VerifyFirebaseMobileOTP screen; finishing input starts its OTP check at
     * once.
     */
    @Override
    public void onInputComplete() {
        ((VerifyFirebaseMobileOTP)target).verifyOtp();
    }


    @Override
    public Object updateData(Function2 collector, Continuation continuation) {
        // Wraps the DataStore in target in a new PreferenceDataStore on every call, while getData
        // reads target directly; collector and continuation are passed through unchanged.
        return new PreferenceDataStore((DataStore)target).updateData(collector, continuation);
    }


    @Override
    public Object apply(Object input) {
        // Kind 0 sorts with the Comparator in target; every other kind expects an ApplyHolder
        // whose combiner builds the result.
        switch (kind) {
            case 0:
                List list = (List) input;
                // Collections.sort reorders the caller's list in place and is stable, so equal
                // elements keep their order; the same list object is returned, and a list that
                // cannot be modified throws instead.
                Collections.sort(list, (Comparator) target);
                return list;
            default:
                // The single input is wrapped in a one-element Object array because the combiner
                // takes an array of values.
                Object zipped = ((Function) ((ApplyHolder) target).combiner).apply(new Object[]{input});
                // A null from the combiner becomes a NullPointerException carrying this message
                // instead of being returned.
                Objects.requireNonNull(zipped, "The zipper returned a null value");
                return zipped;
        }
    }


    /**
     * A null target does nothing; the keyboard is hidden for the window that the view in target
     * belongs to, with no flags.
     */
    public void hideKeyboard() {
        View view = (View) target;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void runAction(ActionCallback f) {
        // The dialog f is dismissed first in both branches; kind 25 then closes the EditPackage
        // screen, and every other kind logs out through the ProfileFragment in target.
        switch (kind) {
            case 25:
                f.dismiss();
                ((EditPackage) target).finish();
                break;
            default:
                f.dismiss();
                HashMap<String, String> data = new HashMap<>();
                // The logout request carries an empty parameter map and uses the fragment as its
                // listener; Utils.logout on the next line runs straight after send, without
                // waiting for the reply.
                new ApiRequest(((ProfileFragment) target).requireContext(), ((ProfileFragment) target).requireActivity(), ApiUrls.LOGOUT, data, (ProfileFragment) target, Boolean.TRUE).send();
                Utils.logout(((ProfileFragment) target).requireContext());
                break;
        }
    }


    @Override
    public void onFileReady(File imageFile) {
        // target is a CameraHolder whose activity must be a PhotoCameraActivity; the absolute path
        // of the captured file goes back to the caller under the key "file_path" with RESULT_OK
        // before the camera screen finishes.
        Intent intent = new Intent(((PhotoCameraActivity) ((CameraHolder) target).activity), EKYCProfile.class);
        intent.putExtra("file_path", imageFile.getAbsolutePath());
        ((PhotoCameraActivity) ((CameraHolder) target).activity).setResult(Activity.RESULT_OK, intent);
        ((PhotoCameraActivity) ((CameraHolder) target).activity).finish();
    }


    @Override
    public void setFlags(int flags) {
        // This and the next three methods work on the platform ContentInfo.Builder made by the
        // ClipData constructor (kind 22); that class exists only from API level 31.
        ContentInfoHelper.setFlags((ContentInfo.Builder) target, flags);
    }


    @Override
    public void setLinkUri(Uri linkUri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) target, linkUri);
    }


    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) target, extras);
    }


    @Override
    public ContentInfoCompat build() {
        // Builds the platform ContentInfo and converts it to the compat type callers expect.
        return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder)target).build());
    }


    @Override
    public void onErrorResponse(VolleyError exception) {
        // target is an IpHolder; the user sees a toast, and Crashlytics gets the lookup endpoint,
        // a label and the VolleyError as a non-fatal report.
        Utils.showToast(((IpHolder) target).context, "Error fetching IP Address.");
        FirebaseCrashlytics.getInstance().log("https://checkip.amazonaws.com");
        FirebaseCrashlytics.getInstance().log("IP Address Error");
        FirebaseCrashlytics.getInstance().recordException(exception);
    }


    /**
     * result must be a String. Kind 5 handles an encrypted API reply for the ApiRequest request in
     * target. Any other kind treats result as the device IP text and submits the eKYC form held by
     * ErrorHolder.
     */
    @Override
    public void onResponse(Object result) {
        // Any non-String result throws ClassCastException here, before any branch runs.
        String res = (String) result;
        switch (kind) {
            case 5:
                ApiRequest apiRequest = (ApiRequest) target;
                // The progress indicator is closed before any outcome, so the error dialog and
                // screen changes below never appear behind it.
                ApiRequest.dismissProgress(apiRequest);
                // A null from decryptAes is treated as a reply that could not be decrypted and
                // goes to the else branch below.
                String decrypted = Utils.decryptAes(res);
                ResponseListener listener = apiRequest.listener;
                Context context = apiRequest.context;
                if (decrypted != null) {
                    int invalidErrCode = 0;
                    // The status checks run in order and the first match wins; only statuses 10,
                    // -14 and 9 set invalidErrCode, whose error is shown after the chain, and 0
                    // means none was set.
                    if (ValidationUtils.isStatus(10, decrypted) || (ValidationUtils.isStatus(-14, decrypted))) {
                        invalidErrCode = R.string.invalid_request;
                    } else if (ValidationUtils.isStatus(9, decrypted)) {
                        invalidErrCode = R.string.invalid_member_id;
                    } else if (ValidationUtils.isStatus(-10, decrypted)) {
                        // Status -10 reports an error to the listener, then opens the PIN entry
                        // screen.
                        listener.onResponse("", true);
                        context.startActivity(new Intent(context, EnterPIN.class));
                    } else if (ValidationUtils.isStatus(-11, decrypted)) {
                        // Statuses -11 and -12 show a toast and log out; the listener is not
                        // called in these branches or for -9, -8, -7 and -5.
                        String errorMsg = context.getResources().getString(R.string.auth_error);
                        Utils.showToast(context, errorMsg);
                        Utils.logout(context);
                    } else if (ValidationUtils.isStatus(-12, decrypted)) {
                        String errorMsg = context.getResources().getString(R.string.unauthorized_error);
                        Utils.showToast(context, errorMsg);
                        Utils.logout(context);
                    } else if (ValidationUtils.isStatus(-9, decrypted) || (ValidationUtils.isStatus(-8, decrypted)) || (ValidationUtils.isStatus(-7, decrypted))) {
                        ValidationUtils.showError(context, R.string.unexpected_error, context);
                    } else if (ValidationUtils.isStatus(-5, decrypted)) {
                        Utils.logout(context);
                    } else {
                        // Only a reply matching none of the statuses reaches the listener as data,
                        // with isError false.
                        listener.onResponse(decrypted, false);
                    }
                    // For example a reply with status 9 shows invalid_member_id and then gives the
                    // listener an empty string with isError true.
                    if (invalidErrCode != 0) {
                        ValidationUtils.showError(context, invalidErrCode, context);
                        listener.onResponse("", true);
                    }
                } else {
                    // On a decryption failure the request URL and the raw reply go to Crashlytics
                    // before the exception is recorded.
                    FirebaseCrashlytics.getInstance().log(apiRequest.url);
                    FirebaseCrashlytics.getInstance().log(res);
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Decryption Error"));

                    AlertDialogBuilder builder = new AlertDialogBuilder(apiRequest.activity);
                    builder.setTitle(context.getResources().getString(R.string.invalid_data));
                    builder.setMessage(context.getResources().getString(R.string.invalid_response_message));
                    // The dialog cannot be dismissed by tapping outside it or pressing back; one
                    // of its two buttons must be chosen.
                    builder.cancelable = false;
                    builder.setPositiveButton(context.getResources().getString(R.string.reregister), R.drawable.ic_check, new DialogClickListener(3));
                    builder.setNegativeButton(context.getResources().getString(R.string.cancel), R.drawable.ic_close, new DialogClickListener(2));
                    builder.create().show();
                    // The listener is told of the error whatever the user picks in the dialog.
                    listener.onResponse("", true);
                }
                break;
            default:
                // Exactly four fraction digits: 19.07 gives "19.0700" and 72.123456 gives
                // "72.1235", with a dot whatever the device's locale.
                DecimalFormat df = new DecimalFormat();
                df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                df.setMinimumFractionDigits(4);
                df.setMaximumFractionDigits(4);
                HashMap<String, String> data = new HashMap<>();
                // Each field is trimmed and then encrypted on its own, so every value in the map
                // is ciphertext.
                data.put("pan_number", Utils.encrypt(((ErrorHolder) target).panInput.getText().toString().trim()));
                data.put("aadhaar_number", Utils.encrypt(((ErrorHolder) target).aadhaarInput.getText().toString().trim()));
                data.put("email", Utils.encrypt(((ErrorHolder) target).emailInput.getText().toString().trim()));
                data.put("latitude", Utils.encrypt(df.format(((ErrorHolder) target).profile.latitude)));
                data.put("longitude", Utils.encrypt(df.format(((ErrorHolder) target).profile.longitude)));
                // res is the IP text from the lookup; trim removes surrounding whitespace such as
                // a trailing newline.
                data.put("ip", Utils.encrypt(res.trim()));
                // Terms acceptance is always sent as "Y".
                data.put("terms_agree", Utils.encrypt("Y"));
                data.put("account_number", Utils.encrypt(((ErrorHolder) target).accountNumberInput.getText().toString().trim()));
                data.put("ifsc", Utils.encrypt(((ErrorHolder) target).ifscInput.getText().toString().trim()));

                ((ErrorHolder) target).profile.requestType = ((ErrorHolder) target).profile.kycVerifyType;
                new ApiRequest(((ErrorHolder) target).profile, ((ErrorHolder) target).profile, ApiUrls.EKYC_SUBMIT, data, ((ErrorHolder) target).profile, Boolean.TRUE).send();

                ((ErrorHolder) target).dialog.dismiss();
                break;
        }
    }


    public void showKeyboard() {
        View view = (View) target;
        if (view == null) {
            return;
        }

        View viewToFocus;
        // A view that is a text editor, or is in edit mode, takes focus and receives the keyboard;
        // otherwise the view that already has focus in the hierarchy is used.
        if (view.isInEditMode() || view.onCheckIsTextEditor()) {
            view.requestFocus();
            viewToFocus = view;
        } else {
            viewToFocus = view.getRootView().findFocus();
        }
        // With no focused view, the content root of the window is the last fallback.
        if (viewToFocus == null) {
            viewToFocus = view.getRootView().findViewById(android.R.id.content);
        }

        // The keyboard is only requested while the window has focus, and the call is posted so it
        // runs on a later turn of the UI thread's message queue.
        if (viewToFocus != null && viewToFocus.hasWindowFocus()) {
            // A separate local is needed because viewToFocus is reassigned and the lambda can only
            // capture an effectively final variable.
            View focusView = viewToFocus;
            viewToFocus.post(() -> ((InputMethodManager) focusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focusView, 0));
        }
    }

    /**
     * Every branch ignores calls with isError true; only a successful reply is parsed. A parse
     * error is printed, and whatever was parsed before it is still shown.
     */
    @Override
    public void onResponse(String result, boolean isError) {
        // Shared loop counter; in kind 10 it is reused afterwards to hold the number of grid
        // cells.
        int i;
        switch (kind) {
            case 2:
                if (!isError) {
                    // Kind 2 fills the bank list; a parse failure part way keeps the banks read
                    // before it.
                    List<BankItem> items = new ArrayList<>();
                    try {
                        JSONArray json = new JSONArray(result);
                        for (i = 0; i < json.length(); i++) {
                            JSONObject object = json.getJSONObject(i);
                            String id = object.getString("id");
                            String name = object.getString("name");
                            items.add(new BankItem(id, name));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AddBank addBank = (AddBank) (AddBankListener) target;
                    // The parsed list replaces the screen's previous bank options.
                    addBank.bankOptions = (ArrayList) items;
                    ArrayAdapter<BankItem> adapter = new ArrayAdapter<>(addBank, R.layout.row_spinner_item, R.id.spinnerItem, addBank.bankOptions);
                    addBank.bankInput.setAdapter(adapter);
                    // The view only offers matches from the adapter once three characters have
                    // been typed.
                    addBank.bankInput.setThreshold(3);
                    addBank.bankInput.setOnItemClickListener(new ItemClickListener(addBank, 6));
                }
                break;
            case 3:
                if (!isError) {
                    JSONObject data;
                    try {
                        data = new JSONObject(result);
                        // Kind 3: if any of the three keys is missing the exception is printed and
                        // setCommissionDetails is never called.
                        String value_flag = data.getString("commission_type");
                        String commission = data.getString("commission");
                        String commission_is_percent = data.getString("is_percent");
                        ((MemberRegistration)(CommissionListener)target).setCommissionDetails(value_flag,commission,commission_is_percent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4:
                if (!isError) {
                    // Kind 4 builds the recent recharge rows as string maps.
                    ArrayList<Map<String, String>> items = new ArrayList<>();
                    try {
                        JSONArray json = new JSONArray(result);
                        for (i = 0; i < json.length(); i++) {
                            JSONObject object = json.getJSONObject(i);
                            String operator_id = object.getString("operator_id");
                            String operator_name = object.getString("operator_name");
                            String number = object.getString("number");
                            String recharge_amount = object.getString("recharge_amount");
                            String recharge_date = object.getString("recharge_date");
                            String status = object.getString("status");
                            String recharge_id = object.getString("recharge_id");
                            String icon = object.getString("icon");

                            BigDecimal priceBigDecimal;
                            try {
                                // An amount that does not parse counts as zero instead of failing
                                // the row.
                                priceBigDecimal = new BigDecimal(recharge_amount);
                            } catch (Exception e1) {
                                priceBigDecimal = BigDecimal.ZERO;
                            }
                            // Zero is replaced by a scale-0 zero so it prints as "0"; other
                            // amounts drop trailing zeros, so "150.50" gives "150.5" and "1500.00"
                            // gives 1.5E+3, which toPlainString prints as "1500".
                            if ((priceBigDecimal.signum() == 0)) {
                                priceBigDecimal = new BigDecimal(BigInteger.ZERO, 0);
                            } else {
                                priceBigDecimal = priceBigDecimal.stripTrailingZeros();
                            }
                            String amt = priceBigDecimal.toPlainString();

                            // Converts the 24-hour date text to day/month/year with a 12-hour
                            // clock and an AM/PM marker, both formatters using the device's
                            // default locale; a ParseException ends the loop, and only earlier
                            // rows are kept.
                            DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = inputFormatter.parse(recharge_date);
                            DateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                            String formattedDate = outputFormatter.format(date);

                            Map<String, String> item = new HashMap<>();
                            // The map keys differ from the JSON keys: operator_name becomes
                            // "operator", recharge_amount "amount", recharge_date "date" and icon
                            // "operator_image".
                            item.put("operator_id", operator_id);
                            item.put("operator", operator_name);
                            item.put("number", number);
                            item.put("amount", amt);
                            item.put("date", formattedDate);
                            item.put("status", status);
                            item.put("recharge_id", recharge_id);
                            item.put("operator_image", icon);
                            items.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((RecentRechargeListener)target).showRecharges(items);
                }
                break;
            case 9:
                if (!isError) {
                    String r;
                    // Kind 9: a reply of exactly "1" means no cancellation charge and shows
                    // "₹0.00" without parsing.
                    if (result.equals("1")) {
                        ((OrdersDetailsActivity)(MarkerListener)target).showCancelConfirmation("\u20b90.00");
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            String value_flag = object.getString("charges");
                            r = object.getString("is_flat_percent");
                            // An is_flat_percent of "1" shows the charge as a percentage, any
                            // other value as rupees: charges "5" gives "5%" or "₹5".
                            if (r.equals(Integer.valueOf(1).toString())) {
                                r = value_flag+"%";
                            } else {
                                r = "\u20b9" + value_flag;
                            }
                            ((OrdersDetailsActivity)(MarkerListener)target).showCancelConfirmation(r);
                        } catch (JSONException e) {
                            // On a parse error no confirmation is shown.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 10 :
                if (!isError) {
                    // Kind 10 parses the best-seller products with their variants.
                    ArrayList<Product> items = new ArrayList<>();
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray json = object.getJSONArray("products");
                        for (i = 0; i < json.length(); i++) {
                            JSONObject obj = json.getJSONObject(i);
                            String product_id = obj.getString("product_id");
                            String product_name = obj.getString("product_name");
                            String description = obj.getString("description");
                            // read only so that a missing key fails the parse
                            obj.getString("brand_id");
                            String brand_name = obj.getString("brand_name");
                            String image = obj.getString("image");
                            // Any in_wishlist value other than "0" counts as true.
                            Boolean in_wishlist = !obj.getString("in_wishlist").equals("0");
                            String rating = obj.getString("rating");

                            BigDecimal priceBigDecimal;
                            try {
                                priceBigDecimal = new BigDecimal(rating);
                            } catch (Exception e1) {
                                priceBigDecimal = BigDecimal.ZERO;
                            }
                            // Rating is rounded half up to one decimal, then trailing zeros
                            // dropped: "4.25" gives "4.3", "3.96" gives 4.0 and then "4", and text
                            // that does not parse gives "0".
                            priceBigDecimal = priceBigDecimal.setScale(1, RoundingMode.HALF_UP);
                            if ((priceBigDecimal.signum() == 0)) {
                                priceBigDecimal = new BigDecimal(BigInteger.ZERO, 0);
                            } else {
                                priceBigDecimal = priceBigDecimal.stripTrailingZeros();
                            }
                            rating = priceBigDecimal.toPlainString();

                            List<CartItem> varients = new ArrayList<>();
                            JSONArray variantArray = obj.getJSONArray("varients");
                            for (int j = 0; j < variantArray.length(); j++) {
                                JSONObject variant = variantArray.getJSONObject(j);
                                String product_details_id = variant.getString("product_details_id");
                                String size = variant.getString("size");
                                try {
                                    // The same BigDecimal variable is reused to normalise the
                                    // size, so "500.0" gives "500".
                                    priceBigDecimal = new BigDecimal(size);
                                } catch (Exception e1) {
                                    priceBigDecimal = BigDecimal.ZERO;
                                }
                                if ((priceBigDecimal.signum() == 0)) {
                                    priceBigDecimal = new BigDecimal(BigInteger.ZERO, 0);
                                } else {
                                    priceBigDecimal = priceBigDecimal.stripTrailingZeros();
                                }
                                size = priceBigDecimal.toPlainString();
                                // read only so that a missing key fails the parse
                                variant.getString("measurement_unit");
                                String unit_name = variant.getString("unit_name");
                                String unit_price = variant.getString("unit_price");
                                String discount = variant.getString("discount");
                                String cart_quantity = variant.getString("cart_quantity");

                                try {
                                    // Cart quantity is normalised the same way: "2.00" gives "2",
                                    // and text that does not parse gives "0".
                                    priceBigDecimal = new BigDecimal(cart_quantity);
                                } catch (Exception e1) {
                                    priceBigDecimal = BigDecimal.ZERO;
                                }
                                if ((priceBigDecimal.signum() == 0)) {
                                    priceBigDecimal = new BigDecimal(BigInteger.ZERO, 0);
                                } else {
                                    priceBigDecimal = priceBigDecimal.stripTrailingZeros();
                                }
                                cart_quantity = priceBigDecimal.toPlainString();

                                CartItem item = new CartItem(product_details_id, size, unit_name, unit_price, discount, cart_quantity);
                                varients.add(item);
                            }
                            // brand_id and measurement_unit are not stored in the Product.
                            Product item = new Product(product_id, product_name, description, brand_name, image, rating, in_wishlist, varients);
                            items.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HomeFragment homeFragment = (HomeFragment)(StatusCallback)target;
                    // A null context (fragment detached) skips all UI updates.
                    if (homeFragment.context != null) {
                        if (items.size() > 0) {
                            // Fewer than four products are padded to an even count with null
                            // cells, so 1 becomes 2 and 3 becomes 4 while 2 stays 2; with four or
                            // more only four cells are requested although the whole list is
                            // passed.
                            if (items.size() < 4) {
                                i = items.size();
                                // pad the last row of the two-column grid with empty cells
                                if (i % 2 != 0) {
                                    int emptyCount = 2 - (i % 2);
                                    for (int j = 0; j < emptyCount; j++) {
                                        items.add(null);
                                    }
                                    i = items.size();
                                }
                            } else {
                                i = 4;
                            }
                            // i is the number of cells the holder lays out from items.
                            ContextHolder holder = new ContextHolder(homeFragment.requireContext(), homeFragment.requireActivity(), homeFragment.bestSellerGrid, R.layout.row_shop_item, i, items);
                            holder.bind();
                            // A new layout listener is added each time a successful reply arrives.
                            homeFragment.bestSellerGrid.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutSizer(homeFragment, 1));
                            // The more button receives the full list, including any null padding.
                            homeFragment.bestSellerMoreButton.setOnClickListener(new CategoryShortcutListener(homeFragment, items, 2));
                        } else {
                            // With no products the whole best-seller section is hidden.
                            homeFragment.bestSellerSection.setVisibility(View.GONE);
                        }
                        // In both branches the loading shimmer is hidden and the grid shown.
                        homeFragment.bestSellerShimmer.setVisibility(View.GONE);
                        homeFragment.bestSellerGrid.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default :
                if (!isError) {
                    // Default kind: count stays 0 when the key is missing or its text is not an
                    // integer, and the total is still shown.
                    Integer count = 0;
                    try {
                        JSONObject object = new JSONObject(result);
                        String countText = object.getString("count");
                        try {
                            count = Integer.parseInt(countText);
                        } catch (Exception e1) {}
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReviewActivity reviewActivity = (ReviewActivity) (ReviewListener) target;
                    reviewActivity.totalCount = count;
                    reviewActivity.showTotalCount();
                }
                break;
        }
    }

    @Override
    public Flow getData() {
        // Reads straight from the DataStore in target, unlike updateData, which wraps it first.
        return ((DataStore)target).getData();
    }

    /**
     * Decodes the matrix held by parser and changes it in place, since unmasking flips its
     * modules. Checked and unchecked failures leave through sneakyThrow undeclared:
     * InvalidFormatException for bad structure or segments, ChecksumMismatchException when error
     * correction fails.
     */
    public DecodedResult decodeParsed(QrMatrixReader parser, Map hints) {
        try {
            // version supplies the block layout and count widths; matrixVersion supplies the
            // geometry and codeword total, and the two totals must agree below.
            QrVersion version = parser.readVersion();
            ErrorLevel errorLevel = parser.readFormat().errorLevel;
            FormatInfo formatInfo = parser.readFormat();
            QrVersion matrixVersion = parser.readVersion();

            // remove the data mask
            int dataMask = OrdinalTable.values(8)[formatInfo.dataMask];
            BitGrid matrix = (BitGrid) parser.matrix;
            // The matrix is taken to be square, so height serves for both directions.
            int dimension = matrix.height;
            for (int row = 0; row < dimension; row++) {
                for (int col = 0; col < dimension; col++) {
                    if (MaskRules.isMasked(dataMask, row, col)) {
                        // flip takes the column first; flipping the masked modules again restores
                        // the unmasked data.
                        matrix.flip(col, row);
                    }
                }
            }

            // mark the function patterns, which carry no data
            int sizeStep = matrixVersion.number * 4;
            // Side length is 4 per version plus 17: version 1 gives 21 and version 7 gives 45.
            int size = sizeStep + 17;
            BitGrid functionPattern = new BitGrid(size, size);
            // The 9-by-9 top-left block covers the finder pattern, its separator and the format
            // bits.
            functionPattern.setRegion(0, 0, 9, 9);
            int farEdge = sizeStep + 9;
            // farEdge equals size minus 8; for version 1 it is 13, so the top-right and
            // bottom-left blocks span modules 13 to 20.
            functionPattern.setRegion(farEdge, 0, 8, 9);
            functionPattern.setRegion(0, farEdge, 9, 8);
            int[] centers = matrixVersion.alignmentCenters;
            int centerCount = centers.length;
            for (int x = 0; x < centerCount; x++) {
                int top = centers[x] - 2;
                for (int y = 0; y < centerCount; y++) {
                    // Skips the three centre pairs that would overlap finder patterns: first with
                    // first, first with last and last with first; an empty centre list marks no
                    // alignment patterns.
                    if ((x != 0 || y != 0 && y != centerCount - 1) && (x != centerCount - 1 || y != 0)) {
                        functionPattern.setRegion(centers[y] - 2, top, 5, 5);
                    }
                }
            }
            // The two timing lines run along index 6 for sizeStep modules, from 9 up to size minus
            // 9; for version 1 that is 4 modules.
            functionPattern.setRegion(6, 9, 1, sizeStep);
            functionPattern.setRegion(9, 6, sizeStep, 1);
            // Versions 7 and up reserve two 6-by-3 version blocks starting at size minus 11, which
            // is 34 for version 7.
            if (matrixVersion.number > 6) {
                int versionStart = sizeStep + 6;
                functionPattern.setRegion(versionStart, 0, 3, 6);
                functionPattern.setRegion(0, versionStart, 6, 3);
            }

            // read the codewords in two-column strips, alternating up and down
            int totalCodewords = matrixVersion.totalCodewords;
            byte[] rawCodewords = new byte[totalCodewords];
            int last = dimension - 1;
            boolean readingUp = true;
            int offset = 0;
            int bitsRead = 0;
            int currentByte = 0;
            // Columns are read right to left in pairs, starting with a bottom-up strip and
            // reversing direction for each next pair.
            for (int col = last; col > 0; col -= 2) {
                // Column 6 holds the vertical timing line, so reaching it shifts the pair to
                // columns 5 and 4 and the later pairs to 3-2 and 1-0.
                if (col == 6) {
                    col--;
                }
                for (int count = 0; count < dimension; count++) {
                    int row = readingUp ? last - count : count;
                    for (int k = 0; k < 2; k++) {
                        int x = col - k;
                        if (!functionPattern.get(x, row)) {
                            bitsRead++;
                            // Bits enter most significant first; a final partial byte is never
                            // stored.
                            currentByte <<= 1;
                            if (matrix.get(x, row)) {
                                currentByte |= 1;
                            }
                            if (bitsRead == 8) {
                                rawCodewords[offset] = (byte) currentByte;
                                offset++;
                                bitsRead = 0;
                                currentByte = 0;
                            }
                        }
                    }
                }
                readingUp = !readingUp;
            }
            // A codeword count that differs from the version's total throws
            // InvalidFormatException.
            if (offset != totalCodewords) {
                throw InvalidFormatException.instance();
            }
            if (totalCodewords != version.totalCodewords) {
                // This is thrown outside the segment parsing try, so it reaches the caller as an
                // IllegalArgumentException, not a format error.
                throw new IllegalArgumentException();
            }

            // split the interleaved codewords into their blocks
            BlockGroup group = version.blockGroups[errorLevel.ordinal()];
            BlockSpec[] specs = (BlockSpec[]) group.blocks;
            int totalBlocks = 0;
            for (BlockSpec spec : specs) {
                totalBlocks += spec.count;
            }
            CodewordBlock[] blocks = new CodewordBlock[totalBlocks];
            int ecPerBlock = group.ecCodewordsPerBlock;
            int blockCount = 0;
            for (BlockSpec spec : specs) {
                for (int i = 0; i < spec.count; i++) {
                    int dataCodewords = spec.dataCodewords;
                    blocks[blockCount] = new CodewordBlock(dataCodewords, new byte[ecPerBlock + dataCodewords]);
                    blockCount++;
                }
            }
            // The scan takes block 0 to be a shorter block; it steps back from the last block
            // while lengths differ, so lengths A, A, A+1, A+1 stop at index 1 and give longerStart
            // 2, and equal lengths give totalBlocks, meaning no longer blocks.
            int shorterLength = blocks[0].codewords.length;
            int longerStart = totalBlocks - 1;
            while (longerStart >= 0 && blocks[longerStart].codewords.length != shorterLength) {
                longerStart--;
            }
            longerStart++;
            int shorterData = shorterLength - ecPerBlock;
            int rawOffset = 0;
            // The data codewords are interleaved: byte i of each block in turn, then the one extra
            // data byte of each longer block.
            for (int i = 0; i < shorterData; i++) {
                for (int j = 0; j < blockCount; j++) {
                    blocks[j].codewords[i] = rawCodewords[rawOffset];
                    rawOffset++;
                }
            }
            for (int j = longerStart; j < blockCount; j++) {
                blocks[j].codewords[shorterData] = rawCodewords[rawOffset];
                rawOffset++;
            }
            int longest = blocks[0].codewords.length;
            // This pass runs ecPerBlock times and places the error correction codewords; longer
            // blocks store them one index later because of their extra data byte.
            for (int i = shorterData; i < longest; i++) {
                for (int j = 0; j < blockCount; j++) {
                    int index = j < longerStart ? i : i + 1;
                    blocks[j].codewords[index] = rawCodewords[rawOffset];
                    rawOffset++;
                }
            }

            // error-correct each block and gather the data bytes
            int totalData = 0;
            for (int i = 0; i < totalBlocks; i++) {
                totalData += blocks[i].dataCount;
            }
            byte[] resultBytes = new byte[totalData];
            int resultOffset = 0;
            for (int i = 0; i < totalBlocks; i++) {
                CodewordBlock block = blocks[i];
                byte[] codewords = block.codewords;
                int dataCount = block.dataCount;
                // Bytes are widened as unsigned values 0 to 255 for the Reed-Solomon step.
                int[] codewordInts = new int[codewords.length];
                for (int k = 0; k < codewords.length; k++) {
                    codewordInts[k] = codewords[k] & 0xff;
                }
                try {
                    ((TaggedHolder) target).decode(codewordInts, codewords.length - dataCount);
                } catch (ReedSolomonException e) {
                    throw ChecksumMismatchException.instance();
                }
                // Only corrected data bytes are copied back and kept; the error correction bytes
                // are dropped.
                for (int k = 0; k < dataCount; k++) {
                    codewords[k] = (byte) codewordInts[k];
                }
                for (int k = 0; k < dataCount; k++) {
                    resultBytes[resultOffset] = codewords[k];
                    resultOffset++;
                }
            }

            // parse the segments of the bit stream
            BitReader bits = new BitReader(resultBytes);
            StringBuilder text = new StringBuilder(50);
            ArrayList byteSegments = new ArrayList<>(1);
            int symbolSequence = -1;
            int parityData = -1;
            boolean fc1InEffect = false;
            CharsetEci eci = null;
            try {
                SegmentMode mode;
                do {
                    // Fewer than four remaining bits ends the stream as if a terminator were read.
                    if (bits.available() >= 4) {
                        switch (bits.readBits(4)) {
                            case 0:
                                mode = SegmentMode.TERMINATOR;
                                break;
                            case 1:
                                mode = SegmentMode.NUMERIC;
                                break;
                            case 2:
                                mode = SegmentMode.ALPHANUMERIC;
                                break;
                            case 3:
                                mode = SegmentMode.STRUCTURED_APPEND;
                                break;
                            case 4:
                                mode = SegmentMode.BYTE;
                                break;
                            case 5:
                                mode = SegmentMode.FNC1_FIRST_POSITION;
                                break;
                            case 7:
                                mode = SegmentMode.ECI;
                                break;
                            case 8:
                                mode = SegmentMode.KANJI;
                                break;
                            case 9:
                                mode = SegmentMode.FNC1_SECOND_POSITION;
                                break;
                            case 13:
                                mode = SegmentMode.HANZI;
                                break;
                            default:
                                throw new IllegalArgumentException();
                        }
                    } else {
                        mode = SegmentMode.TERMINATOR;
                    }
                    // Branches by the mode's position in SegmentMode: the terminator branch ends
                    // the loop, and the others read a structured-append header, an ECI, an FNC1
                    // flag, Hanzi, or a counted segment.
                    switch (mode.ordinal()) {
                        case 0:
                            break;
                        case 3:
                            // The structured-append header needs 16 bits: a sequence byte and a
                            // parity byte.
                            if (bits.available() < 16) {
                                throw InvalidFormatException.instance();
                            }
                            symbolSequence = bits.readBits(8);
                            parityData = bits.readBits(8);
                            break;
                        case 5: {
                            int firstByte = bits.readBits(8);
                            int eciValue;
                            // The ECI designator takes 1 to 3 bytes by its leading bits: 0x1A
                            // gives 26, and 0x81 followed by 0x00 gives 256.
                            if ((firstByte & 0x80) == 0) {
                                eciValue = firstByte & 0x7f;
                            } else if ((firstByte & 0xc0) == 128) {
                                eciValue = (firstByte & 0x3f) << 8 | bits.readBits(8);
                            } else {
                                if ((firstByte & 0xe0) != 192) {
                                    throw InvalidFormatException.instance();
                                }
                                eciValue = (firstByte & 0x1f) << 16 | bits.readBits(16);
                            }
                            // Values outside 0 to 899, and values with no CharsetEci entry, are
                            // rejected; the charset found applies to later byte segments.
                            if (eciValue < 0 || eciValue >= 900) {
                                throw InvalidFormatException.instance();
                            }
                            eci = (CharsetEci) CharsetEci.BY_VALUE.get(eciValue);
                            if (eci == null) {
                                throw InvalidFormatException.instance();
                            }
                            break;
                        }
                        case 7:
                        case 8:
                            // Once set, the FNC1 flag stays on for every later alphanumeric
                            // segment.
                            fc1InEffect = true;
                            break;
                        case 9: {
                            int subset = bits.readBits(4);
                            int hanziCount = bits.readBits(mode.countBits(version));
                            // The subset and the count are read, but only subset 1 is decoded.
                            if (subset == 1) {
                                SegmentDecoder.decodeHanzi(bits, text, hanziCount);
                            }
                            break;
                        }
                        default: {
                            // The width of the character count depends on the mode and the
                            // version.
                            int count = bits.readBits(mode.countBits(version));
                            switch (mode.ordinal()) {
                                case 1:
                                    SegmentDecoder.decodeNumeric(bits, text, count);
                                    break;
                                case 2:
                                    SegmentDecoder.decodeAlphanumeric(bits, text, count, fc1InEffect);
                                    break;
                                case 4:
                                    SegmentDecoder.decodeBytes(bits, text, count, eci, byteSegments, hints);
                                    break;
                                case 6:
                                    SegmentDecoder.decodeKanji(bits, text, count);
                                    break;
                                default:
                                    throw InvalidFormatException.instance();
                            }
                            break;
                        }
                    }
                } while (mode != SegmentMode.TERMINATOR);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException raised during segment parsing, such as the one for
                // an unknown mode indicator, becomes an InvalidFormatException.
                throw InvalidFormatException.instance();
            }
            // The byte segment list becomes null when empty, and the error level is stored as
            // text.
            return new DecodedResult(resultBytes, text.toString(), byteSegments.isEmpty() ? null : byteSegments, errorLevel.toString(), symbolSequence, parityData);
        } catch (Throwable thrown) {
            // Every Throwable is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Tries the matrix as read, then once as a mirror image. If both attempts fail, the error from
     * the first is thrown, a format error ahead of a checksum error. Other throwables pass through
     * unchanged.
     */
    public DecodedResult decode(BitGrid bits, Map hints) {
        try {
            QrMatrixReader parser = new QrMatrixReader(bits, 3);
            InvalidFormatException formatError = null;
            ChecksumMismatchException checksumError = null;
            try {
                // decodeParsed throws these without declaring them; the dead throws let them be caught
                if (false) {
                    throw (InvalidFormatException) null;
                }
                if (false) {
                    throw (ChecksumMismatchException) null;
                }
                return decodeParsed(parser, hints);
            } catch (InvalidFormatException e) {
                formatError = e;
            } catch (ChecksumMismatchException e) {
                checksumError = e;
            }
            try {
                if (false) {
                    throw (InvalidFormatException) null;
                }
                if (false) {
                    throw (ChecksumMismatchException) null;
                }
                // retry with the symbol read as a mirror image
                parser.remask();
                parser.parsedVersion = null;
                parser.parsedFormat = null;
                parser.mirrored = true;
                parser.readVersion();
                parser.readFormat();
                int i = 0;
                while (true) {
                    BitGrid matrix = (BitGrid) parser.matrix;
                    // Transposes the matrix in place, visiting only pairs with j above i so each
                    // is swapped once; a pair that differs is swapped by flipping both modules.
                    if (i >= matrix.width) {
                        break;
                    }
                    int next = i + 1;
                    for (int j = next; j < matrix.height; j++) {
                        if (matrix.get(i, j) != matrix.get(j, i)) {
                            matrix.flip(j, i);
                            matrix.flip(i, j);
                        }
                    }
                    i = next;
                }
                DecodedResult result = decodeParsed(parser, hints);
                // MirrorInfo metadata marks the result as decoded from the mirrored reading.
                result.metadata = new MirrorInfo();
                return result;
            } catch (InvalidFormatException | ChecksumMismatchException e) {
                // Errors from the mirrored attempt are dropped; one of the two fields is always
                // set here because reaching this point needs a failed first attempt.
                if (formatError != null) {
                    throw formatError;
                }
                throw checksumError;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public MultiCallback(int kind) {
        this.kind = kind;
        // Kind 8 stores the Data Matrix field, kind 12 the Defaults instance and kind 15 the QR
        // field holder that decodeParsed needs; any other kind gets an empty SparseIntArray.
        switch (kind) {
            case 8:
                target = GaloisField.DATA_MATRIX_FIELD;
                break;
            case 12:
                target = Defaults.INSTANCE;
                break;
            case 15:
                target = new TaggedHolder(GaloisField.QR_FIELD, 16);
                break;
            default:
                target = new SparseIntArray();
                break;
        }
    }

    public MultiCallback(int kind, boolean flag) {
        // target stays null, so this instance suits only roles that set it later or never read it.
        this.kind = kind;
    }

    public MultiCallback(Options options) {
        kind = 27;
        // A copy of the options map is taken and made read-only, so later changes to
        // options.values are not seen.
        target = Collections.unmodifiableMap(new HashMap<>(options.values));
    }

    public MultiCallback(ClipData clip, int sourceId) {
        kind = 22;
        // Kind 22 holds the platform ContentInfo.Builder used by setFlags, setLinkUri, setExtras
        // and build.
        target = ContentInfoHelper.newBuilder(clip, sourceId);
    }

    public MultiCallback(Context context, Activity activity, RecentRechargeListener listener, HashMap map) {
        kind = 4;
        // Kind 4 keeps only the listener; context, activity and the map are not stored.
        target = listener;
    }

    public MultiCallback(TextView textView) {
        kind = 29;
        Preconditions.requireNonNull(textView, "textView cannot be null");
        // Kind 29 holds the view inside a TextViewWrapper.
        target = new TextViewWrapper(textView);
    }

    /**
     * The executor and callback are stored on the prompt's view model, not on this object. target
     * becomes the BiometricPrompt that authenticate needs. The callback is not null-checked.
     */
    public MultiCallback(FragmentActivity activity, Executor executor, RegenerateTokenHandler callback) {
        kind = 21;

        // Both arguments are checked before the prompt is created.
        if (activity == null) {
            throw new IllegalArgumentException("FragmentActivity must not be null.");
        }
        if (executor == null) {
            throw new IllegalArgumentException("Executor must not be null.");
        }
        target = new BiometricPrompt(activity, executor, callback);
    }

    public MultiCallback(Object input, int kind) {
        // Any object with any kind; the caller must pair them so the methods later used can cast
        // target.
        this.kind = kind;
        target = input;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the erased cast checks nothing,
        // so the original throwable leaves unchanged; the RuntimeException return type lets
        // callers write throw sneakyThrow(t) so the compiler sees the path end.
        throw (T) thrown;
    }
}
