/*
 * Shows a finished money-transfer receipt built only from the intent's string extras and turns it
 * into a PDF on request. onCreate fills the twelve text views and colours the status. A menu
 * choice records in pendingAction whether to open or print, then reaches saveReceiptPdf through
 * requestStoragePermission, either directly or via the permission result. That method renders
 * receiptLayout to a bitmap and scales it onto one PDF page. It writes the page through MediaStore
 * or a FileProvider file depending on the Android version, then acts on pendingAction with the
 * resulting content URI.
 */
package com.fennotro.banking.dmt.pay2new;

import com.fennotro.R;

import app.common.AppHelper;
import app.common.FilePrintAdapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Receipt of one DMT transfer. Pay2NewDMTTransactionHistoryDetails.onViewReceiptClick passes the
 * texts it shows (already formatted) as extras: Title, Status, Amount, TxnDate, BeneficiaryName,
 * AccountNumber, Bank, IFSCode, ReferenceNumber, RequestID, CCF and Message. The menu saves the
 * receipt as a PDF and opens or prints it, as BillPaymentReceipt does.
 */
public class Pay2NewDMTReceipt extends AppCompatActivity {

    /**
     * The PDF name is later read back from requestIdText and titleText, so those two views also
     * supply the file name.
     */
    public TextView titleText, statusText, amountText, dateText, beneficiaryNameText, accountNumberText,
            bankText, ifscText, referenceNumberText, requestIdText, chargesText, messageText;
    /**
     * The view captured into the PDF; only what it contains appears in the saved receipt.
     */
    public LinearLayout receiptLayout;
    /** 1 opens the saved PDF, 2 prints it, anything else only saves. */
    public int pendingAction = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2new_dmt_receipt);

        getSupportActionBar().setTitle(R.string.view_receipt);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        receiptLayout = findViewById(R.id.receiptLayout);
        titleText = findViewById(R.id.txtTitle);
        statusText = findViewById(R.id.txtStatus);
        amountText = findViewById(R.id.txtAmount);
        dateText = findViewById(R.id.txtDate);
        beneficiaryNameText = findViewById(R.id.txtBeneficiaryName);
        accountNumberText = findViewById(R.id.txtAccountNumber);
        bankText = findViewById(R.id.txtName);
        ifscText = findViewById(R.id.txtIFSCCode);
        referenceNumberText = findViewById(R.id.txtReferenceNumber);
        requestIdText = findViewById(R.id.txtRequestID);
        chargesText = findViewById(R.id.txtCharges);
        messageText = findViewById(R.id.txtMessage);

        Intent intent = getIntent();
        titleText.setText(extra(intent, "Title"));
        statusText.setText(extra(intent, "Status"));
        amountText.setText(extra(intent, "Amount"));
        dateText.setText(extra(intent, "TxnDate"));
        beneficiaryNameText.setText(extra(intent, "BeneficiaryName"));
        accountNumberText.setText(extra(intent, "AccountNumber"));
        bankText.setText(extra(intent, "Bank"));
        ifscText.setText(extra(intent, "IFSCode"));
        referenceNumberText.setText(extra(intent, "ReferenceNumber"));
        requestIdText.setText(extra(intent, "RequestID"));
        chargesText.setText(extra(intent, "CCF"));
        // Missing extras show as empty text through extra() rather than null.
        messageText.setText(extra(intent, "Message"));

        // The details screen shows the status in colour; the receipt keeps that colour.
        String status = extra(intent, "Status");
        // The status is compared with the localized success and failed strings; any other text,
        // including "" for a missing extra, keeps the layout's default colour.
        if (status.equals(getResources().getString(R.string.success))) {
            statusText.setTextColor(getResources().getColor(R.color.green));
        } else if (status.equals(getResources().getString(R.string.failed))) {
            statusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        }
    }

    /**
     * Returns "" for a missing key, so setText and the equals calls above never get null.
     */
    private static String extra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // download_menu supplies the download and print items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.download_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.download) {
            // The action is stored before asking, because a grant arrives later in
            // onRequestPermissionsResult and saveReceiptPdf reads it from this field; it is not
            // reset afterwards.
            pendingAction = 1;
            requestStoragePermission();
        } else if (item.getItemId() == R.id.print) {
            pendingAction = 2;
            requestStoragePermission();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Android 10+ saves through MediaStore without a permission; older versions ask first. */
    public final void requestStoragePermission() {
        // On older versions an already granted write permission also saves at once; otherwise the
        // request uses code 1234, which onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveReceiptPdf();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1234) {
            // Only the first result, the write permission, decides; a denial leaves pendingAction
            // set but saves nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveReceiptPdf();
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.action_for_write_storage_permission));
            }
        }
    }

    /**
     * Draws receiptLayout into a one-page PDF at screen width, saves it as
     * "<request id> (<title>).pdf" under Documents/<app name>/, then opens or prints it.
     */
    public final void saveReceiptPdf() {
        try {
            // The capture uses the layout's current size; if it has not been laid out yet, its
            // zero width makes createBitmap throw, and the outer catch turns that into the toast.
            Bitmap capture = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
            receiptLayout.draw(new Canvas(capture));

            int width = getResources().getDisplayMetrics().widthPixels;
            // Keeps the layout's aspect ratio at screen width. The division is done in double, so
            // a 720×1200 layout on a 1080-pixel screen gives 1080 × 1.666… = 1800, not 1080 × 1.
            int height = (int) (width * ((double) receiptLayout.getHeight() / receiptLayout.getWidth()));
            PdfDocument pdfDocument = new PdfDocument();
            PdfDocument.Page page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(width, height, 1).create());
            Canvas canvas = page.getCanvas();
            // Paints a white background under the bitmap so that transparent parts of the capture
            // come out white.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(Bitmap.createScaledBitmap(capture, width, height, true), 0, 0, null);
            // The page must be finished before writeTo is called below.
            pdfDocument.finishPage(page);

            // For example, request id "R77" and title "Money Transfer" give "R77 (Money
            // Transfer)"; both texts come from the extras set in onCreate.
            String pdfName = requestIdText.getText().toString().trim() + " (" + titleText.getText().toString().trim() + ")";
            String appName = getResources().getString(R.string.app_name);
            OutputStream outputStream;
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, pdfName + ".pdf");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + appName + "/");
                // The insert creates the MediaStore entry whose URI is later used both for writing
                // and for opening or printing.
                contentUri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
                outputStream = resolver.openOutputStream(contentUri);
            } else {
                // Before Android 10 the file goes directly into public Documents storage, which is
                // why the write permission is asked for; mkdirs creates the app folder on the
                // first save.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), appName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File pdfFile = new File(dir, pdfName + ".pdf");
                // FileOutputStream truncates an existing file, so saving the same receipt again
                // replaces it.
                outputStream = new FileOutputStream(pdfFile);
                // Other apps receive the file through a content URI, and this authority must match
                // a FileProvider declared for the app.
                contentUri = FileProvider.getUriForFile(this, "com.fennotro.provider", pdfFile);
            }
            try {
                pdfDocument.writeTo(outputStream);
            } finally {
                outputStream.close();
                pdfDocument.close();
            }

            if (pendingAction == 1) {
                Intent view = new Intent(Intent.ACTION_VIEW);
                view.setDataAndType(contentUri, "application/pdf");
                // The read grant lets the PDF viewer open the content URI without a storage
                // permission of its own.
                view.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(view);
                } catch (ActivityNotFoundException e) {
                    // When no app handles PDFs, only a toast is shown and the saved file stays.
                    AppHelper.showToast(this, getResources().getString(R.string.please_install_pdf_reader));
                }
            } else if (pendingAction == 2) {
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                // FilePrintAdapter reads the PDF from fileUri, so both fields are set before
                // printing starts.
                FilePrintAdapter printAdapter = new FilePrintAdapter();
                printAdapter.context = this;
                printAdapter.fileUri = contentUri;
                printManager.print(appName + " Document", printAdapter, new PrintAttributes.Builder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from capture to printing, ends here with one generic toast.
            AppHelper.showToast(this, "Could not save the receipt");
        }
    }
}
