/*
 * Routes clicks from many screens through one listener. The constructor stores a target object and
 * a kind, and onClick casts the target to the type that kind expects and runs that screen's
 * action. The actions follow a few patterns: expanding a search view or showing a dropdown,
 * starting another activity (some for a result with a fixed request code), validating form fields
 * and then sending an ApiRequest with AES-encrypted values, and relaying dialog button messages. A
 * target of the wrong type throws ClassCastException at click time, and any kind above 28 runs the
 * DisputeSummary action.
 */
package app.ui.callbacks;

import app.callbacks.DateSetListener;
import app.callbacks.AppConstants;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.adapters.HistoryViewHolder;
import app.adapters.OrderCancelHandler;
import app.adapter.ReportListAdapter;
import app.ecommerce.home.RatingSubmitter;

import app.util.ValidationUtils;

import androidx.appcompat.widget.ApiRequest;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.arlib.floatingsearchview.util.view.MenuView;
import com.otaliastudios.cameraview.CameraView;
import com.fennotro.ChooseLanguage;
import com.fennotro.ForgotPIN;
import com.fennotro.LoginActivity;
import com.fennotro.MainActivity;
import com.fennotro.R;
import com.fennotro.UserRegistration;
import com.fennotro.WebViewActivity;
import com.fennotro.banking.MoneyTransferInstructions;
import com.fennotro.banking.aeps.pay2new.Pay2NewSelectBank;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.ecommerce.AddNewAddress;
import com.fennotro.ecommerce.DeliveryAddressList;
import com.fennotro.ecommerce.OrdersDetailsActivity;
import com.fennotro.ecommerce.PaymentActivity;
import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectState;
import com.fennotro.home.SelectVIPNumber;
import com.fennotro.profile.CameraActivity;
import com.fennotro.reports.MemberReport;
import com.fennotro.reports.MemberTransactionHistory;
import com.fennotro.settings.AddBank;
import com.fennotro.settings.CustomerBanks;
import com.fennotro.settings.Dispute1;
import com.fennotro.settings.DisputeSummary;
import com.fennotro.settings.Support;



import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class DispatchClickListener implements View.OnClickListener {
    /**
     * The object the chosen action works on; its runtime type must match the cast made by the case
     * for this kind.
     */
    public final Object target;
    // Selects which click action this listener performs on the target.
    private final int kind;

    /**
     * Nothing is checked here, so a mismatched obj and i only fails when the view is clicked.
     */
    public DispatchClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Kind 0 shows the overflow popup e and throws when it cannot be shown.
                if (!((MenuView) this.target).e.tryShow()) {
                    throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                }
                return;
            case 1:
                ChooseLanguage chooseLanguage = (ChooseLanguage) this.target;
                // If none of the three radio buttons is checked, the code stays an empty string,
                // and that empty string is still saved and passed to changeLocale.
                String str = "";
                if (chooseLanguage.englishRadio.isChecked()) {
                    str = "en";
                } else if (chooseLanguage.hindiRadio.isChecked()) {
                    str = "hi";
                } else if (chooseLanguage.marathiRadio.isChecked()) {
                    str = "mr";
                }
                SharedPreferences.Editor edit = chooseLanguage.getSharedPreferences("language_pref", 0).edit();
                edit.putString("language_code", str);
                // commit writes synchronously, so the preference is stored before the locale
                // changes and the activity finishes.
                edit.commit();
                AppHelper.changeLocale(chooseLanguage, str);
                // -1 is Activity.RESULT_OK; the result intent names MainActivity.
                chooseLanguage.setResult(-1, new Intent(chooseLanguage, MainActivity.class));
                chooseLanguage.finish();
                return;
            case 2:
                ForgotPIN forgotPIN = (ForgotPIN) this.target;
                // Sends an empty parameter map to FORGOT_PIN, passing the activity in all three
                // object slots.
                new ApiRequest(forgotPIN, forgotPIN, ApiUrls.FORGOT_PIN, new HashMap(), forgotPIN, Boolean.TRUE).send();
                return;
            case 3:
                LoginActivity activity = (LoginActivity) this.target;
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("Title", activity.getResources().getString(R.string.terms_conditions));
                // Opens the terms page in WebViewActivity with Title and Url extras; case 5 does
                // the same from MoneyTransferInstructions.
                intent.putExtra("Url", AppConstants.WEB_URL);
                activity.startActivity(intent);
                return;
            case 4:
                UserRegistration userRegistration = (UserRegistration) this.target;
                Calendar calendar = Calendar.getInstance();
                // The picker starts at today's date unless the date-of-birth field holds text.
                // That text is parsed as dd/MM/yyyy, so "05/03/1990" opens the picker on 5 March
                // 1990.
                if (!ValidationUtils.textEquals(userRegistration.dobInput, "")) {
                    Date date = null;
                    try {
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(userRegistration.dobInput.getText().toString().trim());
                    } catch (ParseException e) {
                        // On a parse failure the date comes from ValidationUtils.fallbackDate, and
                        // calendar.setTime receives whatever that returns.
                        date = ValidationUtils.fallbackDate(e);
                    }
                    calendar.setTime(date);
                }
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is
                // zero-based, so March is 2, which is the form the DatePickerDialog constructor
                // expects.
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                // DateSetListener with kind 1 receives the date chosen for this registration
                // screen.
                DatePickerDialog datePickerDialog = new DatePickerDialog(userRegistration, new DateSetListener(userRegistration, 1), year, month, day);
                ValidationUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
                return;
            case 5:
                MoneyTransferInstructions moneyTransferInstructions = (MoneyTransferInstructions) this.target;
                Intent intent2 = new Intent(moneyTransferInstructions, WebViewActivity.class);
                intent2.putExtra("Title", moneyTransferInstructions.getResources().getString(R.string.terms_conditions));
                intent2.putExtra("Url", AppConstants.WEB_URL);
                moneyTransferInstructions.startActivity(intent2);
                return;
            case 6:
                ((Pay2NewSelectBank) this.target).searchView.onActionViewExpanded();
                return;
            case 7:
                ((Pay2NewDMT) this.target).transferModeField.showDropDown();
                return;
            case 8:
                AddNewAddress addNewAddress = (AddNewAddress) this.target;
                Boolean isValid;
                // Fields are checked top to bottom, and only the first failure gets an error and
                // focus. Fixing one field therefore reveals the next problem on the following
                // click.
                if (ValidationUtils.textEquals(addNewAddress.nameInput, "")) {
                    isValid = Boolean.FALSE;
                    addNewAddress.nameInput.setError(addNewAddress.getResources().getString(R.string.please_enter_name));
                    addNewAddress.nameInput.requestFocus();
                } else if (ValidationUtils.textEquals(addNewAddress.mobileInput, "")) {
                    isValid = Boolean.FALSE;
                    addNewAddress.mobileInput.setError(addNewAddress.getResources().getString(R.string.please_enter_mobile_no));
                    addNewAddress.mobileInput.requestFocus();
                } else if (!ValidationUtils.textEquals(addNewAddress.mobileInput, "") && addNewAddress.mobileInput.getText().toString().trim().length() != 10) {
                    isValid = Boolean.FALSE;
                    addNewAddress.mobileInput.setError(addNewAddress.getResources().getString(R.string.enter_valid_mobile_no));
                    addNewAddress.mobileInput.requestFocus();
                } else if (ValidationUtils.textEquals(addNewAddress.addressLine1Input, "")) {
                    isValid = Boolean.FALSE;
                    addNewAddress.addressLine1Input.setError(addNewAddress.getResources().getString(R.string.please_enter_address));
                    addNewAddress.addressLine1Input.requestFocus();
                } else if (ValidationUtils.textEquals(addNewAddress.pincodeInput, "")) {
                    isValid = Boolean.FALSE;
                    addNewAddress.pincodeInput.setError(addNewAddress.getResources().getString(R.string.please_enter_city));
                    addNewAddress.pincodeInput.requestFocus();
                } else if (!ValidationUtils.textEquals(addNewAddress.pincodeInput, "") && addNewAddress.pincodeInput.getText().toString().trim().length() != 6) {
                    isValid = Boolean.FALSE;
                    addNewAddress.pincodeInput.setError(addNewAddress.getResources().getString(R.string.please_enter_pincode));
                    addNewAddress.pincodeInput.requestFocus();
                } else if (ValidationUtils.textEquals(addNewAddress.cityInput, "")) {
                    isValid = Boolean.FALSE;
                    addNewAddress.cityInput.setError(addNewAddress.getResources().getString(R.string.please_enter_locality));
                    addNewAddress.cityInput.requestFocus();
                } else if (ValidationUtils.textEquals(addNewAddress.districtInput, "")) {
                    isValid = Boolean.FALSE;
                    addNewAddress.districtInput.setError(addNewAddress.getResources().getString(R.string.please_enter_district));
                    addNewAddress.districtInput.requestFocus();
                } else if (ValidationUtils.textEquals(addNewAddress.stateInput, "")) {
                    isValid = Boolean.FALSE;
                    addNewAddress.stateInput.setError(addNewAddress.getResources().getString(R.string.please_enter_state));
                    addNewAddress.stateInput.requestFocus();
                } else {
                    isValid = Boolean.TRUE;
                }
                if (isValid.booleanValue()) {
                    HashMap hashMap = new HashMap();
                    String str2 = ApiUrls.ADD_ADDRESS;
                    // In edit mode the encrypted id of the existing address is added and the
                    // request goes to UPDATE_ADDRESS instead of ADD_ADDRESS.
                    if (addNewAddress.editMode) {
                        hashMap.put("address_id", AppHelper.encryptAes(addNewAddress.address.id.trim()));
                        str2 = ApiUrls.UPDATE_ADDRESS;
                    }
                    ValidationUtils.putText(addNewAddress.nameInput, hashMap, "name");
                    ValidationUtils.putText(addNewAddress.mobileInput, hashMap, "mobile_number");
                    ValidationUtils.putText(addNewAddress.addressLine1Input, hashMap, "address");
                    ValidationUtils.putText(addNewAddress.pincodeInput, hashMap, "pincode");
                    ValidationUtils.putText(addNewAddress.cityInput, hashMap, "city");
                    ValidationUtils.putText(addNewAddress.districtInput, hashMap, "district");
                    // State is encrypted inline rather than through putText, under the key state.
                    hashMap.put("state", AppHelper.encryptAes(addNewAddress.stateInput.getText().toString().trim()));
                    // The application context fills the first slot, and the activity fills the
                    // other two object slots.
                    new ApiRequest(addNewAddress.getApplicationContext(), addNewAddress, str2, hashMap, addNewAddress, Boolean.FALSE).send();
                    return;
                }
                return;
            case 9:
                ((DeliveryAddressList) this.target).startActivityForResult(new Intent((DeliveryAddressList) this.target, AddNewAddress.class), 1234);
                return;
            case 10:
                PaymentActivity paymentActivity = (PaymentActivity) this.target;
                if (paymentActivity.rbRPWallet.isChecked()) {
                    // An unparseable balance or total leaves that value at zero. With a blank
                    // balance and a total of 250, 0 < 250 shows the insufficient-funds toast.
                    BigDecimal bigDecimal = BigDecimal.ZERO;
                    try {
                        bigDecimal = new BigDecimal(paymentActivity.walletBalance);
                    } catch (Exception e) {
                    }
                    BigDecimal bigDecimal2 = BigDecimal.ZERO;
                    try {
                        bigDecimal2 = new BigDecimal(paymentActivity.orderTotal);
                    } catch (Exception e) {
                    }
                    // The wallet pays only when the balance is at least the total. compareTo
                    // ignores scale, so 250 and 250.00 compare as equal and the order proceeds.
                    if (bigDecimal.compareTo(bigDecimal2) < 0) {
                        AppHelper.showToast(paymentActivity, paymentActivity.getResources().getString(R.string.insufficient_fund_error));
                        return;
                    } else {
                        // Wallet orders submit the pair "1","2", while cash on delivery below
                        // submits "2","3".
                        paymentActivity.submitOrder(String.valueOf(1), String.valueOf(2));
                        return;
                    }
                } else if (paymentActivity.rbRPOnline.isChecked()) {
                    // Choosing the online option (hidden: no gateway) does nothing on this click.
                    return;
                } else {
                    // With no payment option checked, the click does nothing.
                    if (paymentActivity.rbCOD.isChecked()) {
                        paymentActivity.submitOrder(String.valueOf(2), String.valueOf(3));
                        return;
                    }
                    return;
                }
            case 11:
                RatingSubmitter ratingSubmitter = (RatingSubmitter) this.target;
                float rating = ((RatingBar) ratingSubmitter.ratingBarOrDispatchers).getRating();
                Context ratingContext = (Context) ratingSubmitter.contextOrSequence;
                Boolean isRatingValid;
                // A zero rating is rejected before the review text is checked, and the rating bar
                // gets focus.
                if (rating == 0.0f) {
                    ValidationUtils.showMessage(ratingContext, R.string.rating_provide, ratingContext);
                    isRatingValid = Boolean.FALSE;
                    ((RatingBar) ratingSubmitter.ratingBarOrDispatchers).requestFocus();
                } else if (!ValidationUtils.textEquals((EditText) ratingSubmitter.reviewInput, "")) {
                    isRatingValid = Boolean.TRUE;
                } else {
                    ValidationUtils.showMessage(ratingContext, R.string.review_empty, ratingContext);
                    isRatingValid = Boolean.FALSE;
                    ((EditText) ratingSubmitter.reviewInput).requestFocus();
                }
                if (isRatingValid.booleanValue()) {
                    HashMap hashMap2 = new HashMap();
                    // Every value is AES-encrypted before it goes into the map. The rating is sent
                    // as its float string, so 4 stars becomes "4.0".
                    hashMap2.put("product_id", AppHelper.encryptAes((String) ratingSubmitter.productIdOrNetwork));
                    hashMap2.put("rating_id", AppHelper.encryptAes((String) ratingSubmitter.reviewIdOrDelivery));
                    hashMap2.put("rating", AppHelper.encryptAes(String.valueOf(((RatingBar) ratingSubmitter.ratingBarOrDispatchers).getRating())));
                    hashMap2.put("review", AppHelper.encryptAes(((EditText) ratingSubmitter.reviewInput).getText().toString().trim()));
                    new ApiRequest((Context) ratingSubmitter.contextOrSequence, (Activity) ratingSubmitter.activityOrCurrentRequests, ApiUrls.ADD_RATING, hashMap2, ratingSubmitter, Boolean.TRUE).send();
                    return;
                }
                return;
            case 12:
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) this.target;
                // The adapter supplies the context for the intent, and its activity starts it for
                // result code 9876.
                Context context = historyViewHolder.adapter.context;
                Intent intent3 = new Intent(context, OrdersDetailsActivity.class);
                // The OrderID extra is taken from the text of operatorText.
                ValidationUtils.putTextExtra(historyViewHolder.operatorText, intent3, "OrderID");
                historyViewHolder.adapter.activity.startActivityForResult(intent3, 9876);
                return;
            case 13:
                OrderCancelHandler orderCancelHandler = (OrderCancelHandler) this.target;
                Boolean isReasonValid;
                // An empty cancellation reason shows a message and focuses the field, and no
                // request is sent.
                if (ValidationUtils.textEquals(orderCancelHandler.reasonInput, "")) {
                    ValidationUtils.showMessage(orderCancelHandler.context, R.string.cancellation_reason_empty_error, orderCancelHandler.context);
                    isReasonValid = Boolean.FALSE;
                    orderCancelHandler.reasonInput.requestFocus();
                } else {
                    isReasonValid = Boolean.TRUE;
                }
                if (isReasonValid.booleanValue()) {
                    HashMap hashMap3 = new HashMap();
                    // order_id, product_details_id and amount are filled from orderId, orderStatus
                    // and orderDate respectively, each encrypted.
                    hashMap3.put("order_id", AppHelper.encryptAes(orderCancelHandler.orderId));
                    hashMap3.put("product_details_id", AppHelper.encryptAes(orderCancelHandler.orderStatus));
                    ValidationUtils.putText(orderCancelHandler.reasonInput, hashMap3, "reason");
                    hashMap3.put("amount", AppHelper.encryptAes(orderCancelHandler.orderDate));
                    new ApiRequest(orderCancelHandler.context, orderCancelHandler.activity, ApiUrls.CANCEL_ITEM, hashMap3, orderCancelHandler, Boolean.TRUE).send();
                    return;
                }
                return;
            case 14:
                ((SelectBillingUnit) this.target).searchView.onActionViewExpanded();
                return;
            case 15:
                ((SelectCircle) this.target).searchView.onActionViewExpanded();
                return;
            case 16:
                ((SelectDTHBoxPackage) this.target).searchView.onActionViewExpanded();
                return;
            case 17:
                ((SelectOperator) this.target).searchView.onActionViewExpanded();
                return;
            case 18:
                ((SelectSetTopBox) this.target).searchView.onActionViewExpanded();
                return;
            case 19:
                ((SelectState) this.target).searchView.onActionViewExpanded();
                return;
            case 20:
                ((SelectVIPNumber) this.target).searchView.onActionViewExpanded();
                return;
            case 21:
                ReportListAdapter reportListAdapter = (ReportListAdapter) this.target;
                ((SelectVIPNumber) reportListAdapter.host).startActivity(new Intent((SelectVIPNumber) reportListAdapter.host, Support.class));
                return;
            case 22:
                // Schedules a picture capture on the camera engine once it is bound.
                CameraView cameraView = ((CameraActivity) this.target).cameraView;
                // R8 had inlined the library's takePicture() here; the capture is queued on the
                // engine under the name "take picture" instead of running on the click thread.
                cameraView.takePicture();
                return;
            case 23:
                AlertButtons controller = (AlertButtons) this.target;
                Message message;
                // The clicked view is matched to its button, and only a button with a stored
                // Message sends anything. Message.obtain sends a copy, so the stored message stays
                // usable for later clicks.
                if (view == controller.buttonPositive && controller.buttonPositiveMessage != null) {
                    message = Message.obtain(controller.buttonPositiveMessage);
                } else if (view == controller.buttonNegative && controller.buttonNegativeMessage != null) {
                    message = Message.obtain(controller.buttonNegativeMessage);
                } else if (view == controller.buttonNeutral && controller.buttonNeutralMessage != null) {
                    message = Message.obtain(controller.buttonNeutralMessage);
                } else {
                    message = null;
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // A message with what 1 carrying the dialog is sent to the handler after every
                // click, even when the button had no message.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            case 24:
                ((MemberReport) this.target).searchView.onActionViewExpanded();
                return;
            case 25:
                ((MemberTransactionHistory) this.target).searchView.onActionViewExpanded();
                return;
            case 26:
                ((AddBank) this.target).accountType.showDropDown();
                return;
            case 27:
                ((CustomerBanks) this.target).startActivityForResult(new Intent((CustomerBanks) this.target, AddBank.class), 1111);
                return;
            case 28:
                ((Dispute1) this.target).disputeTypeInput.showDropDown();
                return;
            default:
                // Handles kind 29 and any unlisted kind. It opens Dispute1 with the isDMT flag,
                // using the same request code 1234 as case 9 but on a different activity.
                DisputeSummary disputeSummary = (DisputeSummary) this.target;
                Intent intent4 = new Intent(disputeSummary, Dispute1.class);
                intent4.putExtra("isDMT", disputeSummary.isDmt);
                disputeSummary.startActivityForResult(intent4, 1234);
                return;
        }
    }
}
