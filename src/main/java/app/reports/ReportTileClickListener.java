package app.reports;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.fennotro.R;
import com.fennotro.profile.EKYCProfile;
import com.fennotro.reports.CommissionReport;
import com.fennotro.reports.FundRequestSummary;
import com.fennotro.reports.InternalPaymentTransferReport;
import com.fennotro.reports.MemberCreditDebit;
import com.fennotro.reports.MemberReport;
import com.fennotro.reports.MemberTransactionHistory;
import com.fennotro.reports.MyEarning;
import com.fennotro.reports.QRCollectionReport;
import com.fennotro.reports.RechargeReport;
import com.fennotro.reports.TodaysSalesReport;
import com.fennotro.reports.TransactionReport;
import com.fennotro.reports.WalletSummary;

import java.util.List;

/**
 * Item click listener of the reports grid (kind 1, host ReportsFragment). The tapped tile is
 * matched by its label against the label strings and opens its report:
 * wallet reports - WalletSummary; RD service status - QRCollectionReport; account statement -
 * TransactionReport; accounting - TodaysSalesReport; recharge reports - RechargeReport; pending
 * requests - FundRequestSummary; downline wallet reports - MemberCreditDebit (members); KYC status -
 * EKYCProfile on its KYC tab; due reports - MemberCreditDebit (own account); commission report -
 * CommissionReport; my earning - MyEarning. The five tiles only
 * DT/MD members get: working status - MemberReport; buying status - the members' wallet top-ups;
 * selling status - the members' transactions; collecting status - the profit from members; serving
 * status - InternalPaymentTransferReport.
 */
public final class ReportTileClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Fragment fragment;
    public final List<String> items;

    public ReportTileClickListener(int kind, Fragment fragment, List<String> items) {
        this.kind = kind;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment = this.fragment;
        String label = this.items.get(position);
        Intent intent;
        if (label.equals(fragment.getString(R.string.wallet_reports))) {
            intent = new Intent(fragment.requireContext(), WalletSummary.class);
        } else if (label.equals(fragment.getString(R.string.rd_service_status_report))) {
            intent = new Intent(fragment.requireContext(), QRCollectionReport.class);
        } else if (label.equals(fragment.getString(R.string.account_statement))) {
            intent = new Intent(fragment.requireContext(), TransactionReport.class);
        } else if (label.equals(fragment.getString(R.string.accounting))) {
            intent = new Intent(fragment.requireContext(), TodaysSalesReport.class);
        } else if (label.equals(fragment.getString(R.string.recharges_reports))) {
            intent = new Intent(fragment.requireContext(), RechargeReport.class);
        } else if (label.equals(fragment.getString(R.string.pending_requests))) {
            intent = new Intent(fragment.requireContext(), FundRequestSummary.class);
        } else if (label.equals(fragment.getString(R.string.downline_wallet_reports))) {
            intent = new Intent(fragment.requireContext(), MemberCreditDebit.class);
            intent.putExtra("isSelfReport", false);
        } else if (label.equals(fragment.getString(R.string.kyc_status))) {
            intent = new Intent(fragment.requireContext(), EKYCProfile.class);
            intent.putExtra("is_kyc_view", true);
        } else if (label.equals(fragment.getString(R.string.due_reports))) {
            intent = new Intent(fragment.requireContext(), MemberCreditDebit.class);
            intent.putExtra("isSelfReport", true);
        } else if (label.equals(fragment.getString(R.string.commission_report))) {
            intent = new Intent(fragment.requireContext(), CommissionReport.class);
        } else if (label.equals(fragment.getString(R.string.my_earning))) {
            intent = new Intent(fragment.requireContext(), MyEarning.class);
        } else if (label.equals(fragment.getString(R.string.working_satus))) {
            intent = new Intent(fragment.requireContext(), MemberReport.class);
        } else if (label.equals(fragment.getString(R.string.buying_satus))) {
            intent = new Intent(fragment.requireContext(), MemberTransactionHistory.class);
            intent.putExtra("isWalletTopupReport", true);
        } else if (label.equals(fragment.getString(R.string.selling_satus))) {
            intent = new Intent(fragment.requireContext(), MemberTransactionHistory.class);
        } else if (label.equals(fragment.getString(R.string.collecting_satus))) {
            intent = new Intent(fragment.requireContext(), MemberTransactionHistory.class);
            intent.putExtra("isProfitReport", true);
        } else if (label.equals(fragment.getString(R.string.serving_satus))) {
            intent = new Intent(fragment.requireContext(), InternalPaymentTransferReport.class);
        } else {
            return;
        }
        fragment.startActivity(intent);
    }
}
