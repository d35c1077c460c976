/*
 * Robolectric tests for the report screens: each test signs in through AppDriver, opens a report
 * from the reports tab's grid or a home card, and checks what the screen shows against figures
 * computed from the backend's stored transactions. The helpers chain together: reportsGrid selects
 * the tab and waits for its grid, openTile taps a tile found by its label and returns the next
 * activity, rows waits until a list's adapter holds the expected count and then lays out its rows,
 * and searched also waits for a search reply to replace the adapter. Expected counts and sums are
 * derived from the stored data, so they follow whatever that data holds.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.IconTextAdapter;

import backend.State;

import com.fennotro.reports.CommissionReport;
import com.fennotro.reports.InternalPaymentTransferReport;
import com.fennotro.reports.MemberCreditDebit;
import com.fennotro.reports.MemberReport;
import com.fennotro.reports.MemberTransactionHistory;
import com.fennotro.reports.MemberTransactionHistoryDetails;
import com.fennotro.reports.MyEarning;
import com.fennotro.reports.MyEarningDetails;
import com.fennotro.reports.QRCollectionReport;
import com.fennotro.reports.QRCollectionReportDetails;
import com.fennotro.reports.TodaysSale;
import com.fennotro.reports.TodaysSalesReport;
import com.fennotro.reports.TransactionHistory;
import com.fennotro.reports.TransactionHistoryDetails;
import com.fennotro.reports.TransactionReport;
import com.fennotro.reports.WalletTopup;
import com.fennotro.reports.WalletSummary;
import com.fennotro.reports.WalletSummaryDetails;
import com.fennotro.home.BillPaymentReceipt;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reports, against the server stand-in's stored transactions. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Sign-in of the account most tests use; the distributor tests pass their own credentials
     * inline.
     */
    static final String MOBILE = "9876543210";
    static final String PASSWORD = "retail@123";
    static final String PIN = "1234";

    /**
     * Looks the user up on every call and returns the stored object, so a balance read here is the
     * one the backend holds at that moment.
     */
    static State.User retailer() {
        return AppDriver.backend().state.users.get("101");
    }

    /**
     * The elements are the stored transaction objects themselves, so setting a field on one (as
     * the details test does with status) changes what the backend later replies.
     */
    static List<State.Transaction> sales() {
        return AppDriver.backend().state.transactionsOf(retailer()).stream().filter(State.Transaction::isSale).toList();
    }

    /** The reports tab's grid, after the member signs in and taps the tab. */
    static GridView reportsGrid(Activity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigationNotifications);
        // The grid exists only once the selected tab's content is in place; before that
        // findViewById returns null, so the wait comes before the lookup.
        AppDriver.waitFor(() -> home.findViewById(R.id.report_gridView) != null);
        return home.findViewById(R.id.report_gridView);
    }

    /** Taps the tile with the label and returns the report it opens. */
    static Activity openTile(Activity home, GridView grid, int label) throws Exception {
        // The tile is found by its shown text rather than a fixed position, because the grid's
        // contents differ by role (11 tiles for the retailer, 16 for the distributor).
        int position = ((IconTextAdapter) grid.getAdapter()).texts.indexOf(home.getString(label));
        // Calls the grid's item click listener directly with no view; the id passed is simply the
        // position.
        grid.performItemClick(null, position, position);
        return AppDriver.waitForNext(home);
    }

    /** Waits for the list's rows and returns the texts on the screen. */
    static List<String> rows(Activity activity, ListView list, int count) {
        // The count must match exactly, so a reply with one row more or fewer keeps this wait from
        // succeeding.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // Robolectric does no real layout pass, so the adapter's row views must be created here
        // for their texts to show up in AppDriver.texts.
        shadowOf(list).populateItems();
        return AppDriver.texts(activity);
    }

    /** The reports tab's tile opens its report (account statement: the ledger). */
    @Test
    public void reportsTabTileOpensItsReport() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        GridView grid = reportsGrid(home);
        assertEquals(11, grid.getAdapter().getCount());
        assertEquals(TransactionReport.class, openTile(home, grid, R.string.account_statement).getClass());
    }

    /** Role gate: distributors get the five member tiles, which open the member reports. */
    @Test
    public void distributorGetsTheMemberTiles() throws Exception {
        Activity home = AppDriver.signIn("9876500001", "dist@123", "4321");
        GridView grid = reportsGrid(home);
        // 16 tiles against the retailer's 11: the five extra member tiles.
        assertEquals(16, grid.getAdapter().getCount());
        assertEquals(MemberReport.class, openTile(home, grid, R.string.working_satus).getClass());
    }

    /** The home screen's history card lists the member's sales; a number search narrows it. */
    @Test
    public void historyListsSalesAndSearchesByNumber() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        home.findViewById(R.id.moneyCard).performClick();
        TransactionHistory history = (TransactionHistory) AppDriver.waitForNext(home);
        // One row per stored sale of the retailer; TXN1004 and the amount 1240 are expected among
        // them.
        List<String> texts = rows(history, history.transactionList, sales().size());
        assertTrue(texts.toString(), texts.contains("Tx. ID TXN1004") && texts.contains("1240"));
        history.searchInput.setText("9812345678");
        history.searchButton.performClick();
        // After the search the expected count is recomputed as the sales to that one number, and a
        // row for another number must be gone.
        texts = rows(history, history.transactionList, (int) sales().stream().filter(t -> t.number.equals("9812345678")).count());
        assertTrue(texts.toString(), texts.contains("Tx. ID TXN1001") && !texts.contains("Tx. ID TXN1002"));
    }

    /** A history row opens its details; check status, call support and the receipt. */
    @Test
    public void detailsCheckStatusCallSupportAndReceipt() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        home.findViewById(R.id.moneyCard).performClick();
        TransactionHistory history = (TransactionHistory) AppDriver.waitForNext(home);
        history.searchInput.setText("9823456789");
        // Marking the stored sales to this number PENDING before the search means the reply
        // carries that status, and the status message expected below is built from it.
        sales().stream().filter(t -> t.number.equals("9823456789")).forEach(t -> t.status = "PENDING");
        history.searchButton.performClick();
        // Sorted newest first because the first row on the list is taken to be the newest sale,
        // whose id and status the dialog must name.
        List<State.Transaction> found = sales().stream().filter(t -> t.number.equals("9823456789"))
                .sorted(java.util.Comparator.comparing((State.Transaction t) -> t.time).reversed()).toList();
        rows(history, history.transactionList, found.size());
        history.transactionList.getChildAt(0).performClick();
        TransactionHistoryDetails details = (TransactionHistoryDetails) AppDriver.waitForNext(history);

        assertEquals(android.view.View.VISIBLE, details.checkStatusButton.getVisibility());
        details.findViewById(R.id.checkStatusButton).performClick();
        // A progress dialog is shown while the request runs; skipping it makes the wait end only
        // on the reply's own dialog with its message view.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("Transaction " + found.get(0).id + " is " + found.get(0).status, message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();

        // The permission is granted before the support tap; the wait then looks at the next
        // started activity for an ACTION_CALL intent.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.onSupportCallClick(details.findViewById(R.id.checkStatusButton));
        AppDriver.waitFor(() -> {
            // peek leaves the intent in place, so the getNextStartedActivity call after the wait
            // takes this same intent to read its number.
            Intent call = shadowOf(details).peekNextStartedActivity();
            return call != null && Intent.ACTION_CALL.equals(call.getAction());
        });
        assertEquals("tel:+918000012345", shadowOf(details).getNextStartedActivity().getDataString());

        // The receipt handler is called directly with a null view; the next activity must be the
        // bill payment receipt.
        details.onViewReceiptClick(null);
        assertEquals(BillPaymentReceipt.class, AppDriver.waitForNext(details).getClass());
    }

    /** The ledger by date: today's entries first, then from a date picked three days back. */
    @Test
    public void ledgerByDateWithRunningBalance() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        TransactionReport report = (TransactionReport) openTile(home, reportsGrid(home), R.string.account_statement);
        // Opening the report shows today's entries, counted by ledgerRows from today.
        rows(report, report.reportList, ledgerRows(LocalDate.now()));

        LocalDate from = LocalDate.now().minusDays(3);
        pickDate(report.fromDateInput, from);
        report.findViewById(R.id.searchButton).performClick();
        List<String> texts = rows(report, report.reportList, ledgerRows(from));
        // setScale(2) makes the expected text match the ledger's two decimals, for example a
        // balance of 3000 becomes 3000.00; the 3000 credit in the window shows with a plus sign
        // and CR.
        assertTrue(texts.toString(), texts.contains(retailer().balance.setScale(2).toPlainString()) && texts.contains("+3000.00 CR"));
    }

    /** Taps the date field and picks the day in the date picker it opens. */
    static void pickDate(TextView field, LocalDate day) {
        field.performClick();
        // The latest dialog is taken to be the date picker the tap just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and LocalDate from 1, hence the minus one: the
        // third month becomes 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field is expected to show dd/MM/yyyy, for example day 5 of month 3 as 05/03 followed
        // by the four-digit year.
        String shown = day.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // Waiting for that text confirms the positive button's choice reached the field before a
        // search reads it.
        AppDriver.waitFor(() -> field.getText().toString().equals(shown));
    }

    /** The ledger's rows since the day: one a transaction, two (debit and refund) a failed sale. */
    static int ledgerRows(LocalDate from) {
        // isBefore negated keeps the start day itself. Example: three transactions since the day,
        // one of them a failed sale, gives 1 + 1 + 2 = 4 rows.
        return AppDriver.backend().state.transactionsOf(retailer()).stream().filter(t -> !t.time.toLocalDate().isBefore(from))
                .mapToInt(t -> t.isSale() && t.status.equals("FAILED") ? 2 : 1).sum();
    }

    /** The wallet statement from the home card, newest balance first; an entry opens its details. */
    @Test
    public void walletStatementAndEntryDetails() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        home.findViewById(R.id.profileCard).performClick();
        WalletSummary summary = (WalletSummary) AppDriver.waitForNext(home);
        // The wallet statement lists every transaction of the retailer once, sales and others
        // alike, with no extra refund rows.
        int all = AppDriver.backend().state.transactionsOf(retailer()).size();
        List<String> texts = rows(summary, summary.listView, all);
        // The rupee sign and a space precede the balance at two decimals, the newest balance
        // shown.
        assertTrue(texts.toString(), texts.contains("\u20b9 " + retailer().balance.setScale(2).toPlainString()));
        // Taps the first row; its details screen is awaited within the assertion below.
        summary.listView.performItemClick(summary.listView.getChildAt(0), 0, 0);
        // Each entry's kind: the sales are recharges; the newest, a failed one, refunded, on the list and in its details.
        assertTrue(texts.toString(), texts.containsAll(List.of("Recharge", "Refunded")) && "Refunded".equals(((WalletSummaryDetails) AppDriver.waitForNext(summary)).tvStatus.getText().toString()));
    }

    /** Accounting: today's sales, commission and balances computed from the stored transactions. */
    @Test
    public void salesSummaryOfToday() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        TodaysSalesReport report = (TodaysSalesReport) openTile(home, reportsGrid(home), R.string.accounting);
        // Summing from zero means a day without successful sales expects 0, shown as 0.00.
        BigDecimal sold = sales().stream().filter(t -> t.status.equals("SUCCESS") && t.time.toLocalDate().equals(LocalDate.now()))
                .map(t -> t.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
        AppDriver.waitFor(() -> AppDriver.texts(report).contains(sold.setScale(2).toPlainString()));
    }

    /** A period that ends before it starts is refused with the app's message. */
    @Test
    public void salesSummaryRefusesAnEndBeforeTheStart() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        TodaysSalesReport report = (TodaysSalesReport) openTile(home, reportsGrid(home), R.string.accounting);
        // Only the end date is moved, two days back; the refusal relies on the start the screen
        // already holds being later than that.
        pickDate(report.toDateInput, LocalDate.now().minusDays(2));
        report.searchButton.performClick();
        AppDriver.waitFor(() -> "Invalid".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Recharge reports: the period summary, and today's sales by operator. */
    @Test
    public void rechargeSummaryAndSalesByOperator() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        Activity report = openTile(home, reportsGrid(home), R.string.recharges_reports);
        // The summary shows today's successful sales as a count, matched as plain text.
        long count = sales().stream().filter(t -> t.status.equals("SUCCESS") && t.time.toLocalDate().equals(LocalDate.now())).count();
        AppDriver.waitFor(() -> AppDriver.texts(report).contains(String.valueOf(count)));
        report.findViewById(R.id.firstValue).performClick();
        TodaysSale byOperator = (TodaysSale) AppDriver.waitForNext(report);
        // One row per distinct service among today's successful sales.
        long operators = sales().stream().filter(t -> t.status.equals("SUCCESS") && t.time.toLocalDate().equals(LocalDate.now()))
                .map(t -> t.serviceId).distinct().count();
        List<String> texts = rows(byOperator, byOperator.listView, (int) operators);
        assertTrue(texts.toString(), texts.contains("Prepaid"));
    }

    /** Due reports (own account): the transfers the member got in the period, with who sent them. */
    @Test
    public void ownCreditReportByDate() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        MemberCreditDebit report = (MemberCreditDebit) openTile(home, reportsGrid(home), R.string.due_reports);
        pickDate(report.fromDate, LocalDate.now().minusDays(3));
        report.findViewById(R.id.searchBtn).performClick();
        // Credits on or after the day three days back, the same window the picker set.
        long credits = AppDriver.backend().state.transactionsOf(retailer()).stream()
                .filter(t -> t.kind.equals("credit") && !t.time.toLocalDate().isBefore(LocalDate.now().minusDays(3))).count();
        List<String> texts = rows(report, report.transactionList, (int) credits);
        // This screen shows the amount without decimals, unlike the ledger and wallet screens.
        assertTrue(texts.toString(), texts.contains("Meena Shah") && texts.contains("\u20b9 3000"));
    }

    /** A distributor's working status lists the members it funds, with their wallets. */
    @Test
    public void distributorSeesItsMembers() throws Exception {
        Activity home = AppDriver.signIn("9876500001", "dist@123", "4321");
        MemberReport report = (MemberReport) openTile(home, reportsGrid(home), R.string.working_satus);
        // The distributor is expected to fund exactly one member, whose wallet shows the
        // retailer's current balance.
        List<String> texts = rows(report, report.listView, 1);
        assertTrue(texts.toString(), texts.contains("Ravi Kumar") && texts.contains(retailer().balance.setScale(2).toPlainString()));
    }

    /** A distributor's selling status: its members, and a member's sales of today. */
    @Test
    public void distributorSeesAMembersSales() throws Exception {
        Activity home = AppDriver.signIn("9876500001", "dist@123", "4321");
        MemberTransactionHistory members = (MemberTransactionHistory) openTile(home, reportsGrid(home), R.string.selling_satus);
        rows(members, members.listView, 1);
        members.listView.getChildAt(0).performClick();
        MemberTransactionHistoryDetails details = (MemberTransactionHistoryDetails) AppDriver.waitForNext(members);
        // Counts today's sales whatever their status, unlike the other reports here that keep only
        // successful ones.
        long today = sales().stream().filter(t -> t.time.toLocalDate().equals(LocalDate.now())).count();
        List<String> texts = rows(details, details.listView, (int) today);
        assertTrue(texts.toString(), texts.contains("9812345678"));
        // Buying and Collecting: the member's top-up from the distributor, the distributor's profit on its sales today.
        for (int tile : new int[] {R.string.buying_satus, R.string.collecting_satus}) {
            // Cycles the home screen through restart and resume before the next tile, as a user
            // coming back to it from the opened reports would.
            AppDriver.controller(home).restart().resume();
            MemberTransactionHistory list = (MemberTransactionHistory) openTile(home, reportsGrid(home), tile);
            rows(list, list.listView, 1);
            list.listView.getChildAt(0).performClick();
            Activity report = AppDriver.waitForNext(list);
            // Buying opens a WalletTopup whose single row names the sender; the collecting tile's
            // screen instead shows a profit of 1.00.
            AppDriver.waitFor(() -> report instanceof WalletTopup topup ? rows(topup, topup.listView, 1).contains("Meena Shah") : AppDriver.texts(report).contains("\u20b9 1.00"));
        }
    }

    /** Presses the report's search and waits for the list its reply lays out (the earlier list is replaced). */
    static List<String> searched(Activity activity, android.view.View button, ListView list, int count) {
        // Waiting for the first adapter makes the one captured next the earlier list, not null,
        // which any new adapter would differ from.
        AppDriver.waitFor(() -> list.getAdapter() != null);
        Object before = list.getAdapter();
        button.performClick();
        // Compared by identity: the screen sets a new adapter for each reply, so a change marks
        // the reply's arrival before rows checks the count.
        AppDriver.waitFor(() -> list.getAdapter() != before);
        return rows(activity, list, count);
    }

    /** A distributor's serving status: the wallet transfers of the period, with sender and receiver. */
    @Test
    public void distributorsInternalTransfersByDate() throws Exception {
        Activity home = AppDriver.signIn("9876500001", "dist@123", "4321");
        InternalPaymentTransferReport report = (InternalPaymentTransferReport) openTile(home, reportsGrid(home), R.string.serving_satus);
        pickDate(report.fromDate, LocalDate.now().minusDays(1));
        // From yesterday the search finds no transfer, so nothing mentions the retailer.
        assertEquals(0, searched(report, report.searchBtn, report.transactionList, 0).stream().filter(t -> t.contains("Ravi Kumar")).count());
        pickDate(report.fromDate, LocalDate.now().minusDays(3));
        // From three days back the one transfer of 3000 to the retailer is listed.
        List<String> texts = searched(report, report.searchBtn, report.transactionList, 1);
        assertTrue(texts.toString(), texts.contains("Ravi Kumar") && texts.toString().contains("3000"));
    }

    /** The RD service status tile: the week's QR collections charted, the list with the total so far, a collection's details. */
    @Test
    public void qrCollectionsChartListAndDetails() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        QRCollectionReport report = (QRCollectionReport) openTile(home, reportsGrid(home), R.string.rd_service_status_report);
        // The chart's script ends with a draw call once it is complete, so its text is checked
        // only after that appears.
        AppDriver.waitFor(() -> report.chartView.js.toString().contains(".draw();"));
        // Today's label in the chart is the two-digit day and short month name, in the default
        // locale, quoted as the script writes it.
        String today = LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd MMM"));
        assertTrue(report.chartView.js.toString(), report.chartView.js.toString().contains("\"" + today + "\"")
                && report.chartView.js.toString().contains("\"300.0\""));
        AppDriver.waitFor(() -> AppDriver.texts(report).contains("QR5004"));
        // The list shows the total collected so far, 870.
        assertTrue(AppDriver.texts(report).toString(), AppDriver.texts(report).contains("870"));
        AppDriver.clickText(report, "QR5004");
        QRCollectionReportDetails details = (QRCollectionReportDetails) AppDriver.waitForNext(report);
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).containsAll(List.of("Neha Joshi", "300.00", "SUCCESS")));
    }

    /** The commission report tile: today's commission per service; a period without sales says so. */
    @Test
    public void commissionReportPerServiceOfThePeriod() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        CommissionReport report = (CommissionReport) openTile(home, reportsGrid(home), R.string.commission_report);
        long services = sales().stream().filter(t -> t.status.equals("SUCCESS") && t.time.toLocalDate().equals(LocalDate.now()))
                .map(t -> t.serviceId).distinct().count();
        // One child per distinct service among today's successful sales; for the retailer this
        // holds the Prepaid line with 3.98.
        AppDriver.waitFor(() -> report.commissionContainer.getChildCount() == services);
        assertTrue(AppDriver.texts(report).toString(), AppDriver.texts(report).containsAll(List.of("Prepaid", "\u20b9 3.98")));
        // A period six to five days back holds no sales, so the search must end with the no-data
        // toast and an emptied container.
        pickDate(report.fromDateInput, LocalDate.now().minusDays(6));
        pickDate(report.toDateInput, LocalDate.now().minusDays(5));
        report.searchButton.performClick();
        AppDriver.waitFor(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, report.commissionContainer.getChildCount());
    }

    /** My earning tile: the commission of every successful sale and its total; a number search; a row's details. */
    @Test
    public void myEarningsSearchAndDetails() throws Exception {
        Activity home = AppDriver.signIn(MOBILE, PASSWORD, PIN);
        MyEarning earning = (MyEarning) openTile(home, reportsGrid(home), R.string.my_earning);
        // Every successful sale, of any day, gives one row on the earnings list.
        List<State.Transaction> paid = sales().stream().filter(t -> t.status.equals("SUCCESS")).toList();
        rows(earning, earning.listView, paid.size());
        // The total of those commissions, at two decimals after the rupee sign, must match the
        // header text.
        BigDecimal total = paid.stream().map(t -> t.commission).reduce(BigDecimal.ZERO, BigDecimal::add);
        assertEquals("Commission: \u20b9 " + total.setScale(2).toPlainString(), earning.totalAmountText.getText().toString());
        earning.numberEdit.setText("9812345678");
        // The number search replaces the list with the single sale to that number, whose details
        // show TXN1001 and its 3.98 commission.
        searched(earning, earning.searchButton, earning.listView, 1);
        earning.listView.performItemClick(earning.listView.getChildAt(0), 0, 0);
        MyEarningDetails details = (MyEarningDetails) AppDriver.waitForNext(earning);
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).containsAll(List.of("Tx. ID. TXN1001", "\u20b9 3.98")));
    }
}
