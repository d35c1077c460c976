/*
 * Routes a tap on one of the home screen's menu shortcuts to an action chosen by the index given
 * at construction. Index 0 starts a network request through ApiCallback and ApiRequest. Indexes 1
 * to 4 each open a screen with an Intent, and any other index opens CashfreeQR. Every branch reads
 * its context or activity from the fragment at click time, so the fragment must still be attached
 * when the tap arrives.
 */
package app.clicks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.ApiRequest;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.ApiCallback;
import common.Constants;

import com.fennotro.NewsList;
import com.fennotro.add_money.cashfree.CashfreeQR;
import com.fennotro.ecommerce.EcommerceActivity;
import com.fennotro.reports.TransactionHistory;
import com.fennotro.reports.WalletSummary;
import com.fennotro.ui.HomeFragment1;

import java.util.HashMap;

public final class HomeMenuClickListener implements View.OnClickListener {
    /**
     * Fixed per listener; one instance is expected per menu entry, each with its own index.
     */
    public final int index;
    public final HomeFragment1 fragment;

    public HomeMenuClickListener(HomeFragment1 fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment1 fragment = this.fragment;
        switch (this.index) {
            case 0:
                {
                    Context context = fragment.requireContext();
                    FragmentActivity host = fragment.requireActivity();
                    String value = Constants.value;
                    HashMap map = new HashMap<>();
                    // The callback gets the context, host activity, an empty parameter map and the
                    // fragment, and the request below is built back from the callback's own
                    // fields.
                    ApiCallback callback = new ApiCallback(context, host, map, fragment);
                    HashMap extra = (HashMap) callback.extra;
                    Boolean flag = Boolean.TRUE;
                    Context callbackContext = (Context) callback.context;
                    Activity activity = (Activity) callback.key;
                    String url = (String) callback.url;
                    // The request's context, activity, URL and parameters are all read from the
                    // callback, so whatever ApiCallback stores in those fields decides what is
                    // sent; flag is always TRUE here.
                    new ApiRequest(callbackContext, activity, url, extra, callback, flag).send();
                    return;
                }
            case 1:
                {
                    Context context = fragment.requireContext();
                    fragment.startActivity(new Intent(context, TransactionHistory.class));
                    return;
                }
            case 2:
                {
                    Context context = fragment.requireContext();
                    fragment.startActivity(new Intent(context, EcommerceActivity.class));
                    return;
                }
            case 3:
                {
                    Context context = fragment.requireContext();
                    fragment.startActivity(new Intent(context, WalletSummary.class));
                    return;
                }
            case 4:
                {
                    Context context = fragment.requireContext();
                    Intent intent = new Intent(context, NewsList.class);
                    // The fragment's notifications travel to NewsList as the "NewsList" extra, so
                    // they must be a type an Intent can carry.
                    intent.putExtra("NewsList", fragment.notifications);
                    fragment.startActivity(intent);
                    return;
                }
            // Any index outside 0 to 4, including negatives, ends up here.
            default:
                {
                    Context context = fragment.requireContext();
                    Intent intent = new Intent(context, CashfreeQR.class);
                    // The fragment's offerImageUrl is handed over under the "vpa" extra key, which
                    // is the key CashfreeQR reads.
                    intent.putExtra("vpa", fragment.offerImageUrl);
                    fragment.startActivity(intent);
                    return;
                }
        }
    }
}
