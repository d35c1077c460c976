package app.common;

import android.content.Intent;
import android.view.View;

import com.fennotro.home.BillPaymentReceipt;
import com.fennotro.reports.TransactionHistoryDetails;

import app.adapter.ReportListAdapter;

/**
 * Taps on a transaction history row. Kind 0 (the row) opens the transaction's details; a member's
 * history (the adapter's host is true) opens them as a report view, without the receipt row.
 * Kind 1 (the row's action view) opens the transaction's receipt.
 */
public final class TransactionActionListener implements View.OnClickListener {
    public final ReportListAdapter adapter;
    public final TransactionRecord record;
    public final int kind;

    public TransactionActionListener(ReportListAdapter adapter, TransactionRecord record, int kind) {
        this.adapter = adapter;
        this.record = record;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (this.kind) {
            case 0:
                intent = new Intent(this.adapter.context, TransactionHistoryDetails.class);
                intent.putExtra("Transaction", this.record);
                intent.putExtra("isReportView", (Boolean) this.adapter.host);
                break;
            default:
                intent = new Intent(this.adapter.context, BillPaymentReceipt.class);
                intent.putExtra("Transaction", this.record);
        }
        this.adapter.context.startActivity(intent);
    }
}
