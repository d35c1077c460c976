/*
 * Shows a non-cancellable bottom sheet that waits for a payment to be confirmed, with a themed
 * payment-mode icon and a countdown. It does this by running a status poll from NativeCheckoutDAO
 * alongside a display timer of the same length. A completed poll reveals a success overlay, and a
 * failed poll reveals a failure overlay. When the countdown runs out or the user presses cancel,
 * the dialog reports that outcome to the PaymentVerificationListener instead. Every dismissal goes
 * through the dismiss listener set in onCreate, which cancels both timers.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.network.NetworkConnectivityUtil;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.hidden.checkout.PaymentInitiationData;
import com.cashfree.pg.ui.hidden.dao.NativeCheckoutDAO;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PVBottomSheetDialog extends BottomSheetDialog {
    /**
     * Passed to startRecon as its duration and used to size the display countdown, so the poll and
     * the visible timer share one length.
     */
    private final int VERIFICATION_DURATION_MINUTES = 5;

    private final PaymentInitiationData paymentInitiationData;
    private final CFTheme cfTheme;
    private final NativeCheckoutDAO nativeCheckoutDAO;
    /**
     * Receives exactly one outcome per dialog: verified with an order id, failed, or cancelled.
     */
    final PaymentVerificationListener paymentVerificationListener;
    /**
     * Both timers are assigned in verifyPayment and cancelled together in stopTimers; they stay
     * null if the dialog is dismissed before onCreate runs.
     */
    private CountDownTimer reconTimer, textTimer;

    private TextView tvTimer, tvMessage;
    private LinearLayoutCompat llTimer;
    private MaterialButton btnCancel;
    private ProgressBar progressBar;
    CoordinatorLayout successCoordinatorLayout;
    private CoordinatorLayout failureCoordinatorLayout;
    private CFNetworkImageView cfNetworkImageView;

    public PVBottomSheetDialog(@NonNull Context context, PaymentInitiationData paymentInitiationData, CFTheme cfTheme, PaymentVerificationListener paymentVerificationListener) {
        super(context);
        this.paymentInitiationData = paymentInitiationData;
        this.cfTheme = cfTheme;
        this.paymentVerificationListener = paymentVerificationListener;
        // The DAO polls on its own single-thread executor and checks connectivity through the
        // application context on each call of the supplied lambda.
        this.nativeCheckoutDAO = new NativeCheckoutDAO(Executors.newSingleThreadExecutor(), () -> isNetworkConnected(context));
    }

    /**
     * Builds the poll but does not guarantee it is running; verifyPayment calls start on the
     * returned timer. Poll callbacks may arrive off the main thread, so complete and fail are
     * posted to the UI thread before any view is touched. A pending result leaves the dialog
     * unchanged and the countdown continues.
     */
    public CountDownTimer startRecon(int duration) {
        CFDropCheckoutPayment cfDropCheckoutPayment = nativeCheckoutDAO.getCFNativeCheckoutPayment();
        return nativeCheckoutDAO.startRecon(cfDropCheckoutPayment, duration, new NativeCheckoutDAO.PollingListener() {
            @Override
            public void onComplete() {
                ThreadUtil.runOnUIThread(() -> doCircularSuccessReveal(cfDropCheckoutPayment));
            }
            @Override
            public void onPending() {
            }
            @Override
            public void onFail() {
                ThreadUtil.runOnUIThread(() -> doCircularFailureReveal(cfDropCheckoutPayment));
            }
        });
    }

    final void doCircularFailureReveal(CFDropCheckoutPayment cfDropCheckoutPayment) {
        // If the dialog has already closed (cancelled or timed out), the late poll result is
        // dropped rather than animating a detached view.
        if (this.isShowing()) {
            // Get the center for the clipping circle
            int cx = (failureCoordinatorLayout.getLeft() + failureCoordinatorLayout.getRight()) / 2;
            int cy = (failureCoordinatorLayout.getTop() + failureCoordinatorLayout.getBottom()) / 2;

            // Get the final radius for the clipping circle
            int finalRadius = Math.max(failureCoordinatorLayout.getWidth(), failureCoordinatorLayout.getHeight());

            // Create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(failureCoordinatorLayout, cx, cy, 0, finalRadius);
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The failure overlay stays visible for one second after the 500 ms reveal;
                    // the second isShowing check stops a second failure report if the dialog
                    // closed during that wait.
                    failureCoordinatorLayout.postDelayed(() -> {
                        if (PVBottomSheetDialog.this.isShowing()) {
                            failureDismiss();
                        }
                    }, 1000);
                }
            });
            // Make the view visible and start the animation
            failureCoordinatorLayout.setVisibility(View.VISIBLE);
            if (this.isShowing()) {
                anim.start();

            }
        }
    }


    private void failureDismiss() {
        paymentVerificationListener.onPVFailed();
        dismiss();
    }

    final void doCircularSuccessReveal(CFDropCheckoutPayment cfDropCheckoutPayment) {
        if (this.isShowing()) {
            // Get the center for the clipping circle
            int cx = (successCoordinatorLayout.getLeft() + successCoordinatorLayout.getRight()) / 2;
            int cy = (successCoordinatorLayout.getTop() + successCoordinatorLayout.getBottom()) / 2;
            // Get the final radius for the clipping circle
            int finalRadius = Math.max(successCoordinatorLayout.getWidth(), successCoordinatorLayout.getHeight());
            // Create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(successCoordinatorLayout, cx, cy, 0, finalRadius);
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    successCoordinatorLayout.postDelayed(() -> {
                        if (PVBottomSheetDialog.this.isShowing()) {
                            successDismiss(cfDropCheckoutPayment);
                        }
                    }, 1000);
                }
            });
            // Make the view visible and start the animation
            successCoordinatorLayout.setVisibility(View.VISIBLE);
            anim.start();
        }
    }

    private void successDismiss(CFDropCheckoutPayment cfDropCheckoutPayment) {
        // The transaction is stored as successful before the listener is told, so a listener that
        // reads the persisted status sees SUCCESS.
        CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
        // The order id comes from the same payment object the poll checked, which was captured
        // when startRecon ran.
        paymentVerificationListener.onPVVerified(cfDropCheckoutPayment.getCfSession().getOrderId());
        dismiss();
    }


    private static boolean isNetworkConnected(Context context) {
        return NetworkConnectivityUtil.isNetworkConnected(context.getApplicationContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before setUI, setTheme, setListeners and verifyPayment run,
        // because all of them read these fields.
        setContentView(R.layout.cf_dialog_item_pv);
        cfNetworkImageView = findViewById(R.id.iv_logo);
        btnCancel = findViewById(R.id.btn_cancel);
        progressBar = findViewById(R.id.pb_pv);
        tvTimer = findViewById(R.id.tv_time);
        tvMessage = findViewById(R.id.tv_message);
        llTimer = findViewById(R.id.ll_timer);
        successCoordinatorLayout = findViewById(R.id.cf_crcl_success);
        failureCoordinatorLayout = findViewById(R.id.cf_crcl_failure);

        // Back press and outside taps are disabled, so the sheet can close only through the cancel
        // button, the countdown ending, or a poll result.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Every dismiss path, including the listener-reporting ones, triggers this, so neither
        // timer can fire after the sheet is gone.
        setOnDismissListener(this::stopTimers);
        setUI();
        setTheme();
        setListeners();
        verifyPayment();
    }

    private void stopTimers(DialogInterface dialog) {
        if (reconTimer != null)
            reconTimer.cancel();
        if (textTimer != null)
            textTimer.cancel();
    }

    private void setListeners() {
        btnCancel.setOnClickListener(this::onCancelButtonClicked);
    }

    private void onCancelButtonClicked(View view) {
        // The listener is notified before dismiss, and the dismiss then stops the poll.
        paymentVerificationListener.onPVCancelled();
        dismiss();
    }


    private void verifyPayment() {
        String pvTimerText = getContext().getString(R.string.cf_pv_timer);
        reconTimer = startRecon(VERIFICATION_DURATION_MINUTES);
        // The countdown covers 5 minutes, which is 300000 ms, and ticks once per second.
        textTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(VERIFICATION_DURATION_MINUTES), TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millis) {
                // For example, 125000 ms left gives min = 2 and sec = 125 % 60 = 5, which is
                // formatted into the cf_pv_timer string.
                int min = (int) (millis / (60 * 1000));
                int sec = (int) ((millis / 1000) % 60);
                tvTimer.setText(String.format(pvTimerText, min, sec));
            }

            @Override
            public void onFinish() {
                tvTimer.setText(String.format(pvTimerText, 00, 00));
                // Running out of time is reported as a failure even if the poll never returned a
                // result.
                paymentVerificationListener.onPVFailed();
                dismiss();
            }
        };
        reconTimer.start();
        textTimer.start();
    }

    private void setUI() {
        // Picks the logo by payment mode; modes not listed keep whatever the layout supplies.
        switch (paymentInitiationData.getPaymentMode()) {
            case UPI_COLLECT:
                cfNetworkImageView.setImageResource(R.drawable.cf_ic_upi);
                break;
            case WALLET:
                // The URL-loaded modes pass a local drawable as the second argument of loadUrl.
                cfNetworkImageView.loadUrl(paymentInitiationData.getImageURL(), R.drawable.cf_ic_wallet);
                break;
            case NET_BANKING:
                cfNetworkImageView.loadUrl(paymentInitiationData.getImageURL(), R.drawable.cf_ic_bank_placeholder);
                break;
            case UPI_INTENT: {
                // UPI_INTENT carries its app icon as Base64 raw image data instead of a URL, so it
                // is decoded into a bitmap here.
                byte[] decodedString = Base64.decode(paymentInitiationData.getImageRawData(), Base64.NO_WRAP);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                cfNetworkImageView.setImageBitmap(decodedBitmap);
                break;
            }
            case CARD:
                cfNetworkImageView.setImageResource(R.drawable.cf_ic_card);
                break;
            case PAY_LATER:
                cfNetworkImageView.loadUrl(paymentInitiationData.getImageURL(), R.drawable.cf_ic_pay_later);
                break;
            default:
                break;

        }
    }

    private void setTheme() {
        // Both colour strings from the theme are parsed with Color.parseColor, so they must be in
        // a format that Color.parseColor accepts.
        int[] colors = new int[]{Color.parseColor(cfTheme.getNavigationBarBackgroundColor()), Color.GRAY};
        int textColor = Color.parseColor(cfTheme.getPrimaryTextColor());
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
        };

        // One list tints the timer background, the logo and the timer text with the navigation bar
        // colour.
        ColorStateList myList = new ColorStateList(states, colors);
        ViewCompat.setBackgroundTintList(llTimer, myList);
        // The decoded UPI app bitmap is left untinted so it keeps its own colours; the other icons
        // take the theme colour.
        if (paymentInitiationData.getPaymentMode() != PaymentMode.UPI_INTENT) {
            cfNetworkImageView.setSupportImageTintList(myList);
        }
        // MULTIPLY blends the theme colour into the spinner's existing drawable rather than
        // replacing its pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(colors[0], PorterDuff.Mode.MULTIPLY);
        tvTimer.setTextColor(myList);
        tvMessage.setTextColor(textColor);
    }

    /**
     * Implemented by the caller that opens the dialog; each method matches one way the sheet can
     * end.
     */
    public interface PaymentVerificationListener {
        void onPVVerified(String orderID);

        void onPVFailed();

        void onPVCancelled();
    }

}
