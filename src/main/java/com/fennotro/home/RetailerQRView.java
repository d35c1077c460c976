/*
 * Shows the signed-in retailer's own QR code and lets the user share or save a picture of it.
 * onCreate sends the user's AES-encrypted mobile number in a request. onRetailerDetails fills the
 * name, business and picture views, and generateQRCode encodes a JSON object with the six keys
 * that RetailerQRScanner reads into a bitmap. Share and Save set shareImagePDF and pass through
 * openCamera, which asks for storage permission where needed. openCameraIntent then draws the
 * capture layout to a JPEG and either shares it or opens it in a viewer.
 */
package com.fennotro.home;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import app.qr.QrConfig;

import app.bits.BitGrid;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import app.encoder.PidConfig;

import app.callbacks.ApiCallback;
import app.callbacks.AppConstants;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ProfileListener;

import app.ui.banking.ImageLoadTask;

import app.view.ViewHelper;

import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailerQRView extends AppCompatActivity implements ProfileListener {

    public ImageView logoImage;
    public TextView nameView, businessView, titleView, subtitleView;
    public ImageView qrImageView;
    public LinearLayout buttonLayout, captureLayout;
    /**
     * Holds the last snapshot of captureLayout taken by openCameraIntent; each share or save
     * overwrites it.
     */
    public Bitmap captureBitmap;
    /**
     * Read in openCameraIntent: 1 shares, and any other value, including the initial 0, opens the
     * saved image in a viewer.
     */
    public int shareImagePDF = 0; // 0 = None, 1 = Share, 2 = Save

    public final void generateQRCode(String text) {
        // Shared QR settings, sized from the screen on first use
        if (QrConfig.instance == null) {
            QrConfig newConfig = new QrConfig();
            // QrConfig.instance is static, so this size is computed once from the screen at that
            // moment and reused afterwards, even if the display size later changes. On a 1080 by
            // 2400 screen, height is 2400 / 2.4 = 1000 and width is 1080 / 1.3 = 830.77, truncated
            // to 830.
            int configHeight = newConfig.height = (int) (getResources().getDisplayMetrics().heightPixels / 2.4);
            int configWidth = newConfig.width = (int) (getResources().getDisplayMetrics().widthPixels / 1.3);
            Log.e("Dimension = %s", "" + configHeight);
            Log.e("Dimension = %s", "" + configWidth);
            QrConfig.instance = newConfig;
        }
        QrConfig qrConfig = QrConfig.instance;
        // Content, error correction level Q and margin 2 are set on every call, so the shared
        // config always describes the latest code.
        qrConfig.content = text;
        qrConfig.errorCorrection = ErrorCorrectionLevel.Q;
        qrConfig.margin = 2;
        int height = qrConfig.height;
        int width = qrConfig.width;

        HashMap<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, (ErrorCorrectionLevel) qrConfig.errorCorrection);
        hints.put(EncodeHintType.MARGIN, qrConfig.margin);

        Bitmap bitmap;
        try {
            BitGrid grid = PidConfig.encode((String) qrConfig.content, qrConfig.width, qrConfig.height, hints);
            // One int per pixel in row-major order, so pixel (x, y) sits at y * width + x. With
            // the 830 by 1000 example that is 830,000 entries, and (5, 2) lands at index 1665.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (grid.get(x, y)) {
                        // Set modules are opaque dark (0xFF282946); unset ones white (-1, every ARGB bit set).
                        pixels[y * width + x] = -14145210;
                    } else {
                        pixels[y * width + x] = -1;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // On an encoding failure the image view is given null, which clears any earlier code.
            bitmap = null;
        }
        qrImageView.setImageBitmap(bitmap);
    }

    @Override
    public final void onRetailerDetails(String retailerId, String retailerName, String displayId,
                                        String businessName, String profileImage) {
        try {
            // These keys match the ones RetailerQRScanner requires. mobile_number comes from the
            // session, because the callback supplies no number.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("retailer_id", retailerId);
            jsonObject.put("retailer_name", retailerName);
            jsonObject.put("display_id", displayId);
            jsonObject.put("business_name", businessName);
            jsonObject.put("profile_image", profileImage);
            jsonObject.put("mobile_number", AppHelper.session.mobile);

            nameView.setText(retailerName);
            businessView.setText(businessName);
            new ImageLoadTask(this, 3).execute(new String[]{AppConstants.imageBaseUrl + profileImage});
            generateQRCode(jsonObject.toString());
        } catch (JSONException e) {
            // The puts all run before any view is set, so a JSONException leaves the name,
            // business, picture and QR image unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_qr_view);

        logoImage = findViewById(R.id.logoImage);
        nameView = findViewById(R.id.retailerNameView);
        businessView = findViewById(R.id.businessNameView);
        qrImageView = findViewById(R.id.qrImageView);
        buttonLayout = findViewById(R.id.buttonLayout);
        titleView = findViewById(R.id.titleView);
        subtitleView = findViewById(R.id.subtitleView);
        captureLayout = findViewById(R.id.captureLayout);

        HashMap<String, String> params = new HashMap<>();
        // The same request is built as in RTToRTTransfer.onProceedClick, but it is sent with the
        // user's own mobile number.
        params.put("retailer_mobile_number", AppHelper.encryptAes(AppHelper.session.mobile));
        String url = ApiUrls.baseUrl;
        ApiCallback callback = new ApiCallback(this, this, params, this);
        new ApiRequest((Context) callback.context, (Activity) callback.key, (String) callback.url,
                (HashMap) callback.extra, callback, Boolean.TRUE).send();
        ViewHelper.configureViews(titleView, subtitleView);
    }

    public void onShareClick(View view) {
        shareImagePDF = 1;
        openCamera();
    }

    public void onSaveClick(View view) {
        shareImagePDF = 2;
        openCamera();
    }

    public final void openCamera() {
        // From Q (API 29) the picture goes through MediaStore and no storage permission is
        // checked. Below Q, WRITE_EXTERNAL_STORAGE must be granted first, and a request under code
        // 1234 resumes in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            openCameraIntent();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1234);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1234);
                }
            } else {
                openCameraIntent();
            }
        }
    }

    public final void openCameraIntent() {
        // The button row is hidden while captureLayout is drawn, so it is left out of the picture,
        // then shown again. captureLayout must already be laid out with a non-zero size, because
        // Bitmap.createBitmap rejects a zero width or height and that call sits outside the try
        // below.
        buttonLayout.setVisibility(View.GONE);
        Bitmap myBitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBitmap);
        captureLayout.draw(canvas);
        captureBitmap = myBitmap;
        buttonLayout.setVisibility(View.VISIBLE);

        Bitmap bitmap = captureBitmap;

        // A name view showing "X" gives a file named "X QR Code.jpg".
        String file_name = nameView.getText().toString().trim() + " QR Code";

        try {
            Uri file_uri;
            OutputStream fos = null;
            ContentResolver resolver = null;
            ContentValues values = null;
            File image = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver = getContentResolver();
                values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file_name + ".jpg");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // If insert returns null, requireNonNull throws, and the catch below turns that
                // into the "Unable to save image" toast.
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));

                file_uri = imageUri;
            } else {
                String imagesDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString();
                image = new File(imagesDir, file_name + ".jpg");
                fos = new FileOutputStream(image);
                // Below Q the file is written straight into the public Pictures directory and
                // exposed through the app's FileProvider authority, so another app can be granted
                // read access to it.
                file_uri = FileProvider.getUriForFile(this, "com.fennotro.provider", image);
            }
            // Quality 100 is the highest JPEG setting; the stream is closed before the URI is
            // handed to another app.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Objects.requireNonNull(fos).close();

            // Mode 1 shares the image. Any other mode opens the saved image with ACTION_VIEW and a
            // read grant, and if no viewer exists the exception's message is shown as a toast.
            if (shareImagePDF == 1) {
                shareImage(file_uri);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(file_uri, "image/jpg");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppHelper.showToast(this, e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showToast(this, "Unable to save image");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1234) {
            // Only the first result, for WRITE_EXTERNAL_STORAGE, decides. On a grant the capture
            // runs with the shareImagePDF mode set before the request.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                openCameraIntent();
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.permission_denied));
            }
        }
    }

    public final void shareImage(Uri imageURI) {
        // Subject and body are the same "<name> QR Code" text, and the read grant lets the chosen
        // app open the stream URI.
        String shareBody = nameView.getText().toString().trim() + " QR Code";
        String shareSub = nameView.getText().toString().trim() + " QR Code";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        intent.putExtra(Intent.EXTRA_STREAM, imageURI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share using"));
    }

}
