/*
 * Shows one money-transfer transaction passed in as a JSON string under the "Transaction" extra,
 * filling a fixed set of text views from its keys. onCreate binds the views, parses the JSON and
 * formats the amounts, status, date and optional fields. The two click handlers then read the text
 * back from those same views and forward it to the receipt and dispute screens. Because the
 * handlers copy displayed text rather than the JSON, whatever onCreate left in a view is what gets
 * forwarded, including layout text where a key was missing or null.
 */
package com.fennotro.banking.dmt.pay2new;

import com.fennotro.R;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.fennotro.settings.Dispute1;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Pay2NewDMTTransactionHistoryDetails extends AppCompatActivity {

    /**
     * These views are filled once in onCreate and read again by onViewReceiptClick and
     * onRaiseDisputeClick.
     */
    public TextView txtAmount, txtStatus, txtOperatorName, txtMobileNumber, txtName, txtAccountNumber, txtTransactionID, txtDate, txtBeneficiaryName, txtIFSCCode, txtReferenceNumber, txtRequestID, txtRechargeCommision, txtBalance, txtMessage;
    public ImageView txtRechargeIcon;
    public AppCompatButton btnRaiseDispute, btnViewReceipt;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_2dmt_transaction_history_details);

        getSupportActionBar().setTitle(R.string.dmt);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtAmount = findViewById(R.id.txtAmount);
        txtStatus = findViewById(R.id.txtStatus);
        txtRechargeIcon = findViewById(R.id.txtRechargeIcon);
        txtOperatorName = findViewById(R.id.txtOperatorName);
        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        txtName = findViewById(R.id.txtName);
        txtAccountNumber = findViewById(R.id.txtAccountNumber);
        txtTransactionID = findViewById(R.id.txtTransactionID);
        txtDate = findViewById(R.id.txtDate);
        txtBeneficiaryName = findViewById(R.id.txtBeneficiaryName);
        txtIFSCCode = findViewById(R.id.txtIFSCCode);
        txtReferenceNumber = findViewById(R.id.txtReferenceNumber);
        txtRequestID = findViewById(R.id.txtRequestID);
        txtRechargeCommision = findViewById(R.id.txtRechargeCommision);
        txtBalance = findViewById(R.id.txtBalance);
        txtMessage = findViewById(R.id.txtMessage);
        btnRaiseDispute = findViewById(R.id.btnRaiseDispute);
        btnViewReceipt = findViewById(R.id.btnViewReceipt);

        Intent intent = getIntent();
        // Without this extra nothing is filled, but the buttons are still styled and the click
        // handlers still forward the layout's default text.
        if (intent.hasExtra("Transaction")) {
            try {
                String data = intent.getStringExtra("Transaction");
                // Any missing key below makes getString throw JSONException. The outer catch only
                // logs it, so views set before the failing key keep their values and later ones
                // stay unset.
                JSONObject jsonObject = new JSONObject(data);

                String amount = jsonObject.getString("amount");
                BigDecimal amountValue;
                try {
                    // A non-numeric amount falls back to zero instead of aborting the rest of the
                    // screen. For example, "150.5" shows as "150.50" after HALF_UP scaling to two
                    // places, and "abc" shows as "0.00".
                    amountValue = new BigDecimal(amount);
                } catch (Exception e) {
                    amountValue = BigDecimal.ZERO;
                }
                txtAmount.setText(amountValue.setScale(2, RoundingMode.HALF_UP).toPlainString());

                // Zero is shown as plain "0", other amounts without trailing zeros
                BigDecimal commissionValue;
                if (amountValue.compareTo(BigDecimal.ZERO) != 0) {
                    // For example, "100.00" strips to 1E+2, which toPlainString prints as "100",
                    // and "150.50" becomes "150.5".
                    commissionValue = amountValue.stripTrailingZeros();
                } else {
                    // A zero of any scale, such as "0.00", is replaced by an unscaled zero so that
                    // it prints as "0".
                    commissionValue = new BigDecimal(BigInteger.ZERO, 0);
                }
                String commissionDisplay = commissionValue.toPlainString();
                txtRechargeCommision.setText(commissionDisplay);

                String status = jsonObject.getString("status");

                // Integer.valueOf(n).toString() is just the digit itself, so this chain matches
                // statuses "1" to "5". Any other value leaves the status view with its layout text
                // and colour.
                if (status.equals(Integer.valueOf("1").toString())) {
                    txtStatus.setTextColor(getResources().getColor(R.color.green));
                    txtStatus.setText(R.string.success);
                } else if (status.equals(Integer.valueOf("2").toString())) {
                    txtStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    txtStatus.setText(R.string.failed);
                } else if (status.equals(Integer.valueOf("3").toString())) {
                    txtStatus.setTextColor(getResources().getColor(R.color.yellow_alpha));
                    txtStatus.setText(R.string.pending);
                } else if (status.equals(Integer.valueOf("4").toString())) {
                    txtStatus.setTextColor(getResources().getColor(R.color.red_alpha));
                    txtStatus.setText(R.string.refunded);
                } else if (status.equals(Integer.valueOf("5").toString())) {
                    txtStatus.setTextColor(getResources().getColor(R.color.green_alpha));
                    txtStatus.setText(R.string.refund_processed);
                }

                AppHelper.loadImage(this, txtRechargeIcon, ApiUrls.ICON_URL + jsonObject.getString("icon"));
                txtOperatorName.setText(jsonObject.getString("operator_name"));
                txtMobileNumber.setText(jsonObject.getString("sender"));
                // Falls back to bank_name when name is absent. If both are absent, getString
                // throws and the outer catch ends the filling.
                txtName.setText(jsonObject.getString((jsonObject.has("name")) ? "name" : "bank_name"));
                txtAccountNumber.setText(jsonObject.getString("account_number"));
                txtTransactionID.setText("Tx. ID " + jsonObject.getString("txn_id"));

                Date tempDate;
                try {
                    // Server timestamps use 24-hour time, and the display below switches to
                    // 12-hour time with an AM/PM marker, so hour 14 shows as 02 PM. An unparsable
                    // value shows the current time instead.
                    tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.getString("created_at"));
                } catch (ParseException e) {
                    e.printStackTrace();
                    tempDate = new Date();
                }
                String formattedDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(tempDate);
                txtDate.setText(formattedDate);

                String beneName = jsonObject.getString("bene_name");
                // org.json's getString renders a JSON null as the text "null", so these checks
                // keep the layout text rather than printing that word. The key itself must still
                // exist or getString throws.
                if (!beneName.equals("null")) {
                    txtBeneficiaryName.setText(beneName);
                }

                String ifsc = jsonObject.getString("ifsc");
                if (!ifsc.equals("null")) {
                    txtIFSCCode.setText(ifsc);
                }

                String referenceNumber = jsonObject.getString("ref_no");
                if (!referenceNumber.equals("null")) {
                    txtReferenceNumber.setText(referenceNumber);
                }

                // This is the same txn_id as the transaction ID line, shown here without the "Tx.
                // ID " prefix. This view's text is what the receipt and dispute screens receive as
                // the request ID.
                String requestId = jsonObject.getString("txn_id");
                if (!requestId.equals("null")) {
                    txtRequestID.setText(requestId);
                }

                BigDecimal balanceValue;
                try {
                    // The charges value goes to txtBalance and is forwarded as "CCF". It gets the
                    // same zero fallback and trailing-zero stripping as the commission line, so
                    // "10.00" shows as "10".
                    balanceValue = new BigDecimal(jsonObject.getString("charges"));
                } catch (Exception e) {
                    balanceValue = BigDecimal.ZERO;
                }
                if (balanceValue.compareTo(BigDecimal.ZERO) != 0) {
                    balanceValue = balanceValue.stripTrailingZeros();
                } else {
                    balanceValue = new BigDecimal(BigInteger.ZERO, 0);
                }
                String balanceDisplay = balanceValue.toPlainString();
                txtBalance.setText(balanceDisplay);

                txtMessage.setText(jsonObject.getString("message"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the transaction loaded.
        ViewHelper.styleButtons(btnViewReceipt, btnRaiseDispute);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // onBackPressed finishes this screen, and the super call's result is still returned for
        // the toolbar's up handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Forwards the trimmed on-screen text, so the receipt gets the formatted values, such as the
     * two-decimal amount and the status label, not the raw JSON.
     */
    public void onViewReceiptClick(View view) {
        Intent intent = new Intent(this, Pay2NewDMTReceipt.class);
        intent.putExtra("BeneficiaryName", txtBeneficiaryName.getText().toString().trim());
        intent.putExtra("AccountNumber", txtAccountNumber.getText().toString().trim());
        intent.putExtra("Bank", txtName.getText().toString().trim());
        intent.putExtra("IFSCode", txtIFSCCode.getText().toString().trim());
        intent.putExtra("Amount", txtAmount.getText().toString().trim());
        intent.putExtra("ReferenceNumber", txtReferenceNumber.getText().toString().trim());
        intent.putExtra("RequestID", txtRequestID.getText().toString().trim());
        intent.putExtra("Message", txtMessage.getText().toString().trim());
        intent.putExtra("CCF", txtBalance.getText().toString().trim());
        intent.putExtra("Status", txtStatus.getText().toString().trim());
        intent.putExtra("Title", txtOperatorName.getText().toString().trim());
        intent.putExtra("TxnDate", txtDate.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Passes the request ID view's text, which is the txn_id when the transaction loaded, along
     * with an isDMT extra set to true.
     */
    public void onRaiseDisputeClick(View view) {
        Intent intent = new Intent(this, Dispute1.class);
        intent.putExtra("TransactionID", txtRequestID.getText().toString().trim());
        intent.putExtra("isDMT", true);
        startActivity(intent);
    }
}
