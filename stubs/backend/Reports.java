// Stand-in for the company's server (not available): the report endpoints, computed from the stored transactions.
package backend;

import app.common.ApiUrls;
import common.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's transaction history (transactionHistoryUrl), a transaction's status (CHECK_STATUS_URL),
 * the support numbers (SUPPORT_URL), the ledger (TRANSACTION_REPORT_URL), the wallet statement
 * (WALLET_SUMMARY), the sales summary of a period (todaysSalesUrl), the recharge summary
 * (rechargeSummaryUrl), the sales by operator (salesByOperatorUrl) and the commission report
 * (commissionReportUrl), the QR collections (Constants.QR_CHART_URL count, QR_REPORTS_URL pages,
 * QR_SUMMARY_URL daily sums) and the member's earnings (Constants.EARNING_LIST_URL), and for a
 * downline member its wallet top-ups (WALLET_TOPUP) and the upline's profit on its sales
 * (MEMBER_PROFIT_REPORT). Every row comes from State's transactions, filtered by the dates
 * (yyyy-MM-dd, empty for none), number and transaction the screen sends.
 */
final class Reports {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Reports() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        backend.on(ApiUrls.transactionHistoryUrl, Backend.Access.SESSION, call -> history(state, call));
        backend.on(ApiUrls.CHECK_STATUS_URL, Backend.Access.SESSION, call -> checkStatus(state, call));
        backend.on(ApiUrls.SUPPORT_URL, Backend.Access.OPEN, call -> state.reports.getJSONObject("support").toString());
        backend.on(ApiUrls.TRANSACTION_REPORT_URL, Backend.Access.SESSION, call -> ledger(state, call));
        backend.on(ApiUrls.WALLET_SUMMARY, Backend.Access.SESSION, call -> walletSummary(state, call));
        backend.on(ApiUrls.todaysSalesUrl, Backend.Access.SESSION, call -> sales(state, call));
        backend.on(ApiUrls.rechargeSummaryUrl, Backend.Access.SESSION, call -> rechargeSummary(state, call.user));
        backend.on(ApiUrls.salesByOperatorUrl, Backend.Access.SESSION, call -> salesByOperator(state, call));
        backend.on(ApiUrls.commissionReportUrl, Backend.Access.SESSION, call -> commission(state, call));
        backend.on(ApiUrls.MEMBER_REPORT, Backend.Access.SESSION, call -> members(state, call.user));
        backend.on(ApiUrls.MEMBER_LIST, Backend.Access.SESSION, call -> members(state, call.user));
        backend.on(ApiUrls.INTERNAL_PAYMENT_TRANSFER_REPORT, Backend.Access.SESSION, call -> internalTransfers(state, call));
        backend.on(ApiUrls.MEMBER_TRANSACTIONS, Backend.Access.SESSION, call -> memberHistory(state, call));
        backend.on(ApiUrls.SELF_CREDIT_DEBIT_REPORT, Backend.Access.SESSION, call -> transfers(state, call, true));
        backend.on(ApiUrls.MEMBER_CREDIT_DEBIT_REPORT, Backend.Access.SESSION, call -> transfers(state, call, false));
        backend.on(ApiUrls.WALLET_TOPUP, Backend.Access.SESSION, call -> topups(state, call));
        backend.on(ApiUrls.MEMBER_PROFIT_REPORT, Backend.Access.SESSION, call -> profit(state, call));
        backend.on(Constants.EARNING_LIST_URL, Backend.Access.SESSION, call -> earnings(state, call));
        backend.on(Constants.QR_CHART_URL, Backend.Access.SESSION, call -> new JSONObject().put("count", qrCollections(state, call.user).size()).toString());
        backend.on(Constants.QR_REPORTS_URL, Backend.Access.SESSION, call -> qrPage(state, call));
        backend.on(Constants.QR_SUMMARY_URL, Backend.Access.SESSION, call -> qrSummary(state, call.user));
    }

    /** Status codes of the app's report rows: 1 success, 2 failed, 3 pending. */
    static String statusCode(State.Transaction t) {
        return t.status.equals("SUCCESS") ? "1" : t.status.equals("FAILED") ? "2" : "3";
    }

    /** What the transaction did to the wallet: credits add, debits and sales (less commission) take; failed ones nothing. */
    static BigDecimal effect(State.Transaction t) {
        if (t.status.equals("FAILED")) {
            return BigDecimal.ZERO;
        }
        return t.kind.equals("credit") ? t.amount : t.kind.equals("debit") ? t.amount.negate() : t.commission.subtract(t.amount);
    }

    /** The member's transactions, oldest first, each with the wallet balance after it (worked back from today's balance). */
    static Map<State.Transaction, BigDecimal> withBalances(State state, State.User user) {
        List<State.Transaction> all = new ArrayList<>(state.transactionsOf(user));
        all.sort(Comparator.comparing(t -> t.time));
        BigDecimal balance = user.balance;
        for (State.Transaction t : all) {
            balance = balance.subtract(effect(t));
        }
        Map<State.Transaction, BigDecimal> rows = new LinkedHashMap<>();
        for (State.Transaction t : all) {
            balance = balance.add(effect(t));
            rows.put(t, balance);
        }
        return rows;
    }

    /** Whether the transaction is in the period and matches the number and transaction the call names. */
    static boolean matches(State.Transaction t, Backend.Call call) {
        String from = call.params.getOrDefault("from_date", "");
        String to = call.params.getOrDefault("to_date", "");
        LocalDate day = t.time.toLocalDate();
        return (from.isEmpty() || !day.isBefore(LocalDate.parse(from))) && (to.isEmpty() || !day.isAfter(LocalDate.parse(to)))
                && t.number.contains(call.params.getOrDefault("number", ""))
                && t.id.equals(call.params.getOrDefault("recharge_id", call.params.getOrDefault("txn_id", t.id)));
    }

    static JSONObject service(State state, State.Transaction t) throws Exception {
        for (int i = 0; i < state.services.length(); i++) {
            if (state.services.getJSONObject(i).getString("service_id").equals(t.serviceId)) {
                return state.services.getJSONObject(i);
            }
        }
        return new JSONObject().put("service", t.kind).put("image", "");
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The member of the user's downline (one the user's wallet transfers went to) with this customer id, or null. */
    static State.User downline(State state, State.User user, String id) {
        State.User member = state.users.get(id);
        boolean downline = member != null && state.transactionsOf(user).stream()
                .anyMatch(t -> t.kind.equals("debit") && t.number.equals(member.profile.optString("code")));
        return downline ? member : null;
    }

    /** The sales of a member of the caller's downline (id) in the period; none for anyone else. */
    private static String memberHistory(State state, Backend.Call call) throws Exception {
        State.User member = downline(state, call.user, call.param("id"));
        return member != null ? history(state, call, member) : "[]";
    }

    /**
     * The wallet credits and debits of a member of the caller's downline (downline_id) in the period,
     * newest first, as fund transfers (type 4) with the other side as transferer; none for anyone else.
     */
    private static String topups(State state, Backend.Call call) throws Exception {
        State.User member = downline(state, call.user, call.param("downline_id"));
        if (member == null) {
            return "[]";
        }
        List<JSONObject> rows = new ArrayList<>();
        for (State.Transaction t : withBalances(state, member).keySet()) {
            if (!t.isSale() && matches(t, call)) {
                State.User other = byCode(state, t.number);
                boolean credit = t.kind.equals("credit");
                JSONObject row = new JSONObject().put("credit_amount", money(credit ? t.amount : BigDecimal.ZERO))
                        .put("debit_amount", money(credit ? BigDecimal.ZERO : t.amount)).put("transaction_type", "4")
                        .put("remark", (credit ? "Received from " : "Sent to ") + t.number).put("created_at", t.time.format(TIME))
                        .put("fund_transfer_id", t.id).put("downline_id", member.customerId).put("downline_customer", member.profile.optString("name"))
                        .put("transferer_id", other == null ? t.number : other.customerId)
                        .put("transferer", other == null ? t.number : other.profile.optString("name"));
                for (String key : new String[] {"fund_request_id", "payment_mode", "utr_number", "upi_txn_id", "upi_app_name", "from_bank_id", "from_bank", "to_bank"}) {
                    row.put(key, "");
                }
                rows.add(0, row);
            }
        }
        return new JSONArray(rows).toString();
    }

    /**
     * The successful sales of a member of the caller's downline (id) in the period, newest first, each
     * with the caller's commission on it: the caller's own rate on the operator less the rate the
     * member's package gives (percent of the amount, or rupees); none for anyone else.
     */
    private static String profit(State state, Backend.Call call) throws Exception {
        State.User member = downline(state, call.user, call.param("id"));
        if (member == null) {
            return "[]";
        }
        JSONObject terms = state.settings.getJSONObject("members").optJSONObject(member.customerId);
        JSONArray rates = terms == null || !terms.getString("upline").equals(call.user.customerId) || !terms.has("package_id") ? new JSONArray()
                : Settings.packageOf(state.settings, call.user.customerId, terms.getString("package_id")).getJSONArray("details");
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<State.Transaction, BigDecimal> entry : withBalances(state, member).entrySet()) {
            State.Transaction t = entry.getKey();
            if (t.isSale() && t.status.equals("SUCCESS") && matches(t, call)) {
                BigDecimal commission = BigDecimal.ZERO;
                for (int i = 0; i < rates.length(); i++) {
                    JSONObject rate = rates.getJSONObject(i);
                    if (rate.getString("operator_id").equals(t.operatorId) && rate.getString("status").equals("1") && rate.getString("type").equals("1")) {
                        BigDecimal margin = new BigDecimal(rate.getString("self_commission")).subtract(new BigDecimal(rate.getString("commission_surcharge")));
                        commission = rate.getString("is_flat_percent").equals("1") ? t.amount.multiply(margin).movePointLeft(2) : margin;
                    }
                }
                JSONObject service = service(state, t);
                rows.add(0, new JSONObject().put("number", t.number).put("recharge_amount", money(t.amount)).put("operator_id", t.serviceId)
                        .put("operator_name", service.getString("service")).put("service", service.getString("service"))
                        .put("credit_amount", money(commission)).put("debit_amount", "0.00").put("wallet_balance", money(entry.getValue()))
                        .put("transaction_type", "3").put("txn_id", t.id).put("remark", "Commission on " + t.id)
                        .put("recharge_date", t.time.format(TIME)).put("name", member.profile.optString("name"))
                        .put("icon", service.getString("image")));
            }
        }
        return new JSONArray(rows).toString();
    }

    private static String history(State state, Backend.Call call) throws Exception {
        return history(state, call, call.user);
    }

    /** The member's sales, newest first, as TransactionHistory reads them. */
    private static String history(State state, Backend.Call call, State.User user) throws Exception {
        JSONArray rows = new JSONArray();
        List<State.Transaction> sales = new ArrayList<>(state.transactionsOf(user));
        sales.sort(Comparator.comparing((State.Transaction t) -> t.time).reversed());
        for (State.Transaction t : sales) {
            if (t.isSale() && matches(t, call)) {
                JSONObject service = service(state, t);
                rows.put(new JSONObject().put("operator_id", t.serviceId).put("operator_name", service.getString("service"))
                        .put("number", t.number).put("status", statusCode(t)).put("recharge_amount", money(t.amount))
                        .put("txn_id", t.id).put("recharge_date", t.time.format(TIME)).put("operator_reference", "REF" + t.id)
                        .put("circle_id", "").put("circle_name", "").put("service", service.getString("service"))
                        .put("api_message", t.status).put("icon", service.getString("image")));
            }
        }
        return rows.toString();
    }

    /** Status "1" with the transaction's state; "0" for a transaction the member doesn't have. */
    private static String checkStatus(State state, Backend.Call call) throws Exception {
        String id = call.param("txn_id");
        for (State.Transaction t : state.transactionsOf(call.user)) {
            if (t.id.equals(id)) {
                return new JSONObject().put("status", "1").put("message", "Transaction " + t.id + " is " + t.status).toString();
            }
        }
        return new JSONObject().put("status", "0").put("message", "Transaction not found").toString();
    }

    /**
     * The ledger (TransactionReport), newest first, as its adapter reads it: a sale is type 1 with its
     * gross amount and the balance before its commission came in; a failed sale is that debit and its
     * refund (type 7, balance with the commission still to come off); wallet transfers are type 4.
     */
    private static String ledger(State state, Backend.Call call) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<State.Transaction, BigDecimal> entry : withBalances(state, call.user).entrySet()) {
            State.Transaction t = entry.getKey();
            BigDecimal after = entry.getValue();
            if (!matches(t, call)) {
                continue;
            }
            if (!t.isSale()) {
                rows.add(0, ledgerRow(state, t, "4", after));
            } else if (t.status.equals("FAILED")) {
                rows.add(0, ledgerRow(state, t, "1", after.subtract(t.amount)));
                rows.add(0, ledgerRow(state, t, "7", after.add(t.commission)));
            } else {
                rows.add(0, ledgerRow(state, t, "1", after.subtract(t.commission)));
            }
        }
        return new JSONArray(rows).toString();
    }

    private static JSONObject ledgerRow(State state, State.Transaction t, String type, BigDecimal balance) throws Exception {
        BigDecimal effect = effect(t);
        JSONObject service = service(state, t);
        String time = t.time.format(TIME);
        return new JSONObject().put("wallet_id", t.id)
                .put("credit_amount", money(effect.max(BigDecimal.ZERO))).put("debit_amount", money(effect.min(BigDecimal.ZERO).negate()))
                .put("wallet_balance", money(balance)).put("transaction_type", type)
                .put("fund_request_id", "").put("fund_transfer_id", t.isSale() ? "" : t.id).put("recharge_id", t.isSale() ? t.id : "")
                .put("commission", money(t.commission)).put("surcharge", "0.00").put("operator_id", t.serviceId)
                .put("number", t.number).put("recharge_amount", money(t.amount)).put("recharge_date", time)
                .put("operator_name", service.getString("service")).put("recharge_status", statusCode(t)).put("api_message", t.status)
                .put("operator_reference", "REF" + t.id).put("request_date", "").put("request_amount", "").put("utr_number", "")
                .put("request_status", "").put("transfer_date", time).put("transfer_amount", money(t.amount)).put("transfer_status", "1")
                .put("downline_id", t.kind.equals("credit") ? t.customerId : t.number).put("member_name", t.number)
                .put("icon", service.getString("image")).put("created_at", time);
    }

    /**
     * The kind of a wallet statement entry, as the statement labels it: 1 a sale (recharge, bill), 7 a
     * failed sale refunded, 5 a fund transfer with a member of another type (upline, downline), 30/31 a
     * transfer to/from another retailer, 16 a cashback, 25 the AePS wallet moved in, 27/26 a shop order
     * paid/refunded, 4 money added through a payment (UPI, gateway).
     */
    private static String walletKind(State state, State.User user, State.Transaction t) {
        State.User other = byCode(state, t.number);
        boolean credit = t.kind.equals("credit");
        if (t.isSale()) {
            return t.status.equals("FAILED") ? "7" : "1";
        } else if (other != null) {
            return !other.profile.optString("customerType").equals(user.profile.optString("customerType")) ? "5" : credit ? "31" : "30";
        } else if (t.number.startsWith("Shop order")) {
            return credit ? "26" : "27";
        } else if (t.number.equals("AEPS wallet")) {
            return "25";
        }
        return t.number.equals("CASHBACK") || t.number.startsWith("PROMO-") ? "16" : "4";
    }

    /** The wallet statement: credit/debit, balance after, remark and the entry's kind (walletKind); newest first. */
    private static String walletSummary(State state, Backend.Call call) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<State.Transaction, BigDecimal> entry : withBalances(state, call.user).entrySet()) {
            State.Transaction t = entry.getKey();
            if (!matches(t, call)) {
                continue;
            }
            BigDecimal effect = effect(t);
            rows.add(0, new JSONObject().put("created_at", t.time.format(TIME))
                    .put("credit_amount", money(effect.max(BigDecimal.ZERO))).put("debit_amount", money(effect.min(BigDecimal.ZERO).negate()))
                    .put("wallet_balance", money(entry.getValue()))
                    .put("remark", service(state, t).getString("service") + " " + t.id).put("transaction_type", walletKind(state, call.user, t))
                    .put("number", t.number));
        }
        return new JSONArray(rows).toString();
    }

    /**
     * Balances at the period's ends and its successful sales, money added, transfers, refunds (failed
     * sales), commission; "1" (invalid) for a period that ends before it starts.
     */
    private static String sales(State state, Backend.Call call) throws Exception {
        if (!call.param("from_date").isEmpty() && !call.param("to_date").isEmpty()
                && LocalDate.parse(call.param("to_date")).isBefore(LocalDate.parse(call.param("from_date")))) {
            return "1";
        }
        BigDecimal opening = null;
        BigDecimal closing = null;
        BigDecimal before = null;
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (Map.Entry<State.Transaction, BigDecimal> entry : withBalances(state, call.user).entrySet()) {
            State.Transaction t = entry.getKey();
            if (!matches(t, call)) {
                before = closing == null ? entry.getValue() : before;
                continue;
            }
            opening = opening == null ? entry.getValue().subtract(effect(t)) : opening;
            closing = entry.getValue();
            int slot = t.kind.equals("credit") ? 1 : t.kind.equals("debit") ? 2 : t.status.equals("FAILED") ? 3 : t.status.equals("SUCCESS") ? 0 : -1;
            if (slot >= 0) {
                sums[slot] = sums[slot].add(t.amount);
            }
            if (slot == 0) {
                sums[4] = sums[4].add(t.commission);
            }
        }
        // A period without transactions: the balance after the last one before it, or today's.
        opening = opening != null ? opening : before != null ? before : call.user.balance;
        closing = closing != null ? closing : opening;
        return new JSONObject().put("opening_balance", money(opening)).put("closing_balance", money(closing))
                .put("total_recharge", money(sums[0])).put("add_balance", money(sums[1])).put("transfer_amt", money(sums[2]))
                .put("refund_amt", money(sums[3])).put("commission", money(sums[4])).put("surcharge", "0.00").toString();
    }

    /** The periods of RechargeReport: 1 today, 2 yesterday, 3 this month, 4 last month. */
    static boolean inPeriod(State.Transaction t, String reportType) {
        LocalDate today = LocalDate.now();
        LocalDate day = t.time.toLocalDate();
        return switch (reportType) {
            case "1" -> day.equals(today);
            case "2" -> day.equals(today.minusDays(1));
            case "3" -> day.withDayOfMonth(1).equals(today.withDayOfMonth(1));
            default -> day.withDayOfMonth(1).equals(today.withDayOfMonth(1).minusMonths(1));
        };
    }

    /** Successful sales today, yesterday, this month and last month (amount and count), and in all. */
    private static String rechargeSummary(State state, State.User user) throws Exception {
        JSONObject summary = new JSONObject();
        String[] names = {"todays", "yesterdays", "this_month", "last_month"};
        for (int i = 0; i < names.length; i++) {
            String type = String.valueOf(i + 1);
            List<State.Transaction> sales = state.transactionsOf(user).stream()
                    .filter(t -> t.isSale() && t.status.equals("SUCCESS") && inPeriod(t, type)).toList();
            summary.put(names[i] + "_recharge", money(sales.stream().map(t -> t.amount).reduce(BigDecimal.ZERO, BigDecimal::add)))
                    .put(names[i] + "_count", String.valueOf(sales.size()));
        }
        return summary.put("total_recharge", money(state.transactionsOf(user).stream().filter(t -> t.isSale() && t.status.equals("SUCCESS"))
                .map(t -> t.amount).reduce(BigDecimal.ZERO, BigDecimal::add))).toString();
    }

    /** Successful sales of the period, summed per operator (service). */
    private static String salesByOperator(State state, Backend.Call call) throws Exception {
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        Map<String, String> icons = new LinkedHashMap<>();
        for (State.Transaction t : state.transactionsOf(call.user)) {
            if (t.isSale() && t.status.equals("SUCCESS") && inPeriod(t, call.param("report_type"))) {
                JSONObject service = service(state, t);
                sums.merge(service.getString("service"), t.amount, BigDecimal::add);
                icons.put(service.getString("service"), service.getString("image"));
            }
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, BigDecimal> sum : sums.entrySet()) {
            rows.put(new JSONObject().put("operator_name", sum.getKey()).put("icon", icons.get(sum.getKey())).put("amount", money(sum.getValue())));
        }
        return rows.toString();
    }

    /** Per service in the period: successful sales count, commission earned, credits and debits to the wallet. */
    private static String commission(State state, Backend.Call call) throws Exception {
        Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
        for (State.Transaction t : state.transactionsOf(call.user)) {
            if (t.isSale() && t.status.equals("SUCCESS") && matches(t, call)) {
                BigDecimal[] sum = sums.computeIfAbsent(service(state, t).getString("service"),
                        name -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                sum[0] = sum[0].add(BigDecimal.ONE);
                sum[1] = sum[1].add(t.commission);
                sum[2] = sum[2].add(t.commission);
                sum[3] = sum[3].add(t.amount);
            }
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, BigDecimal[]> sum : sums.entrySet()) {
            BigDecimal[] s = sum.getValue();
            rows.put(new JSONObject().put("name", sum.getKey()).put("recharge_count", s[0].toPlainString()).put("commission", money(s[1]))
                    .put("total_credit", money(s[2])).put("total_debit", money(s[3])));
        }
        return rows.toString();
    }

    static State.User byCode(State state, String code) {
        return state.users.values().stream().filter(u -> u.profile.optString("code").equals(code)).findFirst().orElse(null);
    }

    /** The member's downline: the members the member's wallet transfers (debits) went to. */
    private static String members(State state, State.User user) throws Exception {
        JSONArray rows = new JSONArray();
        List<State.User> members = state.transactionsOf(user).stream().filter(t -> t.kind.equals("debit"))
                .map(t -> byCode(state, t.number)).filter(java.util.Objects::nonNull).distinct().toList();
        for (State.User member : members) {
            rows.put(new JSONObject().put("first_name", member.profile.optString("firstName")).put("last_name", member.profile.optString("lastName"))
                    .put("mobile", member.mobile()).put("wallet_balance", money(member.balance))
                    .put("business_name", member.profile.optString("businessName")).put("customer_display_id", member.profile.optString("code"))
                    .put("package_name", member.profile.optString("customerType")).put("customer_id", member.customerId));
        }
        return rows.toString();
    }

    /**
     * Wallet transfers in the period, newest first: the money the member got (own account, with who
     * sent it) or the money the member sent to the downline (with who got it).
     */
    private static String transfers(State state, Backend.Call call, boolean self) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (State.Transaction t : withBalances(state, call.user).keySet()) {
            if (t.kind.equals(self ? "credit" : "debit") && matches(t, call)) {
                State.User other = byCode(state, t.number);
                String name = other == null ? t.number : other.profile.optString("name");
                JSONObject row = new JSONObject().put("transfer_date", t.time.format(TIME)).put("amount", money(t.amount))
                        .put("status", statusCode(t)).put("narration", (self ? "Received from " : "Sent to ") + t.number)
                        .put(self ? "transferer_name" : "downline_customer", name).put("customer_display_id", t.number)
                        .put("business_name", other == null ? "" : other.profile.optString("businessName"))
                        .put("mobile", other == null ? "" : other.mobile()).put("fund_transfer_id", t.id)
                        .put("payment_status", statusCode(t)).put("is_advance", "0");
                rows.add(0, row);
            }
        }
        return new JSONArray(rows).toString();
    }

    /** The wallet transfers the member sent or got in the period, newest first, with sender and receiver. */
    private static String internalTransfers(State state, Backend.Call call) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (State.Transaction t : withBalances(state, call.user).keySet()) {
            if (!t.isSale() && matches(t, call)) {
                State.User other = byCode(state, t.number);
                State.User sender = t.kind.equals("credit") ? other : call.user;
                State.User receiver = t.kind.equals("credit") ? call.user : other;
                rows.add(0, new JSONObject().put("transfer_date", t.time.format(TIME)).put("txn_id", t.id).put("amount", money(t.amount))
                        .put("status", statusCode(t))
                        .put("transferer_id", sender == null ? t.number : sender.customerId)
                        .put("transferer", sender == null ? t.number : sender.profile.optString("name"))
                        .put("downline_id", receiver == null ? t.number : receiver.customerId)
                        .put("receiver", receiver == null ? t.number : receiver.profile.optString("name")));
            }
        }
        return new JSONArray(rows).toString();
    }

    /** The member's QR collections (seed reports.qr_collections), newest first, each with its time. */
    static List<JSONObject> qrCollections(State state, State.User user) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = state.reports.getJSONArray("qr_collections");
        for (int i = 0; i < all.length(); i++) {
            JSONObject seed = all.getJSONObject(i);
            if (seed.getString("customer_id").equals(user.customerId)) {
                rows.add(new JSONObject(seed.toString()).put("date", LocalDate.now().minusDays(seed.getInt("days_ago"))
                        .atTime(java.time.LocalTime.parse(seed.getString("time"))).format(TIME)));
            }
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.optString("date")).reversed());
        return rows;
    }

    /** Ten collections after the offset, each with the total collected up to it (balance). */
    private static String qrPage(State state, Backend.Call call) throws Exception {
        List<JSONObject> rows = qrCollections(state, call.user);
        BigDecimal total = BigDecimal.ZERO;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject row = rows.get(i);
            total = row.getString("status").equals("SUCCESS") ? total.add(new BigDecimal(row.getString("amount"))) : total;
            row.put("balance", money(total));
        }
        JSONArray page = new JSONArray();
        int offset = Integer.parseInt(call.param("offset"));
        for (int i = offset; i < Math.min(rows.size(), offset + 10); i++) {
            JSONObject row = rows.get(i);
            page.put(new JSONObject().put("invoice_no", row.getString("invoice_no")).put("customer_name", row.getString("customer_name"))
                    .put("mobile", row.getString("mobile")).put("amount", row.getString("amount")).put("balance", row.getString("balance"))
                    .put("status", row.getString("status")).put("date", row.getString("date")));
        }
        return page.toString();
    }

    /** The successful collections of the last seven days, summed per day (yyyy-MM-dd), oldest first. */
    private static String qrSummary(State state, State.User user) throws Exception {
        Map<String, BigDecimal> days = new LinkedHashMap<>();
        for (int i = 6; i >= 0; i--) {
            days.put(LocalDate.now().minusDays(i).toString(), BigDecimal.ZERO);
        }
        for (JSONObject row : qrCollections(state, user)) {
            if (row.getString("status").equals("SUCCESS")) {
                days.computeIfPresent(row.getString("date").substring(0, 10), (day, sum) -> sum.add(new BigDecimal(row.optString("amount"))));
            }
        }
        JSONObject summary = new JSONObject();
        for (Map.Entry<String, BigDecimal> day : days.entrySet()) {
            summary.put(day.getKey(), money(day.getValue()));
        }
        return summary.toString();
    }

    /** The commission each successful sale of the period earned, newest first, with the wallet balance after it. */
    private static String earnings(State state, Backend.Call call) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<State.Transaction, BigDecimal> entry : withBalances(state, call.user).entrySet()) {
            State.Transaction t = entry.getKey();
            if (t.isSale() && t.status.equals("SUCCESS") && matches(t, call)) {
                JSONObject service = service(state, t);
                rows.add(0, new JSONObject().put("number", t.number).put("recharge_amount", money(t.amount)).put("operator_id", t.serviceId)
                        .put("operator_name", service.getString("service")).put("service", service.getString("service"))
                        .put("credit_amount", money(t.commission)).put("debit_amount", "0.00").put("wallet_balance", money(entry.getValue()))
                        .put("transaction_type", "3").put("txn_id", t.id).put("remark", "Commission on " + t.id)
                        .put("recharge_date", t.time.format(TIME)).put("name", call.user.profile.optString("name"))
                        .put("icon", service.getString("image")));
            }
        }
        return new JSONArray(rows).toString();
    }
}
