package app.reports;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fennotro.reports.MemberCreditDebitDetails;

import java.util.HashMap;

import app.adapter.ReportListAdapter;

/**
 * Taps on a member credit/debit row. Kind 0 (the row) opens the entry's details; kind 1 (the
 * row's action button) opens the dialer with the member's mobile number.
 */
public final class MemberClickListener implements View.OnClickListener {
    public final ReportListAdapter adapter;
    public final HashMap map;
    public final int kind;

    public MemberClickListener(ReportListAdapter adapter, HashMap map, int kind) {
        this.adapter = adapter;
        this.map = map;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (this.kind) {
            case 0:
                intent = new Intent(this.adapter.context, MemberCreditDebitDetails.class);
                intent.putExtra("Details", this.map);
                break;
            default:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.map.get("mobile_number")));
        }
        this.adapter.context.startActivity(intent);
    }
}
