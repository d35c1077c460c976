/*
 * Reads QR codes from the camera and returns the retailer they describe to the activity that
 * started it. Each code must be a JSON object with the six keys that RetailerQRView writes. A code
 * for another user's mobile number goes back with RESULT_OK as the six extras that RTToRTTransfer
 * reads under request code 6666. A code that fails to parse, or that carries the user's own
 * number, is refused with a toast, and scanning continues. onResume attaches this handler and
 * starts the camera; onPause stops it.
 */
package com.fennotro.home;

import com.fennotro.R;
import com.google.zxing.BarcodeFormat;
import app.barcode.ScanResult;

import scanner.ScanResultHandler;

import app.scanview.QrScannerView;

import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailerQRScanner extends AppCompatActivity implements ScanResultHandler {

    public QrScannerView scannerView;

    @Override
    public final void handleScanResult(ScanResult scanResult) {
        String scannerQRResult = scanResult.text;

        try {
            // Text that is not JSON, or lacks any of the six keys, throws JSONException. That is
            // logged, a toast is shown, and the handler is set again.
            JSONObject jsonObject = new JSONObject(scannerQRResult);

            String retailerId = jsonObject.getString("retailer_id");
            String retailerName = jsonObject.getString("retailer_name");
            String displayId = jsonObject.getString("display_id");
            String businessName = jsonObject.getString("business_name");
            String profileImage = jsonObject.getString("profile_image");
            String mobileNumber = jsonObject.getString("mobile_number");

            // Paying oneself is not allowed, so this code is refused instead of returned.
            if (mobileNumber.equals(AppHelper.session.mobile)) {
                AppHelper.showToast(this, getResources().getString(R.string.invalid_qr_code));
                // Own QR code: keep scanning
                scannerView.resultHandler = this;
                if (scannerView.scanTimer != null) {
                    scannerView.scanTimer.restart();
                }
            } else {
                // RTToRTTransfer.class only fills the intent's component; setResult hands the
                // extras to the caller of startActivityForResult, and nothing new is launched.
                Intent intent = new Intent(this, RTToRTTransfer.class);
                intent.putExtra("RetailerID", retailerId);
                intent.putExtra("RetailerName", retailerName);
                intent.putExtra("DisplayID", displayId);
                intent.putExtra("BusinessName", businessName);
                intent.putExtra("ProfileImage", profileImage);
                intent.putExtra("MobileNumber", mobileNumber);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppHelper.showToast(this, "Invalid QR code");
            scannerView.resultHandler = this;
            if (scannerView.scanTimer != null) {
                scannerView.scanTimer.restart();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_qr_scanner);

        ViewGroup view = findViewById(R.id.contentFrame);

        scannerView = new QrScannerView(this);
        ArrayList<BarcodeFormat> formats = new ArrayList<>();
        // QR_CODE is the only format passed to the view's format list.
        formats.add(BarcodeFormat.QR_CODE);

        if (scannerView != null) {
            scannerView.setFormats(formats);
        }

        view.addView(scannerView);
    }

    @Override
    public final void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The handler is attached before the camera starts, on every resume.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

}
