/*
 * Reacts to edits in one text field on behalf of several screens, picking the behaviour from kind
 * and casting target to the matching class. Kind 0 drives a FloatingSearchView, showing or hiding
 * S as text appears or empties and forwarding changed queries to the search activity. Kind 4 keeps
 * a field at no more than 30 words, both by capping its length before further input and by
 * trimming extra words after a change. Kinds 1, 2, 6 and the default send a pincode lookup at six
 * characters, kind 5 requests an operator circle for a valid mobile number, kind 3 resets the
 * charge display, and kind 7 fills in a percentage commission.
 */
package app.search;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.ecommerce.home.SearchActivityListener;
import app.text.TextUtils2;
import app.ui.CommonUtils;
import app.util.ValidationUtils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.ApiRequest;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.fennotro.R;
import com.fennotro.Registration;
import com.fennotro.UserRegistration;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.ecommerce.SearchActivity;
import com.fennotro.home.Service;
import com.fennotro.profile.EKYCProfile;
import com.fennotro.settings.FundTransferRequest;
import com.fennotro.settings.MemberRegistration;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Text watcher shared by several screens; {@code kind} selects the behaviour.
 */
public final class ActionTextWatcher implements TextWatcher {
    /**
     * Each kind casts this to a different class, so the kind passed in must match the target's
     * real type or the cast throws ClassCastException.
     */
    public final KeyEvent.Callback target;
    public final int kind;

    public ActionTextWatcher(KeyEvent.Callback target, int index) {
        this.kind = index;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only kind 4 acts before a change; every other kind passes through.
        switch (this.kind) {
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                // Counts whitespace-separated words in the trimmed text; an empty field counts as
                // zero rather than the single element split returns for it.
                String text = ((EditText) this.target).getText().toString().trim();
                int wordCount = text.isEmpty() ? 0 : text.split("\\s+").length;
                // Once 30 words are reached, cap the input at its current length
                if (count == 0 && wordCount >= 30) {
                    // The cap is the current character count, spaces included, so deletions still
                    // work while additions are dropped; it applies only when count is 0, that is,
                    // when the edit replaces no existing characters.
                    int wordCount1 = ((EditText) this.target).getText().length();
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(wordCount1);
                    ((EditText) this.target).setFilters(filters);
                } else {
                    // Below the limit every input filter is cleared, including any filter the
                    // field had been given elsewhere.
                    InputFilter[] filters = new InputFilter[0];
                    ((EditText) this.target).setFilters(filters);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSeq, int start, int before, int count) {
        switch (this.kind) {
            case 0:
                FloatingSearchView searchBar = (FloatingSearchView) this.target;
                // When a0 is set or f is clear, this edit only resets a0 and skips the visibility
                // and query handling; A_3 is still updated below.
                if (searchBar.a0 || !searchBar.f) {
                    searchBar.a0 = false;
                } else {
                    // S fades in only when the text is non-empty while S is still INVISIBLE, and
                    // an emptied field hides it again.
                    if (searchBar.s.getText().toString().length() != 0 && searchBar.S.getVisibility() == View.INVISIBLE) {
                        // Fades in from fully transparent over 500 ms.
                        searchBar.S.setAlpha(0.0F);
                        searchBar.S.setVisibility(View.VISIBLE);
                        ViewPropertyAnimatorCompat animator = ViewCompat.animate(searchBar.S);
                        animator.alpha(1.0F);
                        animator.setDuration(500L);
                        animator.start();
                    } else if (searchBar.s.getText().toString().length() == 0) {
                        searchBar.S.setVisibility(View.INVISIBLE);
                    }

                    // A query goes out only when the text differs from A_3, the text recorded at
                    // the previous change, so an edit that leaves the text unchanged sends
                    // nothing.
                    if (searchBar.B != null && searchBar.f && !searchBar.A_3.equals(searchBar.s.getText().toString())) {
                        SearchResultListener queryListener = searchBar.B;
                        String query = searchBar.s.getText().toString();
                        SearchActivityListener searchActivityListener = (SearchActivityListener) queryListener;
                        // An empty query passes an empty list and true to the activity's search
                        // view through j instead of running a search.
                        if (query.equals("")) {
                            FloatingSearchView searchView = searchActivityListener.activity.searchView;
                            searchView.j(new ArrayList<>(), true);
                        } else {
                            SearchActivity.runSearch(searchActivityListener.activity, query);
                        }
                    }
                }

                // Recorded on every kind-0 call, skipped ones included, so the next comparison is
                // always against the latest text.
                searchBar.A_3 = searchBar.s.getText().toString();
                break;
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                EditText editText = (EditText) this.target;
                String text = editText.getText().toString().trim();
                String[] words = text.split("\\s+");
                // At most 30 words leaves the text alone; this also ends the re-entry caused by
                // setText below, because the rebuilt text has exactly 30 words.
                if (words.length <= 30) {
                    break;
                }
                // Rebuilds the first 30 words joined by single spaces; 35 words become the first
                // 30, and runs of spaces or line breaks between them collapse to one space.
                String result = "";
                for (int i = 0; i < 30; i++) {
                    if (!result.equals("")) {
                        result += " ";
                    }
                    result = TextUtils2.newBuilder(result).append(words[i]).toString();
                }
                editText.setText(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Kinds 0 and 4 do nothing after a change.
        switch (this.kind) {
            case 0:
                break;
            case 1:
                // Fires on every edit that leaves exactly six trimmed characters, so editing back
                // to the same pincode sends it again, while seven or more characters send nothing.
                if (((Registration) this.target).pincodeField.getText().toString().trim().length() == 6) {
                    HashMap<String, String> addressPostData = new HashMap<>();
                    ValidationUtils.putText(((Registration) this.target).pincodeField, addressPostData, "pincode");
                    ((Registration) this.target).pendingStep = ((Registration) this.target).STEP_PIN;
                    ApiRequest getPincodeRequest = new ApiRequest((Registration) this.target, (Registration) this.target, ApiUrls.pincodeUrl, addressPostData, (Registration) this.target, Boolean.TRUE);
                    getPincodeRequest.send();
                }
                break;
            case 2:
                // Same six-character pincode lookup as kind 1, using UserRegistration's
                // pincodeInput and its STEP_PINCODE_LOOKUP step.
                if (CommonUtils.trimmedLength(((UserRegistration) this.target).pincodeInput) == 6) {
                    HashMap<String, String> addressPostData = new HashMap<>();
                    ValidationUtils.putFieldText(((UserRegistration) this.target).pincodeInput, addressPostData, "pincode");
                    ((UserRegistration) this.target).currentStep = ((UserRegistration) this.target).STEP_PINCODE_LOOKUP;
                    ApiRequest getPincodeRequest = new ApiRequest((UserRegistration) this.target, (UserRegistration) this.target, ApiUrls.pincodeUrl, addressPostData, (UserRegistration) this.target, Boolean.TRUE);
                    getPincodeRequest.send();
                }
                break;
            // Any change to the watched field leaves only the view-charges button showing and
            // clears both totals, so charges shown for an earlier value disappear.
            case 3:

                ((Pay2NewDMT) this.target).viewChargesButton.setVisibility(View.VISIBLE);
                ((Pay2NewDMT) this.target).chargesView.setVisibility(View.GONE);
                ((Pay2NewDMT) this.target).proceedButton.setVisibility(View.GONE);
                ((Pay2NewDMT) this.target).totalAmountText.setText("");
                ((Pay2NewDMT) this.target).chargesText.setText("");
                break;
            case 4:
                return;
            case 5:
                String phone = editable.toString();
                // Only non-empty text that AppHelper.isValidMobile accepts triggers the request;
                // the number and the service id are both passed through AppHelper.encryptAes.
                if (phone.length() > 0 && AppHelper.isValidMobile(phone)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("number", AppHelper.encryptAes(editable.toString()));
                    params.put("service_type", AppHelper.encryptAes(((Service) this.target).serviceStatus.serviceId));
                    ((Service) this.target).stage = ((Service) this.target).STAGE_CIRCLE;

                    ApiRequest apiRequest = new ApiRequest((Service) this.target, (Service) this.target, ApiUrls.operatorCircleUrl, params, (Service) this.target, Boolean.TRUE);
                    apiRequest.send();
                }
                return;
            case 6:
                // Unlike kinds 1 and 2, this lookup runs only while isNewProfile is true.
                if (((EKYCProfile) this.target).isNewProfile && CommonUtils.trimmedLength(((EKYCProfile) this.target).pincodeField) == 6) {
                    HashMap<String, String> addressPostData = new HashMap<>();
                    ValidationUtils.putFieldText(((EKYCProfile) this.target).pincodeField, addressPostData, "pincode");
                    ((EKYCProfile) this.target).requestType = ((EKYCProfile) this.target).pincodeRequestType;
                    ApiRequest getPincodeRequest = new ApiRequest((EKYCProfile) this.target, (EKYCProfile) this.target, ApiUrls.pincodeUrl, addressPostData, (EKYCProfile) this.target, Boolean.TRUE);
                    getPincodeRequest.send();
                }
                break;
            case 7:
                FundTransferRequest fundTransfer = (FundTransferRequest) this.target;
                String requestType = fundTransfer.txtTransferType
                        .getText()
                        .toString()
                        .trim();
                // Runs only when commissionType is neither empty nor "1",
                // ValidationUtils.matches(1, isPercent) holds, and the shown transfer type equals
                // the neft string resource.
                if (!fundTransfer.commissionType.equals("") && !fundTransfer.commissionType.equals(
                        "1") &&
                        ValidationUtils.matches(1, fundTransfer.isPercent) &&
                        requestType.equals(fundTransfer.getResources().getString(R.string.neft))) {
                    BigDecimal amount;
                    try {
                        // Empty or unparsable amount text counts as zero, giving a received amount
                        // of zero instead of an exception.
                        amount = new BigDecimal(fundTransfer.txtAmount
                                .getText()
                                .toString()
                                .trim());
                    } catch (Exception ignored) {
                        amount = BigDecimal.ZERO;
                    }
                    BigDecimal vendorCommission;
                    try {
                        // A commission that does not parse is treated as zero in the same way.
                        vendorCommission = new BigDecimal(fundTransfer.commission);
                    } catch (Exception ignored) {
                        vendorCommission = BigDecimal.ZERO;
                    }
                    // Commission percent times amount over 100, rounded half up to two places: 1.5
                    // on 1000 gives 15.00, and 0.3 on 5 gives 0.015, which rounds to 0.02.
                    BigDecimal vendorAmount = vendorCommission
                            .multiply(amount)
                            .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                    CommonUtils.setScaledText(
                            vendorAmount,
                            2,
                            RoundingMode.HALF_UP,
                            fundTransfer.txtReceivedAmount
                    );
                }
                break;
            default:
                // Any kind value outside 0 to 7 is treated as MemberRegistration and gets the same
                // six-character pincode lookup, recorded under pincodeLookup.
                MemberRegistration memberRegistration = (MemberRegistration) this.target;
                if (CommonUtils.trimmedLength(memberRegistration.pincodeInput) == 6) {
                    HashMap<String, String> addressPostData = new HashMap<>();
                    ValidationUtils.putFieldText(memberRegistration.pincodeInput, addressPostData, "pincode");
                    ((MemberRegistration) this.target).requestState = ((MemberRegistration) this.target).pincodeLookup;
                    ApiRequest getPincodeRequest = new ApiRequest((MemberRegistration) this.target, (MemberRegistration) this.target, ApiUrls.pincodeUrl, addressPostData, (MemberRegistration) this.target, Boolean.TRUE);
                    getPincodeRequest.send();
                }
                break;
        }
    }

}
