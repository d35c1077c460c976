/*
 * Builds the help content for one topic and opens HelpDetails with it. The kind given to the
 * constructor picks the topic: 0 is general, 1 is recharge, 2 is payments and any other value is
 * account. Each branch loads eight strings from resources and wraps them with a topic title in a
 * Category. That Category is passed under the "Help" extra, so HelpDetails must read that same
 * key.
 */
package app.settings.listeners;

import app.common.Category;

import android.content.Intent;
import android.view.View;

import com.fennotro.settings.HelpDetails;
import com.fennotro.settings.HelpRecharge;

import java.util.ArrayList;
import com.fennotro.R;

public final class HelpOptionClickListener implements View.OnClickListener {
    public final HelpRecharge activity;
    /**
     * Set once at construction. onClick reads it to choose the topic branch.
     */
    public final int kind;

    public HelpOptionClickListener(HelpRecharge activity, int kind) {
        this.kind = kind; this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final HelpRecharge activity = this.activity;
        switch (kind) {

            case 0:
                // Items are added as 1, then 3 to 8, then 2 last, so the entry that carries the
                // app name always ends the list. HelpDetails receives the items in this order.
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(activity.getResources().getString(R.string.help_general_1));
                arrayList.add(activity.getResources().getString(R.string.help_general_3));
                arrayList.add(activity.getResources().getString(R.string.help_general_4));
                arrayList.add(activity.getResources().getString(R.string.help_general_5));
                arrayList.add(activity.getResources().getString(R.string.help_general_6));
                arrayList.add(activity.getResources().getString(R.string.help_general_7));
                arrayList.add(activity.getResources().getString(R.string.help_general_8));
                // help_general_2 is a format string, and getString puts the app name into its
                // placeholder.
                arrayList.add(activity.getResources().getString(R.string.help_general_2, activity.getResources().getString(R.string.app_name)));
                // Category holds the topic title and the item list. Because it travels as an
                // Intent extra, it has to be a Parcelable or Serializable type.
                Category category = new Category(activity.getResources().getString(R.string.help_category_general), arrayList);

                Intent intent = new Intent(activity, HelpDetails.class);
                intent.putExtra("Help", category);
                // The activity is started without asking for a result, so nothing comes back to
                // HelpRecharge when the help screen closes.
                activity.startActivity(intent);
                // Each branch ends with return, so no case falls through to the next.
                return;

            case 1:
                // This branch follows the general one but uses recharge strings. When adding
                // items, keep the 1, 3 to 8, 2 order in step with the other branches.
                ArrayList<String> arrayList2 = new ArrayList<String>();
                arrayList2.add(activity.getResources().getString(R.string.help_recharge_1));
                arrayList2.add(activity.getResources().getString(R.string.help_recharge_3));
                arrayList2.add(activity.getResources().getString(R.string.help_recharge_4));
                arrayList2.add(activity.getResources().getString(R.string.help_recharge_5));
                arrayList2.add(activity.getResources().getString(R.string.help_recharge_6));
                arrayList2.add(activity.getResources().getString(R.string.help_recharge_7));
                arrayList2.add(activity.getResources().getString(R.string.help_recharge_8));
                arrayList2.add(activity.getResources().getString(R.string.help_recharge_2, activity.getResources().getString(R.string.app_name)));
                Category category2 = new Category(activity.getResources().getString(R.string.help_category_recharge), arrayList2);

                Intent intent2 = new Intent(activity, HelpDetails.class);
                intent2.putExtra("Help", category2);
                activity.startActivity(intent2);
                return;

            case 2:
                // This branch uses payments strings in the same order as the other branches.
                ArrayList<String> arrayList3 = new ArrayList<String>();
                arrayList3.add(activity.getResources().getString(R.string.help_payments_1));
                arrayList3.add(activity.getResources().getString(R.string.help_payments_3));
                arrayList3.add(activity.getResources().getString(R.string.help_payments_4));
                arrayList3.add(activity.getResources().getString(R.string.help_payments_5));
                arrayList3.add(activity.getResources().getString(R.string.help_payments_6));
                arrayList3.add(activity.getResources().getString(R.string.help_payments_7));
                arrayList3.add(activity.getResources().getString(R.string.help_payments_8));
                arrayList3.add(activity.getResources().getString(R.string.help_payments_2, activity.getResources().getString(R.string.app_name)));
                Category category3 = new Category(activity.getResources().getString(R.string.help_category_payments), arrayList3);

                Intent intent3 = new Intent(activity, HelpDetails.class);
                intent3.putExtra("Help", category3);
                activity.startActivity(intent3);
                return;

            // Any kind outside 0 to 2, negative values included, lands here and shows the account
            // topic.
            default:
                ArrayList<String> arrayList4 = new ArrayList<String>();
                arrayList4.add(activity.getResources().getString(R.string.help_account_1));
                arrayList4.add(activity.getResources().getString(R.string.help_account_3));
                arrayList4.add(activity.getResources().getString(R.string.help_account_4));
                arrayList4.add(activity.getResources().getString(R.string.help_account_5));
                arrayList4.add(activity.getResources().getString(R.string.help_account_6));
                arrayList4.add(activity.getResources().getString(R.string.help_account_7));
                arrayList4.add(activity.getResources().getString(R.string.help_account_8));
                arrayList4.add(activity.getResources().getString(R.string.help_account_2, activity.getResources().getString(R.string.app_name)));
                Category category4 = new Category(activity.getResources().getString(R.string.help_category_account), arrayList4);

                Intent intent4 = new Intent(activity, HelpDetails.class);
                intent4.putExtra("Help", category4);
                activity.startActivity(intent4);
                return;

        }
    }
}
