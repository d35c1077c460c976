// Stand-in for the company's server (not available): the AePS endpoints (daily login, transactions, settlements).
package backend;

import app.common.ApiUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AePS for an agent whose AePS is active: the agent's daily biometric login (the agent's own
 * Aadhaar and finger), the two-factor authentication each cash withdrawal needs, the customers'
 * bank accounts reached by Aadhaar and bank IIN (balance, mini statement, withdrawal, Aadhaar pay;
 * the bank is not available, so they are settled here), the AePS wallet the withdrawals are paid
 * into, and its way out: to a verified settlement account or to the main wallet; the history of the
 * transactions and the AePS wallet's statement (the hub's AePS card), from from_date to to_date.
 */
final class Aeps {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final java.util.Map<String, String> SERVICES = java.util.Map.of("BCHECK", "Balance enquiry",
            "MSTMT", "Mini statement", "AEPSCWD", "Cash withdrawal", "AEPSPAY", "Aadhaar pay");

    private Aeps() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        JSONObject aeps = state.aeps;
        backend.on(ApiUrls.AEPS_INSTRUCTION, Backend.Access.SESSION, call -> new JSONObject().put("status", "1")
                .put("instruction", Backend.encrypt(aeps.getString("instruction"))).toString());
        backend.on(ApiUrls.AEPS_DAILY_LOGIN, Backend.Access.SESSION, call -> {
            String refusal = agentCheck(state, call, "DAILY_LOGIN", false);
            if (refusal != null) {
                return reply("0", refusal);
            }
            aeps.getJSONObject("logins").put(call.user.customerId, LocalDate.now().toString());
            return reply("1", "AePS daily login successful");
        });
        backend.on(ApiUrls.aepsTwoFactorAuth, Backend.Access.SESSION, call -> {
            String refusal = agentCheck(state, call, "TXN_AUTH", true);
            if (refusal == null && bank(aeps, call.param("bankiin")) == null) {
                refusal = "Bank not supported";
            }
            if (refusal != null) {
                return reply("0", refusal);
            }
            aeps.getJSONObject("authorised").put(call.user.customerId, call.param("bankiin"));
            return reply("1", "Authentication successful, continue with the customer's finger");
        });
        backend.on(ApiUrls.BANK_LIST, Backend.Access.SESSION, call -> new JSONObject().put("status", "1")
                .put("data", aeps.getJSONArray("banks")).toString());
        backend.on(ApiUrls.AEPS_TRANSACTION, Backend.Access.SESSION, call -> transaction(state, call));
        backend.on(ApiUrls.aepsBankList, Backend.Access.SESSION, call -> {
            JSONArray banks = new JSONArray();
            for (int i = 0; i < aeps.getJSONArray("settlement_banks").length(); i++) {
                JSONObject bank = aeps.getJSONArray("settlement_banks").getJSONObject(i);
                banks.put(new JSONObject().put("name", bank.getString("name")).put("ifscGlobal", bank.getString("ifscGlobal"))
                        .put("bankId", bank.getString("bankId")));
            }
            return new JSONObject().put("status", "1").put("data", banks).toString();
        });
        backend.on(ApiUrls.aepsBeneficiaryList, Backend.Access.SESSION, call -> new JSONObject().put("status", "1")
                .put("data", accounts(aeps, call.user)).toString());
        backend.on(ApiUrls.addAepsBeneficiary, Backend.Access.SESSION, call -> addAccount(state, call));
        backend.on(ApiUrls.REMOVE_AEPS_BENEFICIARY, Backend.Access.SESSION, call -> {
            JSONArray accounts = accounts(aeps, call.user);
            for (int i = 0; i < accounts.length(); i++) {
                if (accounts.getJSONObject(i).getString("id").equals(call.param("id"))) {
                    accounts.remove(i);
                    return reply("1", "Beneficiary removed");
                }
            }
            return reply("0", "Beneficiary not found");
        });
        backend.on(ApiUrls.AEPS_SETTLEMENT_URL, Backend.Access.SESSION, call -> settle(state, call));
        backend.on(ApiUrls.SETTLEMENT_TRANSFER, Backend.Access.SESSION, call -> toMainWallet(state, call));
        backend.on(ApiUrls.AEPS_TRANSACTION_HISTORY, Backend.Access.SESSION, call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject t : between(aeps.getJSONArray("transactions"), call)) {
                boolean done = t.getString("status").equals("SUCCESS");
                rows.put(new JSONObject().put("txn_id", t.getString("txn_id")).put("amount", t.getString("amount"))
                        .put("status", done ? "1" : "2").put("icon", "aeps.png").put("operator_name", SERVICES.get(t.getString("operator_code")))
                        .put("sender", t.getString("customer_mobile")).put("bank_name", t.getString("bank"))
                        .put("account_number", t.getString("aadhaar").replaceAll("\\d(?=\\d{4})", "X")).put("bene_name", JSONObject.NULL)
                        .put("ifsc", JSONObject.NULL).put("ref_no", done ? t.getString("bank_reference") : JSONObject.NULL)
                        .put("charges", "0.00").put("message", t.getString("message")).put("created_at", t.getString("created_at")));
            }
            return rows.toString();
        });
        backend.on(ApiUrls.WALLET_TRANSACTION_HISTORY, Backend.Access.SESSION, call -> {
            JSONArray statement = aeps.getJSONObject("statements").optJSONArray(call.user.customerId);
            return new JSONArray(between(statement == null ? new JSONArray() : statement, call)).toString();
        });
    }

    /** The user's entries made from from_date to to_date (yyyy-MM-dd; empty: open), newest first. */
    private static java.util.List<JSONObject> between(JSONArray entries, Backend.Call call) throws Exception {
        String from = call.param("from_date");
        String to = call.param("to_date");
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        for (int i = entries.length() - 1; i >= 0; i--) {
            JSONObject entry = entries.getJSONObject(i);
            String day = entry.getString("created_at").substring(0, 10);
            if (entry.getString("customer_id").equals(call.user.customerId)
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                found.add(entry);
            }
        }
        return found;
    }

    /** "1" when the agent has done today's daily login (the hub's aeps_login_status). */
    static String loginStatus(State state, State.User user) throws Exception {
        return LocalDate.now().toString().equals(state.aeps.getJSONObject("logins").optString(user.customerId)) ? "1" : "0";
    }

    /**
     * The agent's own biometric authentication: AePS active, the agent's Aadhaar, a good capture
     * and, for a transaction's authentication, today's daily login. Null when it passes.
     */
    private static String agentCheck(State state, Backend.Call call, String type, boolean afterLogin) throws Exception {
        if (!call.user.banking.getString("aeps_status").equals("1")) {
            return "AePS is not active";
        }
        if (!call.param("type").equals(type) || !call.param("aadhaar_number").equals(call.user.profile.getString("aadhaar"))) {
            return "Aadhaar number does not match the registered agent";
        }
        if (!captured(call)) {
            return "Biometric authentication failed";
        }
        if (afterLogin && !loginStatus(state, call.user).equals("1")) {
            return "Please complete the AePS daily login";
        }
        return null;
    }

    /** A PID block the RD service captured: no error, data and a session key present. */
    private static boolean captured(Backend.Call call) throws Exception {
        JSONObject pid = new JSONObject(call.param("biometricData"));
        return pid.optString("errCode").equals("0") && !pid.optString("pidData").isEmpty() && !pid.optString("sessionKey").isEmpty();
    }

    private static JSONObject bank(JSONObject aeps, String iin) throws Exception {
        JSONArray banks = aeps.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("iin").equals(iin)) {
                return banks.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * BCHECK balance, MSTMT mini statement, AEPSCWD cash withdrawal (after the agent's two-factor
     * authentication; the amount and the commission go to the AePS wallet), AEPSPAY Aadhaar pay
     * (the amount goes to the AePS wallet). "1" done, "2" refused; login_status "2" when the
     * daily login is due.
     */
    private static String transaction(State state, Backend.Call call) throws Exception {
        JSONObject aeps = state.aeps;
        String code = call.param("operator_code");
        JSONObject customer = aeps.getJSONObject("accounts").optJSONObject(call.param("aadhaar_number"));
        JSONObject account = customer == null || bank(aeps, call.param("bankiin")) == null ? null : customer.optJSONObject(call.param("bankiin"));
        BigDecimal amount = new BigDecimal(call.param("amount"));
        boolean money = code.equals("AEPSCWD") || code.equals("AEPSPAY");
        if (!call.user.banking.getString("aeps_status").equals("1")) {
            return reply("2", "AePS is not active");
        }
        if (!loginStatus(state, call.user).equals("1")) {
            return new JSONObject(reply("2", "Please complete the AePS daily login")).put("login_status", "2").toString();
        }
        String refusal = null;
        if (!code.matches("BCHECK|MSTMT|AEPSCWD|AEPSPAY")) {
            refusal = "Invalid service";
        } else if (code.equals("AEPSCWD") && !call.param("bankiin").equals(aeps.getJSONObject("authorised").remove(call.user.customerId))) {
            refusal = "Two-factor authentication required";
        } else if (!captured(call)) {
            refusal = "Biometric authentication failed";
        } else if (account == null) {
            refusal = "No account linked to this Aadhaar at the bank";
        } else if (money && amount.signum() <= 0) {
            refusal = "Invalid amount";
        } else if (money && new BigDecimal(account.getString("balance")).compareTo(amount) < 0) {
            refusal = "Insufficient balance in the customer's account";
        }
        String id = "AEPS" + state.digits(8);
        String reference = state.digits(12);
        JSONObject record = new JSONObject().put("customer_id", call.user.customerId).put("txn_id", id).put("operator_code", code)
                .put("amount", money(amount)).put("bank", call.param("bank")).put("customer_mobile", call.param("customer_mobile"))
                .put("created_at", LocalDateTime.now().format(TIME)).put("status", refusal == null ? "SUCCESS" : "FAILED")
                .put("aadhaar", call.param("aadhaar_number")).put("bank_reference", reference).put("message", refusal == null ? "Transaction successful" : refusal);
        aeps.getJSONArray("transactions").put(record);
        if (refusal != null) {
            return new JSONObject(reply("2", refusal)).put("txn_id", id).put("amount", money(amount)).toString();
        }
        BigDecimal balance = new BigDecimal(account.getString("balance"));
        if (money) {
            balance = balance.subtract(amount);
            account.put("balance", money(balance));
            account.getJSONArray("statement").put(new JSONObject().put("date", LocalDate.now().format(DAY)).put("txnType", "DR")
                    .put("amount", money(amount)).put("narration", (code.equals("AEPSCWD") ? "AEPS CASH WDL " : "AADHAAR PAY ") + reference));
            BigDecimal credit = code.equals("AEPSCWD") ? amount.add(amount.multiply(new BigDecimal(aeps.getString("withdrawal_commission_percent")))
                    .divide(new BigDecimal(100))) : amount;
            post(aeps, call.user, credit, code.equals("AEPSCWD") ? "20" : "23", SERVICES.get(code) + " " + id);
        }
        JSONObject reply = new JSONObject(reply("1", "Transaction successful")).put("txn_id", id).put("bank_reference", reference)
                .put("account_balance", money(balance)).put("amount", money(amount));
        if (code.equals("MSTMT")) {
            JSONArray all = account.getJSONArray("statement");
            JSONArray last = new JSONArray();
            for (int i = Math.max(0, all.length() - 10); i < all.length(); i++) {
                last.put(all.getJSONObject(i));
            }
            reply.put("statement", last);
        }
        return reply.toString();
    }

    private static BigDecimal wallet(JSONObject aeps, State.User user) throws Exception {
        return new BigDecimal(aeps.getJSONObject("wallets").optString(user.customerId, "0.00"));
    }

    /**
     * Changes the AePS wallet by the amount (a credit when positive) and enters it in the wallet's
     * statement with the balance after it; type 20 withdrawal, 23 Aadhaar pay, 25 settlement.
     */
    private static void post(JSONObject aeps, State.User user, BigDecimal change, String type, String remark) throws Exception {
        BigDecimal balance = wallet(aeps, user).add(change);
        aeps.getJSONObject("wallets").put(user.customerId, money(balance));
        JSONObject statements = aeps.getJSONObject("statements");
        if (!statements.has(user.customerId)) {
            statements.put(user.customerId, new JSONArray());
        }
        statements.getJSONArray(user.customerId).put(new JSONObject().put("customer_id", user.customerId)
                .put("created_at", LocalDateTime.now().format(TIME)).put("credit_amount", money(change.max(BigDecimal.ZERO)))
                .put("debit_amount", money(change.min(BigDecimal.ZERO).negate())).put("balance", money(balance))
                .put("remark", remark).put("transaction_type", type));
    }

    private static JSONArray accounts(JSONObject aeps, State.User user) throws Exception {
        JSONObject all = aeps.getJSONObject("beneficiaries");
        if (!all.has(user.customerId)) {
            all.put(user.customerId, new JSONArray());
        }
        return all.getJSONArray(user.customerId);
    }

    /**
     * A settlement account: the bank must know the account; it is verified ("1") when the holder's
     * name at the bank is the name given, else kept unverified ("0"), and can't be settled to.
     */
    private static String addAccount(State state, Backend.Call call) throws Exception {
        JSONArray banks = state.aeps.getJSONArray("settlement_banks");
        JSONObject bank = null;
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("name").equals(call.param("bank"))) {
                bank = banks.getJSONObject(i);
            }
        }
        String holder = bank == null ? null : bank.getJSONObject("holders").optString(call.param("account_number"), null);
        if (holder == null) {
            return reply("0", "Account not found at the bank");
        }
        boolean verified = holder.equalsIgnoreCase(call.param("account_holder_name").trim());
        accounts(state.aeps, call.user).put(new JSONObject().put("id", "AB" + state.digits(6))
                .put("account_holder_name", call.param("account_holder_name")).put("ifsc", call.param("ifsc"))
                .put("account_number", call.param("account_number")).put("bank", bank.getString("name"))
                .put("is_verified", verified ? "1" : "0"));
        return reply("1", verified ? "Beneficiary added" : "Beneficiary added; the name does not match the bank's, it can't be settled to");
    }

    /** Pays the amount and the mode's charge out of the AePS wallet to a verified settlement account. */
    private static String settle(State state, Backend.Call call) throws Exception {
        JSONObject aeps = state.aeps;
        String charge = aeps.getJSONObject("settlement_charges").optString(call.param("operator_code"), null);
        BigDecimal amount = new BigDecimal(call.param("amount"));
        JSONObject account = null;
        JSONArray accounts = accounts(aeps, call.user);
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject candidate = accounts.getJSONObject(i);
            if (candidate.getString("account_number").equals(call.param("account_number")) && candidate.getString("ifsc").equals(call.param("ifsc"))) {
                account = candidate;
            }
        }
        if (charge == null) {
            return reply("0", "Please select the transfer mode");
        } else if (account == null || !account.getString("is_verified").equals("1")) {
            return reply("0", "Settlement account not verified");
        } else if (amount.signum() <= 0 || wallet(aeps, call.user).compareTo(amount.add(new BigDecimal(charge))) < 0) {
            return reply("0", "Insufficient AePS wallet balance");
        }
        post(aeps, call.user, amount.add(new BigDecimal(charge)).negate(), "25", "Settlement to " + account.getString("account_number"));
        aeps.getJSONArray("settlements").put(new JSONObject().put("customer_id", call.user.customerId).put("amount", money(amount))
                .put("charge", charge).put("account_number", account.getString("account_number")).put("ifsc", account.getString("ifsc"))
                .put("mode", call.param("operator_code")).put("utr", state.digits(12)).put("created_at", LocalDateTime.now().toString()));
        return reply("1", "Settlement of " + money(amount) + " to " + account.getString("account_number") + " done");
    }

    /** transfer_type 1: the AePS wallet's money to the main wallet. */
    private static String toMainWallet(State state, Backend.Call call) throws Exception {
        BigDecimal amount = new BigDecimal(call.param("amount"));
        if (!call.param("transfer_type").equals("1")) {
            return reply("0", "Invalid transfer type");
        } else if (amount.signum() <= 0 || wallet(state.aeps, call.user).compareTo(amount) < 0) {
            return reply("0", "Insufficient AePS wallet balance");
        }
        post(state.aeps, call.user, amount.negate(), "25", "Moved to the main wallet");
        call.user.balance = call.user.balance.add(amount);
        state.transactions.add(new State.Transaction("AS" + state.digits(8), call.user, "credit", "0", "", "AEPS wallet", amount,
                BigDecimal.ZERO, "SUCCESS"));
        return reply("1", "Moved " + money(amount) + " to the main wallet");
    }

    private static String reply(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message).toString();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
