/*
 * Supplies list rows for five screens from one adapter class. The constructor used fixes viewType,
 * the row layout and the host activity. getView switches on viewType and fills a newly inflated
 * row from the item at that position: a ContactInfo, Transaction, string HashMap,
 * TransactionRecord or CommissionItem. getFilter builds an AdapterFilter once for types 1, 3 and
 * 4, keeps it in cache and then reuses it. onResponse reads a JSON reply and casts the host to
 * Pay2NewDMTBeneficiaries, so it works only with that host.
 */
package app.ui;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.common.Transaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.filter.AdapterFilter;

import app.settings.listeners.CommissionItem;
import app.settings.listeners.TransactionRecord;

import app.payments.ContactInfo;

import app.ui.callbacks.ClickHandler;

import app.view.ViewHelper;

import com.fennotro.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTVerificationCode;
import com.fennotro.reports.MemberTransactionHistory;
import com.fennotro.settings.DTHCustomerCare;
import com.fennotro.settings.FundTransfer;
import com.fennotro.settings.MyCommission;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.text.TextUtils2;

import app.util.ValidationUtils;
import com.fennotro.R;

public final class RecordAdapter extends ArrayAdapter implements ResponseListener {
    public final Context context;
    /**
     * This is the list that is also handed to the ArrayAdapter superclass; getView reads rows from
     * this reference directly.
     */
    public final ArrayList items;
    public final int layoutRes;
    /**
     * The field is typed generally, but each use casts it to the activity of its view type. Any
     * other host throws ClassCastException there.
     */
    public final AppCompatActivity host;
    public final int viewType;
    /**
     * Holds "" for view type 0 and stays null under the other constructors. getFilter treats null
     * as "no filter yet" and replaces it with an AdapterFilter for types 1, 3 and 4. Type 0 never
     * reads this field.
     */
    public Object cache;
    /** Id of the beneficiary whose removal was last confirmed (MultiTypeHolder#28). */
    public String selectedId;

    public RecordAdapter(Pay2NewDMTBeneficiaries beneficiaries, Context context, ArrayList arrayList) {
        super(context, R.layout.row_dmt_beneficiary, arrayList);
        this.viewType = 0;
        this.host = beneficiaries;
        this.cache = "";
        this.context = context;
        this.layoutRes = R.layout.row_dmt_beneficiary;
        this.items = arrayList;
    }

    /**
     * ACTION_CALL places the call straight away. Android allows this only once the CALL_PHONE
     * permission is granted. The number gets a tel: prefix to form the URI, and the host must be
     * the DTHCustomerCare activity.
     */
    public final void dial(String str) {
        Intent intent = new Intent("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + str));
        ((DTHCustomerCare) this.host).startActivity(intent);
    }

    @Override
    public final Filter getFilter() {
        // Types 1, 3 and 4 map to filter modes 1, 2 and 3, and repeated calls return the same
        // instance. Types 0 and 2 use ArrayAdapter's own filter.
        switch (this.viewType) {
            case 1:
                if (((AdapterFilter) this.cache) == null) {
                    this.cache = new AdapterFilter(this, 1);
                }
                return (AdapterFilter) this.cache;
            case 3:
                if (((AdapterFilter) this.cache) == null) {
                    this.cache = new AdapterFilter(this, 2);
                }
                return (AdapterFilter) this.cache;
            case 4:
                if (((AdapterFilter) this.cache) == null) {
                    this.cache = new AdapterFilter(this, 3);
                }
                return (AdapterFilter) this.cache;
            default:
                return super.getFilter();
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new row.
        AppCompatActivity host = this.host;
        ArrayList arrayList = this.items;
        int resource = this.layoutRes;
        Context context = this.context;
        switch (this.viewType) {
            case 0:
                // Inflating with a null parent means no parent layout params are applied to the
                // row's root.
                View beneficiaryView = LayoutInflater.from(context).inflate(resource, (ViewGroup) null);
                TextView emailText = (TextView) beneficiaryView.findViewById(R.id.nameText);
                TextView nameText = (TextView) beneficiaryView.findViewById(R.id.beneficiaryNameText);
                TextView phoneText = (TextView) beneficiaryView.findViewById(R.id.accountNumberText);
                TextView addressText = (TextView) beneficiaryView.findViewById(R.id.ifscText);
                TextView cityText = (TextView) beneficiaryView.findViewById(R.id.bankNameText);
                Button contactButton = (Button) beneficiaryView.findViewById(R.id.contactButton);
                Button nameButton = (Button) beneficiaryView.findViewById(R.id.removeButton);
                // Text views are filled from one ContactInfo. The contact button's handler
                // receives the item and the remove button's handler receives the name TextView;
                // handler codes 5 and 6 tell the two apart.
                ContactInfo contactInfo = (ContactInfo) arrayList.get(position);
                emailText.setText(contactInfo.email);
                nameText.setText(contactInfo.name);
                phoneText.setText(contactInfo.phone);
                addressText.setText(contactInfo.address);
                cityText.setText(contactInfo.city);
                contactButton.setOnClickListener(new ClickHandler(5, this, contactInfo));
                nameButton.setOnClickListener(new ClickHandler(6, this, nameText));
                ViewHelper.applyClickEffect(nameButton, contactButton);
                return beneficiaryView;
            case 1:
                View transactionView = LayoutInflater.from(context).inflate(resource, (ViewGroup) null);
                TextView titleText = (TextView) transactionView.findViewById(R.id.titleText);
                TextView dateText = (TextView) transactionView.findViewById(R.id.transactionDate);
                ImageView indicatorImage = (ImageView) transactionView.findViewById(R.id.statusIndicator);
                TextView statusText = (TextView) transactionView.findViewById(R.id.typeCodeText);
                TextView remarksText = (TextView) transactionView.findViewById(R.id.secondaryText);
                // The status and remarks views are hidden but still filled below, so their text is
                // set even though it is not shown.
                statusText.setVisibility(View.GONE);
                remarksText.setVisibility(View.GONE);
                Transaction transaction = (Transaction) arrayList.get(position);
                // The title joins type and amount with a space, so type Credit and amount 500 show
                // "Credit 500".
                titleText.setText(transaction.type + " " + transaction.amount);
                dateText.setText(transaction.date);
                statusText.setText(transaction.status);
                remarksText.setText(transaction.remarks);
                // The status indicator is hidden when the host is showing the downline report.
                if (((MemberTransactionHistory) host).isMyDownlineReport) {
                    indicatorImage.setVisibility(View.GONE);
                }
                transactionView.setOnClickListener(new ClickHandler(24, this, transaction));
                ViewHelper.applyClickEffect(transactionView);
                return transactionView;
            case 2:
                View operatorView = LayoutInflater.from(context).inflate(resource, (ViewGroup) null);
                ImageView operatorImage = (ImageView) operatorView.findViewById(R.id.itemIcon);
                ImageView careIndicator = (ImageView) operatorView.findViewById(R.id.statusIndicator);
                TextView operatorNameText = (TextView) operatorView.findViewById(R.id.careOperatorText);
                TextView careNumberText = (TextView) operatorView.findViewById(R.id.careNumberText);
                HashMap hashMap = (HashMap) arrayList.get(position);
                String operatorId = (String) hashMap.get("operator_id");
                String operatorName = (String) hashMap.get("operator_name");
                String careNumber = (String) hashMap.get("care_number");
                String operatorImageName = (String) hashMap.get("operator_image");
                // The image URL is the base URL with operator_image appended directly.
                AppHelper.loadImage(context, operatorImage, ApiUrls.IMAGE_BASE_URL + operatorImageName);
                operatorNameText.setText(operatorName);
                careNumberText.setText(careNumber);
                // The click handler gets the care number view, and code 26 selects its action.
                operatorView.setOnClickListener(new ClickHandler(26, this, careNumberText));
                ViewHelper.applyClickEffect(operatorView);
                return operatorView;
            case 3:
                View recordView = LayoutInflater.from(context).inflate(resource, (ViewGroup) null);
                TextView typeText = (TextView) recordView.findViewById(R.id.recordTypeText);
                TextView titleStatusText = (TextView) recordView.findViewById(R.id.recordStatusText);
                TextView amountText = (TextView) recordView.findViewById(R.id.recordAmountText);
                TextView labelText = (TextView) recordView.findViewById(R.id.balanceText);
                TextView typeCodeText = (TextView) recordView.findViewById(R.id.typeCodeText);
                TextView imageUrlText = (TextView) recordView.findViewById(R.id.secondaryText);
                // As in view type 1, the type code and secondary views are hidden but still
                // filled.
                typeCodeText.setVisibility(View.GONE);
                imageUrlText.setVisibility(View.GONE);
                // The balance label is the host's balance string resource followed by a colon.
                labelText.setText(((FundTransfer) host).getResources().getString(R.string.balance) + ":");
                TransactionRecord transactionRecord = (TransactionRecord) arrayList.get(position);
                typeText.setText(transactionRecord.type);
                titleStatusText.setText(transactionRecord.title + " " + transactionRecord.statusCode);
                amountText.setText("₹ " + transactionRecord.detail);
                typeCodeText.setText(transactionRecord.typeCode);
                imageUrlText.setText(transactionRecord.imageUrl);
                return recordView;
            default:
                View commissionView = LayoutInflater.from(context).inflate(resource, (ViewGroup) null);
                TextView operatorText = (TextView) commissionView.findViewById(R.id.operatorNameText);
                TextView commissionText = (TextView) commissionView.findViewById(R.id.commissionText);
                TextView serviceText = (TextView) commissionView.findViewById(R.id.serviceNameText);
                ImageView commissionImage = (ImageView) commissionView.findViewById(R.id.itemImage);
                CommissionItem commissionItem = (CommissionItem) arrayList.get(position);
                operatorText.setText(commissionItem.operatorName);
                serviceText.setText(commissionItem.serviceType);
                AppHelper.loadImage(context, commissionImage, ApiUrls.IMAGE_BASE_URL + commissionItem.operatorImage);
                // True only when isSurcharge is exactly the string "2"; the other flag tests go
                // through ValidationUtils.equalsNumber.
                boolean equals = commissionItem.isSurcharge.equals(Integer.valueOf(2).toString());
                MyCommission myCommission = (MyCommission) host;
                // The label depends on the pair (isSurcharge, isFlat). (2, 1) gives a builder
                // begun from the amount and " % ", then the surcharge string. (1, 2) gives the
                // rupee symbol, the amount and the flat string. (1, 1) gives the amount and " %",
                // such as "2.5 %". (2, 2) gives the rupee symbol, the amount and the surcharge
                // string. Any other pair leaves the text empty.
                String surcharge = commissionItem.commissionSurcharge;
                String flat = commissionItem.isFlat;
                // Label text depends on the surcharge and flat flags of the item
                String commissionLabel = equals && ValidationUtils.equalsNumber(1, flat) ? TextUtils2.builderOf(surcharge, " % ").append(myCommission.getResources().getString(R.string.surcharge)).toString() : ValidationUtils.equalsNumber(1, commissionItem.isSurcharge) && ValidationUtils.equalsNumber(2, flat) ? new StringBuilder().append(myCommission.getResources().getString(R.string.rupee_symbol)).append(" ").append(surcharge).append(" ").append(myCommission.getResources().getString(R.string.flat)).toString() : ValidationUtils.equalsNumber(1, commissionItem.isSurcharge) && ValidationUtils.equalsNumber(1, flat) ? surcharge + " %" : (!ValidationUtils.equalsNumber(2, commissionItem.isSurcharge) || !ValidationUtils.equalsNumber(2, flat)) ? "" : new StringBuilder().append(myCommission.getResources().getString(R.string.rupee_symbol)).append(" ").append(surcharge).append(" ").append(myCommission.getResources().getString(R.string.surcharge)).toString();
                commissionText.setText(commissionLabel);
                return commissionView;
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies are dropped with no toast.
        if (!isError) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                String message = json.getString("message");
                // Status "1" shows the message and makes the host reload its beneficiaries. Status
                // "4" starts OTP verification. Any other status only shows the message.
                boolean equals = status.equals("1");
                Object hostActivity = this.host;
                Context context = this.context;
                if (equals) {
                    AppHelper.showToast(context, message);
                    int ignored = Pay2NewDMTBeneficiaries.NONE;
                    ((Pay2NewDMTBeneficiaries) hostActivity).loadBeneficiaries();
                } else if (status.equals("4")) {
                    AppHelper.showToast((Pay2NewDMTBeneficiaries) hostActivity, message);
                    // The reference is read from the nested data object. If the key is missing, a
                    // JSONException is caught below and no verification screen opens.
                    String otpReference = json.getJSONObject("data").getString("otpReference");
                    Pay2NewDMTBeneficiaries beneficiaries = (Pay2NewDMTBeneficiaries) hostActivity;
                    Intent intent = new Intent(beneficiaries, Pay2NewDMTVerificationCode.class);
                    intent.putExtra("otpReference", otpReference);
                    // The verification screen gets the OTP reference and isDelete set to true, and
                    // request code 2222 sends its result back to the host's onActivityResult.
                    intent.putExtra("isDelete", true);
                    beneficiaries.startActivityForResult(intent, 2222);
                } else {
                    AppHelper.showToast(context, message);
                }
            } catch (Exception e) {
                // Malformed JSON or a missing status or message key ends here, and only a stack
                // trace is printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Constructors for types 1 to 4 leave cache null, so getFilter builds its filter on first use.
     */
    public RecordAdapter(MemberTransactionHistory memberTransactionHistory, Context context, ArrayList arrayList) {
        super(context, R.layout.row_member_transaction, arrayList);
        this.viewType = 1;
        this.host = memberTransactionHistory;
        this.context = context;
        this.items = arrayList;
        this.layoutRes = R.layout.row_member_transaction;
    }

    public RecordAdapter(DTHCustomerCare customerCare, Context context, ArrayList arrayList) {
        super(context, R.layout.row_dth_customer_care, arrayList);
        this.viewType = 2;
        this.host = customerCare;
        this.context = context;
        this.layoutRes = R.layout.row_dth_customer_care;
        this.items = arrayList;
    }

    public RecordAdapter(FundTransfer fundTransfer, Context context, ArrayList arrayList) {
        super(context, R.layout.row_fund_transfer_record, arrayList);
        this.viewType = 3;
        this.host = fundTransfer;
        this.context = context;
        this.layoutRes = R.layout.row_fund_transfer_record;
        this.items = arrayList;
    }

    public RecordAdapter(MyCommission myCommission, Context context, ArrayList arrayList) {
        super(context, R.layout.row_my_commission, arrayList);
        this.viewType = 4;
        this.host = myCommission;
        this.context = context;
        this.layoutRes = R.layout.row_my_commission;
        this.items = arrayList;
    }
}
