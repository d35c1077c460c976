package app.settings.listeners;

import app.common.Category;

import android.content.Intent;
import android.view.View;

import com.fennotro.settings.HelpDetails;
import com.fennotro.settings.HelpRecharge;

import java.util.ArrayList;

/**
 * One handler serves several help options; kind picks the help list. Kinds 0, 1 and 2 have their
 * own lists, and any other value opens the default list.
 */
public final class HelpOptionClickListener implements View.OnClickListener {
    public final HelpRecharge activity;
    public final int kind;

    public HelpOptionClickListener(HelpRecharge activity, int kind) {
        this.kind = kind; this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final HelpRecharge activity = this.activity;
        // Every branch builds the same shape: a title and eight lines, with the formatted line
        // always last. The result is passed to HelpDetails under the key "Help".
        switch (kind) {

            case 0:
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(activity.getResources().getString(2132017628));
                arrayList.add(activity.getResources().getString(2132017630));
                arrayList.add(activity.getResources().getString(2132017631));
                arrayList.add(activity.getResources().getString(2132017632));
                arrayList.add(activity.getResources().getString(2132017633));
                arrayList.add(activity.getResources().getString(2132017634));
                arrayList.add(activity.getResources().getString(2132017635));
                // This entry is appended after the seven plain ones, so it always ends the list.
                // Its format string gets the same shared resource in every branch.
                arrayList.add(activity.getResources().getString(2132017629, activity.getResources().getString(2132017252)));
                Category category = new Category(activity.getResources().getString(2132018109), arrayList);

                Intent intent = new Intent(activity, HelpDetails.class);
                // The receiving screen must read the same "Help" key. Category is sent as an
                // intent extra, so it must stay Serializable or Parcelable.
                intent.putExtra("Help", category);
                activity.startActivity(intent);
                // Each branch returns after starting the screen, so no case falls into the next
                // one.
                return;

            case 1:
                ArrayList<String> arrayList2 = new ArrayList<String>();
                arrayList2.add(activity.getResources().getString(2132017644));
                arrayList2.add(activity.getResources().getString(2132017646));
                arrayList2.add(activity.getResources().getString(2132017647));
                arrayList2.add(activity.getResources().getString(2132017648));
                arrayList2.add(activity.getResources().getString(2132017649));
                arrayList2.add(activity.getResources().getString(2132017650));
                arrayList2.add(activity.getResources().getString(2132017651));
                arrayList2.add(activity.getResources().getString(2132017645, activity.getResources().getString(2132017252)));
                Category category2 = new Category(activity.getResources().getString(2132018107), arrayList2);

                Intent intent2 = new Intent(activity, HelpDetails.class);
                intent2.putExtra("Help", category2);
                activity.startActivity(intent2);
                return;

            case 2:
                ArrayList<String> arrayList3 = new ArrayList<String>();
                arrayList3.add(activity.getResources().getString(2132017636));
                arrayList3.add(activity.getResources().getString(2132017638));
                arrayList3.add(activity.getResources().getString(2132017639));
                arrayList3.add(activity.getResources().getString(2132017640));
                arrayList3.add(activity.getResources().getString(2132017641));
                arrayList3.add(activity.getResources().getString(2132017642));
                arrayList3.add(activity.getResources().getString(2132017643));
                arrayList3.add(activity.getResources().getString(2132017637, activity.getResources().getString(2132017252)));
                Category category3 = new Category(activity.getResources().getString(2132017514), arrayList3);

                Intent intent3 = new Intent(activity, HelpDetails.class);
                intent3.putExtra("Help", category3);
                activity.startActivity(intent3);
                return;

            // An unexpected kind still opens this list, never nothing.
            default:
                ArrayList<String> arrayList4 = new ArrayList<String>();
                arrayList4.add(activity.getResources().getString(2132017652));
                arrayList4.add(activity.getResources().getString(2132017654));
                arrayList4.add(activity.getResources().getString(2132017655));
                arrayList4.add(activity.getResources().getString(2132017656));
                arrayList4.add(activity.getResources().getString(2132017657));
                arrayList4.add(activity.getResources().getString(2132017658));
                arrayList4.add(activity.getResources().getString(2132017659));
                arrayList4.add(activity.getResources().getString(2132017653, activity.getResources().getString(2132017252)));
                Category category4 = new Category(activity.getResources().getString(2132017719), arrayList4);

                Intent intent4 = new Intent(activity, HelpDetails.class);
                intent4.putExtra("Help", category4);
                activity.startActivity(intent4);
                return;

        }
    }
}
