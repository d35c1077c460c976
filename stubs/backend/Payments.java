// Stand-in for the company's server (not available): adding money to the wallet and fund requests.
package backend;

import app.common.ApiUrls;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The payment options (PAYMENT_OPTIONS_URL), the fund-request lock (FUND_REQUEST_LOCK), the UPI
 * top-up to the company account (ADD_MONEY_ACCOUNT, getUPIApps, PAYMENT_REFERENCE,
 * ADD_MONEY_TRANSACTION), the gateways' orders (CASHFREE_ORDER_URL, UPI_GATEWAY_PAYMENT_URL,
 * FREE_PAYMENT), the member's Cashfree virtual UPI id and QR (TOKEN_URL, VPA_URL, CASHFREE_QR), and
 * the fund requests (getFundRequestToBankList, getBankList, sendFundRequest, fundRequestSummaryUrl),
 * on State.payments. Money arrives only through received(...), the notice a bank or gateway sends
 * the company when a payment reaches it; each order and each UTR is credited at most once.
 */
public final class Payments {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Payments() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        JSONObject data = state.payments;
        backend.on(ApiUrls.PAYMENT_OPTIONS_URL, Backend.Access.SESSION, call -> options(data, call.user));
        backend.on(ApiUrls.FUND_REQUEST_LOCK, Backend.Access.SESSION,
                call -> new JSONObject().put("fund_request_lock", data.getString("fund_request_lock")).toString());
        backend.on(ApiUrls.ADD_MONEY_ACCOUNT, Backend.Access.SESSION, call -> data.getJSONObject("account").toString());
        backend.on(ApiUrls.getUPIApps, Backend.Access.SESSION, call -> data.getJSONArray("upi_apps").toString());
        backend.on(ApiUrls.PAYMENT_REFERENCE, Backend.Access.SESSION, call -> order(data, call.user, "upi", null));
        backend.on(ApiUrls.ADD_MONEY_TRANSACTION, Backend.Access.SESSION, call -> upiTransaction(state, call));
        backend.on(ApiUrls.CASHFREE_ORDER_URL, Backend.Access.SESSION, call -> gatewayOrder(state, call, "cashfree"));
        backend.on(ApiUrls.UPI_GATEWAY_PAYMENT_URL, Backend.Access.SESSION, call -> gatewayOrder(state, call, "upi_gateway"));
        backend.on(ApiUrls.FREE_PAYMENT, Backend.Access.SESSION, call -> gatewayOrder(state, call, "free_gateway"));
        backend.on(ApiUrls.TOKEN_URL, Backend.Access.SESSION, call -> token(state, call.user));
        backend.on(ApiUrls.VPA_URL, Backend.Access.SESSION, call -> virtualAccount(state, call, "vpa"));
        backend.on(ApiUrls.CASHFREE_QR, Backend.Access.SESSION, call -> virtualAccount(state, call, "qr"));
        backend.on(ApiUrls.getFundRequestToBankList, Backend.Access.SESSION, call -> data.getJSONArray("to_banks").toString());
        backend.on(ApiUrls.getBankList, Backend.Access.SESSION, call -> ownBanks(state, call.user).toString());
        backend.on(ApiUrls.sendFundRequest, Backend.Access.SESSION, call -> fundRequest(state, call));
        backend.on(ApiUrls.fundRequestSummaryUrl, Backend.Access.SESSION, call -> fundRequests(state, call));
    }

    /** The company's options; the virtual UPI id and the QR only for a member who has them. */
    private static String options(JSONObject data, State.User user) throws Exception {
        JSONObject options = new JSONObject(data.getJSONObject("options").toString());
        JSONObject account = account(data, user);
        return options.put("vpa", account.optString("vpa")).put("cashfree_vpa", account.has("vpa") ? options.getString("cashfree_vpa") : "0")
                .put("cashfree_qr", account.has("qr") ? options.getString("cashfree_qr") : "0").toString();
    }

    /**
     * A bank's or gateway's notice that `amount` reached `payee` with the note (UPI tn, or the
     * gateway's order id) and the UTR. A member's virtual UPI id credits that member; the gateway's
     * UPI id credits the order named in the note; a payment to the company's own UPI account is kept
     * until the member reports it (ADD_MONEY_TRANSACTION). A UTR already received changes nothing.
     */
    public static void received(Backend backend, String payee, String amount, String note, String utr) throws Exception {
        synchronized (backend) {
            State state = backend.state;
            JSONObject data = state.payments;
            if (data.getJSONObject("receipts").has(utr)) {
                return;
            }
            data.getJSONObject("receipts").put(utr, new JSONObject().put("payee", payee).put("amount", amount).put("note", note));
            JSONObject accounts = data.getJSONObject("virtual_accounts");
            for (String customerId : accounts.keySet()) {
                if (accounts.getJSONObject(customerId).getString("vpa").equals(payee)) {
                    credit(state, state.users.get(customerId), new BigDecimal(amount), utr);
                }
            }
            JSONObject order = data.getJSONObject("orders").optJSONObject(note);
            if (payee.equals(data.getString("gateway_vpa")) && order != null && order.getString("status").equals("CREATED")
                    && new BigDecimal(order.getString("amount")).compareTo(new BigDecimal(amount)) == 0) {
                order.put("status", "PAID").put("utr", utr);
                credit(state, state.users.get(order.getString("customer_id")), new BigDecimal(amount), note);
            }
        }
    }

    private static void credit(State state, State.User user, BigDecimal amount, String reference) {
        user.balance = user.balance.add(amount);
        state.transactions.add(new State.Transaction("AM" + state.digits(10), user, "credit", "0", "", reference, amount,
                BigDecimal.ZERO, "SUCCESS"));
    }

    /** A new order of the member; its id (the UPI reference for the company account). */
    private static String order(JSONObject data, State.User user, String channel, BigDecimal amount) throws Exception {
        String id = "ORD" + data.getInt("next_order");
        data.put("next_order", data.getInt("next_order") + 1);
        data.getJSONObject("orders").put(id, new JSONObject().put("customer_id", user.customerId).put("channel", channel)
                .put("amount", amount == null ? "" : amount.toPlainString()).put("status", "CREATED"));
        return id;
    }

    private static boolean belowLock(JSONObject data, BigDecimal amount) throws Exception {
        return amount.compareTo(new BigDecimal(data.getString("fund_request_lock"))) < 0;
    }

    /**
     * A gateway order for the amount (at least the fund-request lock): Cashfree's checkout session,
     * or the UPI gateway's payment page and UPI app links (the free gateway gives only the page).
     */
    private static String gatewayOrder(State state, Backend.Call call, String channel) throws Exception {
        JSONObject data = state.payments;
        BigDecimal amount = new BigDecimal(call.param("amount"));
        if (belowLock(data, amount)) {
            return new JSONObject().put("status", "0").put("message", "Minimum amount is " + data.getString("fund_request_lock")).toString();
        }
        String id = order(data, call.user, channel, amount);
        JSONObject reply = new JSONObject().put("status", "1");
        if (channel.equals("cashfree")) {
            return reply.put("data", new JSONObject().put("env", "test").put("token", state.digits(16)).put("order_id", id)).toString();
        }
        reply.put("url", ApiUrls.baseUrl + "pay/" + id);
        if (channel.equals("upi_gateway")) {
            String link = "upi://pay?pa=" + data.getString("gateway_vpa") + "&pn=" + state.company.getString("companyName").replace(" ", "%20")
                    + "&am=" + amount.toPlainString() + "&tr=" + id + "&cu=INR";
            reply.put("upi_intent", new JSONObject().put("bhim_link", link).put("phonepe_link", link).put("paytm_link", link).put("gpay_link", link));
        }
        return reply.toString();
    }

    /**
     * The member's report of a UPI payment to the company account (txn_status 1 success, 2
     * submitted, 3 failed), under the reference the server gave (remark: prefix.reference). A
     * success is credited when the company's UPI id of the chosen account (to_bank) has received
     * that UTR for that reference and amount, once per reference (1), else refused (2); a
     * submitted or failed one is recorded as a pending or
     * rejected request (1). All are listed with the fund requests.
     */
    private static String upiTransaction(State state, Backend.Call call) throws Exception {
        JSONObject data = state.payments;
        String remark = call.param("remark");
        JSONObject order = data.getJSONObject("orders").optJSONObject(remark.substring(remark.indexOf('.') + 1));
        if (order == null || !order.getString("customer_id").equals(call.user.customerId) || !order.getString("channel").equals("upi")) {
            return "10";
        }
        String utr = call.param("utr_number");
        BigDecimal amount = new BigDecimal(call.param("amount"));
        String status = call.param("txn_status");
        if (status.equals("1")) {
            JSONObject receipt = data.getJSONObject("receipts").optJSONObject(utr);
            if (receipt == null || !receipt.getString("note").equals(remark) || !order.getString("status").equals("CREATED")
                    || new BigDecimal(receipt.getString("amount")).compareTo(amount) != 0
                    || !companyUpiId(data, call.param("to_bank"), receipt.getString("payee"))) {
                return "2";
            }
            order.put("status", "PAID").put("utr", utr).put("amount", amount.toPlainString());
            credit(state, call.user, amount, remark);
        }
        String toBank = name(data.getJSONArray("to_banks"), call.param("to_bank"), "id");
        addFundRequest(data, call.user, "1", call.param("upi_app_name"), toBank == null ? call.param("to_bank") : toBank, amount, "-1", utr.isEmpty() ? remark : utr,
                LocalDate.now().toString(), remark, status.equals("1") ? "2" : status.equals("2") ? "1" : "3");
        return "1";
    }

    /** Whether the UPI id is the company's for that account: the account's own, or a UPI app's paying into it. */
    private static boolean companyUpiId(JSONObject data, String bank, String upiId) throws Exception {
        JSONObject account = data.getJSONObject("account");
        boolean company = account.getString("id").equals(bank) && account.getString("upi_id").equals(upiId);
        JSONArray apps = data.getJSONArray("upi_apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            company |= app.getString("customer_bank_id").equals(bank) && app.getString("upi_id").equals(upiId);
        }
        return company;
    }

    /** A gateway token for the member's virtual account requests. */
    private static String token(State state, State.User user) throws Exception {
        String token = state.digits(20);
        state.payments.getJSONObject("tokens").put(token, user.customerId);
        return new JSONObject().put("status", "1").put("token", token).toString();
    }

    /** The member's virtual UPI id (vpa) or its QR code (qr), for a token the member was given. */
    private static String virtualAccount(State state, Backend.Call call, String field) throws Exception {
        JSONObject data = state.payments;
        String value = account(data, call.user).optString(field);
        if (!call.user.customerId.equals(data.getJSONObject("tokens").optString(call.param("token"))) || value.isEmpty()) {
            return new JSONObject().put("status", "0").put("message", "No virtual account for this member").toString();
        }
        return new JSONObject().put("status", "1").put(field, value).toString();
    }

    private static JSONObject account(JSONObject data, State.User user) throws Exception {
        JSONObject account = data.getJSONObject("virtual_accounts").optJSONObject(user.customerId);
        return account == null ? new JSONObject() : account;
    }

    /** The member's own bank accounts (Settings' records) as the fund request's from-banks. */
    private static JSONArray ownBanks(State state, State.User user) throws Exception {
        JSONArray banks = new JSONArray();
        JSONArray all = state.settings.getJSONArray("customer_banks");
        JSONArray names = state.settings.getJSONArray("bank_options");
        for (int i = 0; i < all.length(); i++) {
            JSONObject bank = all.getJSONObject(i);
            for (int j = 0; j < names.length(); j++) {
                if (bank.getString("customer_id").equals(user.customerId) && names.getJSONObject(j).getString("id").equals(bank.getString("bank_id"))) {
                    banks.put(new JSONObject().put("bank_id", bank.getString("id"))
                            .put("name", names.getJSONObject(j).getString("name") + " - " + bank.getString("account_number")));
                }
            }
        }
        return banks;
    }

    private static String name(JSONArray banks, String id, String key) throws Exception {
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString(key).equals(id)) {
                return banks.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    /**
     * A request to credit an offline deposit (type 1 main wallet, 2 DMT wallet), pending until the
     * company checks it: 1 sent; 2 the UTR was already used; 10 unknown banks or below the lock.
     */
    private static String fundRequest(State state, Backend.Call call) throws Exception {
        JSONObject data = state.payments;
        String fromBank = name(ownBanks(state, call.user), call.param("from_bank"), "bank_id");
        String toBank = name(data.getJSONArray("to_banks"), call.param("to_bank"), "id");
        BigDecimal amount = new BigDecimal(call.param("amount"));
        if (fromBank == null || toBank == null || belowLock(data, amount)) {
            return "10";
        }
        String utr = call.param("utr_number");
        JSONArray requests = data.getJSONArray("fund_requests");
        for (int i = 0; i < requests.length(); i++) {
            if (requests.getJSONObject(i).getString("utr_number").equalsIgnoreCase(utr)) {
                return "2";
            }
        }
        addFundRequest(data, call.user, call.param("fund_request_type"), fromBank, toBank, amount, call.param("payment_mode"), utr,
                call.param("payment_date"), call.param("remark"), "1");
        return "1";
    }

    private static void addFundRequest(JSONObject data, State.User user, String type, String fromBank, String toBank, BigDecimal amount,
            String mode, String utr, String paymentDate, String remark, String status) throws Exception {
        String now = LocalDateTime.now().format(TIME);
        data.getJSONArray("fund_requests").put(new JSONObject().put("customer_id", user.customerId).put("type", type)
                .put("from_bank", fromBank).put("to_bank", toBank).put("amount", amount.toPlainString()).put("payment_mode", mode)
                .put("utr_number", utr).put("payment_date", paymentDate).put("remark", remark).put("status", status)
                .put("request_date", now).put("process_date", status.equals("1") ? "null" : now));
    }

    /**
     * The member's fund requests, newest first; the search narrows them to request dates in
     * from_date..to_date (either may be empty) and to a UTR containing txn_id.
     */
    private static String fundRequests(State state, Backend.Call call) throws Exception {
        String from = call.params.getOrDefault("from_date", "");
        String to = call.params.getOrDefault("to_date", "");
        String txnId = call.params.getOrDefault("txn_id", "");
        JSONArray all = state.payments.getJSONArray("fund_requests");
        JSONArray rows = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject request = all.getJSONObject(i);
            String day = request.getString("request_date").substring(0, 10);
            if (request.getString("customer_id").equals(call.user.customerId) && (from.isEmpty() || day.compareTo(from) >= 0)
                    && (to.isEmpty() || day.compareTo(to) <= 0) && request.getString("utr_number").contains(txnId)) {
                rows.put(request);
            }
        }
        return rows.toString();
    }
}
