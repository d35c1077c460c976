/*
 * Finds the retailer to pay, either from a typed mobile number or from a scanned QR code, and
 * opens RTToRTTransferPayment with that retailer's six details as extras. A typed number is
 * checked in onProceedClick and sent AES-encrypted in a request, and onRetailerDetails, the
 * ProfileListener method, passes the returned details on. A scan goes through the
 * camera-permission check, RetailerQRScanner and onActivityResult. Both routes end in openPayment
 * under request code 9874, and this screen finishes when the payment screen returns RESULT_OK.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.callbacks.ApiCallback;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ProfileListener;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import app.ui.CommonUtils;

import app.util.ValidationUtils;

import app.view.ViewHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

public class RTToRTTransfer extends AppCompatActivity implements ProfileListener {

    /**
     * Bound in onCreate to R.id.mobileNumberInput, so it holds the recipient's mobile number;
     * every check, the request and onRetailerDetails read it.
     */
    public TextInputEditText amountInput;
    public Button proceedButton;
    public ImageView scanImage;

    public final void openPayment(String retailerId, String retailerName, String displayId,
                                  String businessName, String profileImage, String mobileNumber) {
        Intent intent = new Intent(RTToRTTransfer.this, RTToRTTransferPayment.class);
        intent.putExtra("RetailerID", retailerId);
        intent.putExtra("RetailerName", retailerName);
        intent.putExtra("DisplayID", displayId);
        intent.putExtra("BusinessName", businessName);
        intent.putExtra("ProfileImage", profileImage);
        intent.putExtra("MobileNumber", mobileNumber);
        // onActivityResult matches 9874 and closes this screen once the payment screen reports
        // RESULT_OK.
        startActivityForResult(intent, 9874);
    }

    @Override
    public final void onRetailerDetails(String retailerId, String retailerName, String displayId,
                                        String businessName, String profileImage) {
        // The callback brings five details but no mobile number, so the trimmed number typed into
        // amountInput becomes the sixth; the payment screen fills its views only when all six
        // extras are present.
        openPayment(retailerId, retailerName, displayId, businessName, profileImage,
                amountInput.getText().toString().trim());
    }

    public void onProceedClick(View view) {
        Boolean cancel = false;
        TextView focusView = null;

        // Checks stop at the first failure: empty; not exactly 10 characters after trimming or
        // rejected by AppHelper.isValidMobile; equal to the signed-in user's own mobile. For
        // example "98765" fails the length test, and the user's own 10-digit number fails the last
        // one. Every failing branch sets focusView, so it is non-null whenever cancel is true.
        if (ValidationUtils.isEmpty(amountInput, "")) {
            cancel = true;
            focusView = amountInput;
            amountInput.setError(getResources().getString(R.string.please_enter_mobile_number));
        } else if (CommonUtils.trimmedLength(amountInput) != 10 || !AppHelper.isValidMobile(amountInput.getText().toString().trim())) {
            cancel = true;
            focusView = amountInput;
            amountInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
        } else if (AppHelper.session.mobile.equals(amountInput.getText().toString().trim())) {
            cancel = true;
            focusView = amountInput;
            amountInput.setError(getResources().getString(R.string.cannot_transfer_to_own_number));
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("retailer_mobile_number", AppHelper.encryptAes(amountInput.getText().toString().trim()));
            String url = ApiUrls.baseUrl;
            ApiCallback callback = new ApiCallback(this, this, params, this);
            new ApiRequest((Context) callback.context, (Activity) callback.key, (String) callback.url,
                    (HashMap) callback.extra, callback, Boolean.TRUE).send();
        }
    }

    public void onScanQRClick(View view) {
        // Without the camera permission both branches request it under code 6874, and
        // onRequestPermissionsResult opens the scanner if it is granted; with it, the scanner
        // opens at once under code 6666.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6874);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6874);
            }
        } else {
            startActivityForResult(new Intent(this, RetailerQRScanner.class), 6666);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only one permission is requested, so grantResults[0] decides; an empty array, which
        // Android returns when the request is interrupted, counts as denied.
        if (requestCode == 6874) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startActivityForResult(new Intent(this, RetailerQRScanner.class), 6666);
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.permission_denied));
            }
        }
    }

    public void onMyQRClick(View view) {
        startActivity(new Intent(this, RetailerQRView.class));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 9874 success means the transfer went through, so this screen closes too. A 6666
        // success carries the six extras set by RetailerQRScanner; a cancelled scan or null data
        // is ignored.
        if (requestCode == 9874 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 6666 && resultCode == RESULT_OK && data != null) {
            openPayment(data.getStringExtra("RetailerID"),
                    data.getStringExtra("RetailerName"),
                    data.getStringExtra("DisplayID"),
                    data.getStringExtra("BusinessName"),
                    data.getStringExtra("ProfileImage"),
                    data.getStringExtra("MobileNumber"));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rt_to_rt_transfer);

        amountInput = findViewById(R.id.mobileNumberInput);
        proceedButton = findViewById(R.id.proceedButton);
        scanImage = findViewById(R.id.scanImage);
        LinearLayout qrLayout = findViewById(R.id.qrLayout);

        ViewHelper.configureViews(proceedButton, scanImage, qrLayout);
    }
}
