package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.AppHelper;

import com.fennotro.banking.MoneyTransferInstructions;
import com.fennotro.banking.MoneyTransferRequest;
import com.fennotro.profile.ChangePIN;
import com.fennotro.profile.ChangePassword;
import com.fennotro.profile.EKYCProfile;
import com.fennotro.profile.PhotoCameraActivity;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile and e-KYC, from the profile tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    static final String MOBILE = "9876543210";
    static final String PASSWORD = "retail@123";
    static final String PIN = "1234";

    /** Signs in and opens the profile tab of the bottom navigation. */
    static Activity profileTab(String mobile, String password, String pin) throws Exception {
        Activity home = AppDriver.signIn(mobile, password, pin);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigationPeople);
        AppDriver.waitFor(AppDriver::answered);
        return home;
    }

    /** The profile tab shows the member's name, display id and mobile from the server. */
    @Test
    public void profileTabShowsTheMembersData() throws Exception {
        Activity home = profileTab(MOBILE, PASSWORD, PIN);
        assertTrue(AppDriver.texts(home).containsAll(List.of("Ravi Kumar", "RT1001", MOBILE)));
    }

    /** A changed password logs the app out, and the next login takes the new password. */
    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() throws Exception {
        Activity home = profileTab(MOBILE, PASSWORD, PIN);
        home.findViewById(R.id.personalRow).performClick();
        ChangePassword screen = (ChangePassword) AppDriver.waitForNext(home);
        screen.oldPasswordInput.setText(PASSWORD);
        screen.newPasswordInput.setText("shop@2026");
        screen.confirmPasswordInput.setText("shop@2026");
        screen.findViewById(R.id.changePasswordButton).performClick();
        // The ended session also refuses a home request still on its way (-11), with its own toast.
        AppDriver.waitFor(() -> ShadowToast.showedToast("Password changed successfully please login again"));
        assertEquals("shop@2026", AppDriver.backend().state.users.get("101").password);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class, AppDriver.signIn(MOBILE, "shop@2026", PIN).getClass());
    }

    /** A changed PIN is the one the next PIN check (the app's next start) takes. */
    @Test
    public void changedPinIsTheOneTheNextPinCheckTakes() throws Exception {
        Activity home = profileTab(MOBILE, PASSWORD, PIN);
        home.findViewById(R.id.businessRow).performClick();
        ChangePIN screen = (ChangePIN) AppDriver.waitForNext(home);
        screen.oldPinInput.setText(PIN);
        screen.newPinInput.setText("8642");
        screen.findViewById(R.id.changePINButton).performClick();
        AppDriver.waitFor(screen::isFinishing);
        assertEquals("PIN changed successfully", ShadowToast.getTextOfLatestToast());
        EnterPIN enterPin = (EnterPIN) AppDriver.waitForNext(AppDriver.launch());
        enterPin.otpView.setText("8642");
        assertEquals(HomeActivity.class, AppDriver.waitForNext(enterPin).getClass());
    }

    /** A wrong old password or PIN is refused by the server with the screen's message. */
    @Test
    public void wrongOldPasswordOrPinIsRefused() throws Exception {
        Activity home = profileTab(MOBILE, PASSWORD, PIN);
        home.findViewById(R.id.personalRow).performClick();
        ChangePassword password = (ChangePassword) AppDriver.waitForNext(home);
        password.oldPasswordInput.setText("guess@1234");
        password.newPasswordInput.setText("shop@2026");
        password.confirmPasswordInput.setText("shop@2026");
        password.findViewById(R.id.changePasswordButton).performClick();
        AppDriver.waitFor(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.businessRow).performClick();
        ChangePIN pin = (ChangePIN) AppDriver.waitForNext(home);
        pin.oldPinInput.setText("0000");
        pin.newPinInput.setText("8642");
        pin.findViewById(R.id.changePINButton).performClick();
        AppDriver.waitFor(() -> "Old PIN is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PASSWORD, AppDriver.backend().state.users.get("101").password);
        assertEquals(PIN, AppDriver.backend().state.users.get("101").pin);
    }

    /** Aadhaar and PAN, a bank account, the Aadhaar OTP: the PAN is verified, and DMT activation passes its gate. */
    @Test
    public void eKycWithAadhaarOtpVerifiesThePan() throws Exception {
        Activity home = profileTab("9876500007", "newkyc@123", "6543");
        startEkyc(home);
        TextView otp = dialogWith(R.id.otpView).findViewById(R.id.otpView);
        String sms = AppDriver.backend().state.outbox.get(AppDriver.backend().state.outbox.size() - 1);
        otp.setText(sms.substring(sms.length() - 6));
        ((View) otp.getParent()).findViewById(R.id.confirm).performClick();
        AppDriver.waitFor(() -> "2".equals(AppHelper.session.panVerificationStatus));
        JSONObject profile = AppDriver.backend().state.users.get("106").profile;
        assertEquals("ABCPP1234K", profile.getString("pan"));
        assertEquals("2", profile.getString("kycStatus"));
        home.findViewById(R.id.fab).performClick();
        MoneyTransferInstructions instructions = (MoneyTransferInstructions) AppDriver.waitForNext(home);
        AppDriver.waitFor(() -> instructions.dmtRadio.getText().toString().contains("499.00"));
        instructions.dmtRadio.performClick();
        instructions.proceedButton.performClick();
        assertEquals(MoneyTransferRequest.class, AppDriver.waitForNext(instructions).getClass());
    }

    /** Documents photographed (the camera's picture handed to the screen) and cropped are uploaded. */
    @Test
    public void photographedDocumentsAreUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EKYCProfile ekyc = openEkyc(profileTab(MOBILE, PASSWORD, PIN));
        ekyc.nextButton.performClick();
        ekyc.nextButton.performClick();
        // the card's front and the photo are taken in landscape (16:9), the others upright
        capture(ekyc, R.id.layoutAadhaar, 1280, 720);
        capture(ekyc, R.id.layoutAadhaarBack, 600, 800);
        ekyc.nextButton.performClick();
        capture(ekyc, R.id.layoutPAN, 600, 800);
        ekyc.nextButton.performClick();
        capture(ekyc, R.id.layoutPhoto, 1280, 720);
        ekyc.nextButton.performClick();
        AppDriver.waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject profile = AppDriver.backend().state.users.get("101").profile;
        AppDriver.waitFor(() -> profile.optString("photoImageUrl").equals(AppHelper.session.photoImageUrl));
        for (String document : new String[] {"aadhaarImageUrl", "aadhaarBackImageUrl", "panImageUrl", "photoImageUrl"}) {
            assertEquals((byte) 0xFF, AppDriver.backend().state.uploads.get(profile.getString(document))[0]);
        }
        // The photos alone changed: the business name stays, the date of birth is in the form as the upload reads it.
        assertTrue(profile.getString("businessName"), profile.getString("businessName").equalsIgnoreCase("Ravi Mobile Store") && ekyc.dobField.getText().toString().equals("12/04/1990"));
    }

    /** An empty Aadhaar number and a wrong OTP show the screen's messages; the PAN stays unverified. */
    @Test
    public void eKycMistakesShowTheScreensMessages() throws Exception {
        EKYCProfile ekyc = startEkyc(profileTab("9876500007", "newkyc@123", "6543"));
        Dialog otpDialog = dialogWith(R.id.otpView);
        ((TextView) otpDialog.findViewById(R.id.otpView)).setText("000000");
        otpDialog.findViewById(R.id.confirm).performClick();
        AppDriver.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", AppDriver.backend().state.users.get("106").profile.getString("panVerificationStatus"));
        otpDialog.findViewById(R.id.cancel).performClick();
        ekyc.previousButton.performClick();
        ekyc.aadhaarField.setText("");
        ekyc.nextButton.performClick();
        assertEquals("Aadhaar required", ShadowToast.getTextOfLatestToast());
    }

    /** The new member's e-KYC up to the OTP dialog: Aadhaar, PAN, the bank account confirmed. */
    static EKYCProfile startEkyc(Activity home) throws Exception {
        EKYCProfile ekyc = openEkyc(home);
        ekyc.aadhaarField.setText("234567890123");
        ekyc.nextButton.performClick();
        ekyc.panField.setText("ABCPP1234K");
        ekyc.nextButton.performClick();
        Dialog confirm = dialogWith(R.id.bankSpinner);
        AutoCompleteTextView banks = confirm.findViewById(R.id.bankSpinner);
        banks.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        banks.onCommitCompletion(new CompletionInfo(0, 0, null));
        confirm.findViewById(R.id.confirm).performClick();
        dialogWith(R.id.otpView);
        return ekyc;
    }

    /** The edit button of the profile tab opens the e-KYC form, filled from the server; the device hands it a location fix. */
    static EKYCProfile openEkyc(Activity home) throws Exception {
        home.findViewById(R.id.editFab).performClick();
        EKYCProfile ekyc = (EKYCProfile) AppDriver.waitForNext(home);
        AppDriver.waitFor(() -> ekyc.nameField.getText().length() > 0 && ekyc.locationCallback != null);
        Location fix = new Location("fused");
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        ekyc.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        return ekyc;
    }

    /** The showing dialog that holds the view. */
    static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        AppDriver.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * A document's upload slot: the camera (chosen in the source dialog, where it asks) takes a
     * picture, handed to the screen's CameraListener as the device would, and the cropper crops it.
     */
    static void capture(EKYCProfile ekyc, int slot, int width, int height) throws Exception {
        ekyc.findViewById(slot).performClick();
        if (slot != R.id.layoutPhoto) {
            dialogWith(R.id.camera).findViewById(R.id.camera).performClick();
        }
        Activity camera = AppDriver.waitForNext(ekyc);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Constructor<PictureResult.Stub> stub = PictureResult.Stub.class.getDeclaredConstructor();
        stub.setAccessible(true);
        PictureResult.Stub taken = stub.newInstance();
        taken.data = jpeg.toByteArray();
        Constructor<PictureResult> result = PictureResult.class.getDeclaredConstructor(PictureResult.Stub.class);
        result.setAccessible(true);
        Field listeners = CameraView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        CameraView view = camera.findViewById(R.id.cameraView);
        for (CameraListener listener : List.copyOf((List<CameraListener>) listeners.get(view))) {
            listener.onPictureTaken(result.newInstance(taken));
        }
        if (camera instanceof PhotoCameraActivity) {
            ((PhotoCameraActivity) camera).acceptButton.performClick();
        }
        AppDriver.returnResult(camera, ekyc);
        Activity cropper = AppDriver.waitForNext(ekyc);
        AppDriver.returnResult(cropper, ekyc);
    }
}
