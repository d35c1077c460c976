/*
 * Shows the signed-in user a QR code fetched from the server, and lets them save it to the gallery
 * or share it. Loading is a chain of requests that starts in onCreate with a customer-support
 * request. Its reply fills the support text, sets the noVpa/hasVpa flags from the "vpa" extra and
 * sends a callback request. onInfo then stores the token and, if there is no VPA, sends one more
 * request whose reply comes back through onError. fetchQrCode runs last and sends the encrypted
 * token. Its reply is handled in onResponse, which decodes the base64 image. Saving and sharing
 * both go through a storage-permission check before saveQrImage renders the capture view to a
 * JPEG.
 */
package com.fennotro.add_money.cashfree;

import com.fennotro.R;
import app.callbacks.ApiCallback;
import app.callbacks2.InfoCallback;
import app.callbacks2.ErrorCallback;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;


public class CashfreeQR extends AppCompatActivity implements ResponseListener, InfoCallback, ErrorCallback {

    public LinearLayout qrLayout, captureView;
    public ImageView qrImage;
    public TextView titleText, supportText;
    /**
     * Set by the click handlers before the permission check and read later in saveQrImage,
     * possibly after a permission dialog. The value 1 shares the saved file, and any other value
     * (2 from the save button) opens it in a viewer.
     */
    public int shareMode = 0;
    /**
     * vpa comes from the launching intent or from onError. token comes from onInfo and is sent
     * AES-encrypted by fetchQrCode.
     */
    public String vpa = "", token = "";
    /**
     * Set together in the support-response branch, always to opposite values. onInfo reads them to
     * decide between a follow-up request and fetching the QR directly.
     */
    public Boolean hasVpa = false, noVpa = false;
    /**
     * Records which of the two direct requests onResponse is answering. Each new request
     * overwrites it, so replies are matched to the most recently sent request only.
     */
    public Integer requestType = 0;
    public final Integer
            REQUEST_QR = 1,
            REQUEST_SUPPORT = 2;

    /**
     * Does nothing while no QR bitmap has been set. It draws the whole captureView layout, not
     * just qrImage, so everything inside that layout ends up in the picture.
     */
    public final void saveQrImage() {
        if (qrImage.getDrawable() != null) {
            Bitmap bitmap = Bitmap.createBitmap(captureView.getWidth(), captureView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // Draw the view content onto the canvas
            captureView.draw(canvas);

            String fileName = getResources().getString(R.string.app_name) + " QR Code";
            try {
                Uri uri = null;
                OutputStream fos = null;
                // On Android 10 and later the image is inserted through MediaStore into Pictures
                // without needing a storage permission. Older versions write directly into the
                // public Pictures folder, which needs the permission requested earlier, and wrap
                // the file in a FileProvider URI so other apps can read it.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q) {
                    ContentResolver contentResolver = getContentResolver();

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpg");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                    // insert can return null. requireNonNull then throws, the outer catch swallows
                    // it, and nothing is shared or opened.
                    uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                    fos = contentResolver.openOutputStream(Objects.requireNonNull(uri));
                } else {
                    String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                    File image = new File(imagesDir, fileName + ".jpg");
                    fos = new FileOutputStream(image);

                    uri = FileProvider.getUriForFile(CashfreeQR.this, "com.fennotro.provider", image);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Objects.requireNonNull(fos);
                fos.close();
                if(shareMode == 1) {
                    shareImage(uri);
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/jpg");
                    // The read grant lets the receiving viewer open the content URI, which it
                    // could not otherwise access.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no installed app can display images; the user only sees the
                        // exception message.
                        AppHelper.showToast(CashfreeQR.this, e.getMessage());
                    }
                }
            } catch (Exception e) {
                // Any failure while writing or launching is only printed, so the user gets no
                // feedback.
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs token to be set first (from onInfo). The reply is handled by the REQUEST_QR branch of
     * onResponse.
     */
    public final void fetchQrCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AppHelper.encryptAes(token));

        requestType = REQUEST_QR;
        new ApiRequest(CashfreeQR.this, CashfreeQR.this, ApiUrls.CASHFREE_QR, params, CashfreeQR.this, true).send();
    }

    /**
     * On API 29+ the permission check is skipped because saveQrImage uses MediaStore there. Both
     * request branches ask for the same permissions under code 1234, which
     * onRequestPermissionsResult matches.
     */
    public final void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveQrImage();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
        }
    }

    public final void shareImage(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT,  getResources().getString(R.string.app_name) + " QR Code");
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " QR Code");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intent, "Share using"));
    }

    /**
     * Replies flagged as errors are ignored completely. The branch is picked by requestType, so it
     * must still hold the value set when the request was sent.
     */
    @Override
    public final void onResponse(String response, boolean isError) {
        if(!isError) {
            if (requestType.compareTo(REQUEST_QR) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        // A missing or empty "qr" value leaves qrLayout hidden with no message.
                        String qr = jsonObject.has("qr") ? jsonObject.getString("qr") : "";
                        if(!qr.equals("")) {
                            // Drops everything up to the first comma, so
                            // "data:image/png;base64,AAAA" becomes "AAAA". With no comma, indexOf
                            // returns -1, the start becomes 0, and the whole string is decoded.
                            String qrImage_ = qr.substring(qr.indexOf(",") + 1);
                            byte[] decodedString = Base64.decode(qrImage_, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            qrImage.setImageBitmap(bitmap);
                            qrLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String message = jsonObject.getString("message");
                        AppHelper.showToast(CashfreeQR.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(REQUEST_SUPPORT) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String customerSupport = jsonObject.getString("customer_support");
                    // Only the first listed contact is shown, so "111, 222" becomes "111".
                    if(customerSupport.contains(",")){
                        String[] tempContact = customerSupport.split(",");
                        customerSupport = tempContact[0].trim();
                    }
                    supportText.setText(customerSupport);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty vpa or the literal text "null" both count as missing. Both branches
                // send the same request; only the flags differ, and onInfo acts on those.
                if(vpa.equals("") || vpa.equals("null")) {
                    noVpa = true;
                    hasVpa = false;
                    ApiCallback callbackRequest = new ApiCallback(CashfreeQR.this, CashfreeQR.this, new HashMap<>(), (InfoCallback) CashfreeQR.this);
                    new ApiRequest((Context) callbackRequest.context, (Activity) callbackRequest.key, (String) callbackRequest.url, (HashMap) callbackRequest.extra, callbackRequest, true).send();
                } else {
                    noVpa = false;
                    hasVpa = true;
                    ApiCallback callbackRequest = new ApiCallback(CashfreeQR.this, CashfreeQR.this, new HashMap<>(), (InfoCallback) CashfreeQR.this);
                    new ApiRequest((Context) callbackRequest.context, (Activity) callbackRequest.key, (String) callbackRequest.url, (HashMap) callbackRequest.extra, callbackRequest, true).send();
                }
            }
        }
    }

    /**
     * The value received is stored as the token. Without a VPA, a second request is sent whose
     * reply arrives in onError. With a VPA, the QR is fetched straight away.
     */
    @Override
    public final void onInfo(String vpaInfo) {
        token = vpaInfo;
        if (noVpa) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", AppHelper.encryptAes(token));

            ApiCallback callbackRequest = new ApiCallback(CashfreeQR.this, CashfreeQR.this, params, (ErrorCallback) CashfreeQR.this);
            new ApiRequest((Context) callbackRequest.context, (Activity) callbackRequest.key, (String) callbackRequest.url, (HashMap) callbackRequest.extra, callbackRequest, true).send();
        } else if (hasVpa) {
            fetchQrCode();
        }
    }

    /**
     * Takes its argument as the VPA, then fetches the QR using the token stored by onInfo, so it
     * relies on onInfo having run first.
     */
    @Override
    public final void onError(String vpaInfo) {
        vpa = vpaInfo;
        fetchQrCode();
    }

    /**
     * vpa is read from the intent before the support request is sent, because that request's reply
     * branches on it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashfree_qr);

        getSupportActionBar().setTitle(R.string.cashfree_qr_code);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        qrImage = findViewById(R.id.qrImage);
        qrLayout = findViewById(R.id.qrLayout);
        titleText = findViewById(R.id.titleText);
        supportText = findViewById(R.id.supportText);
        captureView = findViewById(R.id.captureView);

        titleText.setText(AppHelper.session.displayName);
        qrLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        if(intent.hasExtra("vpa")) {
            vpa = intent.getStringExtra("vpa");
        }

        requestType = REQUEST_SUPPORT;
        new ApiRequest(CashfreeQR.this, CashfreeQR.this, ApiUrls.CUSTOMER_SUPPORT, new HashMap<>(), CashfreeQR.this, true).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1234:
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because of the
                // order of the request array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveQrImage();
                } else {
                    AppHelper.showToast(CashfreeQR.this, getResources().getString(R.string.read_write_permission_msg));
                }
                break;
        }
    }

    /**
     * Mode 2 makes saveQrImage open the saved image in a viewer instead of sharing it.
     */
    public void onSaveClick(View view) {
        shareMode = 2;
        checkStoragePermission();
    }

    public void onShareClick(View view) {
        shareMode = 1;
        checkStoragePermission();
    }
}
