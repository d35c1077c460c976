/*
 * Shows one payment receipt from a serialized "Transaction" extra and lets the user save it as a
 * one-page PDF or print it. A menu choice stores pendingAction and calls requestStoragePermission.
 * On Android Q and later that goes straight to saveReceiptPdf; on older versions it checks or asks
 * for storage permission, and onRequestPermissionsResult resumes the save once permission is
 * granted. saveReceiptPdf draws receiptLayout into a bitmap, scales it onto a single PDF page and
 * writes it under Documents/<app name>, then opens or prints the file depending on pendingAction.
 * Printing hands the saved file's URI to FilePrintAdapter through PrintManager.
 */
package com.fennotro.home;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.FilePrintAdapter;
import app.common.TransactionRecord;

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
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;

import app.util.ValidationUtils;

import androidx.core.app.ActivityCompat;

public class BillPaymentReceipt extends AppCompatActivity {

    /**
     * Bound in onCreate; the text of numberView and providerView also forms the PDF file name.
     */
    public TextView dateView, amountView, idView, numberView, planView, statusView, providerView, typeView, timeView, refView;
    public ImageView iconView;
    public LinearLayout statusLayout, receiptLayout;
    /**
     * Holds the on-screen snapshot, then is replaced by the copy scaled to the PDF page size.
     */
    public Bitmap receiptBitmap;
    /**
     * What happens after the PDF is written: 1 opens it in a viewer, 2 prints it, and any other
     * value, including the initial 0, only saves. onOptionsItemSelected sets it before the
     * permission step, so it keeps its value across a permission dialog until saveReceiptPdf reads
     * it.
     */
    public int pendingAction = 0;

    // main pdf
    public final void saveReceiptPdf() {
        // Drawing the view onto a bitmap of its own size captures the receipt as shown. This runs
        // before the try block and needs receiptLayout already laid out, since Bitmap.createBitmap
        // throws on a zero width or height.
        View v = receiptLayout;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        receiptBitmap = b;
        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // The page keeps the receipt's aspect ratio at full screen width, and the double cast
            // avoids integer division. With a 1080-pixel-wide screen and a 900 by 1500 layout, the
            // height is 1080 * 1.666... = 1800; integer division would give 1500 / 900 = 1 and a
            // height of 1080.
            int hi = (int) (displaymetrics.widthPixels * ((double) receiptLayout.getHeight() / receiptLayout.getWidth()));
            int wi = displaymetrics.widthPixels;

            PdfDocument pdfDocument = new PdfDocument();
            // Page size is in PDF points and reuses the pixel values, so a 1080 by 1800 result
            // gives a page of that many points; 1 is the page number.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(wi, hi, 1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            // Fills the whole page with the default paint first; the bitmap drawn next is scaled
            // to exactly the page size and covers it.
            canvas.drawPaint(paint);
            receiptBitmap = Bitmap.createScaledBitmap(receiptBitmap, wi, hi, true);
            paint.setColor(Color.BLUE);
            canvas.drawBitmap(receiptBitmap, 0, 0, paint);
            pdfDocument.finishPage(page);

            // A number "12345" and provider "X" give the file name "12345 (X).pdf".
            String pdfName = numberView.getText().toString().trim() + " (" + providerView.getText().toString().trim() + ")";
            OutputStream outputStream = null;
            Uri contentUri;
            // From Q on, the file goes through MediaStore with a relative path, which needs no
            // storage permission; requestStoragePermission skips its check for the same versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, pdfName + ".pdf");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                String directory = Environment.DIRECTORY_DOCUMENTS + "/" + getResources().getString(R.string.app_name) + "/";
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
                // insert can return null; requireNonNull then throws, and the outer catch only
                // logs it.
                contentUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                outputStream = resolver.openOutputStream(Objects.requireNonNull(contentUri));
            } else {
                // Before Q the file is written straight into the public Documents folder, which
                // needs WRITE_EXTERNAL_STORAGE. FileOutputStream overwrites an existing file of
                // the same name.
                String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + getResources().getString(R.string.app_name);

                File dir = new File(directory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File pdfFile = new File(directory, pdfName + ".pdf");
                outputStream = new FileOutputStream(pdfFile);
                // A content URI from FileProvider lets other apps read the file through the read
                // grant added below; the authority must match the provider declared in the
                // manifest.
                contentUri = FileProvider.getUriForFile(BillPaymentReceipt.this, "com.fennotro.provider", pdfFile);
            }
            // The stream and document are closed whether or not writing succeeds. Any exception
            // skips the open or print step and is only logged.
            try {
                pdfDocument.writeTo(outputStream);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                pdfDocument.close();
            }

            // Runs only after the stream is closed, so the viewer or printer gets the complete
            // file.
            if (pendingAction == 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(contentUri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Lets the chosen PDF app read the content URI without holding storage permission
                // itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    String message = getResources().getString(R.string.please_install_pdf_reader);
                    AppHelper.showToast(BillPaymentReceipt.this, message);
                }
            } else if (pendingAction == 2) {
                printReceipt(contentUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gate in front of saveReceiptPdf. On Q and later it saves at once. Below Q it saves if write
     * permission is held; otherwise it asks for write and read permission under request code 1234,
     * and the save then continues only in onRequestPermissionsResult.
     */
    public final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveReceiptPdf();
        } else {
            if (ContextCompat.checkSelfPermission(BillPaymentReceipt.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveReceiptPdf();
            } else {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(BillPaymentReceipt.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // Either branch makes the same request, so the rationale flag does not change what
                // this code does.
                if (showRationale) {
                    ActivityCompat.requestPermissions(BillPaymentReceipt.this, permissions, 1234);
                } else {
                    ActivityCompat.requestPermissions(BillPaymentReceipt.this, permissions, 1234);
                }
            }
        }
    }

    /**
     * Prints the saved PDF. FilePrintAdapter gets the activity and the file URI through its fields
     * before PrintManager starts the job, which is named like "<app name> Document" and uses
     * default attributes. Any exception is only logged.
     */
    public final void printReceipt(Uri contentUri) {
        try {
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            String jobName = getString(R.string.app_name) + " Document";
            FilePrintAdapter printAdapter = new FilePrintAdapter();
            printAdapter.context = BillPaymentReceipt.this;
            printAdapter.fileUri = contentUri;
            printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment_receipt);

        // These calls need a theme that supplies an action bar, or getSupportActionBar returns
        // null and they throw.
        getSupportActionBar().setTitle(R.string.view_receipt);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dateView = (TextView) findViewById(R.id.dateView);
        amountView = (TextView) findViewById(R.id.amountView);
        iconView = (ImageView) findViewById(R.id.iconView);
        idView = (TextView) findViewById(R.id.idView);
        numberView = (TextView) findViewById(R.id.numberView);
        planView = (TextView) findViewById(R.id.planView);
        statusView = (TextView) findViewById(R.id.statusView);
        providerView = (TextView) findViewById(R.id.providerView);
        typeView = (TextView) findViewById(R.id.typeView);
        timeView = (TextView) findViewById(R.id.timeView);
        receiptLayout = (LinearLayout) findViewById(R.id.receiptLayout);
        refView = (TextView) findViewById(R.id.refView);
        statusLayout = (LinearLayout) findViewById(R.id.statusLayout);

        Intent i = getIntent();
        // Without the extra every view keeps its layout text. The icon URL is imageBaseUrl
        // followed by the record's icon path.
        if (i.hasExtra("Transaction")) {
            TransactionRecord records = (TransactionRecord) i.getSerializableExtra("Transaction");
            amountView.setText(records.amount);
            AppHelper.loadImage(BillPaymentReceipt.this, iconView, ApiUrls.imageBaseUrl + records.icon);
            idView.setText(records.transactionId);
            numberView.setText(records.number);
            planView.setText(records.customerName);
            providerView.setText(records.operatorName);
            typeView.setText(records.serviceName);
            // timeView and dateView both show records.date.
            timeView.setText(records.date);
            refView.setText(records.reference);
            dateView.setText(records.date);
            // Status codes arrive as strings: "1" success, 2 failed, 3 processing, 4 refunded, 5
            // success pending. Any other code leaves statusView as laid out, and a null status
            // throws here.
            if (records.status.equals(Integer.valueOf(1).toString())) {
                statusView.setTextColor(getResources().getColor(R.color.green));
                statusView.setText(R.string.success);
            } else if (ValidationUtils.isStatus(2, records.status)) {
                statusView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusView.setText(R.string.failed);
            } else if (ValidationUtils.isStatus(3, records.status)) {
                statusView.setTextColor(getResources().getColor(R.color.orange));
                statusView.setText(R.string.processing);
            } else if (ValidationUtils.isStatus(4, records.status)) {
                statusView.setTextColor(getResources().getColor(R.color.blue));
                statusView.setText(R.string.refunded);
            } else if (ValidationUtils.isStatus(5, records.status)) {
                statusView.setTextColor(getResources().getColor(R.color.green1));
                statusView.setText(R.string.success_pending);
            }
            // An empty reference hides the whole statusLayout; a null reference throws here.
            if (records.reference.equals("")) {
                statusLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // onBackPressed closes this screen before the superclass handles the up action.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // download_menu supplies the download and print items that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.download_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.download) {
            // Stored first because saveReceiptPdf reads it, possibly only after the permission
            // dialog returns.
            pendingAction = 1;

            requestStoragePermission();
        } else if (item.getItemId() == R.id.print) {
            pendingAction = 2;

            requestStoragePermission();
        }
        return super.onOptionsItemSelected(item);
    }

    // request responses
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1234 is the code used by requestStoragePermission. Only the first result, write
        // permission, is checked, and an empty result array counts as denied and shows the toast.
        if (requestCode == 1234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // pendingAction still holds the menu choice, so the save then opens or prints as
                // chosen.
                saveReceiptPdf();
            } else {
                String message = getResources().getString(R.string.action_for_write_storage_permission);
                AppHelper.showToast(this, message);
            }
        }
    }
}
