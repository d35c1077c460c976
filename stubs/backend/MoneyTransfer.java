// Stand-in for the company's server (not available): the banking hub and money transfer (DMT) endpoints.
package backend;

import app.common.ApiUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hub (DMT wallet, sliders), the paid DMT / AePS activation, the remitters with their OTPs and
 * beneficiaries, the paid account-name check, the transfers (settled here: the bank can't be had),
 * the DMT wallet statement and the transfer history; for distributors (DT/MD) their DMT permissions
 * (DISTRIBUTOR_SERVICES_URL, the flags of seed settings.flags) and the transfers between their main
 * wallet and their members' DMT wallets (DMT_CUSTOMERS_URL, DMT_FUND_TRANSFER_URL). Replies carry "status" "1" for done, "3" for
 * an unknown remitter, "4" for "an OTP was sent", "0" with a message otherwise.
 */
final class MoneyTransfer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private MoneyTransfer() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        JSONObject dmt = state.dmt;
        try {
            dateSeed(dmt);
        } catch (Exception e) {
            throw new IllegalStateException("bad seed dmt", e);
        }
        backend.on(ApiUrls.MONEY_TRANSFER_HOME_URL, Backend.Access.SESSION, call -> new JSONObject()
                .put("slider", sliders(state)).put("dmt_balance", wallet(dmt, call.user).toPlainString())
                .put("aeps_login_status", Aeps.loginStatus(state, call.user)).toString());
        backend.on(ApiUrls.ACTIVATION_CHARGES, Backend.Access.SESSION, call -> dmt.getJSONObject("charges").toString());
        backend.on(ApiUrls.MONEY_TRANSFER_REQUEST, Backend.Access.SESSION, call -> activate(state, call));
        backend.on(ApiUrls.BENEFICIARY_DETAILS_URL, Backend.Access.SESSION, call -> remitter(state, call.param("mobile")));
        backend.on(ApiUrls.PAY2NEW_REMITTER_REGISTRATION, Backend.Access.SESSION, call -> register(state, call));
        backend.on(ApiUrls.DMT_VERIFY_OTP, Backend.Access.SESSION, call -> verifyOtp(dmt, call.param("otpReference"), call.param("otp")));
        backend.on(ApiUrls.BENEFICIARY_URL, Backend.Access.SESSION, call -> {
            JSONObject remitter = dmt.getJSONObject("remitters").optJSONObject(call.param("remitterMobile"));
            if (remitter == null || indexOf(remitter, call.param("beneficiaryId")) < 0) {
                return reply("0", "Beneficiary not found");
            }
            return sendOtp(state, call.param("remitterMobile"), new JSONObject().put("action", "delete")
                    .put("beneficiaryId", call.param("beneficiaryId")));
        });
        backend.on(ApiUrls.PAY2NEW_BANK_LIST, Backend.Access.SESSION, call -> {
            JSONArray banks = new JSONArray();
            for (int i = 0; i < dmt.getJSONArray("banks").length(); i++) {
                JSONObject bank = dmt.getJSONArray("banks").getJSONObject(i);
                banks.put(new JSONObject().put("name", bank.getString("name")).put("ifscGlobal", bank.getString("ifscGlobal"))
                        .put("bankId", bank.getString("bankId")));
            }
            return new JSONObject().put("status", "1").put("data", banks).toString();
        });
        backend.on(ApiUrls.PAY2NEW_ADD_BENEFICIARY, Backend.Access.SESSION, call -> addBeneficiary(state, call));
        backend.on(ApiUrls.PAY2NEW_VERIFICATION_CHARGE, Backend.Access.SESSION, call -> surcharge(dmt));
        backend.on(ApiUrls.PAY2NEW_COMMISSION_URL, Backend.Access.SESSION, call -> surcharge(dmt));
        backend.on(ApiUrls.BENEFICIARY_NAME_URL, Backend.Access.SESSION, call -> verifyName(state, call));
        backend.on(ApiUrls.PAY2NEW_CHARGES_URL, Backend.Access.SESSION, call -> {
            BigDecimal amount = new BigDecimal(call.param("amount"));
            return new JSONObject().put("status", "1").put("charges", new JSONObject()
                    .put("commission", money(commission(dmt, amount))).put("ccf", money(charge(dmt, amount)))).toString();
        });
        backend.on(ApiUrls.PAY2NEW_TRANSFER_URL, Backend.Access.SESSION, call -> transfer(state, call));
        backend.on(ApiUrls.DMT_WALLET_TRANSACTION_HISTORY, Backend.Access.SESSION, call -> {
            JSONArray statement = dmt.getJSONObject("statements").optJSONArray(call.user.customerId);
            return between(statement == null ? new JSONArray() : statement, null, call).toString();
        });
        backend.on(ApiUrls.DISTRIBUTOR_SERVICES_URL, Backend.Access.SESSION, call -> distributorServices(state, call.user));
        backend.on(ApiUrls.DMT_CUSTOMERS_URL, Backend.Access.SESSION, call -> dmtDownline(state, call.user));
        backend.on(ApiUrls.DMT_FUND_TRANSFER_URL, Backend.Access.SESSION, call -> dmtFundTransfer(state, call));
        backend.on(ApiUrls.DMT_TRANSACTION_HISTORY, Backend.Access.SESSION,
                call -> between(dmt.getJSONArray("transfers"), call.user.customerId, call).toString());
    }

    /** The seed's statements and transfers are dated days (days_ago) before the server's start. */
    private static void dateSeed(JSONObject dmt) throws Exception {
        JSONArray seeded = new JSONArray().put(dmt.getJSONArray("transfers"));
        for (java.util.Iterator<String> ids = dmt.getJSONObject("statements").keys(); ids.hasNext(); ) {
            seeded.put(dmt.getJSONObject("statements").getJSONArray(ids.next()));
        }
        for (int i = 0; i < seeded.length(); i++) {
            for (int j = 0; j < seeded.getJSONArray(i).length(); j++) {
                JSONObject entry = seeded.getJSONArray(i).getJSONObject(j);
                entry.put("created_at", LocalDate.now().minusDays(entry.getInt("days_ago")).atTime(LocalTime.parse(entry.getString("time"))).format(TIME));
            }
        }
    }

    /** The entries (of the member, when given) made from from_date to to_date (yyyy-MM-dd; empty: open), newest first. */
    private static JSONArray between(JSONArray entries, String customerId, Backend.Call call) throws Exception {
        String from = call.param("from_date");
        String to = call.param("to_date");
        JSONArray found = new JSONArray();
        for (int i = entries.length() - 1; i >= 0; i--) {
            JSONObject entry = entries.getJSONObject(i);
            String day = entry.getString("created_at").substring(0, 10);
            if ((customerId == null || entry.getString("customer_id").equals(customerId))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                found.put(entry);
            }
        }
        return found;
    }

    private static JSONArray sliders(State state) throws Exception {
        JSONArray sliders = new JSONArray();
        for (int i = 0; i < state.sliders.length(); i++) {
            sliders.put(new JSONObject().put("slider_image", state.sliders.getString(i)));
        }
        return sliders;
    }

    private static BigDecimal wallet(JSONObject dmt, State.User user) throws Exception {
        return new BigDecimal(dmt.getJSONObject("wallets").optString(user.customerId, "0.00"));
    }

    /**
     * request_type 1 (DMT) or 2 (AePS): the activation charge comes off the main wallet and the
     * service is applied for and active. "3": done; "2": already applied; "5": the wallet can't pay.
     */
    private static String activate(State state, Backend.Call call) throws Exception {
        boolean isDmt = call.param("request_type").equals("1");
        JSONObject banking = call.user.banking;
        String applied = isDmt ? "dmt_applied" : "aeps_applied";
        if (banking.getString(applied).equals("1")) {
            return "2";
        }
        BigDecimal charge = new BigDecimal(state.dmt.getJSONObject("charges").getString(isDmt ? "dmt_activation" : "aeps_activation"));
        if (call.user.balance.compareTo(charge) < 0) {
            return "5";
        }
        call.user.balance = call.user.balance.subtract(charge);
        banking.put(applied, "1").put(isDmt ? "money_transfer_status" : "aeps_status", "1");
        return "3";
    }

    /** The remitter by mobile: "1" with details and beneficiaries; "3" unknown; "4" an OTP to verify the mobile. */
    private static String remitter(State state, String mobile) throws Exception {
        JSONObject remitter = state.dmt.getJSONObject("remitters").optJSONObject(mobile);
        if (remitter == null) {
            return reply("3", "Remitter not registered");
        }
        if (!remitter.getBoolean("verified")) {
            return sendOtp(state, mobile, new JSONObject().put("action", "remitter"));
        }
        BigDecimal consumed = new BigDecimal(remitter.getString("consumed"));
        BigDecimal limit = new BigDecimal(state.dmt.getString("monthly_limit"));
        JSONObject data = new JSONObject().put("mobile", mobile).put("limitConsumed", money(consumed))
                .put("limitAvailable", money(limit.subtract(consumed))).put("beneficiaries", remitter.getJSONArray("beneficiaries"));
        for (String key : new String[] {"firstName", "lastName", "address", "city", "state", "pincode"}) {
            data.put(key, remitter.getString(key));
        }
        return new JSONObject().put("status", "1").put("message", "Remitter found").put("data", data).toString();
    }

    /** A new remitter, unverified until the OTP sent to the mobile is given. */
    private static String register(State state, Backend.Call call) throws Exception {
        String mobile = call.param("mobile");
        if (state.dmt.getJSONObject("remitters").has(mobile)) {
            return reply("0", "Remitter already registered");
        }
        JSONObject remitter = new JSONObject().put("verified", false).put("consumed", "0.00").put("beneficiaries", new JSONArray());
        for (String key : new String[] {"firstName", "lastName", "address", "city", "state", "pincode"}) {
            remitter.put(key, call.param(key));
        }
        state.dmt.getJSONObject("remitters").put(mobile, remitter);
        return sendOtp(state, mobile, new JSONObject().put("action", "remitter"));
    }

    /** Sends a 6-digit OTP for the pending action to the remitter's mobile: status "4" with its reference. */
    private static String sendOtp(State state, String mobile, JSONObject pending) throws Exception {
        String reference = "OTP" + state.digits(10);
        String otp = state.digits(6);
        state.dmt.getJSONObject("otps").put(reference, pending.put("otp", otp).put("mobile", mobile));
        state.sendSms(mobile, "Your money transfer OTP is " + otp);
        return new JSONObject().put("status", "4").put("message", "OTP sent to " + mobile)
                .put("data", new JSONObject().put("otpReference", reference)).toString();
    }

    /** Checks the OTP and does what waited for it: verify the remitter, add or remove a beneficiary. */
    private static String verifyOtp(JSONObject dmt, String reference, String otp) throws Exception {
        JSONObject pending = dmt.getJSONObject("otps").optJSONObject(reference);
        if (pending == null || !pending.getString("otp").equals(otp)) {
            return reply("0", "Invalid OTP");
        }
        dmt.getJSONObject("otps").remove(reference);
        JSONObject remitter = dmt.getJSONObject("remitters").getJSONObject(pending.getString("mobile"));
        switch (pending.getString("action")) {
            case "remitter":
                remitter.put("verified", true);
                return reply("1", "Mobile number verified");
            case "add":
                remitter.getJSONArray("beneficiaries").put(pending.getJSONObject("beneficiary"));
                return reply("1", "Beneficiary added");
            default:
                remitter.getJSONArray("beneficiaries").remove(indexOf(remitter, pending.getString("beneficiaryId")));
                return reply("1", "Beneficiary removed");
        }
    }

    private static int indexOf(JSONObject remitter, String beneficiaryId) throws Exception {
        JSONArray beneficiaries = remitter.getJSONArray("beneficiaries");
        for (int i = 0; i < beneficiaries.length(); i++) {
            if (beneficiaries.getJSONObject(i).getString("id").equals(beneficiaryId)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject bank(JSONObject dmt, String bankId) throws Exception {
        JSONArray banks = dmt.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("bankId").equals(bankId)) {
                return banks.getJSONObject(i);
            }
        }
        return null;
    }

    /** The new beneficiary waits for the OTP sent to the remitter. */
    private static String addBeneficiary(State state, Backend.Call call) throws Exception {
        String mobile = call.param("remitterMobile");
        JSONObject bank = bank(state.dmt, call.param("bankId"));
        if (!state.dmt.getJSONObject("remitters").has(mobile) || bank == null) {
            return reply("0", "Invalid remitter or bank");
        }
        JSONObject beneficiary = new JSONObject().put("id", "B" + state.digits(6))
                .put("name", (call.param("firstName") + " " + call.param("lastName")).trim())
                .put("account", call.param("accountNumber")).put("ifsc", call.param("ifsc")).put("bank", bank.getString("name"));
        return sendOtp(state, mobile, new JSONObject().put("action", "add").put("beneficiary", beneficiary));
    }

    private static String surcharge(JSONObject dmt) throws Exception {
        return new JSONObject().put("status", "1")
                .put("data", new JSONObject().put("commission_surcharge", dmt.getString("verification_charge"))).toString();
    }

    /**
     * The paid account-name check: the verification charge comes off the DMT wallet and the
     * account holder's name is looked up at the bank (the seed's holders); the charge is kept
     * whether or not the account is found, as a bank's penny-drop is.
     */
    private static String verifyName(State state, Backend.Call call) throws Exception {
        BigDecimal charge = new BigDecimal(state.dmt.getString("verification_charge"));
        if (wallet(state.dmt, call.user).compareTo(charge) < 0) {
            return reply("0", "Insufficient DMT wallet balance");
        }
        String account = call.param("accountNumber");
        debit(state, call.user, charge, "Account verification " + account);
        JSONArray banks = state.dmt.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            String holder = banks.getJSONObject(i).getJSONObject("holders").optString(account, null);
            if (holder != null) {
                return new JSONObject().put("status", "1").put("message", "Account verified").put("bene_name", holder).toString();
            }
        }
        return reply("0", "Account not found");
    }

    /** The transfer charge: a percentage of the amount, at least the minimum. */
    private static BigDecimal charge(JSONObject dmt, BigDecimal amount) throws Exception {
        BigDecimal percent = amount.multiply(new BigDecimal(dmt.getString("transfer_charge_percent"))).divide(new BigDecimal(100));
        return percent.max(new BigDecimal(dmt.getString("minimum_charge"))).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal commission(JSONObject dmt, BigDecimal amount) throws Exception {
        return amount.multiply(new BigDecimal(dmt.getString("commission_percent"))).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Settles a transfer: the amount and its charge come off the DMT wallet, the remitter's
     * monthly limit is used, and the transfer is kept for the history. "1" success, "2" refused.
     */
    private static String transfer(State state, Backend.Call call) throws Exception {
        JSONObject dmt = state.dmt;
        JSONObject remitter = dmt.getJSONObject("remitters").optJSONObject(call.param("remitterMobile"));
        BigDecimal amount = new BigDecimal(call.param("amount"));
        BigDecimal charge = charge(dmt, amount);
        String refusal = null;
        if (!call.user.banking.getString("money_transfer_status").equals("1")) {
            refusal = "Money transfer is not active";
        } else if (remitter == null || indexOf(remitter, call.param("beneficiaryId")) < 0) {
            refusal = "Invalid beneficiary";
        } else if (new BigDecimal(remitter.getString("consumed")).add(amount).compareTo(new BigDecimal(dmt.getString("monthly_limit"))) > 0) {
            refusal = "Monthly limit exceeded";
        } else if (wallet(dmt, call.user).compareTo(amount.add(charge)) < 0) {
            refusal = "Insufficient DMT wallet balance";
        }
        if (refusal != null) {
            return new JSONObject().put("status", "2").put("message", refusal).put("success", "0").put("failure", "1")
                    .put("pending", "0").put("data", new JSONArray()).toString();
        }
        String id = "DMT" + state.digits(8);
        debit(state, call.user, amount.add(charge), "Money transfer " + id + " to " + call.param("account_number"));
        remitter.put("consumed", money(new BigDecimal(remitter.getString("consumed")).add(amount)));
        JSONObject record = new JSONObject().put("customer_id", call.user.customerId).put("txn_id", id)
                .put("amount", money(amount)).put("charges", money(charge)).put("status", "SUCCESS")
                .put("sender", call.param("remitterMobile")).put("name", remitter.getString("firstName") + " " + remitter.getString("lastName"))
                .put("bene_name", call.param("bene_name")).put("account_number", call.param("account_number"))
                .put("ifsc", call.param("ifsc")).put("operator_name", "Money Transfer").put("bank_name", call.param("bank")).put("mode", call.param("transferMode"))
                .put("ref_no", state.digits(12)).put("icon", "dmt.png").put("message", "Transfer successful")
                .put("created_at", LocalDateTime.now().format(TIME));
        dmt.getJSONArray("transfers").put(record);
        return new JSONObject().put("status", "1").put("message", "Transfer successful").put("success", "1").put("failure", "0")
                .put("pending", "0").put("data", new JSONArray().put(record)).toString();
    }

    private static void debit(State state, State.User user, BigDecimal amount, String remark) throws Exception {
        BigDecimal balance = wallet(state.dmt, user).subtract(amount);
        state.dmt.getJSONObject("wallets").put(user.customerId, money(balance));
        JSONObject statements = state.dmt.getJSONObject("statements");
        if (!statements.has(user.customerId)) {
            statements.put(user.customerId, new JSONArray());
        }
        statements.getJSONArray(user.customerId).put(new JSONObject().put("created_at", LocalDateTime.now().format(TIME))
                .put("credit_amount", "0.00").put("debit_amount", money(amount)).put("balance", money(balance))
                .put("remark", remark).put("transaction_type", "debit"));
    }

    private static String reply(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message).toString();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A distributor's (DT/MD) permission flags; "10" for other members. */
    private static String distributorServices(State state, State.User user) throws Exception {
        String code = user.profile.optString("code");
        JSONObject flags = state.settings.getJSONObject("flags").optJSONObject(user.customerId);
        return (code.startsWith("DT") || code.startsWith("MD")) && flags != null ? flags.toString() : "10";
    }

    /** The members whose upline the user is, with their DMT wallet and the transfer commission. */
    private static String dmtDownline(State state, State.User user) throws Exception {
        return Settings.downline(state, user, "money_transfer_wallet_balance", member -> money(wallet(state.dmt, member)));
    }

    /**
     * Credits (status 1) a downline member's DMT wallet from the distributor's main wallet, or
     * debits (0) it back: "3" done (on the main wallet's transactions and the DMT statement); "2"
     * when the paying wallet is short; "10" for a member not in the downline, a bad amount, or a
     * distributor whose DMT is not active.
     */
    private static String dmtFundTransfer(State state, Backend.Call call) throws Exception {
        State.User member = state.users.get(call.param("downline_id"));
        JSONObject terms = member == null ? null : state.settings.getJSONObject("members").optJSONObject(member.customerId);
        BigDecimal amount = new BigDecimal(call.param("amount"));
        if (terms == null || !terms.getString("upline").equals(call.user.customerId) || amount.signum() <= 0
                || !call.user.banking.getString("money_transfer_status").equals("1")) {
            return "10";
        }
        boolean credit = call.param("status").equals("1");
        if ((credit ? call.user.balance : wallet(state.dmt, member)).compareTo(amount) < 0) {
            return "2";
        }
        String id = "DFT" + state.digits(8);
        String code = call.user.profile.getString("code");
        if (credit) {
            call.user.balance = call.user.balance.subtract(amount);
            BigDecimal balance = wallet(state.dmt, member).add(amount);
            state.dmt.getJSONObject("wallets").put(member.customerId, money(balance));
            JSONObject statements = state.dmt.getJSONObject("statements");
            if (!statements.has(member.customerId)) {
                statements.put(member.customerId, new JSONArray());
            }
            statements.getJSONArray(member.customerId).put(new JSONObject().put("created_at", LocalDateTime.now().format(TIME))
                    .put("credit_amount", money(amount)).put("debit_amount", "0.00").put("balance", money(balance))
                    .put("remark", "DMT wallet top-up " + id + " from " + code).put("transaction_type", "credit"));
        } else {
            call.user.balance = call.user.balance.add(amount);
            debit(state, member, amount, "DMT wallet debit " + id + " to " + code);
        }
        state.transactions.add(new State.Transaction(id, call.user, credit ? "debit" : "credit", "0", "",
                member.profile.getString("code"), amount, BigDecimal.ZERO, "SUCCESS"));
        return "3";
    }
}
