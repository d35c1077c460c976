/*
 * Renders a mini statement from intent extras and lets the user save or share the visible receipt
 * as a one-page PDF. onCreate fills the bank, account, balance and reference views, then inflates
 * one row per transaction into statementContainer. The save and share handlers record the
 * follow-up in pendingAction and go through checkStoragePermissionThenSave. saveReceiptAsPdf then
 * draws receiptLayout into a bitmap and writes it as a PDF under Documents in a folder named after
 * the app. Finally it reads pendingAction to decide whether to open or share the resulting URI.
 */
package com.fennotro.banking.aeps.pay2new;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import app.capture.CategoryData;
import app.capture.AuthInfo;
import app.capture.ErrorInfo;

import app.common.AppHelper;

import app.view.ViewHelper;

import androidx.core.app.ActivityCompat;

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
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class Pay2NewViewStatement extends AppCompatActivity {

    public LinearLayout statementContainer, receiptLayout, accountNumberLayout;
    public TextView accountNumberText, balanceText, bankNameText, referenceNumberText;
    public Button savePdfButton, sharePdfButton;
    public Bitmap receiptBitmap;
    /**
     * Set by the button handlers before saving and read after the PDF is written: 1 opens the
     * file, 2 shares it, and any other value only saves it.
     */
    public int pendingAction = 0;
    final int PERMISSION_REQUEST_CODE = 1234;

    /**
     * receiptLayout must already be laid out: its current width and height size the bitmap, and
     * Bitmap.createBitmap rejects a zero dimension.
     */
    public final void saveReceiptAsPdf() {
        Bitmap bitmap = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        receiptLayout.draw(canvas);
        receiptBitmap = bitmap;

        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            // Page height keeps the layout's aspect ratio at screen width. For a 1080 px screen
            // and a 540 x 900 layout, 1080 * (900 / 540) = 1800, giving a 1080 x 1800 page.
            int hight = (int) ((double) width * ((double) receiptLayout.getHeight() / (double) receiptLayout.getWidth()));

            PdfDocument pdfDocument = new PdfDocument();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, hight, 1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);

            Canvas canvas2 = page.getCanvas();
            Paint paint = new Paint();
            canvas2.drawPaint(paint);
            // The snapshot is scaled to exactly the page size, so drawing it at the origin fills
            // the page.
            receiptBitmap = Bitmap.createScaledBitmap(receiptBitmap, width, hight, true);
            paint.setColor(Color.BLUE);
            canvas2.drawBitmap(receiptBitmap, 0, 0, paint);
            pdfDocument.finishPage(page);

            // The file name is the mini-statement label plus today's date in dd-MM-yyyy, so saves
            // made on the same day share a name. On the older path, FileOutputStream overwrites
            // the earlier file.
            String title = getResources().getString(R.string.mini_statement) + " " + new SimpleDateFormat("dd-MM-yyyy").format(new Date());

            Uri pdfUri;
            OutputStream out;

            // Android 10 and later write through MediaStore into Documents/<app name>/, which
            // needs no storage permission. Older versions write the file directly and expose it
            // through a FileProvider URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, title + ".pdf");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + getResources().getString(R.string.app_name) + "/");
                pdfUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                // insert() can return null; this turns that case into an exception, which the
                // outer catch shows as a toast.
                Objects.requireNonNull(pdfUri);
                out = resolver.openOutputStream(pdfUri);
            } else {
                String directory_path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS).toString() + "/" + getResources().getString(R.string.app_name);
                File file = new File(directory_path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                File pdf_file = new File(directory_path, title + ".pdf");

                out = new FileOutputStream(pdf_file);
                // The authority must match a FileProvider declared for this app, with a path
                // covering this folder. Otherwise getUriForFile throws and the outer catch shows a
                // toast.
                pdfUri = FileProvider.getUriForFile(this, "com.fennotro.provider", pdf_file);
            }

            // The finally closes the stream and the document even when writeTo fails, and that
            // failure still reaches the outer catch.
            try {
                pdfDocument.writeTo(out);
            } finally {
                assert out != null;
                out.close();
                pdfDocument.close();
            }

            // Both follow-ups grant read access on the URI so the receiving app can open the file.
            // When no app can view a PDF, a toast shows the exception message.
            if (this.pendingAction == 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(pdfUri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppHelper.showToast(this, e.getMessage());
                }
            } else if (this.pendingAction == 2) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("application/pdf");
                    i.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(i, "Share using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showToast(this, e.toString());
        }
    }

    public final void checkStoragePermissionThenSave() {
        // The permission check is skipped on Android 10 and later, where the MediaStore path is
        // used. Otherwise a missing grant defers saving to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveReceiptAsPdf();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result, for WRITE_EXTERNAL_STORAGE, decides. pendingAction from the
            // original click is still set, so the same follow-up runs after the grant.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveReceiptAsPdf();
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.storage_permission_message));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_view_statement);
        getSupportActionBar().setTitle(R.string.mini_statement);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        savePdfButton = findViewById(R.id.savePdfButton);
        sharePdfButton = findViewById(R.id.sharePdfButton);
        accountNumberLayout = findViewById(R.id.accountNumberLayout);
        accountNumberText = findViewById(R.id.accountNumberText);
        balanceText = findViewById(R.id.balanceText);
        statementContainer = findViewById(R.id.statementContainer);
        LinearLayout contentLayout = findViewById(R.id.statementContent);
        receiptLayout = findViewById(R.id.receiptLayout);

        bankNameText = findViewById(R.id.bankNameText);
        referenceNumberText = findViewById(R.id.referenceNumberText);

        Intent i = getIntent();
        // All four extras must be present or no statement detail is shown. Bank name, account
        // number and reference number are filled only when their own extras exist, and the account
        // row is hidden when there is no "account_no".
        if (i.hasExtra("balance") && i.hasExtra("mini_statement") && i.hasExtra("aadhaar_number") && i.hasExtra("mobile_number")) {
            ArrayList<CategoryData> miniStatement = (ArrayList<CategoryData>) i.getSerializableExtra("mini_statement");

            if (i.hasExtra("instant_pay_bank")) {
                ErrorInfo instantPayBank = (ErrorInfo) i.getSerializableExtra("instant_pay_bank");
                bankNameText.setText(instantPayBank.code);
            }

            if (i.hasExtra("account_no")) {
                accountNumberLayout.setVisibility(View.VISIBLE);
                accountNumberText.setText(i.getStringExtra("account_no"));
            } else {
                accountNumberLayout.setVisibility(View.GONE);
            }

            balanceText.setText(i.getStringExtra("balance"));
            String aadhaarNumber = i.getStringExtra("aadhaar_number");
            String mobileNumber = i.getStringExtra("mobile_number");

            if (i.hasExtra("reference_no")) {
                referenceNumberText.setText(i.getStringExtra("reference_no"));
            }

            // Each CategoryData is one date, held in name, with its transactions in items. Every
            // transaction inflates one row appended to statementContainer.
            for (int rowCount = 0; rowCount < miniStatement.size(); rowCount++) {
                CategoryData statement = miniStatement.get(rowCount);
                String transactionDate = statement.name;
                ArrayList<AuthInfo> statementDetails = statement.items;
                String transactionDate2 = "";

                for (int detailsCount = 0; detailsCount < statementDetails.size(); detailsCount++) {
                    AuthInfo details = statementDetails.get(detailsCount);
                    String crdr = details.accessToken;
                    View view = LayoutInflater.from(Pay2NewViewStatement.this).inflate(R.layout.layout_pay2new_receipt_statement, null);
                    TextView amountText = view.findViewById(R.id.amountText);
                    TextView transactionDateText = view.findViewById(R.id.transactionDateText);
                    TextView transactionTypeText = view.findViewById(R.id.transactionTypeText);

                    try {
                        // The date arrives as day and month only, so a year is appended to let
                        // SimpleDateFormat parse it; 2000 is a leap year, so "29/02" parses too.
                        // For example, "05/03" becomes "05/03/2000" and displays as "05 Mar". On a
                        // parse failure the row reuses the previous value of transactionDate2,
                        // which is "" for the first transaction of a date.
                        Date d = new SimpleDateFormat("dd/MM/yyyy").parse(transactionDate + "/2000");
                        transactionDate2 = new SimpleDateFormat("dd MMM").format(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    transactionDateText.setText(transactionDate2);
                    // The amount line is the R.string.Rs text, then the amount from refreshToken,
                    // then the marker from accessToken, e.g. "<Rs> 500.00 CR".
                    amountText.setText(
                            getResources().getString(R.string.Rs) + " " + details.refreshToken + " " + details.accessToken);
                    transactionTypeText.setText(details.expiry);

                    // Only an exact "CR" is shown in green; any other marker, such as "DR", is
                    // shown in red.
                    if (crdr.equals("CR")) {
                        amountText.setTextColor(ContextCompat.getColor(Pay2NewViewStatement.this, R.color.green));
                    } else {
                        amountText.setTextColor(ContextCompat.getColor(Pay2NewViewStatement.this, android.R.color.holo_red_dark));
                    }
                    statementContainer.addView(view);
                }
            }
        }

        // The buttons are set up whether or not the statement extras were present.
        ViewHelper.setupViews(savePdfButton, sharePdfButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onSavePDFClick(View view) {
        // The action is recorded before the permission check because saving may resume later from
        // onRequestPermissionsResult.
        pendingAction = 1;
        checkStoragePermissionThenSave();
    }

    public void onSharePDFClick(View view) {
        pendingAction = 2;
        checkStoragePermissionThenSave();
    }
}
