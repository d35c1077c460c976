/*
 * Binds each member map to a newly inflated row and wires the row's call button to a ClickHandler
 * of kind 23. The handler gets this adapter and the row's mobile number view. callNumber dials
 * through the report activity with ACTION_CALL.
 */
package app.members;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennotro.R;
import com.fennotro.reports.MemberReport;

import java.util.ArrayList;
import java.util.HashMap;

import app.filter.AdapterFilter;
import app.ui.callbacks.ClickHandler;

/**
 * The downline member list: one row per member (HashMap of member_name, mobile_number, balance,
 * business_name, customer_display_id, package_name) with a call button. filter is the list's
 * search filter, made on the first search.
 */
public final class MemberAdapter extends ArrayAdapter {
    /**
     * Used only to inflate rows; startActivity goes through activity instead.
     */
    public final Context context;
    public final MemberReport activity;
    public final ArrayList<HashMap<String, String>> items;
    public AdapterFilter filter;
    public String phoneNumber = "";

    public MemberAdapter(MemberReport activity, Context context, ArrayList<HashMap<String, String>> items) {
        super(context, R.layout.row_member, items);
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row is
        // rebuilt from scratch.
        View row = LayoutInflater.from(this.context).inflate(R.layout.row_member, parent, false);
        // A key missing from the map gives null, which TextView shows as empty text.
        HashMap<String, String> member = this.items.get(position);
        ((TextView) row.findViewById(R.id.memberName)).setText(member.get("member_name"));
        TextView mobileView = (TextView) row.findViewById(R.id.memberMobile);
        mobileView.setText(member.get("mobile_number"));
        ((TextView) row.findViewById(R.id.memberBalance)).setText(member.get("balance"));
        ((TextView) row.findViewById(R.id.memberBusinessName)).setText(member.get("business_name"));
        ((TextView) row.findViewById(R.id.memberDisplayId)).setText(member.get("customer_display_id"));
        ((TextView) row.findViewById(R.id.memberPackage)).setText(member.get("package_name"));
        // The mobile number view itself, not its text, is handed to the handler along with this
        // adapter.
        row.findViewById(R.id.memberCallButton).setOnClickListener(new ClickHandler(23, this, mobileView));
        return row;
    }

    /**
     * Calls the number at once; the CALL_PHONE permission must already be granted.
     */
    public final void callNumber(String number) {
        // ACTION_CALL dials at once with no confirmation screen; without the permission,
        // startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number goes into the tel: Uri exactly as given: "12345" becomes tel:12345.
        intent.setData(Uri.parse("tel:" + number));
        this.activity.startActivity(intent);
    }
}
