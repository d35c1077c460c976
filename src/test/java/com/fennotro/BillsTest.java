package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.EditText;

import backend.State;

import com.fennotro.home.MobileToDTHID;
import com.fennotro.home.nsdl_pan.NSDLPan;
import com.fennotro.home.nsdl_pan.NSDLPanForm;
import com.fennotro.home.RTToRTTransfer;
import com.fennotro.home.RTToRTTransferPayment;
import com.fennotro.home.RetailerQRScanner;
import com.fennotro.home.RetailerQRView;
import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectState;
import com.fennotro.home.Service;
import com.fennotro.home.ServiceConfirm;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bill payment, DTH customer id, retailer-to-retailer transfer and QR and PAN card (JOBS J22, J23, J28, J29, J30), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    static final String MOBILE = "9876543210";

    private static State.User user(String id) {
        return AppDriver.backend().state.users.get(id);
    }

    private static Activity home() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, "retail@123", "1234");
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("Electricity"));
        return home;
    }

    private static EditText field(Service service, int row) {
        return service.fieldsContainer.getChildAt(row).findViewById(R.id.fieldValue);
    }

    /** J22: state, operator, consumer number and billing unit; the fetched bill is paid after the PIN. */
    @Test
    public void electricityBillIsFetchedAndPaidFromTheWallet() throws Exception {
        Activity home = home();
        BigDecimal before = user("101").balance;
        AppDriver.clickText(home, "Electricity");
        SelectState states = (SelectState) AppDriver.waitForNext(home);
        AppDriver.waitFor(() -> AppDriver.texts(states).contains("Maharashtra"));
        AppDriver.clickText(states, "Maharashtra");
        SelectOperator operators = (SelectOperator) AppDriver.waitForNext(states);
        AppDriver.waitFor(() -> AppDriver.texts(operators).contains("MSEDCL"));
        AppDriver.clickText(operators, "MSEDCL");
        Service service = (Service) AppDriver.waitForNext(operators);
        AppDriver.waitFor(() -> service.fieldsContainer.getChildCount() == 3);
        field(service, 0).setText("170012345678");
        field(service, 1).performClick();
        SelectBillingUnit units = (SelectBillingUnit) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(units).contains("Pune Rural"));
        AppDriver.clickText(units, "Pune Rural");
        AppDriver.returnResult(units, service);
        assertEquals("Pune Rural", field(service, 1).getText().toString());

        AppDriver.clickText(service, service.getString(R.string.view_bill));
        ServiceConfirm confirm = (ServiceConfirm) AppDriver.waitForNext(service);
        assertEquals("1240.00", confirm.amountInput.getText().toString());
        confirm.confirmButton.performClick();
        EnterPIN pin = (EnterPIN) AppDriver.waitForNext(confirm);
        pin.otpView.setText("1234");
        AppDriver.waitFor(pin::isFinishing);
        AppDriver.returnResult(pin, confirm);
        AppDriver.waitFor(() -> user("101").balance.compareTo(before.subtract(new BigDecimal("1240.00"))) == 0);
        assertTrue(confirm.isFinishing());

        // the bill is settled: fetching it again gets the server's message
        AppDriver.returnResult(confirm, service);
        AppDriver.clickText(service, service.getString(R.string.view_bill));
        AppDriver.waitFor(() -> "No bill is due for 170012345678".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J29: a transfer by mobile number (one's own is refused) moves wallet money to the other member. */
    @Test
    public void transferByNumberMovesWalletMoney() throws Exception {
        BigDecimal mine = user("101").balance;
        BigDecimal theirs = user("201").balance;
        RTToRTTransfer transfer = openTransfer(home());
        transfer.amountInput.setText(MOBILE);
        transfer.proceedButton.performClick();
        assertEquals(transfer.getString(R.string.amount_exceeds_balance), String.valueOf(transfer.amountInput.getError()));
        transfer.amountInput.setText("9876500001");
        transfer.proceedButton.performClick();
        RTToRTTransferPayment payment = (RTToRTTransferPayment) AppDriver.waitForNext(transfer);
        AppDriver.waitFor(() -> AppDriver.texts(payment).contains("Shah Distributors") && !payment.balanceView.getText().toString().isEmpty());
        payment.amountInput.setText("300");
        payment.remarkInput.setText("stock");
        AppDriver.clickText(payment, payment.getString(R.string.label_transfer));
        AppDriver.waitFor(payment::isFinishing);
        assertEquals(0, user("101").balance.compareTo(mine.subtract(new BigDecimal("300"))));
        assertEquals(0, user("201").balance.compareTo(theirs.add(new BigDecimal("300"))));
    }

    /** Opens RTToRTTransfer from the Settings tab. */
    private static RTToRTTransfer openTransfer(Activity home) throws Exception {
        home.findViewById(R.id.navigationComplaints).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(home).contains(home.getString(R.string.rt_to_rt_transfer)));
        AppDriver.clickText(home, home.getString(R.string.rt_to_rt_transfer));
        return (RTToRTTransfer) AppDriver.waitForNext(home);
    }

    /** The scanner's camera sees the bitmap: one NV21 preview frame of its luminance. */
    private static void showToCamera(RetailerQRScanner scanner, Bitmap qr) {
        int width = qr.getWidth();
        int height = qr.getHeight();
        Camera camera = scanner.scannerView.camera;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = qr.getPixel(x, y);
                frame[y * width + x] = (byte) ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000);
            }
        }
        scanner.scannerView.onPreviewFrame(frame, camera);
    }

    private static RetailerQRScanner openScanner(RTToRTTransfer transfer) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(transfer.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        transfer.scanImage.performClick();
        return (RetailerQRScanner) AppDriver.waitForNext(transfer);
    }

    /**
     * J30, J29: my QR (own code refused by my scanner); on another retailer's phone, scanning it
     * opens the payment to me, and the transfer moves the money.
     */
    @Test
    public void myQrIsScannedByAnotherRetailerWhoPaysMe() throws Exception {
        RTToRTTransfer mine = openTransfer(home());
        mine.findViewById(R.id.qrLayout).performClick();
        RetailerQRView view = (RetailerQRView) AppDriver.waitForNext(mine);
        AppDriver.waitFor(() -> view.qrImageView.getDrawable() != null && AppDriver.texts(view).contains("Ravi Mobile Store"));
        Bitmap qr = ((BitmapDrawable) view.qrImageView.getDrawable()).getBitmap();
        view.finish();
        RetailerQRScanner own = openScanner(mine);
        showToCamera(own, qr);
        AppDriver.waitFor(() -> own.getString(R.string.invalid_qr_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(own.isFinishing());

        BigDecimal mineBefore = user("101").balance;
        BigDecimal theirsBefore = user("201").balance;
        RuntimeEnvironment.getApplication().getSharedPreferences("login_pref", 0).edit().clear().commit();
        RTToRTTransfer theirs = openTransfer(AppDriver.signIn("9876500001", "dist@123", "4321"));
        RetailerQRScanner scanner = openScanner(theirs);
        showToCamera(scanner, qr);
        AppDriver.waitFor(scanner::isFinishing);
        AppDriver.returnResult(scanner, theirs);
        RTToRTTransferPayment payment = (RTToRTTransferPayment) AppDriver.waitForNext(theirs);
        assertEquals("Ravi Mobile Store", payment.businessNameView.getText().toString());
        AppDriver.waitFor(() -> !payment.balanceView.getText().toString().isEmpty());
        payment.amountInput.setText("150");
        payment.remarkInput.setText("QR payment");
        AppDriver.clickText(payment, payment.getString(R.string.label_transfer));
        AppDriver.waitFor(payment::isFinishing);
        assertEquals(0, user("101").balance.compareTo(mineBefore.add(new BigDecimal("150"))));
        assertEquals(0, user("201").balance.compareTo(theirsBefore.subtract(new BigDecimal("150"))));
    }

    /** J23: the DTH subscriber id found from the registered mobile fills the DTH payment form. */
    @Test
    public void dthCustomerIdIsFoundFromTheMobile() throws Exception {
        Activity home = home();
        AppDriver.clickText(home, "DTH");
        SelectOperator operators = (SelectOperator) AppDriver.waitForNext(home);
        Service service = (Service) AppDriver.waitForNext(operators);
        String label = service.getString(R.string.mobile_to_dth_id);
        AppDriver.waitFor(() -> AppDriver.texts(service).contains(label));
        AppDriver.clickText(service, label);
        MobileToDTHID lookup = (MobileToDTHID) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(lookup).contains("Tata Play"));
        AppDriver.clickText(lookup, "Tata Play");
        lookup.mobileInput.setText("9811122299");
        lookup.proceedButton.performClick();
        AppDriver.waitFor(() -> "No customer id is registered to 9811122299".equals(ShadowToast.getTextOfLatestToast()));
        lookup.mobileInput.setText("9811122233");
        lookup.proceedButton.performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.proceedBtn).performClick();
        assertTrue(lookup.isFinishing());
        AppDriver.returnResult(lookup, service);
        AppDriver.waitFor(() -> service.fieldsContainer.getChildCount() == 2 && "1023456789".equals(field(service, 0).getText().toString()));
    }

    /** As the dropdown's popup does when an entry is tapped: its text goes in, then the listener runs. */
    private static void choose(AutoCompleteTextView input, int position) {
        input.setText(input.getAdapter().getItem(position).toString(), false);
        input.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /** J28: a PAN application (service first, else the code's message) opens the gateway form. */
    @Test
    public void panApplicationOpensTheGatewayForm() throws Exception {
        Activity home = home();
        AppDriver.clickText(home, "PAN Card");
        NSDLPan pan = (NSDLPan) AppDriver.waitForNext(home);
        AppDriver.clickText(pan, pan.getString(R.string.label_start));
        assertEquals(pan.getString(R.string.select_service), ShadowToast.getTextOfLatestToast());
        choose(pan.serviceTypeInput, 0);
        choose(pan.planInput, 1);
        pan.panInput.setText("Anil");
        pan.fatherNameInput.setText("Ramesh");
        pan.dobInput.setText("Patil");
        choose(pan.genderInput, 0);
        pan.emailInput.setText("anil.patil@example.com");
        AppDriver.clickText(pan, pan.getString(R.string.label_start));
        View yes = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pan.getString(R.string.yes));
        while (!yes.hasOnClickListeners()) {
            yes = (View) yes.getParent();
        }
        yes.performClick();
        NSDLPanForm form = (NSDLPanForm) AppDriver.waitForNext(pan);
        assertTrue(form.getIntent().getStringExtra("htmldata").contains("nsdl/pan_gateway"));
        org.json.JSONArray applications = AppDriver.backend().state.bills.getJSONArray("pan_applications");
        org.json.JSONObject application = applications.getJSONObject(applications.length() - 1);
        assertEquals("NSDLPAN 2 Anil Patil E", application.getString("pan_type") + " " + application.getString("title") + " "
                + application.getString("firstname") + " " + application.getString("lastname") + " " + application.getString("mode"));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
