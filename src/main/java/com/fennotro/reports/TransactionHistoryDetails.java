/*
 * Shows one transaction record passed in through the launching Intent and offers actions on it.
 * onCreate fills the views from the TransactionRecord, colours the status by its code, and reveals
 * optional extra rows and buttons. Click handlers then copy, share, open a dispute or receipt
 * screen, or send network requests. Both requests deliver their reply to onResponse, and the
 * shared pendingAction field, set just before each send, decides whether the reply is read as a
 * support number to dial or as a status-check result. A support call needs the CALL_PHONE
 * permission first, so it is sent either at once or from onRequestPermissionsResult.
 */
package com.fennotro.reports;

import androidx.core.content.ContextCompat;

import app.ui.DialogDismissListener;

import app.common.ResponseListener;
import app.common.TransactionRecord;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.view.ViewHelper;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;
import com.fennotro.home.BillPaymentReceipt;
import com.fennotro.settings.Dispute1;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

import androidx.core.app.ActivityCompat;

public class TransactionHistoryDetails extends AppCompatActivity implements ResponseListener {

    /**
     * Deserialized from the "Transaction" extra in onCreate; most handlers read it later, so they
     * depend on onCreate having found both extras.
     */
    public TransactionRecord transaction;
    public ImageView operatorIconView;
    public TextView statusView, numberView, amountView, serviceNameView, dateView, txnIdView, operatorReferenceView, remarkView;
    public LinearLayout actionRow1, actionRow2, actionRow3, receiptRow, extraRow1, extraRow2, extraRow3, extraRow4;
    public TextView extraValue1, extraValue2, extraValue3, extraValue4;
    public AppCompatButton checkStatusButton, panButton;
    /**
     * transactionId is copied from the record and used for sharing and disputes; serviceType holds
     * the service name and decides whether the PAN button shows.
     */
    public String transactionId = "", serviceType;
    // Which request the next response belongs to
    public Integer pendingAction = 0;
    /**
     * Codes stored in pendingAction; onResponse compares them with compareTo, so matching is by
     * value rather than by Integer identity.
     */
    public final Integer
            ACTION_CALL_SUPPORT = 1,
            ACTION_CHECK_STATUS = 2;

    /**
     * Dispatches a reply on pendingAction. With ACTION_CALL_SUPPORT it reads customer_support and
     * starts a call; with ACTION_CHECK_STATUS it reads status and message, showing a modal dialog
     * when status is "1" and a toast otherwise. Any other pendingAction value, including the
     * initial 0, leaves the reply unused.
     */
    @Override
    public final void onResponse(String response, boolean isError) {
        // Replies are acted on only when isError is false; a reply with isError true is ignored for
        // both actions.
        if (!isError) {
            if (pendingAction.compareTo(ACTION_CALL_SUPPORT) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when the key is missing, which lands in the
                    // catch and shows the unavailable toast instead of calling.
                    String supportNumber = jsonObject.getString("customer_support");
                    // Only the first of several comma-separated numbers is dialled
                    String number = supportNumber.contains(",")
                            ? supportNumber.split(",")[0].trim()
                            : supportNumber;
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // is why onSupportCallClick checks CALL_PHONE before any request is sent.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The chosen number gets the fixed "+91" prefix; e.g. customer_support "12345,
                    // 67890" becomes tel:+9112345.
                    intent.setData(Uri.parse("tel:+91" + number));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHelper.showToast(this, "Support number is not available right now.");
                }
            } else if (pendingAction.compareTo(ACTION_CHECK_STATUS) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status1 = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // Only the exact string "1" counts as success; any other status, e.g. "0",
                    // shows the server's message as a toast.
                    if (status1.equals("1")) {
                        View dialogView = LayoutInflater.from(this).inflate(R.layout.bulletin, null);
                        TextView messageView = dialogView.findViewById(R.id.message);
                        TextView txnIdText = dialogView.findViewById(R.id.txnIdView);
                        Button okButton = dialogView.findViewById(R.id.okButton);
                        messageView.setText(message);
                        // The dialog shows the raw transaction id, without the "Tx. ID" prefix
                        // used on the main screen.
                        txnIdText.setText(transaction.transactionId);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        // Non-cancelable, so back presses and outside taps don't close it; only
                        // the OK button's listener does.
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setView(dialogView);
                        AlertDialog alertDialog = dialogBuilder.create();
                        // A failure inside show() is logged rather than thrown, so the response
                        // handler carries on.
                        try {
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The listener is attached after show() and is wired even when show()
                        // failed.
                        okButton.setOnClickListener(new DialogDismissListener(alertDialog, 6));
                    } else {
                        AppHelper.showToast(this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the encrypted transaction id to the status endpoint. pendingAction must be set before
     * send() so the reply is routed to the status branch. The button is visible only for pending
     * or refund records.
     */
    public void onCheckStatusClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("txn_id", AppHelper.encryptAes(transaction.transactionId));
        pendingAction = ACTION_CHECK_STATUS;
        new ApiRequest(this, this,
                ApiUrls.CHECK_STATUS_URL, params, this, Boolean.TRUE).send();
    }

    /**
     * Views must be bound before the Intent is read, since the record is written straight into
     * them. The record is read only when both "Transaction" and "isReportView" extras are present;
     * with either missing the views keep their layout defaults. The visibility steps after that
     * block read transaction and serviceType, which are set only inside it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_history_details);

        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar() is used without a null check, so the activity theme must provide
        // an action bar.
        actionBar.setTitle(R.string.transaction_details);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        operatorIconView = findViewById(R.id.operatorIconView);
        statusView = findViewById(R.id.statusView);
        numberView = findViewById(R.id.numberView);
        amountView = findViewById(R.id.amountView);
        serviceNameView = findViewById(R.id.serviceNameView);
        dateView = findViewById(R.id.dateView);
        txnIdView = findViewById(R.id.txnIdView);
        operatorReferenceView = findViewById(R.id.operatorReferenceView);
        remarkView = findViewById(R.id.remarkView);
        actionRow1 = findViewById(R.id.actionRow1);
        actionRow2 = findViewById(R.id.actionRow2);
        actionRow3 = findViewById(R.id.actionRow3);
        receiptRow = findViewById(R.id.receiptRow);
        checkStatusButton = findViewById(R.id.checkStatusButton);
        extraRow1 = findViewById(R.id.extraRow1);
        extraRow2 = findViewById(R.id.extraRow2);
        extraRow3 = findViewById(R.id.extraRow3);
        extraRow4 = findViewById(R.id.extraRow4);
        TextView extraLabel1 = findViewById(R.id.extraLabel1);
        TextView extraLabel2 = findViewById(R.id.extraLabel2);
        TextView extraLabel3 = findViewById(R.id.extraLabel3);
        TextView extraLabel4 = findViewById(R.id.extraLabel4);
        extraValue1 = findViewById(R.id.extraValue1);
        extraValue2 = findViewById(R.id.extraValue2);
        extraValue3 = findViewById(R.id.extraValue3);
        extraValue4 = findViewById(R.id.extraValue4);
        panButton = findViewById(R.id.panButton);

        Intent intent = getIntent();
        if (intent.hasExtra("Transaction") && intent.hasExtra("isReportView")) {
            transaction = (TransactionRecord) intent.getSerializableExtra("Transaction");
            // When isReportView is true the receipt row is hidden; when false it keeps its layout
            // visibility.
            if (intent.getBooleanExtra("isReportView", false)) {
                receiptRow.setVisibility(View.GONE);
            }
            transactionId = transaction.transactionId;
            numberView.setText(transaction.number);
            amountView.setText(transaction.amount);
            txnIdView.setText("Tx. ID " + transaction.transactionId);
            dateView.setText(transaction.date);
            serviceNameView.setText(transaction.serviceName);
            // The record's icon field is a path appended to the image base URL.
            AppHelper.loadImage(this,
                    operatorIconView,
                    ApiUrls.IMAGE_BASE_URL + transaction.icon);

            // Status codes 1 to 5 map to complete, failed, pending, refund and refunded; each sets
            // the status text, colour and badge background and tints the transaction id to match.
            // A code outside 1 to 5 leaves the status view as the layout defines it.
            if (ValidationUtils.matchesStatus(1, transaction.status)) {
                statusView.setTextColor(getResources().getColor(R.color.colorPrimary));
                statusView.setText(R.string.complete);
                statusView.setBackground(getDrawable(R.drawable.status_completed_background));
                txnIdView.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (ValidationUtils.matchesStatus(2, transaction.status)) {
                statusView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusView.setText(R.string.failed);
                statusView.setBackground(getDrawable(R.drawable.status_failed_background));
                txnIdView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            } else if (ValidationUtils.matchesStatus(3, transaction.status)) {
                statusView.setTextColor(getResources().getColor(R.color.colorYellow));
                statusView.setText(R.string.pending);
                statusView.setBackground(getDrawable(R.drawable.status_pending_background));
                txnIdView.setTextColor(getResources().getColor(R.color.colorYellow));
            } else if (ValidationUtils.matchesStatus(4, transaction.status)) {
                statusView.setTextColor(getResources().getColor(R.color.colorBlack));
                statusView.setText(R.string.refund);
                statusView.setBackground(getDrawable(R.drawable.status_refund_background));
                txnIdView.setTextColor(getResources().getColor(R.color.colorBlack));
            } else if (ValidationUtils.matchesStatus(5, transaction.status)) {
                statusView.setTextColor(getResources().getColor(R.color.colorOrange));
                statusView.setText(R.string.refunded);
                statusView.setBackground(getDrawable(R.drawable.status_refunded_background));
                txnIdView.setTextColor(getResources().getColor(R.color.colorOrange));
            }

            operatorReferenceView.setText(transaction.reference);
            remarkView.setText(transaction.remark);
            serviceType = transaction.serviceName;

            // Each extra row is revealed only when its value is neither empty nor the literal text
            // "null"; otherwise the row keeps its layout visibility. extraValue1 to extraValue4
            // must be non-null strings, since equals is called on them.
            if (!transaction.extraValue1.equals("") && !transaction.extraValue1.equals("null")) {
                extraRow1.setVisibility(View.VISIBLE);
                extraValue1.setText(transaction.extraValue1);
            }
            if (!transaction.extraValue2.equals("") && !transaction.extraValue2.equals("null")) {
                extraRow2.setVisibility(View.VISIBLE);
                extraValue2.setText(transaction.extraValue2);
            }
            if (!transaction.extraValue3.equals("") && !transaction.extraValue3.equals("null")) {
                extraRow3.setVisibility(View.VISIBLE);
                extraValue3.setText(transaction.extraValue3);
            }
            if (!transaction.extraValue4.equals("") && !transaction.extraValue4.equals("null")) {
                extraRow4.setVisibility(View.VISIBLE);
                extraValue4.setText(transaction.extraValue4);
            }
        }

        // The status-check button shows only while the status can still change: pending, or
        // refund (not yet refunded).
        checkStatusButton.setVisibility(ValidationUtils.matchesStatus(3, transaction.status) || ValidationUtils.matchesStatus(4, transaction.status) ? View.VISIBLE : View.GONE);
        // Whole-string, case-insensitive match on the service name; e.g. "nsdl pan" shows the
        // button, while "NSDL PAN Card" hides it.
        if (serviceType.equalsIgnoreCase("NSDL PAN"))
            panButton.setVisibility(View.VISIBLE);
        else
            panButton.setVisibility(View.GONE);

        // The three action rows and both buttons go to the shared styling helper together, after
        // their visibility has been decided.
        ViewHelper.applyStyle(actionRow1,
                actionRow2,
                actionRow3,
                checkStatusButton,
                panButton);
    }

    /**
     * Up navigation behaves like the back button; onBackPressed runs before the superclass call.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Copies the operator reference as shown on screen, trimmed, under the clip label "Operator
     * Reference".
     */
    public void onCopyClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Operator Reference", operatorReferenceView.getText().toString().trim());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Text copied to clipboard.", Toast.LENGTH_LONG).show();
    }

    /**
     * Without CALL_PHONE the permission is requested and nothing is sent; the request is made
     * later from onRequestPermissionsResult once the permission is granted. When the permission is
     * already held, the support-number request is sent straight away with an empty parameter map.
     */
    public void onSupportCallClick(View view) {
        String permission = Manifest.permission.CALL_PHONE;
        boolean hasPermission = ContextCompat.checkSelfPermission(TransactionHistoryDetails.this, permission) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            // Request code matched by the 6479 case in onRequestPermissionsResult; changing one
            // requires changing the other.
            final int REQUEST_CALL_PERMISSION = 6479;
            if (showRationale) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CALL_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CALL_PERMISSION);
            }
        } else {
            pendingAction = ACTION_CALL_SUPPORT;
            new ApiRequest(this, this, ApiUrls.SUPPORT_URL, new HashMap<>(), this, Boolean.TRUE).send();
        }
    }

    /**
     * Only code 6479 is handled. A grant sends the same support request as onSupportCallClick. A
     * denial, or an empty result array as when the request is interrupted, shows the
     * permission-required toast.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6479:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pendingAction = ACTION_CALL_SUPPORT;
                    new ApiRequest(TransactionHistoryDetails.this, this,
                            ApiUrls.SUPPORT_URL, new HashMap<>(),
                            this, Boolean.TRUE).send();
                } else
                    AppHelper.showToast(this, getResources().getString(R.string.call_phone_permission_required));
                break;
        }
    }

    /**
     * Passes transactionId, which stays an empty string when onCreate loaded no record.
     */
    public void onDisputeClick(View view) {
        Intent intent = new Intent(TransactionHistoryDetails.this, Dispute1.class);
        intent.putExtra("TransactionID", transactionId);
        startActivity(intent);
    }

    /**
     * Forwards the whole serializable record under the same "Transaction" key this screen reads.
     */
    public void onViewReceiptClick(View view) {
        Intent intent = new Intent(TransactionHistoryDetails.this, BillPaymentReceipt.class);
        intent.putExtra("Transaction", transaction);
        startActivity(intent);
    }

    /**
     * Builds a plain-text summary from on-screen text rather than from the record, so it carries
     * the status label as displayed: number, service name, status, amount with the currency
     * string, Tx. ID and Op. Ref., one per line. The chooser lets the user pick the target app.
     */
    public void onShareClick(View view) {
        String receipt = "Number: " + numberView.getText().toString().trim() + "\n" +
                serviceNameView.getText().toString().trim() + "\n" +
                "Status: " + statusView.getText().toString().trim() + "\n" +
                "Amount: " + getResources().getString(R.string.rs) + " " + amountView.getText().toString().trim() + "\n" +
                "Tx. ID.: " + transactionId + "\n" +
                "Op. Ref.: " + operatorReferenceView.getText().toString().trim();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, receipt);
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
    }
}
