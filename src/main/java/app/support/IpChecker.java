package app.support;

import android.app.Activity;
import android.content.Context;

import app.common.AppHelper;

import com.android.volley.VolleyError;
import com.fennotro.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Small display and error helpers of the shop and e-KYC screens.
 */
public final class IpChecker {

    /** "₹ 12.50" from "12.5"; text that is not a number is shown after the symbol as it is. */
    public static String formatAmount(Context context, String amount) {
        String symbol = context.getResources().getString(R.string.rupee_symbol);
        try {
            return symbol + " " + new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return symbol + " " + amount;
        }
    }

    /** The label of a shop order status: 1 placed, 2 processing, 3 on the way, 4 delivered, 5 cancelled, 6 refunded. */
    public static String getStatusText(Activity activity, String status) {
        int label;
        switch (status) {
            case "1":
                label = R.string.pending;
                break;
            case "2":
                label = R.string.processing;
                break;
            case "3":
                label = R.string.in_progress;
                break;
            case "4":
                label = R.string.successful;
                break;
            case "5":
                label = R.string.cancelled;
                break;
            case "6":
                label = R.string.refunded;
                break;
            default:
                return status;
        }
        return activity.getResources().getString(label);
    }

    /** A failed upload: tells the user and records the error with the address it went to. */
    public static void handleError(Activity activity, VolleyError error, String url) {
        AppHelper.showMessage(activity, activity.getResources().getString(R.string.something_went_wrong));
        FirebaseCrashlytics.getInstance().log(url);
        FirebaseCrashlytics.getInstance().recordException(error);
    }
}
