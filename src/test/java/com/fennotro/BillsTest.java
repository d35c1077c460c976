package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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

import com.fennotro.home.DTHPlansActivity;
import com.fennotro.home.DTHWrongRecharge;
import com.fennotro.home.DTHWrongRechargeList;
import com.fennotro.home.HeavyRefresh;
import com.fennotro.home.MobileToDTHID;
import com.fennotro.home.nsdl_pan.NSDLPan;
import com.fennotro.home.nsdl_pan.NSDLPanForm;
import com.fennotro.home.RTToRTTransfer;
import com.fennotro.home.RTToRTTransferPayment;
import com.fennotro.home.RetailerQRScanner;
import com.fennotro.home.RetailerQRView;
import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOTTPlan;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectVIPNumber;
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

/** Bill payment and its pickers, DTH services, retailer-to-retailer transfer and QR and PAN card, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    static final String MOBILE = "9876543210";

    private static State.User user(String id) {
        return AppDriver.backend().state.users.get(id);
    }

    private static Activity home() throws Exception {
        // signIn returns the screen that follows the PIN, HomeActivity.
        Activity home = AppDriver.signIn(MOBILE, "retail@123", "1234");
        // The tiles come from a server reply, so clicking before "Electricity" shows would find no
        // tile.
        AppDriver.waitFor(() -> AppDriver.texts(home).contains("Electricity"));
        return home;
    }

    /** The home tile's Service screen for the operator (picked on SelectOperator when the service has several). */
    private static Service openService(Activity home, String tile, String operator) throws Exception {
        AppDriver.clickText(home, tile);
        SelectOperator operators = (SelectOperator) AppDriver.waitForNext(home);
        // With a null operator, the test expects SelectOperator to open Service by itself, as it
        // does for OTT and VIP Number.
        if (operator != null) {
            AppDriver.waitFor(() -> AppDriver.texts(operators).contains(operator));
            AppDriver.clickText(operators, operator);
        }
        Service service = (Service) AppDriver.waitForNext(operators);
        // The form's rows are built from a reply; zero rows means it has not loaded yet.
        AppDriver.waitFor(() -> service.fieldsContainer.getChildCount() > 0);
        return service;
    }

    /** The screen's dialog showing the view (not the request's progress dialog). */
    private static android.app.Dialog dialogWith(int viewId) {
        // A request's progress dialog holds no view with this id, so requiring findViewById to
        // succeed skips past it to the screen's own dialog.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the payment on ServiceConfirm and gives the PIN. */
    private static void confirmAndPay(Service service) throws Exception {
        service.proceedButton.performClick();
        ServiceConfirm confirm = (ServiceConfirm) AppDriver.waitForNext(service);
        confirm.confirmButton.performClick();
        EnterPIN pin = (EnterPIN) AppDriver.waitForNext(confirm);
        pin.otpView.setText("1234");
        // EnterPIN finishes once the PIN is typed; only then is its result ready to go back.
        AppDriver.waitFor(pin::isFinishing);
        // Without this, ServiceConfirm never receives the PIN result and the payment is not sent.
        AppDriver.returnResult(pin, confirm);
    }

    private static EditText field(Service service, int row) {
        // Rows follow the Service form's order; each row holds its value in a fieldValue EditText.
        return service.fieldsContainer.getChildAt(row).findViewById(R.id.fieldValue);
    }

    /** State, operator, consumer number and billing unit; the fetched bill is paid after the PIN. */
    @Test
    public void electricityBillIsFetchedAndPaidFromTheWallet() throws Exception {
        Activity home = home();
        // Read after sign-in, so the expected balance is measured from what the wallet held just
        // before this payment.
        BigDecimal before = user("101").balance;
        AppDriver.clickText(home, "Electricity");
        SelectState states = (SelectState) AppDriver.waitForNext(home);
        AppDriver.waitFor(() -> AppDriver.texts(states).contains("Maharashtra"));
        AppDriver.clickText(states, "Maharashtra");
        SelectOperator operators = (SelectOperator) AppDriver.waitForNext(states);
        AppDriver.waitFor(() -> AppDriver.texts(operators).contains("MSEDCL"));
        AppDriver.clickText(operators, "MSEDCL");
        Service service = (Service) AppDriver.waitForNext(operators);
        // The electricity form has exactly three rows; waiting for more than zero could act on a
        // half-built form.
        AppDriver.waitFor(() -> service.fieldsContainer.getChildCount() == 3);
        field(service, 0).setText("170012345678");
        // Tapping the billing-unit row opens the SelectBillingUnit picker instead of taking typed
        // input.
        field(service, 1).performClick();
        SelectBillingUnit units = (SelectBillingUnit) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(units).contains("Pune Rural"));
        AppDriver.clickText(units, "Pune Rural");
        // The chosen unit only reaches the form when the picker's result is delivered to Service.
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
        // compareTo ignores scale, so for example 1240.00 equals 1240 here, where equals would
        // not; the wait covers the payment reply arriving on Volley's thread.
        AppDriver.waitFor(() -> user("101").balance.compareTo(before.subtract(new BigDecimal("1240.00"))) == 0);
        assertTrue(confirm.isFinishing());

        // the bill is settled: fetching it again gets the server's message
        AppDriver.returnResult(confirm, service);
        AppDriver.clickText(service, service.getString(R.string.view_bill));
        AppDriver.waitFor(() -> "No bill is due for 170012345678".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A transfer by mobile number (one's own is refused) moves wallet money to the other member. */
    @Test
    public void transferByNumberMovesWalletMoney() throws Exception {
        // Reading balances before signing in is safe, because this first backend() call performs
        // the per-test reset.
        BigDecimal mine = user("101").balance;
        BigDecimal theirs = user("201").balance;
        RTToRTTransfer transfer = openTransfer(home());
        // On this screen the member's mobile number goes into amountInput.
        transfer.amountInput.setText(MOBILE);
        transfer.proceedButton.performClick();
        // The own-number check runs without a request, so the error is already set right after the
        // click.
        assertEquals(transfer.getString(R.string.cannot_transfer_to_own_number), String.valueOf(transfer.amountInput.getError()));
        transfer.amountInput.setText("9876500001");
        transfer.proceedButton.performClick();
        RTToRTTransferPayment payment = (RTToRTTransferPayment) AppDriver.waitForNext(transfer);
        // The payment screen loads the payee's name and the sender's balance by separate replies;
        // it waits for both.
        AppDriver.waitFor(() -> AppDriver.texts(payment).contains("Shah Distributors") && !payment.balanceView.getText().toString().isEmpty());
        payment.amountInput.setText("300");
        payment.remarkInput.setText("stock");
        AppDriver.clickText(payment, payment.getString(R.string.label_transfer));
        AppDriver.waitFor(payment::isFinishing);
        // 300 leaves this member and arrives at the other one, with exact BigDecimal arithmetic on
        // both sides.
        assertEquals(0, user("101").balance.compareTo(mine.subtract(new BigDecimal("300"))));
        assertEquals(0, user("201").balance.compareTo(theirs.add(new BigDecimal("300"))));
    }

    /** Opens RTToRTTransfer from the Settings tab. */
    private static RTToRTTransfer openTransfer(Activity home) throws Exception {
        // This tab shows the entry for retailer-to-retailer transfer.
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
        // The preview size must match the bitmap, so the scanner reads the frame with the same
        // width and height it was built with.
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        // NV21 holds a full-size luminance plane followed by half as many bytes of chroma; for
        // example, a 200 by 200 bitmap gives 40000 luminance bytes and 60000 bytes in all.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = qr.getPixel(x, y);
                // Only the luminance plane is filled, using the standard 0.299, 0.587 and 0.114
                // weights scaled by 1000; the chroma bytes stay as allocated.
                frame[y * width + x] = (byte) ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000);
            }
        }
        // The frame is handed to the view as if the camera had delivered it as a preview callback.
        scanner.scannerView.onPreviewFrame(frame, camera);
    }

    private static RetailerQRScanner openScanner(RTToRTTransfer transfer) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric lists no cameras until one is added; a back-facing camera at id 0 lets the
        // scanner open one.
        ShadowCamera.addCameraInfo(0, back);
        // With the permission already granted, the scanner opens directly instead of through a
        // permission request.
        shadowOf(transfer.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        transfer.scanImage.performClick();
        return (RetailerQRScanner) AppDriver.waitForNext(transfer);
    }

    /**
     * My QR (own code refused by my scanner); on another retailer's phone, scanning it
     * opens the payment to me, and the transfer moves the money.
     */
    @Test
    public void myQrIsScannedByAnotherRetailerWhoPaysMe() throws Exception {
        RTToRTTransfer mine = openTransfer(home());
        mine.findViewById(R.id.qrLayout).performClick();
        RetailerQRView view = (RetailerQRView) AppDriver.waitForNext(mine);
        AppDriver.waitFor(() -> view.qrImageView.getDrawable() != null && AppDriver.texts(view).contains("Ravi Mobile Store"));
        Bitmap qr = ((BitmapDrawable) view.qrImageView.getDrawable()).getBitmap();
        // Clearing earlier intents makes the next started intent the one the Share tap produces.
        shadowOf(view).clearNextStartedActivities();
        AppDriver.clickText(view, view.getString(R.string.share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(view).getNextStartedActivity().getAction());
        // The QR screen closes, and the test goes back to the transfer screen to scan.
        view.finish();
        RetailerQRScanner own = openScanner(mine);
        showToCamera(own, qr);
        // A member scanning their own code gets the invalid-code toast.
        AppDriver.waitFor(() -> own.getString(R.string.invalid_qr_code).equals(ShadowToast.getTextOfLatestToast()));
        // Scanning one's own code leaves the scanner open.
        assertFalse(own.isFinishing());

        BigDecimal mineBefore = user("101").balance;
        BigDecimal theirsBefore = user("201").balance;
        // Clearing the app's stored login preferences lets the next sign-in run as a different
        // member, standing in for another retailer's phone.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_pref", 0).edit().clear().commit();
        // Still the same test application, so backend() does not reset and the balances read above
        // stay valid.
        RTToRTTransfer theirs = openTransfer(AppDriver.signIn("9876500001", "dist@123", "4321"));
        RetailerQRScanner scanner = openScanner(theirs);
        showToCamera(scanner, qr);
        // A good scan finishes the scanner, and its result is then passed back so the transfer
        // screen can open the payment.
        AppDriver.waitFor(scanner::isFinishing);
        AppDriver.returnResult(scanner, theirs);
        RTToRTTransferPayment payment = (RTToRTTransferPayment) AppDriver.waitForNext(theirs);
        // The payee comes from the scanned code: the first member's business.
        assertEquals("Ravi Mobile Store", payment.businessNameView.getText().toString());
        AppDriver.waitFor(() -> !payment.balanceView.getText().toString().isEmpty());
        payment.amountInput.setText("150");
        payment.remarkInput.setText("QR payment");
        AppDriver.clickText(payment, payment.getString(R.string.label_transfer));
        AppDriver.waitFor(payment::isFinishing);
        // The transfer goes the other way here: 150 arrives at user 101 and leaves user 201.
        assertEquals(0, user("101").balance.compareTo(mineBefore.add(new BigDecimal("150"))));
        assertEquals(0, user("201").balance.compareTo(theirsBefore.subtract(new BigDecimal("150"))));
    }

    /** The DTH subscriber id found from the registered mobile fills the DTH payment form. */
    @Test
    public void dthCustomerIdIsFoundFromTheMobile() throws Exception {
        Activity home = home();
        Service service = openService(home, "DTH", "Tata Play");
        String label = service.getString(R.string.mobile_to_dth_id);
        AppDriver.waitFor(() -> AppDriver.texts(service).contains(label));
        AppDriver.clickText(service, label);
        MobileToDTHID lookup = (MobileToDTHID) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(lookup).contains("Tata Play"));
        AppDriver.clickText(lookup, "Tata Play");
        lookup.mobileInput.setText("9811122299");
        lookup.proceedButton.performClick();
        // An unregistered mobile gets the server's message as a toast.
        AppDriver.waitFor(() -> "No customer id is registered to 9811122299".equals(ShadowToast.getTextOfLatestToast()));
        lookup.mobileInput.setText("9811122233");
        lookup.proceedButton.performClick();
        // The dialog found by the lookup is the first one showing that is not a ProgressDialog.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.proceedBtn).performClick();
        // Proceeding in the dialog finishes the lookup screen at once, before any further reply.
        assertTrue(lookup.isFinishing());
        AppDriver.returnResult(lookup, service);
        // The returned subscriber id fills row 0 of the two-row DTH form.
        AppDriver.waitFor(() -> service.fieldsContainer.getChildCount() == 2 && "1023456789".equals(field(service, 0).getText().toString()));
    }

    /** As the dropdown's popup does when an entry is tapped: its text goes in, then the listener runs. */
    private static void choose(AutoCompleteTextView input, int position) {
        // Passing false stops the text change from filtering and reopening the dropdown.
        input.setText(input.getAdapter().getItem(position).toString(), false);
        // The listener gets no parent or view, and the position doubles as the row id.
        input.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /** A PAN application (service first, else the code's message) opens the gateway form. */
    @Test
    public void panApplicationOpensTheGatewayForm() throws Exception {
        Activity home = home();
        AppDriver.clickText(home, "PAN Card");
        NSDLPan pan = (NSDLPan) AppDriver.waitForNext(home);
        AppDriver.clickText(pan, pan.getString(R.string.label_start));
        // Pressing Start with no service chosen is refused at once with a toast, without a
        // request.
        assertEquals(pan.getString(R.string.select_service), ShadowToast.getTextOfLatestToast());
        choose(pan.serviceTypeInput, 0);
        choose(pan.planInput, 1);
        pan.panInput.setText("Anil");
        pan.fatherNameInput.setText("Ramesh");
        pan.dobInput.setText("Patil");
        choose(pan.genderInput, 0);
        pan.emailInput.setText("anil.patil@example.com");
        AppDriver.clickText(pan, pan.getString(R.string.label_start));
        // The confirmation dialog is searched by its Yes text; the label itself may not be the
        // clickable view, so the loop climbs to the ancestor that handles clicks.
        View yes = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pan.getString(R.string.yes));
        while (!yes.hasOnClickListeners()) {
            yes = (View) yes.getParent();
        }
        yes.performClick();
        NSDLPanForm form = (NSDLPanForm) AppDriver.waitForNext(pan);
        // The gateway form is handed its page as the htmldata extra.
        assertTrue(form.getIntent().getStringExtra("htmldata").contains("nsdl/pan_gateway"));
        org.json.JSONArray applications = AppDriver.backend().state.bills.getJSONArray("pan_applications");
        // The last entry in pan_applications is the one this test just submitted.
        org.json.JSONObject application = applications.getJSONObject(applications.length() - 1);
        // Type, title, names and mode are joined into one string so a single assertion shows every
        // field that differs.
        assertEquals("NSDLPAN 2 Anil Patil E", application.getString("pan_type") + " " + application.getString("title") + " "
                + application.getString("firstname") + " " + application.getString("lastname") + " " + application.getString("mode"));
    }

    /**
     * Depth-first search that returns the first TextView whose text matches, or null. Unlike
     * AppDriver's search it does not skip views that are hidden.
     */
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

    /** A heavy refresh needs an operator; an unknown subscriber gets the server's message, a known one is refreshed. */
    @Test
    public void dthHeavyRefreshIsSentToTheSubscriber() throws Exception {
        Service service = openService(home(), "DTH", "Tata Play");
        String label = service.getString(R.string.heavy_refresh);
        AppDriver.waitFor(() -> AppDriver.texts(service).contains(label));
        AppDriver.clickText(service, label);
        HeavyRefresh refresh = (HeavyRefresh) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(refresh).contains("Tata Play"));
        // Proceeding with no operator chosen is refused with a toast before any request.
        refresh.proceedButton.performClick();
        assertEquals(refresh.getString(R.string.please_select_operator), ShadowToast.getTextOfLatestToast());
        AppDriver.clickText(refresh, "Tata Play");
        refresh.mobileNumberInput.setText("1023456780");
        refresh.proceedButton.performClick();
        // The reply's result dialog carries tvTitle; the progress dialog does not.
        android.app.Dialog failed = dialogWith(R.id.tvTitle);
        assertEquals("Subscriber 1023456780 not found", ((TextView) failed.findViewById(R.id.tvTitle)).getText().toString());
        failed.findViewById(R.id.btnOk).performClick();
        refresh.mobileNumberInput.setText("1023456789");
        refresh.proceedButton.performClick();
        // The failed dialog may still be the latest one, so the test first waits for a newer
        // dialog; otherwise dialogWith would return the old one.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != failed);
        android.app.Dialog done = dialogWith(R.id.tvTitle);
        assertEquals("Heavy refresh sent to 1023456789 Vikas Jain", ((TextView) done.findViewById(R.id.tvTitle)).getText() + " "
                + ((TextView) done.findViewById(R.id.tvCustomerName)).getText());
        // Exactly one refresh is recorded, so the unknown subscriber left nothing behind.
        assertEquals(1, AppDriver.backend().state.bills.getJSONArray("heavy_refreshes").length());
        done.findViewById(R.id.btnOk).performClick();
        assertTrue(refresh.isFinishing());
    }

    /** A wrong DTH recharge is reported (the numbers must differ) and the complaint list shows it first of the member's three. */
    @Test
    public void wrongDthRechargeIsReportedAndListed() throws Exception {
        DTHWrongRecharge report = openWrongRecharge(home());
        report.numberInput.setText("3012345678");
        report.confirmNumberInput.setText("3012345678");
        report.descriptionInput.setText("Recharged my neighbour's box");
        report.submitButton.performClick();
        // Matching numbers are refused on the form itself, with the error set on the confirm
        // field.
        assertEquals(report.getString(R.string.number_and_confirm_no), String.valueOf(report.confirmNumberInput.getError()));
        report.confirmNumberInput.setText("3012345679");
        report.submitButton.performClick();
        DTHWrongRechargeList list = (DTHWrongRechargeList) AppDriver.waitForNext(report);
        // The list fills from a reply; the complaint texts are checked only once all three entries
        // have loaded.
        AppDriver.waitFor(() -> list.loadedCount == 3);
        AppDriver.waitFor(() -> AppDriver.texts(list).containsAll(java.util.List.of("3012345678", "3012345679", "Recharged my neighbour's box",
                list.getString(R.string.requested))));
        // The total count agrees with the three entries loaded.
        assertEquals(3, list.totalCount);
    }

    /** A number already reported and open is refused, and so is one the member never recharged. */
    @Test
    public void wrongRechargeReportsTheServerRefuses() throws Exception {
        Activity home = home();
        // Both arrays are index-aligned: each number is paired with the message its refusal should
        // show.
        int[] messages = {R.string.wrong_recharge_already_requested, R.string.failed_to_submit_request};
        String[] numbers = {"1023456788", "3012345670"};
        for (int i = 0; i < 2; i++) {
            DTHWrongRecharge report = openWrongRecharge(home);
            report.numberInput.setText(numbers[i]);
            report.confirmNumberInput.setText("1023456789");
            report.descriptionInput.setText("Wrong digit");
            report.submitButton.performClick();
            String message = report.getString(messages[i]);
            AppDriver.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
            // Finishing the report screen means the next pass opens a fresh report from the home
            // tile.
            report.finish();
        }
        assertEquals(2, AppDriver.backend().state.bills.getJSONArray("wrong_recharges").length());
    }

    private static DTHWrongRecharge openWrongRecharge(Activity home) throws Exception {
        AppDriver.clickText(home, "DTH");
        SelectOperator operators = (SelectOperator) AppDriver.waitForNext(home);
        // Waiting for the operators to load makes sure the list is ready; the test then taps the
        // wrong-recharge entry rather than an operator.
        AppDriver.waitFor(() -> AppDriver.texts(operators).contains("Tata Play"));
        AppDriver.clickText(operators, operators.getString(R.string.wrong_recharge));
        DTHWrongRecharge report = (DTHWrongRecharge) AppDriver.waitForNext(operators);
        AppDriver.waitFor(() -> AppDriver.texts(report).contains("Tata Play"));
        // On the report screen the operator is picked again.
        AppDriver.clickText(report, "Tata Play");
        return report;
    }

    /** A DTH operator's plans; the plan tapped fills the amount. */
    @Test
    public void dthPlanFillsTheAmount() throws Exception {
        Service service = openService(home(), "DTH", "Tata Play");
        // each operator in the list gets its icon
        AppDriver.waitFor(() -> !service.operators.isEmpty() && service.operators.stream().allMatch(o -> o.image != null));
        // The subscriber number is entered before the View Plans option is used.
        field(service, 0).setText("9811122233");
        AppDriver.waitFor(() -> AppDriver.texts(service).contains(service.getString(R.string.view_plans)));
        AppDriver.clickText(service, service.getString(R.string.view_plans));
        DTHPlansActivity plans = (DTHPlansActivity) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(plans).containsAll(java.util.List.of("Hindi Basic", "Sports Add-on", "1 Year")));
        AppDriver.clickText(plans, "Hindi Basic");
        // The tapped plan's price reaches row 1 only once its result is delivered.
        AppDriver.returnResult(plans, service);
        assertEquals("299", field(service, 1).getText().toString());
    }

    /** Pickers: a DTH connection's set-top box brings its packages; the package picked sets the amount, which is paid. */
    @Test
    public void setTopBoxAndPackageArePickedAndPaid() throws Exception {
        Service service = openService(home(), "DTH", "Dish TV");
        BigDecimal before = user("101").balance;
        field(service, 0).setText("9811122233");
        // Row 1 opens the set-top box picker.
        field(service, 1).performClick();
        SelectSetTopBox boxes = (SelectSetTopBox) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(boxes).contains("Dish HD Box"));
        AppDriver.clickText(boxes, "Dish HD Box");
        AppDriver.returnResult(boxes, service);
        // Choosing a box loads its packages; two must have arrived before the package picker is
        // opened.
        AppDriver.waitFor(() -> service.packages.size() == 2);
        field(service, 2).performClick();
        SelectDTHBoxPackage packages = (SelectDTHBoxPackage) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(packages).contains("Sports HD"));
        AppDriver.clickText(packages, "Sports HD");
        AppDriver.returnResult(packages, service);
        // The box, its package and that package's price fill rows 1, 2 and 3.
        assertEquals("Dish HD Box Sports HD 2490", field(service, 1).getText() + " " + field(service, 2).getText() + " " + field(service, 3).getText());
        confirmAndPay(service);
        AppDriver.waitFor(() -> user("101").balance.compareTo(before.subtract(new BigDecimal("2490"))) == 0);
    }

    /** Pickers: an OTT plan fills the plan and its price. */
    @Test
    public void ottPlanIsPicked() throws Exception {
        // OTT has one operator, so SelectOperator moves on to Service by itself.
        Service service = openService(home(), "OTT", null);
        field(service, 1).performClick();
        SelectOTTPlan plans = (SelectOTTPlan) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(plans).contains("SLV-PREMIUM"));
        AppDriver.clickText(plans, "SLV-PREMIUM");
        AppDriver.returnResult(plans, service);
        // The chosen plan fills row 1 and its price fills row 2.
        assertEquals("SLV-PREMIUM 1499", field(service, 1).getText() + " " + field(service, 2).getText());
    }

    /** Pickers: a VIP number and a circle are picked; the number paid for is sold. */
    @Test
    public void vipNumberAndCircleArePickedAndTheNumberSold() throws Exception {
        Service service = openService(home(), "VIP Number", null);
        // Proceeding with no number chosen is refused with a toast.
        service.proceedButton.performClick();
        assertEquals("Please select VIP Number.", ShadowToast.getTextOfLatestToast());
        BigDecimal before = user("101").balance;
        field(service, 0).performClick();
        SelectVIPNumber numbers = (SelectVIPNumber) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(numbers).contains("9999912345"));
        // Each grid cell has its own select button, so the test presses the first cell's button
        // instead of clicking by text.
        numbers.gridView.getChildAt(0).findViewById(R.id.selectNumberButton).performClick();
        AppDriver.returnResult(numbers, service);
        field(service, 1).performClick();
        SelectCircle circles = (SelectCircle) AppDriver.waitForNext(service);
        AppDriver.waitFor(() -> AppDriver.texts(circles).contains("Delhi NCR"));
        AppDriver.clickText(circles, "Delhi NCR");
        AppDriver.returnResult(circles, service);
        assertEquals("9999912345 Delhi NCR 499", field(service, 0).getText() + " " + field(service, 1).getText() + " " + field(service, 2).getText());
        confirmAndPay(service);
        AppDriver.waitFor(() -> user("101").balance.compareTo(before.subtract(new BigDecimal("499"))) == 0);
        // Paying for the number records exactly one sale in vip_numbers.
        assertEquals(1, AppDriver.backend().state.bills.getJSONArray("vip_numbers").length());
    }
}
