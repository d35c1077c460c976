/*
 * Opens the screen that matches a tapped settings row. The index picks one of two groups. Index 0
 * covers help and legal rows, and any other index covers account and business rows. Within a
 * group, the row's label is compared in turn with localized strings from the fragment's resources,
 * and the first match builds the Intent. Two of those rows are web pages shown in WebViewActivity,
 * and the rate row opens the store listing instead of a screen. A label that matches nothing does
 * nothing.
 */
package app.clicks;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.callbacks.AppConstants;
import app.common.AppHelper;
import app.common.IconLabel;

import com.fennotro.WebViewActivity;
import com.fennotro.home.RTToRTTransfer;
import com.fennotro.settings.AppSettings;
import com.fennotro.settings.BankDetails;
import com.fennotro.settings.CustomerBanks;
import com.fennotro.settings.DTHCustomerCare;
import com.fennotro.settings.DisputeSummary;
import com.fennotro.settings.FAQ;
import com.fennotro.settings.FundTransfer;
import com.fennotro.settings.Help;
import com.fennotro.settings.MobileVerification;
import com.fennotro.settings.MyCommission;
import com.fennotro.settings.Packages;
import com.fennotro.settings.Rewards;
import com.fennotro.settings.Support;
import com.fennotro.ui.SettingsFragment;
import com.fennotro.R;

public final class SettingsClickListener implements View.OnClickListener {
    public final int index;
    public final SettingsFragment fragment;
    /**
     * Its label is the only thing used to pick a destination, so rows must carry the same resource
     * strings the comparisons below load.
     */
    public final IconLabel item;

    public SettingsClickListener(SettingsFragment fragment, IconLabel item, int index) {
        this.index = index;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                {
                    IconLabel item = this.item;
                    String label = item.label;
                    Fragment fragment = this.fragment;
                    Intent intent;
                    // Matching uses String.equals against the current locale's text, so it is
                    // exact and case-sensitive, and label must not be null. For example, a row
                    // labelled with R.string.faq skips help and support and opens FAQ.
                    if (label.equals(fragment.getResources().getString(R.string.help))) {
                        intent = new Intent(fragment.requireContext(), Help.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.support))) {
                        intent = new Intent(fragment.requireContext(), Support.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.faq))) {
                        intent = new Intent(fragment.requireContext(), FAQ.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.privacy_policy))) {
                        intent = new Intent(fragment.requireContext(), WebViewActivity.class);
                        intent.putExtra("Title", fragment.getResources().getString(R.string.privacy_policy));
                        // The privacy page URL comes from AppConstants.webPageUrl, while the terms
                        // page below uses webLinkUrl, both with the localized title as "Title".
                        intent.putExtra("Url", AppConstants.webPageUrl);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.rate_us))) {
                        Context context = fragment.requireContext();
                        fragment.requireActivity();
                        AppHelper.openPlayStore(context);
                        // Returns early because no Intent was built for this row, so startActivity
                        // below must not run.
                        return;
                    } else if (item.label.equals(fragment.getResources().getString(R.string.app_settings))) {
                        intent = new Intent(fragment.requireContext(), AppSettings.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.terms_conditions))) {
                        intent = new Intent(fragment.requireContext(), WebViewActivity.class);
                        intent.putExtra("Title", fragment.getResources().getString(R.string.terms_conditions));
                        intent.putExtra("Url", AppConstants.webLinkUrl);
                    } else {
                        // Unmatched labels leave intent unset, so the method returns rather than
                        // starting anything.
                        return;
                    }
                    fragment.startActivity(intent);
                    return;
                }
            // Every index other than 0 uses this label table, so a row from the first group given
            // a nonzero index would match nothing here.
            default:
                {
                    IconLabel item = this.item;
                    String label = item.label;
                    // Typed as SettingsFragment because the feature flags read below live on that
                    // class.
                    SettingsFragment fragment = this.fragment;
                    Intent intent;
                    if (label.equals(fragment.getResources().getString(R.string.fund_transfer))) {
                        intent = new Intent(fragment.requireContext(), FundTransfer.class);
                        // The fragment's first two feature flags are forwarded as "is_credit" and
                        // "is_debit", and "is_dmt_wallet" is always false from this entry point.
                        intent.putExtra("is_credit", fragment.featureOneEnabled);
                        intent.putExtra("is_debit", fragment.featureTwoEnabled);
                        intent.putExtra("is_dmt_wallet", false);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.my_commission))) {
                        intent = new Intent(fragment.requireContext(), MyCommission.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.bank_details))) {
                        intent = new Intent(fragment.requireContext(), BankDetails.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.mobile_verification))) {
                        intent = new Intent(fragment.requireContext(), MobileVerification.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.dispute_summary))) {
                        intent = new Intent(fragment.requireContext(), DisputeSummary.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.dth_customer_care))) {
                        intent = new Intent(fragment.requireContext(), DTHCustomerCare.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.customer_banks))) {
                        intent = new Intent(fragment.requireContext(), CustomerBanks.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.packages))) {
                        intent = new Intent(fragment.requireContext(), Packages.class);
                        // The third and fourth feature flags become the create and edit
                        // permissions passed to Packages.
                        intent.putExtra("is_create_package", fragment.featureThreeEnabled);
                        intent.putExtra("is_edit_package", fragment.featureFourEnabled);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.rewards))) {
                        intent = new Intent(fragment.requireContext(), Rewards.class);
                    } else if (item.label.equals(fragment.getResources().getString(R.string.rt_to_rt_transfer))) {
                        intent = new Intent(fragment.requireContext(), RTToRTTransfer.class);
                    } else {
                        return;
                    }
                    // Reached only when one of the branches above assigned intent, so it is never
                    // null here.
                    fragment.startActivity(intent);
                    return;
                }
        }
    }
}
