/*
 * Runs a five-step KYC profile screen. onRefresh fills the form from AppHelper.session and locks
 * fields according to the stored statuses. The current step is kept only in the stepIndicator
 * text, which the previous and next handlers read back. Document images go from gallery or camera
 * to the crop activity, then into the ImageView that imageKind selects, so imageKind must be set
 * before an image source opens. Every server reply lands in onResponse, which parses it according
 * to requestType, so requestType must be assigned before each request is sent.
 */
package com.fennotro.profile;

import androidx.core.content.ContextCompat;

import app.search.ActionTextWatcher;

import app.callbacks.DialogClickListener;
import app.callbacks.LocationUpdateCallback;
import app.callbacks.AppConstants;

import app.ui.CommonUtils;
import app.ui.DialogDismissListener;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.TaggedHolder;
import app.common.CallbackDispatcher;
import app.common.Refreshable;
import app.common.AppHelper;
import app.common.ReportItem;

import com.android.volley.RequestQueue;

import ekyc.ActionClickListener;
import app.ekyc.EKycUploadRequest;
import app.ekyc.ErrorHolder;
import ekyc.ImageDownloadTask;
import ekyc.ImageSourceListener;
import app.ekyc.OptionPickerListener;
import ekyc.OtpVerifyListener;

import app.camera.Dispatcher;

import app.dispatch.CallbackHandler;

import app.support.CarouselListener;

import app.view.ViewHelper;

import loaders.DataLoader;

import app.util.ValidationUtils;

import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mukesh.OtpView;
import com.fennotro.R;
import com.fennotro.settings.AddBank;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener and Refreshable and passes itself as such to ApiRequest, DataLoader
 * and the other helper objects it builds, so those objects call back into this activity.
 */
public class EKYCProfile extends AppCompatActivity implements Refreshable, ResponseListener {
    public TabHost tabHost;
    public TextInputEditText categoryField, nameField, gstinField, addressLine2Field, fatherNameField, mobileField, dobField, pincodeField, addressField, districtField, stateField, countryField, accountNumberField, ifscField, aadhaarField, panField, talukaField, emailField;
    public TextView kycStatusText;
    public Button submitButton;
    public TextInputLayout aadhaarNumberLayout, panLayoutField, nameLayout, fatherNameLayoutField,
            mobileLayout, pincodeLayout, talukaLayout, districtLayout, stateLayout,
            dobLayout, emailLayout, accountNumberLayout;

    /**
     * Its text is the only record of the current step. showStep writes the number, and
     * onPreviousClick and onNextClick parse it back, so changing what this view displays changes
     * navigation.
     */
    public TextView stepIndicator;
    public ImageView stepIcon1, stepIcon2, stepIcon3, stepIcon4, stepIcon5;
    public View stepConnector1, stepConnector2, stepConnector3, stepConnector4;
    public TextView stepLabel1, stepLabel2, stepLabel3, stepLabel4, stepLabel5;
    public LinearLayout stepContent1, stepContent2, stepContent3, stepContent4, stepContent5;
    public Button previousButton, nextButton;

    public TextInputLayout addressLayout;
    /**
     * Kept in a field so that a successful KYC submit reply in onResponse can dismiss the OTP
     * dialog opened by the verify reply. It stays null until a verify reply succeeds.
     */
    public AlertDialog otpDialog = null;
    /**
     * Selects how onResponse parses the next reply. It must hold one of the four type constants
     * below before a request goes out, and it is not reset after a reply arrives.
     */
    public Integer requestType = 0;
    /**
     * Each is compared with requestType through compareTo, where a result of NO_VALUE (0) means
     * equal.
     */
    public final Integer pincodeRequestType = 1, kycVerifyType = 2, kycSubmitType = 3, bankListType = 4;
    /**
     * Both start at 0.0. validateForm treats the pair 0.0, 0.0 as having no position and rejects
     * the form until these public fields receive a real location.
     */
    public Double latitude = 0.0, longitude = 0.0;
    public ImageView aadhaarImage, aadhaarBackImage, panImage, photoImage;
    /**
     * onRefresh sets these from the session. The four lock flags become true together when
     * lockStatus is 2. isNewProfile is true only when kycStatus is not 2. isKycView copies the
     * is_kyc_view extra when that extra is present.
     */
    public Boolean aadhaarLocked = false, photoLocked = false, panLocked = false, aadhaarBackLocked = false, isNewProfile = false, isKycView = false;
    /**
     * Serves both as the compareTo result meaning equal and as the numeric pincode reply meaning
     * not found.
     */
    public static final int NO_VALUE = 0;
    public LinearLayout aadhaarLayout, panLayout, photoLayout, aadhaarBackLayout;
    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationCallback;
    /**
     * Holds the text of the aadhar_front, aadhar_back, pan_card or capture_photo string resource
     * while an image is being picked, and is empty otherwise. It decides the crop limits, which
     * camera screen opens and which ImageView receives the result. It is cleared when the crop
     * result arrives.
     */
    public String imageKind = "";
    /**
     * Refilled with ReportItem entries from each bank-list reply and used as the data for the
     * confirmation dialog's dropdown.
     */
    public ArrayList bankAccounts = new ArrayList<>();

    /**
     * Encodes the bitmap as JPEG at quality 100, then re-encodes at 90, 80 and so on while the
     * output is over 300 KB by integer division. For example, a 450 KB first result is replaced by
     * a quality-90 encoding, and the loop continues until a result fits. Each retry resets the
     * stream, so only the last encoding is returned.
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        int quality = 90;
        // Integer division lets up to 1023 extra bytes pass, so a result stops the loop once it is
        // at most 308,223 bytes (301 × 1024 − 1).
        while (stream.toByteArray().length / 1024 > 300) {
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 10;
        }
        return stream.toByteArray();
    }

    /**
     * Checks fields in a fixed order and reports only the first failure. The order is: location;
     * then the basic tab (name, father name, email, date of birth, GSTIN); then the address tab
     * (pincode, mobile, pincode length, address, taluka, district, state); then the identity tab
     * (Aadhaar, PAN). Each failure switches to the tab that owns the field and either sets an
     * inline error or shows a message. The method returns true only if every check passes.
     */
    public final Boolean validateForm() {
        boolean isValidate = true;
        View requestFocusView = null;

        // The GSTIN is read once here, trimmed, for both the empty test and the pattern test
        // below.
        String gstin = gstinField.getText().toString().trim();
        // The check fails only when both coordinates are exactly 0.0. Any other pair passes,
        // including one where a single coordinate is zero.
        if (latitude.compareTo(0.0) == NO_VALUE && longitude.compareTo(0.0) == NO_VALUE) {
            isValidate = false;
            showLocationError();

        } else if (ValidationUtils.textEquals(nameField, "")) {
            isValidate = false;
            nameField.setError(getResources().getString(R.string.name_required));
            requestFocusView = nameField;
            tabHost.setCurrentTab(0);
        } else if (ValidationUtils.textEquals(fatherNameField, "")) {
            isValidate = false;
            fatherNameField.setError(getResources().getString(R.string.father_name_required));
            requestFocusView = fatherNameField;
            tabHost.setCurrentTab(0);
        } else if (ValidationUtils.textEquals(emailField, "")) {
            isValidate = false;
            emailField.setError(getResources().getString(R.string.email_address_is_required));
            requestFocusView = emailField;
            tabHost.setCurrentTab(0);
        } else if (ValidationUtils.textEquals(dobField, "")) {
            isValidate = false;
            CommonUtils.showMessage(this, R.string.date_of_birth_is_required, this);
            requestFocusView = dobField;
            tabHost.setCurrentTab(0);
        } else if (!gstin.equals("") && (gstin.length() != 15 || !Pattern.compile("([0][1-9]|[1-2][0-9]|[3][0-7])([A-Z]{5}[0-9]{4}[A-Z]{1}[1-9A-Z]{1}[zZ]{1}[0-9A-Z]{1})").matcher(gstin).find())) {
            gstinField.setError(getResources().getString(R.string.invalid_gstin_number));
            gstinField.requestFocus();
            tabHost.setCurrentTab(0);
            // Unlike the other branches, this one returns at once and focuses the field directly
            // rather than through requestFocusView.
            return false;
        } else if (ValidationUtils.textEquals(pincodeField, "")) {
            isValidate = false;
            pincodeField.setError(getResources().getString(R.string.pincode_required));
            requestFocusView = pincodeField;
            tabHost.setCurrentTab(1);
        } else if (ValidationUtils.textEquals(mobileField, "")) {
            isValidate = false;
            mobileField.setError(getResources().getString(R.string.mobile_number_required));
            requestFocusView = mobileField;
            tabHost.setCurrentTab(1);
        } else if (!ValidationUtils.textEquals(pincodeField, "") && CommonUtils.textLength(pincodeField) != 6) {
            isValidate = false;
            pincodeField.setError(getResources().getString(R.string.invalid_pincode));
            requestFocusView = pincodeField;
            tabHost.setCurrentTab(1);
        } else if (ValidationUtils.textEquals(addressField, "")) {
            isValidate = false;
            addressField.setError(getResources().getString(R.string.address_required));
            requestFocusView = addressField;
            tabHost.setCurrentTab(1);
        } else if (ValidationUtils.textEquals(talukaField, "")) {
            isValidate = false;
            talukaField.setError(getResources().getString(R.string.taluka_required));
            requestFocusView = talukaField;
            tabHost.setCurrentTab(1);
        } else if (ValidationUtils.textEquals(districtField, "")) {
            isValidate = false;
            districtField.setError(getResources().getString(R.string.district_required));
            requestFocusView = districtField;
            tabHost.setCurrentTab(1);
        } else if (ValidationUtils.textEquals(stateField, "")) {
            isValidate = false;
            stateField.setError(getResources().getString(R.string.state_required));
            requestFocusView = stateField;
            tabHost.setCurrentTab(1);
        } else if (ValidationUtils.textEquals(aadhaarField, "")) {
            isValidate = false;
            CommonUtils.showMessage(this, R.string.aadhaar_required, this);
            tabHost.setCurrentTab(2);
        } else if (CommonUtils.textLength(aadhaarField) != 12) {
            isValidate = false;
            CommonUtils.showMessage(this, R.string.invalid_aadhaar_number, this);
            tabHost.setCurrentTab(2);
        } else if (ValidationUtils.textEquals(panField, "")) {
            isValidate = false;
            CommonUtils.showMessage(this, R.string.pan_required, this);
            tabHost.setCurrentTab(2);
        } else if (!Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}").matcher(panField.getText().toString().trim()).find()) {
            isValidate = false;
            CommonUtils.showMessage(this, R.string.invalid_pan, this);
            tabHost.setCurrentTab(2);
        }
        // Focus moves only after the whole chain has run, so at most one field receives it.
        if (requestFocusView != null)
            requestFocusView.requestFocus();
        return isValidate;
    }

    /**
     * Replies flagged as errors are ignored. Other replies are parsed by requestType: a pincode
     * lookup fills taluka, district and state; a KYC verify opens the OTP dialog; a KYC submit
     * reloads the screen's data; a bank list opens either AddBank or the confirmation dialog. A
     * parse failure in any branch is only printed and leaves the screen as it was.
     */
    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestType.compareTo(pincodeRequestType) == NO_VALUE) {
                // A reply equal to the number 0 means the pincode is unknown. Any other reply must
                // be a JSON object with taluka, district and state keys. If a key is missing,
                // getString throws and filling stops there, keeping the fields already set.
                if (ValidationUtils.equalsNumber(NO_VALUE, response)) {
                    CommonUtils.showMessage(this, R.string.pincode_not_found, this);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        talukaField.setText(jsonObject.getString("taluka"));
                        districtField.setText(jsonObject.getString("district"));
                        stateField.setText(jsonObject.getString("state"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestType.compareTo(kycVerifyType) == NO_VALUE) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // Status "1" means success. The order id, request id, OTP reference and hash
                    // from the reply are handed to OtpVerifyListener together with the OtpView, so
                    // the verify button has them when pressed.
                    if (status.equals("1")) {
                        AppHelper.showMessage(this, message);

                        String orderId = jsonObject.getString("order_id");
                        String requestId = jsonObject.getString("request_id");
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String otpReferenceID = dataObj.getString("otpReferenceID");
                        String hash = dataObj.getString("hash");

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        // Not cancelable, so the dialog closes only through its buttons or a later
                        // dismiss.
                        builder.setCancelable(false);
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View view = inflater.inflate(R.layout.ekyc_otp_send_dialog_layout, null);

                        OtpView otpView = view.findViewById(R.id.otpView);
                        Button cancel = view.findViewById(R.id.cancel);
                        Button verify = view.findViewById(R.id.confirm);

                        builder.setView(view);
                        // Assigned to the field before showing, so that the submit reply branch
                        // can dismiss this same dialog.
                        otpDialog = builder.create();
                        otpDialog.show();

                        cancel.setOnClickListener(new ActionClickListener(this, 1));

                        verify.setOnClickListener(new OtpVerifyListener(this, otpView, otpReferenceID, hash, orderId, requestId));

                        ViewHelper.setup(cancel, verify);

                    } else {
                        AppHelper.showMessage(this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestType.compareTo(kycSubmitType) == NO_VALUE) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equals("1")) {
                        AppHelper.showMessage(this, message);
                        if (otpDialog != null) {
                            otpDialog.dismiss();
                        }
                        // Repeats the loader call made in onCreate, so the screen reloads its data
                        // after a successful submit.
                        new DataLoader(this, this, this, true, 8).load();
                    } else {
                        // Hiding the status text also changes onNextClick. On step 2 it will then
                        // validate the whole form and fetch the bank list instead of moving to
                        // step 3.
                        kycStatusText.setVisibility(View.GONE);
                        AppHelper.showMessage(this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(bankListType) == NO_VALUE) {
                // A fresh list is built for each reply, so entries from an earlier reply never
                // carry over. If parsing fails partway, the entries read before the failure
                // remain.
                bankAccounts = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String accountHolderName = jsonObject.getString("ac_holder_name");
                        String bankId = jsonObject.getString("bank_id");
                        String bankName = jsonObject.getString("name");
                        String accountType = jsonObject.getString("ac_type");
                        String accountNumber = jsonObject.getString("account_number");
                        String ifscCode = jsonObject.getString("ifsc");
                        String branch = jsonObject.getString("branch");
                        String mobileNumber = jsonObject.getString("mobile_number");

                        ReportItem item = new ReportItem(id, accountHolderName, bankId, bankName, accountType, accountNumber, ifscCode, branch, mobileNumber);
                        bankAccounts.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no parsed accounts, including a reply that fails at its first entry, the
                // user is sent to AddBank with isProfile set. A RESULT_OK from AddBank under
                // request code 1546 makes onActivityResult fetch the bank list again, which brings
                // the flow back here.
                if (bankAccounts.size() == 0) {
                    Intent intent = new Intent(this, AddBank.class);
                    intent.putExtra("isProfile", true);
                    startActivityForResult(intent, 1546);
                } else {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View view = inflater.inflate(R.layout.update_profile_confirmation_dialog, null);

                        TextView panNumber = view.findViewById(R.id.tvPanNumber);
                        TextView aadhaarNumber = view.findViewById(R.id.tvAadhaarNumber);
                        TextView accountNumber = view.findViewById(R.id.tvAccountNumber);
                        TextView ifscCode = view.findViewById(R.id.tvIfscCode);

                        Button cancel = view.findViewById(R.id.cancel);
                        Button confirm = view.findViewById(R.id.confirm);

                        AutoCompleteTextView bankSpinner = view.findViewById(R.id.bankSpinner);

                        final TextView branch = view.findViewById(R.id.branch);

                        final TextView mobileNumber = view.findViewById(R.id.tvMobileNumber);

                        // The dialog shows the current form values, trimmed, for the user to
                        // confirm, not values taken from the reply.
                        panNumber.setText(panField.getText().toString().trim());
                        aadhaarNumber.setText(aadhaarField.getText().toString().trim());
                        accountNumber.setText(accountNumberField.getText().toString().trim());
                        ifscCode.setText(ifscField.getText().toString().trim());

                        // ArrayAdapter renders each ReportItem in the dropdown through its
                        // toString method.
                        ArrayAdapter<ReportItem> adapter = new ArrayAdapter<ReportItem>(this, R.layout.dropdown_menu_popup_item, R.id.textView, bankAccounts);
                        bankSpinner.setAdapter(adapter);
                        bankSpinner.setOnItemClickListener(new OptionPickerListener(bankSpinner, branch, mobileNumber));

                        builder.setView(view);
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        cancel.setOnClickListener(new DialogDismissListener(dialog, 5));

                        confirm.setOnClickListener(new ErrorHolder(this, branch, mobileNumber, panNumber, aadhaarNumber, accountNumber, dialog));

                        ViewHelper.setup(cancel, confirm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A nonzero check result means the permission is not granted. Both branches then request it
     * under code 12, and onRequestPermissionsResult sends that answer to startLocationUpdates or
     * showLocationError. If the permission is already held, updates start at once.
     */
    public final void requestLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Offers gallery or camera for the document named by imageKind, which the caller must set
     * first. Each listener receives this activity, the dialog and an integer, 4 for gallery and 5
     * for camera, that tells the two apart.
     */
    public final void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.bottom_sheet_dialog, null);

        TextView gallery = view.findViewById(R.id.gallery);
        TextView camera = view.findViewById(R.id.camera);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // A transparent window background means only the inflated layout's own drawing is visible
        // around the options.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        gallery.setOnClickListener(new ImageSourceListener(this, dialog, 4));
        camera.setOnClickListener(new ImageSourceListener(this, dialog, 5));
        ViewHelper.setup(gallery, camera);
    }

    /**
     * Handles five request codes. 100 is a gallery pick and 101 a capture from openCamera; both go
     * on to the crop activity under 203. 203 places the cropped image. 1 answers a location
     * settings prompt. 1546 is a return from AddBank.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        // Crops default to 700 wide × 500 high. The customer photo grows to 700 × 1000, and
        // document images to 1000 × 500. The chosen values are written into the crop options below.
        int outputHeight = 500, outputWidth = 700;
        // A gallery pick returns the chosen image's URI in the data intent's data field.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (imageKind.equals(getResources().getString(R.string.capture_photo)))
                        outputHeight = 1000;
                    else
                        outputWidth = 1000;
                    CropImageOptions options = new CropImageOptions();
                    // A free aspect ratio lets the user crop any shape. The crop result is limited
                    // to the width and height chosen above.
                    options.fixAspectRatio = false;
                    options.maxCropResultWidth = outputWidth;
                    options.maxCropResultHeight = outputHeight;
                    options.validate();
                    options.validate();

                    intent = new Intent();
                    intent.setClass(this, CropImageActivity.class);
                    // The source URI and options travel in a nested bundle under
                    // CROP_IMAGE_EXTRA_BUNDLE. The cropper's reply comes back under request code
                    // 203.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);

                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    startActivityForResult(intent, 203);
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The camera screen reports the saved picture as a file_path extra, which is
                    // turned into a file URI for the cropper.
                    Uri uri = Uri.fromFile(new File(data.getStringExtra("file_path")));
                    if (imageKind.equals(getResources().getString(R.string.capture_photo)))
                        outputHeight = 1000;
                    else
                        outputWidth = 1000;
                    CropImageOptions options = new CropImageOptions();
                    options.fixAspectRatio = false;
                    options.maxCropResultWidth = outputWidth;
                    options.maxCropResultHeight = outputHeight;
                    options.validate();
                    options.validate();

                    intent = new Intent();
                    intent.setClass(this, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);

                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    startActivityForResult(intent, 203);
                }
            }
        } else if (requestCode == 203) {
            // The crop result arrives as a parcelable extra. With no data intent the result is
            // null.
            CropImage.ActivityResult result = data != null
                    ? (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT")
                    : null;
            if (resultCode == RESULT_OK) {
                try {
                    // Load selected image and set it in Bitmap
                    Uri imageUri = result.getUri();
                    // The cropped image is read back through the content resolver as a full bitmap
                    // before it is displayed.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);

                    if (bitmap != null) {
                        // imageKind picks the ImageView. The matching upload placeholder is hidden
                        // once an image is shown, and onNextClick later checks these ImageViews
                        // for a drawable.
                        if (imageKind.equals(getResources().getString(R.string.aadhar_front))) {
                            aadhaarImage.setImageBitmap(bitmap);
                            aadhaarLayout.setVisibility(View.GONE);
                        } else if (imageKind.equals(getResources().getString(R.string.aadhar_back))) {
                            aadhaarBackImage.setImageBitmap(bitmap);
                            aadhaarBackLayout.setVisibility(View.GONE);
                        } else if (imageKind.equals(getResources().getString(R.string.pan_card))) {
                            panImage.setImageBitmap(bitmap);
                            panLayout.setVisibility(View.GONE);
                        } else if (imageKind.equals(getResources().getString(R.string.capture_photo))) {

                            photoImage.setImageBitmap(bitmap);
                            photoLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 204) {
                Throwable error = result.getError();
                error.printStackTrace();
            }
            // Cleared after every crop result, successful or not, so any later pick must set
            // imageKind again.
            imageKind = "";
        } else if (requestCode == 1) {
            // Turning location on in the prompt starts updates, while declining shows the location
            // error dialog.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Location is on, proceed with location updates
                    startLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    // Location was not turned on
                    showLocationError();
                    break;
            }
        } else if (requestCode == 1546 && resultCode == RESULT_OK) {
            // AddBank returned OK, so the bank list is requested again. Its reply lands in the
            // bank-list branch of onResponse.
            requestType = bankListType;
            HashMap<String, String> hashMap = new HashMap<>();
            ApiRequest apiRequest = new ApiRequest(this, this, ApiUrls.bankListUrl, hashMap, this, true);
            apiRequest.send();
        }
    }

    /**
     * First resets every icon, connector, label and content panel to inactive and disables both
     * buttons, then activates only the requested step. Earlier steps get the completed icon, and
     * the connectors leading up to the step turn active. For example, showStep(3) marks icons 1
     * and 2 completed, turns connectors 1 and 2 active and shows content 3. A value outside 1 to 5
     * leaves everything inactive, but the indicator still shows that value.
     */
    public final void showStep(int step) {
        // Reset all step icons to inactive
        stepIcon1.setImageResource(R.drawable.ic_step_inactive);
        stepIcon2.setImageResource(R.drawable.ic_step_inactive);
        stepIcon3.setImageResource(R.drawable.ic_step_inactive);
        stepIcon4.setImageResource(R.drawable.ic_step_inactive);
        stepIcon5.setImageResource(R.drawable.ic_step_inactive);

        // Reset all connectors
        stepConnector1.setBackground(getResources().getDrawable(R.drawable.connector_inactive, null));
        stepConnector2.setBackground(getResources().getDrawable(R.drawable.connector_inactive, null));
        stepConnector3.setBackground(getResources().getDrawable(R.drawable.connector_inactive, null));
        stepConnector4.setBackground(getResources().getDrawable(R.drawable.connector_inactive, null));

        // Reset all labels
        stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.Gray_500));
        stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.Gray_500));
        stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.Gray_500));
        stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.Gray_500));
        stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.Gray_500));

        // Hide all step contents
        stepContent1.setVisibility(View.GONE);
        stepContent2.setVisibility(View.GONE);
        stepContent3.setVisibility(View.GONE);
        stepContent4.setVisibility(View.GONE);
        stepContent5.setVisibility(View.GONE);

        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
        nextButton.setText(R.string.next);

        // Written before the branches so the navigation handlers can read the step back from this
        // text.
        stepIndicator.setText(String.valueOf(step));

        // Show and activate the current step
        if (step == 1) {
            stepIcon1.setImageResource(R.drawable.ic_step_active);
            stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.Blue_800));
            stepContent1.setVisibility(View.VISIBLE);
            // Nothing comes before step 1, so the previous button stays disabled.
            previousButton.setEnabled(false);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);
        } else if (step == 2) {
            stepIcon2.setImageResource(R.drawable.ic_step_active);
            stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.Blue_800));
            stepContent2.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);
            // From step 2 on, connector n lights up for each step before the current one, and that
            // step's icon switches to completed.
            stepConnector1.setBackground(getResources().getDrawable(R.drawable.connector_active, null));
            stepIcon1.setImageResource(R.drawable.ic_step_completed);
        } else if (step == 3) {
            stepIcon3.setImageResource(R.drawable.ic_step_active);
            stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.Blue_800));
            stepContent3.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            stepConnector1.setBackground(getResources().getDrawable(R.drawable.connector_active, null));
            stepConnector2.setBackground(getResources().getDrawable(R.drawable.connector_active, null));

            stepIcon1.setImageResource(R.drawable.ic_step_completed);
            stepIcon2.setImageResource(R.drawable.ic_step_completed);
        } else if (step == 4) {
            stepIcon4.setImageResource(R.drawable.ic_step_active);
            stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.Blue_800));
            stepContent4.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            stepConnector1.setBackground(getResources().getDrawable(R.drawable.connector_active, null));
            stepConnector2.setBackground(getResources().getDrawable(R.drawable.connector_active, null));
            stepConnector3.setBackground(getResources().getDrawable(R.drawable.connector_active, null));

            stepIcon1.setImageResource(R.drawable.ic_step_completed);
            stepIcon2.setImageResource(R.drawable.ic_step_completed);
            stepIcon3.setImageResource(R.drawable.ic_step_completed);
        } else if (step == 5) {
            stepIcon5.setImageResource(R.drawable.ic_step_active);
            stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.Blue_800));
            stepContent5.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            // On the last step the next button is relabelled update_profile, because onNextClick
            // submits from step 5 instead of advancing.
            nextButton.setText(R.string.update_profile);

            stepConnector1.setBackground(getResources().getDrawable(R.drawable.connector_active, null));
            stepConnector2.setBackground(getResources().getDrawable(R.drawable.connector_active, null));
            stepConnector3.setBackground(getResources().getDrawable(R.drawable.connector_active, null));
            stepConnector4.setBackground(getResources().getDrawable(R.drawable.connector_active, null));

            stepIcon1.setImageResource(R.drawable.ic_step_completed);
            stepIcon2.setImageResource(R.drawable.ic_step_completed);
            stepIcon3.setImageResource(R.drawable.ic_step_completed);
            stepIcon4.setImageResource(R.drawable.ic_step_completed);
        }
    }

    /**
     * Not cancelable, so the user must press OK, whose handling lies in DialogClickListener with
     * code 8. Any exception from show() is only printed, so the caller carries on.
     */
    public final void showLocationError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.kyc_location_error_title);
        builder.setMessage(R.string.kyc_enable_location_message);
        builder.setNeutralButton(R.string.ok, new DialogClickListener(this, 8));
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tabs, binds every view and sets the input filters. It then starts the data
     * loader, wires the date and pincode listeners, shows step 1 and finally asks for location.
     * showStep must run after the step views are bound, because it writes to all of them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ekyc_profile);

        getSupportActionBar().setTitle(R.string.update_kyc);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabHost = findViewById(R.id.tabHost);
        tabHost.setup();

        // Tabs are added in the order basic, address, identity, which gives the indexes 0, 1 and 2
        // that validateForm and onRefresh switch to.
        TabHost.TabSpec tab1 = tabHost.newTabSpec(getResources().getString(R.string.basic_information));
        tab1.setContent(R.id.basicInfoTab);
        tab1.setIndicator(getResources().getString(R.string.basic_information));
        tabHost.addTab(tab1);

        TabHost.TabSpec tab2 = tabHost.newTabSpec(getResources().getString(R.string.address));
        tab2.setContent(R.id.addressTab);
        tab2.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(tab2);

        TabHost.TabSpec tab3 = tabHost.newTabSpec(getResources().getString(R.string.identity));
        tab3.setContent(R.id.identityTab);
        tab3.setIndicator(getResources().getString(R.string.identity));
        tabHost.addTab(tab3);

        categoryField = findViewById(R.id.category);
        nameField = findViewById(R.id.name);
        fatherNameField = findViewById(R.id.fatherName);
        mobileField = findViewById(R.id.mobileNumber);
        dobField = findViewById(R.id.dob);
        pincodeField = findViewById(R.id.pincode);
        addressField = findViewById(R.id.address);
        districtField = findViewById(R.id.district);
        stateField = findViewById(R.id.state);
        countryField = findViewById(R.id.country);
        accountNumberField = findViewById(R.id.accountNumber);
        ifscField = findViewById(R.id.ifscCode);
        submitButton = findViewById(R.id.submit);
        aadhaarField = findViewById(R.id.aadhaarNumber);
        panField = findViewById(R.id.panNumber);
        aadhaarImage = findViewById(R.id.aadhaarImage);
        panImage = findViewById(R.id.panImage);
        photoImage = findViewById(R.id.photoImage);
        aadhaarBackImage = findViewById(R.id.aadhaarBackImage);
        accountNumberLayout = findViewById(R.id.layoutAccountNumber);
        talukaField = findViewById(R.id.taluka);
        addressLine2Field = findViewById(R.id.addressLine2);
        gstinField = findViewById(R.id.gstin);
        kycStatusText = findViewById(R.id.kycStatus);
        emailField = findViewById(R.id.email);
        aadhaarNumberLayout = findViewById(R.id.layoutAadhaarNumber);

        panLayoutField = findViewById(R.id.layoutPANNumber);

        nameLayout = findViewById(R.id.layoutName);

        fatherNameLayoutField = findViewById(R.id.layoutFatherName);

        dobLayout = findViewById(R.id.layoutDOB);

        mobileLayout = findViewById(R.id.layoutMobileNumber);

        pincodeLayout = findViewById(R.id.layoutPincode);
        addressLayout = findViewById(R.id.layoutAddress);

        talukaLayout = findViewById(R.id.layoutTaluka);
        districtLayout = findViewById(R.id.layoutDistrict);
        stateLayout = findViewById(R.id.layoutState);
        emailLayout = findViewById(R.id.layoutEmail);

        stepIndicator = findViewById(R.id.stepIndicatorText);
        stepIcon1 = findViewById(R.id.stepIcon1);
        stepIcon2 = findViewById(R.id.stepIcon2);
        stepIcon3 = findViewById(R.id.stepIcon3);
        stepIcon4 = findViewById(R.id.stepIcon4);
        stepIcon5 = findViewById(R.id.stepIcon5);
        stepConnector1 = findViewById(R.id.stepConnector1);
        stepConnector2 = findViewById(R.id.stepConnector2);
        stepConnector3 = findViewById(R.id.stepConnector3);
        stepConnector4 = findViewById(R.id.stepConnector4);
        stepLabel1 = findViewById(R.id.stepLabel1);
        stepLabel2 = findViewById(R.id.stepLabel2);
        stepLabel3 = findViewById(R.id.stepLabel3);
        stepLabel4 = findViewById(R.id.stepLabel4);
        stepLabel5 = findViewById(R.id.stepLabel5);
        stepContent1 = findViewById(R.id.stepContent1);
        stepContent2 = findViewById(R.id.stepContent2);
        stepContent3 = findViewById(R.id.stepContent3);
        stepContent4 = findViewById(R.id.stepContent4);
        stepContent5 = findViewById(R.id.stepContent5);
        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);
        aadhaarLayout = findViewById(R.id.layoutAadhaar);
        panLayout = findViewById(R.id.layoutPAN);
        photoLayout = findViewById(R.id.layoutPhoto);
        aadhaarBackLayout = findViewById(R.id.layoutAadhaarBack);

        // The status text starts hidden, and onRefresh shows it only when the session's KYC status
        // is 2.
        kycStatusText.setVisibility(View.GONE);

        // PAN and GSTIN are uppercased and capped at 10 and 15 characters, the lengths their
        // validators expect. The other text fields listed here are only uppercased.
        panField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        gstinField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(15)});
        addressLine2Field.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        nameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        fatherNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        mobileField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        addressField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        talukaField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        districtField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        stateField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        emailField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // The same loader call runs again in onResponse after a successful KYC submit.
        new DataLoader(this, this, this, true, 8).load();

        dobField.setOnClickListener(new ActionClickListener(this, 0));
        pincodeField.addTextChangedListener(new ActionTextWatcher(this, 6));

        ViewHelper.setup(dobField, submitButton, aadhaarImage, panImage, photoImage, aadhaarBackImage);

        // Show the first step
        showStep(1);

        // Request location permissions
        requestLocationPermission();
    }

    /**
     * Reads the current step from the indicator text and shows the one before it. On step 1 it
     * redraws step 1. Going back runs no validation.
     */
    public void onPreviousClick(View view) {
        int currentStep = 0;
        try {
            currentStep = Integer.parseInt(stepIndicator.getText().toString().trim());
        } catch (Exception e) {
        }

        if (currentStep != 1) {
            int previousStep = currentStep - 1;
            showStep(previousStep);
        } else {
            showStep(currentStep);
        }
    }


    /**
     * Validates only what belongs to the current step before calling showStep(currentStep + 1).
     * Step 1 checks the Aadhaar number, step 2 the PAN number, step 3 both Aadhaar images and step
     * 4 the PAN image. Step 5 checks the customer photo and, if it is present, clicks the submit
     * button instead of advancing. Any other step value, including 0 from an unparsable indicator,
     * does nothing.
     */
    public void onNextClick(View view) {
        int currentStep = 0;
        Boolean isValidate = false;
        try {
            currentStep = Integer.parseInt(stepIndicator.getText().toString().trim());
        } catch (Exception e) {
        }

        int nextStep = currentStep + 1;

        if (currentStep == 1) {
            // For example, an 11-character Aadhaar entry fails with invalid_aadhaar_number, while
            // a 12-character one passes.
            if (ValidationUtils.textEquals(aadhaarField, "")) {
                isValidate = false;
                CommonUtils.showMessage(this, R.string.aadhaar_required, this);
            } else if (CommonUtils.textLength(aadhaarField) != 12) {
                isValidate = false;
                CommonUtils.showMessage(this, R.string.invalid_aadhaar_number, this);
            } else
                isValidate = true;
            if (!isValidate)
                return;
        } else if (currentStep == 2) {
            if (ValidationUtils.textEquals(panField, "")) {
                isValidate = false;
                CommonUtils.showMessage(this, R.string.pan_required, this);
            } else {
                // For example, ABCDE1234F passes, while ABCD1234F fails because only four letters
                // precede the digits.
                if (!Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}").matcher(panField.getText().toString().trim()).find()) {
                    isValidate = false;
                    CommonUtils.showMessage(this, R.string.invalid_pan, this);
                } else
                    isValidate = true;
            }
            if (!isValidate) {
                return;
            }

            // A hidden status text means the KYC status is not 2 (see onRefresh). In that case
            // the whole form is validated and the bank list is fetched instead of advancing, and
            // the flow continues in the bank-list reply. With the status text shown, the user
            // moves on to step 3.
            if (kycStatusText.getVisibility() != View.VISIBLE) {
                if (validateForm()) {
                    requestType = bankListType;
                    HashMap<String, String> hashMap = new HashMap<>();
                    ApiRequest apiRequest = new ApiRequest(this, this, ApiUrls.bankListUrl, hashMap, this, true);
                    apiRequest.send();
                }
                // Returns in both cases. On success, the bank-list reply takes over the flow. On
                // failure, validateForm has already shown the error.
                return;
            }
        } else if (currentStep == 3) {
            // An ImageView with no drawable means no image has been cropped or downloaded into it
            // yet.
            if (aadhaarImage.getDrawable() == null) {
                isValidate = false;
                CommonUtils.showMessage(this, R.string.aadhar_front_required, this);
            } else if (aadhaarBackImage.getDrawable() == null) {
                isValidate = false;
                CommonUtils.showMessage(this, R.string.aadhar_back_required, this);
            } else
                isValidate = true;

            if (!isValidate)
                return;
        } else if (currentStep == 4) {
            if (panImage.getDrawable() == null) {
                isValidate = false;
                CommonUtils.showMessage(this, R.string.pan_card_required, this);
            } else
                isValidate = true;
            if (!isValidate)
                return;
        } else if (currentStep == 5) {
            if (photoImage.getDrawable() == null) {
                isValidate = false;
                CommonUtils.showMessage(this, R.string.customer_photo_required, this);
            } else
                isValidate = true;
            if (isValidate) {
                // performClick runs the submit button's click handling as if it had been tapped.
                // The wizard stays on step 5.
                submitButton.performClick();
            }
            return;
        } else {
            return;
        }

        showStep(nextStep);
    }

    /**
     * Sends the KYC upload only after validateForm passes. The request and both listeners share
     * one CarouselListener holder, and each listener is built with code 14. The request queue
     * comes from TaggedHolder, created with the application context.
     */
    public void onUpdateClick(View view) {
        if (validateForm()) {
            // Submit the KYC details
            CarouselListener holder = new CarouselListener(this);
            CallbackDispatcher responseListener = new CallbackDispatcher(holder, 14);
            CallbackHandler errorListener = new CallbackHandler(holder, 14);
            Request request = new EKycUploadRequest(holder, responseListener, errorListener);
            RequestQueue queue = TaggedHolder.getInstance(getApplicationContext()).getRequestQueue();
            // DefaultRetryPolicy(60000, 0, 1.0F) allows a single attempt with a 60-second timeout
            // and no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            queue.add(request);
        }
    }

    /**
     * Routes three request codes: 12 for location, 7844 for the gallery and 6874 for the camera. A
     * grant result of 0 means granted, and an empty result array is treated as denied. A location
     * denial shows the location error dialog, while a gallery or camera denial shows
     * permission_denied.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                startLocationUpdates();
            } else {
                showLocationError();
            }
        } else if (requestCode == 7844) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                // ACTION_PICK on external images returns a URI under request code 100, which
                // onActivityResult passes on to cropping.
                startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
            } else {
                CommonUtils.showMessage(this, R.string.permission_denied, this);
            }
        } else if (requestCode == 6874) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                openCamera();
            } else {
                CommonUtils.showMessage(this, R.string.permission_denied, this);
            }
        }
    }

    /**
     * Disables the text field and paints its box Gray_100, the look used for read-only fields on
     * this screen.
     */
    public final void lockField(TextInputLayout fieldLayout, TextInputEditText fieldText) {
        fieldText.setEnabled(false);
        fieldLayout.setBoxBackgroundColor(ContextCompat.getColor(this, R.color.Gray_100));
    }

    /**
     * Opens the ekyc bottom-sheet chooser for the Aadhaar image, with listener codes 6 and 7. The
     * PAN, photo and Aadhaar-back handlers below use 0 and 1, 2 and 3, and 8 and 9. These image
     * handlers do not set imageKind, unlike the upload handlers.
     */
    public void onAadhaarImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.bottom_sheet_dialog_ekyc, null);

        TextView gallery = view1.findViewById(R.id.tvGallery);
        TextView camera = view1.findViewById(R.id.tvCamera);

        builder.setView(view1);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        gallery.setOnClickListener(new ImageSourceListener(this, dialog, 6));
        camera.setOnClickListener(new ImageSourceListener(this, dialog, 7));
        ViewHelper.setup(gallery, camera);
    }

    /**
     * Same chooser for the PAN image, with gallery code 0 and camera code 1.
     */
    public void onPANImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.bottom_sheet_dialog_ekyc, null);

        TextView gallery = view1.findViewById(R.id.tvGallery);
        TextView camera = view1.findViewById(R.id.tvCamera);

        builder.setView(view1);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        gallery.setOnClickListener(new ImageSourceListener(this, dialog, 0));
        camera.setOnClickListener(new ImageSourceListener(this, dialog, 1));
        ViewHelper.setup(gallery, camera);
    }

    /**
     * Same chooser for the customer photo, with gallery code 2 and camera code 3.
     */
    public void onPhotoImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.bottom_sheet_dialog_ekyc, null);

        TextView gallery = view1.findViewById(R.id.tvGallery);
        TextView camera = view1.findViewById(R.id.tvCamera);

        builder.setView(view1);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        gallery.setOnClickListener(new ImageSourceListener(this, dialog, 2));
        camera.setOnClickListener(new ImageSourceListener(this, dialog, 3));

        ViewHelper.setup(gallery, camera);
    }

    /**
     * Same chooser for the Aadhaar back image, with gallery code 8 and camera code 9.
     */
    public void onAadhaarBackImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.bottom_sheet_dialog_ekyc, null);

        TextView gallery = view1.findViewById(R.id.tvGallery);
        TextView camera = view1.findViewById(R.id.tvCamera);

        builder.setView(view1);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        gallery.setOnClickListener(new ImageSourceListener(this, dialog, 8));
        camera.setOnClickListener(new ImageSourceListener(this, dialog, 9));
        ViewHelper.setup(gallery, camera);
    }


    /**
     * Sets imageKind before opening the chooser, so the camera screen, crop limits and target
     * ImageView all match the Aadhaar front.
     */
    public void onAadhaarUploadClick(View view) {
        imageKind = getResources().getString(R.string.aadhar_front);
        showImageSourceDialog();
    }

    /**
     * Sets imageKind to the PAN card, so the crop result goes to panImage with the 1000 × 500
     * document limit.
     */
    public void onPANUploadClick(View view) {
        imageKind = getResources().getString(R.string.pan_card);
        showImageSourceDialog();
    }

    /**
     * The customer photo skips the chooser and goes straight to the camera. If needed, it first
     * asks for camera permission under code 6874, whose grant also leads to openCamera.
     */
    public void onPhotoUploadClick(View view) {
        imageKind = getResources().getString(R.string.capture_photo);
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6874);
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6874);
        } else {
            openCamera();
        }
    }

    /**
     * Sets imageKind to the Aadhaar back, so the crop result goes to aadhaarBackImage.
     */
    public void onAadhaarBackUploadClick(View view) {
        imageKind = getResources().getString(R.string.aadhar_back);
        showImageSourceDialog();
    }


    /**
     * The customer photo uses PhotoCameraActivity, and every other kind uses CameraActivity. A
     * title, a message and a drawable resource chosen by imageKind are sent along as extras. If
     * imageKind is empty or unknown, the extras are empty strings and 0. The captured file comes
     * back under request code 101.
     */
    public final void openCamera() {
        Intent intent;
        String title = "", message = "";
        int resource = 0;

        if (imageKind.equals(getResources().getString(R.string.capture_photo)))
            intent = new Intent(this, PhotoCameraActivity.class);
        else
            intent = new Intent(this, CameraActivity.class);

        if (imageKind.equals(getResources().getString(R.string.aadhar_front))) {
            title = getResources().getString(R.string.label_capture_photo);
            message = getResources().getString(R.string.label_click_photo_of_id);
            resource = R.drawable.ic_aadhar_front;
        } else if (imageKind.equals(getResources().getString(R.string.aadhar_back))) {
            title = getResources().getString(R.string.label_capture_photo);
            message = getResources().getString(R.string.label_click_photo_of_back);
            resource = R.drawable.ic_aadhar_back;
        } else if (imageKind.equals(getResources().getString(R.string.pan_card))) {
            title = getResources().getString(R.string.label_upload_pan);
            message = getResources().getString(R.string.label_click_photo_of_pan);
            resource = R.drawable.ic_panimage;
        } else if (imageKind.equals(getResources().getString(R.string.capture_photo))) {
            title = getResources().getString(R.string.label_upload_photo);
            message = getResources().getString(R.string.label_click_photo_of_yourself);
            resource = R.drawable.ic_customer_image;
        }
        intent.putExtra("Title", title);
        intent.putExtra("Message", message);
        intent.putExtra("Photo", resource);
        startActivityForResult(intent, 101);
    }

    /**
     * Up navigation runs the back-button handling before the default up behaviour.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Copies the session's profile into the form, then applies locks. kycStatus 2 shows the status
     * text and disables every personal and identity field. lockStatus 2 hides all image upload
     * placeholders and disables the image views and the Aadhaar and PAN fields. Stored image paths
     * are downloaded from BASE_URL, using indices 0 to 3 for Aadhaar front, Aadhaar back, PAN and
     * photo. Intent extras can then open the identity tab.
     */
    @Override
    public final void onRefresh() {
        int category = 0;
        String categoryName = "";
        try {
            // For example, a session category of "3" shows distributor. An unparsable category
            // leaves 0, which matches no case and leaves the category field empty.
            category = Integer.parseInt(AppHelper.session.category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (category) {
            case 1:
                categoryName = getResources().getString(R.string.retailer);
                break;
            case 2:
                categoryName = getResources().getString(R.string.api_user);
                break;
            case 3:
                categoryName = getResources().getString(R.string.distributor);
                break;
            case 4:
                categoryName = getResources().getString(R.string.dealer);
                break;
            case 5:
                categoryName = getResources().getString(R.string.master_distributor);
                break;
            case 6:
                categoryName = getResources().getString(R.string.company);
                break;
            case 7:
                categoryName = getResources().getString(R.string.admin);
                break;
        }

        categoryField.setText(categoryName);
        nameField.setText(AppHelper.session.name);
        fatherNameField.setText(AppHelper.session.fatherName);
        mobileField.setText(AppHelper.session.mobile);

        dobField.setText(AppHelper.session.dob);

        addressField.setText(AppHelper.session.address);
        districtField.setText(AppHelper.session.district);
        stateField.setText(AppHelper.session.state);
        // Country is always set to India rather than read from the session.
        countryField.setText("India");
        accountNumberField.setText(AppHelper.session.accountNumber);
        ifscField.setText(AppHelper.session.ifsc);

        aadhaarField.setText(AppHelper.session.aadhaar);
        panField.setText(AppHelper.session.pan);

        talukaField.setText(AppHelper.session.taluka);
        addressLine2Field.setText(AppHelper.session.addressLine2);
        gstinField.setText(AppHelper.session.gstin);
        emailField.setText(AppHelper.session.email);
        pincodeField.setText(AppHelper.session.pincode);

        // The status text is visible only for kycStatus 2, and onNextClick reads this visibility
        // at step 2.
        if (ValidationUtils.equalsNumber(2, AppHelper.session.kycStatus))
            kycStatusText.setVisibility(View.VISIBLE);
        else
            kycStatusText.setVisibility(View.GONE);

        // lockStatus 2 marks all four image locks true and closes every upload path, leaving the
        // downloaded images as the only content.
        if (ValidationUtils.equalsNumber(2, AppHelper.session.lockStatus)) {
            aadhaarLocked = true;
            aadhaarField.setEnabled(false);
            aadhaarLayout.setVisibility(View.GONE);
            aadhaarImage.setEnabled(false);
            aadhaarBackLocked = true;
            aadhaarBackLayout.setVisibility(View.GONE);
            aadhaarBackImage.setEnabled(false);
            lockField(aadhaarNumberLayout, aadhaarField);

            photoLocked = true;

            panLayout.setVisibility(View.GONE);
            panImage.setEnabled(false);
            lockField(panLayoutField, panField);

            panLocked = true;
            photoLayout.setVisibility(View.GONE);
            photoImage.setEnabled(false);
        }

        // The same kycStatus 2 test locks all twelve text fields that validateForm checks for
        // emptiness. Any other status leaves them editable and marks the profile as new.
        if (ValidationUtils.equalsNumber(2, AppHelper.session.kycStatus)) {
            lockField(nameLayout, nameField);
            lockField(fatherNameLayoutField, fatherNameField);
            lockField(emailLayout, emailField);
            lockField(dobLayout, dobField);
            lockField(mobileLayout, mobileField);
            lockField(pincodeLayout, pincodeField);
            lockField(addressLayout, addressField);
            lockField(talukaLayout, talukaField);
            lockField(districtLayout, districtField);
            lockField(stateLayout, stateField);
            lockField(aadhaarNumberLayout, aadhaarField);
            lockField(panLayoutField, panField);
            isNewProfile = false;
        } else {
            isNewProfile = true;
        }

        // A non-empty path hides the upload placeholder at once, before the download finishes.
        if (!AppHelper.session.aadhaarImageUrl.trim().equals("")) {
            aadhaarLayout.setVisibility(View.GONE);
            new ImageDownloadTask(this, 0).execute(new String[]{AppConstants.BASE_URL + AppHelper.session.aadhaarImageUrl});
        }

        if (!AppHelper.session.aadhaarBackImageUrl.trim().equals("")) {
            aadhaarBackLayout.setVisibility(View.GONE);
            new ImageDownloadTask(this, 1).execute(new String[]{AppConstants.BASE_URL + AppHelper.session.aadhaarBackImageUrl});
        }

        if (!AppHelper.session.panImageUrl.trim().equals("")) {
            panLayout.setVisibility(View.GONE);
            new ImageDownloadTask(this, 2).execute(new String[]{AppConstants.BASE_URL + AppHelper.session.panImageUrl});
        }

        if (!AppHelper.session.photoImageUrl.trim().equals("")) {
            photoLayout.setVisibility(View.GONE);

            new ImageDownloadTask(this, 3).execute(new String[]{AppConstants.BASE_URL + AppHelper.session.photoImageUrl});
        }

        // The account number is editable only while empty. -1 is the ARGB int 0xFFFFFFFF, opaque
        // white, used for the editable box.
        if (ValidationUtils.textEquals(accountNumberField, "")) {
            accountNumberField.setEnabled(true);
            accountNumberLayout.setBoxBackgroundColor(-1);
        } else {
            accountNumberField.setEnabled(false);
            accountNumberLayout.setBoxBackgroundColor(ContextCompat.getColor(this, R.color.Gray_100));
        }

        Intent data = getIntent();
        // is_qr_view is checked only when is_kyc_view is absent. Either extra set to true opens
        // the identity tab at index 2.
        if (data.hasExtra("is_kyc_view")) {
            isKycView = data.getBooleanExtra("is_kyc_view", false);
            if (isKycView) {
                tabHost.setCurrentTab(2);
            }
        } else {
            if (data.hasExtra("is_qr_view")) {
                boolean isQrView = data.getBooleanExtra("is_qr_view", false);
                if (isQrView) {
                    tabHost.setCurrentTab(2);
                }
            }
        }
    }


    /**
     * Creates the fused client and callback, then asks the settings client whether a high-accuracy
     * request can be met. The success listener receives the request itself, and the failure
     * listener receives code 12. Both listeners are bound to this activity, so the Tasks API
     * removes them when the activity stops. onActivityResult treats request code 1 as a settings
     * answer and calls this method again on RESULT_OK.
     */
    public final void startLocationUpdates() {
        // Initialize location services
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        // Initialize the location callback
        locationCallback = new LocationUpdateCallback(this, 9);

        // Create and configure the location request
        LocationRequest locationRequest = new LocationRequest();
        // Asks for an update every 10,000 ms and accepts them as often as every 5,000 ms.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Create a location settings request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        // Check if location settings are satisfied
        settingsClient.checkLocationSettings(builder.build()).addOnSuccessListener(this, new Dispatcher(9, this, locationRequest)).addOnFailureListener(this, new CallbackHandler(this, 12));
    }


}
