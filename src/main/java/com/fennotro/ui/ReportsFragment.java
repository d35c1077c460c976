/*
 * Builds the reports screen as a grid of icon-and-label tiles. Two parallel lists are filled,
 * labels from string resources and drawable ids for icons, then handed to an IconTextAdapter, so a
 * tile's position indexes both lists. Sessions whose code starts with "DT" or "MD" get five extra
 * tiles after the eleven common ones. Clicks go to a ReportTileClickListener, which receives this
 * fragment and the same label list.
 */
package com.fennotro.ui;

import app.common.IconTextAdapter;
import app.common.Utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.reports.ReportTileClickListener;
import androidx.fragment.app.Fragment;

import com.fennotro.R;

import java.util.ArrayList;
import java.util.List;

public class ReportsFragment extends Fragment {
    public GridView gridView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reports, container, false);

        gridView = view.findViewById(R.id.report_gridView);
        // Order matters: position i here must line up with position i in images below, and the
        // click listener receives this same list.
        List<String> text_items = new ArrayList<>();
        text_items.add(getResources().getString(R.string.wallet_reports));
        text_items.add(getResources().getString(R.string.rd_service_status_report));
        text_items.add(getResources().getString(R.string.account_statement));
        text_items.add(getResources().getString(R.string.accounting));
        text_items.add(getResources().getString(R.string.recharges_reports));
        text_items.add(getResources().getString(R.string.pending_requests));
        text_items.add(getResources().getString(R.string.downline_wallet_reports));
        text_items.add(getResources().getString(R.string.kyc_status));
        text_items.add(getResources().getString(R.string.due_reports));
        text_items.add(getResources().getString(R.string.commission_report));
        text_items.add(getResources().getString(R.string.my_earning));

        // This is the same prefix test as the image block below, so both lists grow by five
        // together: 11 entries for other sessions, 16 for "DT" or "MD".
        if (Utils.session.code.startsWith("DT") || Utils.session.code.startsWith("MD")) {
            text_items.add(getResources().getString(R.string.working_satus));
            text_items.add(getResources().getString(R.string.buying_satus));
            text_items.add(getResources().getString(R.string.selling_satus));
            text_items.add(getResources().getString(R.string.collecting_satus));
            text_items.add(getResources().getString(R.string.serving_satus));
        }
        // Icon drawable ids, one per label above and in the same order; a missing or extra entry
        // would shift icons against labels.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.wallet_report);
        images.add(R.drawable.pos);
        images.add(R.drawable.ledger);
        images.add(R.drawable.accounting);
        images.add(R.drawable.bill_payment);
        images.add(R.drawable.pending_request);
        images.add(R.drawable.balance_transfer);
        images.add(R.drawable.kycstatus);
        images.add(R.drawable.due);
        images.add(R.drawable.ic_wallet_commission);
        images.add(R.drawable.ic_rupee);

        if (Utils.session.code.startsWith("DT") || Utils.session.code.startsWith("MD")) {
            images.add(R.drawable.ic_business_24);
            images.add(R.drawable.buy);
            images.add(R.drawable.sell);
            images.add(R.drawable.ic_element);
            images.add(R.drawable.pos);
        }
        Context context = requireContext();

        // The adapter is filled through its fields rather than a constructor, so all three must be
        // set before setAdapter.
        IconTextAdapter iconTextAdapter = new IconTextAdapter();
        iconTextAdapter.context = context;
        iconTextAdapter.texts = text_items;
        iconTextAdapter.icons = images;

        gridView.setAdapter(iconTextAdapter);

        // The listener gets the same label list the adapter shows, so a clicked position refers to
        // the same entry in both.
        gridView.setOnItemClickListener(new ReportTileClickListener(1, this, text_items));
        return view;
    }
}
