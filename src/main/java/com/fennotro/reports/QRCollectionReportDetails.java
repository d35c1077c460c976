/*
 * Shows one QR collection entry passed as a serialized Invoice under the "QRCollection" extra;
 * without that extra every view keeps its layout text.
 */
package com.fennotro.reports;

import app.common.Invoice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QRCollectionReportDetails extends AppCompatActivity {

    public TextView dateText, dateTimeText, nameText, serviceText, amountText, statusText, referenceText;

    @SuppressLint("SimpleDateFormat")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_collection_report_details);

        getSupportActionBar().setTitle(R.string.qr_collection_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The field names differ from the view ids and from the values put in them. dateText
        // (tvAmount) gets the balance, nameText (tvTransactionID) the customer name, serviceText
        // the mobile number, amountText (tvCustomerName) the invoice number, statusText the amount
        // and referenceText the status.
        dateText = findViewById(R.id.tvAmount);
        dateTimeText = findViewById(R.id.dateTimeText);
        nameText = findViewById(R.id.tvTransactionID);
        serviceText = findViewById(R.id.serviceText);
        amountText = findViewById(R.id.tvCustomerName);
        statusText = findViewById(R.id.statusText);
        referenceText = findViewById(R.id.referenceText);

        Intent intent = getIntent();
        if (intent.hasExtra("QRCollection")) {
            Invoice reportItem = (Invoice) intent.getSerializableExtra("QRCollection");

            BigDecimal balance;
            try {
                // A balance that is not a number shows as 0; otherwise trailing zeros are dropped,
                // so 250.50 shows as 250.5.
                balance = new BigDecimal(reportItem.balance);
            } catch (Exception e) {
                balance = BigDecimal.ZERO;
            }
            dateText.setText((balance.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : balance.stripTrailingZeros()).toPlainString());

            String date = "";
            try {
                // A date that does not parse leaves the text empty. Otherwise the 24-hour time
                // becomes 12-hour with a marker, and the date is reordered to day-month-year with
                // dashes.
                Date newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reportItem.date);
                SimpleDateFormat sfd = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
                date = sfd.format(newDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            dateTimeText.setText(date);
            nameText.setText(reportItem.customerName);
            serviceText.setText(reportItem.mobile);
            amountText.setText(reportItem.invoiceNo);
            statusText.setText(reportItem.amount);
            referenceText.setText(reportItem.status);
        }
    }

    /**
     * The up arrow acts as back.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
