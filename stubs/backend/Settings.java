// Stand-in for the company's server (not available): the settings screens' endpoints.
package backend;

import app.common.ApiUrls;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The settings hub's permission flags (requestUrl), the company's bank accounts (BANK_DETAILS),
 * the member's own bank accounts (CUSTOMER_BANKS, BANK_OPTIONS, ADD_BANK) and disputes
 * (DISPUTE_LIST, DISPUTE_TYPES, VERIFY_DISPUTE, SUBMIT_DISPUTE), the balance transfers to downline
 * members (CUSTOMERS_URL, FUND_TRANSFER_URL) and the commission packages a member makes for the
 * downline (PACKAGES_URL, SAVE_PACKAGE, PACKAGE_DETAILS_URL, SAVE_PACKAGE_COMMISSION), the member's
 * commission rates (COMMISSION_URL) and cashbacks (REWARDS_URL), and the DTH operators'
 * customer-care numbers (DTH_CARE_LIST), the onboarding of a downline member (CHECK_EMAIL_URL: whether
 * the e-mail is verified by OTP; REGISTRATION_DETAILS: the member's terms for new members;
 * packageList; MEMBER_REGISTRATION), on State.settings (seed key
 * "settings"; members: customer id to upline and transfer commission; package_limit; packages:
 * each owner's packages with their per-operator commission rows; package_operators: the rows a
 * new package starts with; dt_email_verification; registration_terms: each upline's commission
 * terms for new members, type "1" a package).
 */
final class Settings {
    private Settings() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        JSONObject data = state.settings;
        backend.on(ApiUrls.requestUrl, Backend.Access.SESSION,
                call -> String.valueOf(data.getJSONObject("flags").optJSONObject(call.user.customerId)));
        backend.on(ApiUrls.BANK_DETAILS, Backend.Access.SESSION, call -> data.getJSONArray("company_banks").toString());
        backend.on(ApiUrls.BANK_OPTIONS, Backend.Access.SESSION, call -> data.getJSONArray("bank_options").toString());
        backend.on(ApiUrls.CUSTOMER_BANKS, Backend.Access.SESSION, call -> customerBanks(data, call.user));
        backend.on(ApiUrls.ADD_BANK, Backend.Access.SESSION, call -> addBank(data, call));
        backend.on(ApiUrls.DISPUTE_TYPES, Backend.Access.SESSION, call -> data.getJSONArray("dispute_types").toString());
        backend.on(ApiUrls.DISPUTE_LIST, Backend.Access.SESSION, call -> disputes(state, call));
        backend.on(ApiUrls.VERIFY_DISPUTE, Backend.Access.SESSION,
                call -> disputed(state, call) == null ? "2" : "1");
        backend.on(ApiUrls.SUBMIT_DISPUTE, Backend.Access.SESSION, call -> submitDispute(state, call));
        backend.on(ApiUrls.CUSTOMERS_URL, Backend.Access.SESSION, call -> downline(state, call.user, "wallet_balance", member -> member.balance.toPlainString()));
        backend.on(ApiUrls.FUND_TRANSFER_URL, Backend.Access.SESSION, call -> fundTransfer(state, call));
        backend.on(ApiUrls.PACKAGES_URL, Backend.Access.SESSION, call -> packages(data, call.user));
        backend.on(ApiUrls.COMMISSION_URL, Backend.Access.SESSION, call -> commission(data, call.user));
        backend.on(ApiUrls.REWARDS_URL, Backend.Access.SESSION, call -> rewards(data, call.user));
        backend.on(ApiUrls.DTH_CARE_LIST, Backend.Access.SESSION, call -> data.getJSONArray("dth_care").toString());
        backend.on(ApiUrls.SAVE_PACKAGE, Backend.Access.SESSION, call -> savePackage(data, call));
        backend.on(ApiUrls.SAVE_PACKAGE_COMMISSION, Backend.Access.SESSION, call -> saveCommissions(data, call));
        backend.on(ApiUrls.CHECK_EMAIL_URL, Backend.Access.SESSION,
                call -> new JSONObject().put("dt_email_verification", data.getString("dt_email_verification")).toString());
        backend.on(ApiUrls.REGISTRATION_DETAILS, Backend.Access.SESSION,
                call -> String.valueOf(data.getJSONObject("registration_terms").optJSONObject(call.user.customerId)));
        backend.on(ApiUrls.packageList, Backend.Access.SESSION, call -> packageList(data, call));
        backend.on(ApiUrls.MEMBER_REGISTRATION, Backend.Access.SESSION, call -> registerMember(state, call));
        backend.on(ApiUrls.PACKAGE_DETAILS_URL, Backend.Access.SESSION,
                call -> String.valueOf(ownPackage(data, call.user, call.param("package_id")).getJSONArray("details")));
    }

    /** The member's accounts with their bank's name. */
    private static String customerBanks(JSONObject data, State.User user) throws Exception {
        JSONArray banks = new JSONArray();
        JSONArray all = data.getJSONArray("customer_banks");
        for (int i = 0; i < all.length(); i++) {
            JSONObject bank = all.getJSONObject(i);
            if (bank.getString("customer_id").equals(user.customerId)) {
                banks.put(new JSONObject(bank.toString()).put("name", bankName(data, bank.getString("bank_id"))));
            }
        }
        return banks.toString();
    }

    /**
     * Adds an account (or, with id, changes the member's account): 1 saved, 2 the member already
     * has another record of this account number; 10 an unknown bank or record.
     */
    private static String addBank(JSONObject data, Backend.Call call) throws Exception {
        String id = call.params.getOrDefault("id", "");
        if (bankName(data, call.param("bank_id")) == null) {
            return "10";
        }
        JSONArray all = data.getJSONArray("customer_banks");
        JSONObject record = null;
        for (int i = 0; i < all.length(); i++) {
            JSONObject bank = all.getJSONObject(i);
            if (!bank.getString("customer_id").equals(call.user.customerId)) {
                continue;
            }
            if (bank.getString("id").equals(id)) {
                record = bank;
            } else if (bank.getString("account_number").equals(call.param("account_number"))) {
                return "2";
            }
        }
        if (record == null) {
            if (!id.isEmpty()) {
                return "10";
            }
            record = new JSONObject().put("id", String.valueOf(data.getInt("next_id")))
                    .put("customer_id", call.user.customerId);
            data.put("next_id", data.getInt("next_id") + 1);
            all.put(record);
        }
        for (String key : new String[] {"bank_id", "ac_holder_name", "account_number", "ac_type", "ifsc", "branch", "mobile_number"}) {
            record.put(key, call.param(key));
        }
        return "1";
    }

    private static String bankName(JSONObject data, String bankId) throws Exception {
        JSONArray options = data.getJSONArray("bank_options");
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).getString("id").equals(bankId)) {
                return options.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    /** The member's disputes of the kind asked for ("2" DMT, else the others), newest first. */
    private static String disputes(State state, Backend.Call call) throws Exception {
        String type = call.params.getOrDefault("dispute_type", "1");
        JSONArray list = new JSONArray();
        JSONArray all = state.settings.getJSONArray("disputes");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject dispute = all.getJSONObject(i);
            if (dispute.getString("customer_id").equals(call.user.customerId) && dispute.getString("dispute_type").equals(type)) {
                list.put(dispute);
            }
        }
        return list.toString();
    }

    /**
     * Files the complaint (the id of a dispute type) on one of the member's transactions; status 0
     * with the reason when the type is unknown or the transaction already has an open dispute.
     */
    private static String submitDispute(State state, Backend.Call call) throws Exception {
        State.Transaction transaction = disputed(state, call);
        if (transaction == null) {
            return "2";
        }
        JSONObject data = state.settings;
        String comment = null;
        JSONArray types = data.getJSONArray("dispute_types");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("id").equals(call.param("complaint"))) {
                comment = types.getJSONObject(i).getString("comment");
            }
        }
        JSONObject reply = new JSONObject();
        JSONArray all = data.getJSONArray("disputes");
        for (int i = 0; i < all.length(); i++) {
            JSONObject dispute = all.getJSONObject(i);
            if (dispute.getString("txn_id").equals(transaction.id) && !dispute.getString("status").equals("3")) {
                return reply.put("status", "0").put("message", "A dispute is already open for this transaction").toString();
            }
        }
        if (comment == null) {
            return reply.put("status", "0").put("message", "Select the dispute type").toString();
        }
        String complaintNo = "CMP" + (1000 + data.getInt("next_id"));
        data.put("next_id", data.getInt("next_id") + 1);
        all.put(new JSONObject().put("dispute_id", complaintNo.substring(3)).put("customer_id", call.user.customerId)
                .put("dispute_type", call.params.getOrDefault("dispute_type", "1")).put("txn_id", transaction.id)
                .put("number", transaction.number).put("comment", comment).put("status", "1").put("admin_remark", "")
                .put("dispute_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("complaint_no", complaintNo));
        return reply.put("status", "1").put("message", "Dispute raised").put("complaint_no", complaintNo).toString();
    }

    /** A member's balance as a downline list gives it. */
    interface Balance {
        String of(State.User member) throws Exception;
    }

    /** The members whose upline the user is, with a balance under the key and the transfer commission. */
    static String downline(State state, State.User user, String balanceKey, Balance balance) throws Exception {
        JSONArray list = new JSONArray();
        JSONObject members = state.settings.getJSONObject("members");
        for (State.User member : state.users.values()) {
            JSONObject terms = members.optJSONObject(member.customerId);
            if (terms != null && terms.getString("upline").equals(user.customerId)) {
                list.put(new JSONObject().put("customer_id", member.customerId)
                        .put("first_name", member.profile.getString("firstName")).put("last_name", member.profile.getString("lastName"))
                        .put(balanceKey, balance.of(member)).put("customer_display_id", member.profile.getString("code"))
                        .put("business_name", member.profile.optString("businessName")).put("mobile", member.mobile())
                        .put("commission_type", terms.getString("commission_type")).put("commission", terms.getString("commission"))
                        .put("is_percent", terms.getString("is_percent")));
            }
        }
        return list.toString();
    }

    /**
     * Credits (status 1) the downline member's wallet from the user's, or debits (0) it back: 3
     * done, with a debit entry on the payer's and a credit entry on the payee's statement; 2 when
     * the payer's balance is short; 10 for a member not in the user's downline or a bad amount.
     */
    private static String fundTransfer(State state, Backend.Call call) throws Exception {
        State.User member = state.users.get(call.param("downline_id"));
        JSONObject terms = member == null ? null : state.settings.getJSONObject("members").optJSONObject(member.customerId);
        BigDecimal amount = new BigDecimal(call.param("amount"));
        if (terms == null || !terms.getString("upline").equals(call.user.customerId) || amount.signum() <= 0) {
            return "10";
        }
        boolean credit = call.param("status").equals("1");
        State.User payer = credit ? call.user : member;
        State.User payee = credit ? member : call.user;
        if (payer.balance.compareTo(amount) < 0) {
            return "2";
        }
        payer.balance = payer.balance.subtract(amount);
        payee.balance = payee.balance.add(amount);
        String id = "FT" + (1000 + state.settings.getInt("next_id"));
        state.settings.put("next_id", state.settings.getInt("next_id") + 1);
        state.transactions.add(new State.Transaction(id, payer, "debit", "0", "", payee.profile.getString("code"), amount, BigDecimal.ZERO, "SUCCESS"));
        state.transactions.add(new State.Transaction(id, payee, "credit", "0", "", payer.profile.getString("code"), amount, BigDecimal.ZERO, "SUCCESS"));
        return "3";
    }

    /** The user's packages and the package limit. */
    private static String packages(JSONObject data, State.User user) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray own = data.getJSONObject("packages").optJSONArray(user.customerId);
        for (int i = 0; own != null && i < own.length(); i++) {
            JSONObject pack = own.getJSONObject(i);
            list.put(new JSONObject().put("package_id", pack.getString("package_id"))
                    .put("package_name", pack.getString("package_name")).put("customer_type", pack.getString("customer_type")));
        }
        JSONObject limit = new JSONObject().put("package_limit", data.getString("package_limit"))
                .put("package_count", String.valueOf(list.length()));
        return new JSONObject().put("limit", limit).put("packages", list).toString();
    }

    /**
     * Creates a package (with package_id: renames the user's package or changes its customer
     * type): 1 saved; 2 another of the user's packages has the name, or the package limit is
     * reached; 10 without the member's create / edit permission or for a bad customer type.
     */
    private static String savePackage(JSONObject data, Backend.Call call) throws Exception {
        String name = call.param("package_name").trim();
        String type = call.param("customer_type");
        String id = call.params.get("package_id");
        JSONObject flags = data.getJSONObject("flags").optJSONObject(call.user.customerId);
        if (flags == null || !flags.optString(id == null ? "is_create_package" : "is_edit_package").equals("1")
                || !type.matches("[456]") || name.isEmpty()) {
            return "10";
        }
        JSONObject packages = data.getJSONObject("packages");
        if (packages.optJSONArray(call.user.customerId) == null) {
            packages.put(call.user.customerId, new JSONArray());
        }
        JSONArray own = packages.getJSONArray(call.user.customerId);
        for (int i = 0; i < own.length(); i++) {
            JSONObject pack = own.getJSONObject(i);
            if (pack.getString("package_name").equalsIgnoreCase(name) && !pack.getString("package_id").equals(id)) {
                return "2";
            }
        }
        JSONObject pack = id == null ? null : ownPackage(data, call.user, id);
        if (pack == null) {
            if (own.length() >= data.getInt("package_limit")) {
                return "2";
            }
            String packageId = "P" + data.getInt("next_id");
            data.put("next_id", data.getInt("next_id") + 1);
            JSONArray details = new JSONArray(data.getJSONArray("package_operators").toString());
            for (int i = 0; i < details.length(); i++) {
                details.getJSONObject(i).put("details_id", packageId + "-" + (i + 1)).put("package_id", packageId);
            }
            pack = new JSONObject().put("package_id", packageId).put("details", details);
            own.put(pack);
        }
        pack.put("package_name", name).put("customer_type", type);
        return "1";
    }

    /**
     * Sets the package's commission rows (details: [{details_id, commission_surcharge, type,
     * is_flat_percent, status}]): 1 saved; 2 (nothing saved) when a row gives away more commission
     * than the member's own on it, or asks a smaller surcharge, in the same kind and unit; 10
     * without the edit permission or for a row not in the package.
     */
    private static String saveCommissions(JSONObject data, Backend.Call call) throws Exception {
        JSONObject flags = data.getJSONObject("flags").optJSONObject(call.user.customerId);
        JSONArray details = ownPackage(data, call.user, call.param("package_id")).getJSONArray("details");
        JSONArray rows = new JSONArray(call.param("details"));
        if (flags == null || !flags.optString("is_edit_package").equals("1")) {
            return "10";
        }
        JSONObject[] targets = new JSONObject[rows.length()];
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            for (int j = 0; j < details.length(); j++) {
                if (details.getJSONObject(j).getString("details_id").equals(row.getString("details_id"))) {
                    targets[i] = details.getJSONObject(j);
                }
            }
            if (targets[i] == null || !row.getString("type").matches("[12]") || !row.getString("is_flat_percent").matches("[12]")) {
                return "10";
            }
            int own = new BigDecimal(row.getString("commission_surcharge")).compareTo(new BigDecimal(targets[i].getString("self_commission")));
            if (row.getString("type").equals(targets[i].getString("self_type"))
                    && row.getString("is_flat_percent").equals(targets[i].getString("self_flat_percent"))
                    && (row.getString("type").equals("1") ? own > 0 : own < 0)) {
                return "2";
            }
        }
        for (int i = 0; i < rows.length(); i++) {
            for (String key : new String[] {"commission_surcharge", "type", "is_flat_percent", "status"}) {
                targets[i].put(key, rows.getJSONObject(i).getString(key));
            }
        }
        return "1";
    }

    /**
     * The user's rates: those of the package the upline put the member on (as the upline last
     * saved them), or else the company's rates for the user (package_operators' own columns).
     */
    private static String commission(JSONObject data, State.User user) throws Exception {
        JSONObject terms = data.getJSONObject("members").optJSONObject(user.customerId);
        boolean fromPackage = terms != null && terms.has("package_id");
        JSONArray rows = fromPackage ? packageOf(data, terms.getString("upline"), terms.getString("package_id")).getJSONArray("details")
                : data.getJSONArray("package_operators");
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (fromPackage && !row.getString("status").equals("1")) {
                continue;
            }
            list.put(new JSONObject().put("operator_name", row.getString("operator_name")).put("service", row.getString("service"))
                    .put("commission_surcharge", row.getString(fromPackage ? "commission_surcharge" : "self_commission"))
                    .put("type", row.getString(fromPackage ? "type" : "self_type"))
                    .put("is_flat_percent", row.getString(fromPackage ? "is_flat_percent" : "self_flat_percent"))
                    .put("operator_id", row.getString("operator_id")).put("icon", row.getString("icon")));
        }
        return list.toString();
    }

    /** The user's cashbacks and their total. */
    private static String rewards(JSONObject data, State.User user) throws Exception {
        JSONArray cashbacks = new JSONArray();
        JSONArray own = data.getJSONObject("cashbacks").optJSONArray(user.customerId);
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; own != null && i < own.length(); i++) {
            cashbacks.put(new JSONObject().put("cashback", own.getString(i)));
            total = total.add(new BigDecimal(own.getString(i)));
        }
        return new JSONObject().put("cashbacks", cashbacks)
                .put("total", new JSONObject().put("total_cashback", total.toPlainString())).toString();
    }

    /** The user's package of that id; a package of another member's is an invalid request. */
    private static JSONObject ownPackage(JSONObject data, State.User user, String id) throws Exception {
        return packageOf(data, user.customerId, id);
    }

    static JSONObject packageOf(JSONObject data, String owner, String id) throws Exception {
        JSONArray own = data.getJSONObject("packages").optJSONArray(owner);
        for (int i = 0; own != null && i < own.length(); i++) {
            if (own.getJSONObject(i).getString("package_id").equals(id)) {
                return own.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no package " + id);
    }

    /** The member's transaction a dispute names: a DMT transfer for dispute_type "2", else a wallet transaction. */
    private static State.Transaction disputed(State state, Backend.Call call) throws Exception {
        if (!call.params.getOrDefault("dispute_type", "1").equals("2")) {
            return transaction(state, call.user, call.param("txn_id"));
        }
        JSONArray transfers = state.dmt.getJSONArray("transfers");
        for (int i = 0; i < transfers.length(); i++) {
            JSONObject t = transfers.getJSONObject(i);
            if (t.getString("customer_id").equals(call.user.customerId) && t.getString("txn_id").equals(call.param("txn_id"))) {
                return new State.Transaction(t.getString("txn_id"), call.user, "dmt", "0", "", t.getString("account_number"),
                        new BigDecimal(t.getString("amount")), BigDecimal.ZERO, t.getString("status"));
            }
        }
        return null;
    }

    private static State.Transaction transaction(State state, State.User user, String id) {
        return state.transactionsOf(user).stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
    }

    /** The user's packages for the customer type (6 member, 5 senior member, 4 agent). */
    private static String packageList(JSONObject data, Backend.Call call) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray own = data.getJSONObject("packages").optJSONArray(call.user.customerId);
        for (int i = 0; own != null && i < own.length(); i++) {
            JSONObject pack = own.getJSONObject(i);
            if (pack.getString("customer_type").equals(call.param("type"))) {
                list.put(new JSONObject().put("package_id", pack.getString("package_id")).put("package_name", pack.getString("package_name")));
            }
        }
        return list.toString();
    }

    /**
     * Registers a downline member of the user: 1 done (the password and PIN go to the member by
     * SMS); 2 the mobile or e-mail is a member's already; 3 a package not the user's for this
     * customer type, or a commission above the user's terms.
     */
    private static String registerMember(State state, Backend.Call call) throws Exception {
        JSONObject data = state.settings;
        String type = call.param("customer_type");
        if (!type.matches("[456]")) {
            return "3";
        }
        if (state.byMobile(call.param("mobile")) != null || state.byEmail(call.param("email")) != null) {
            return "2";
        }
        JSONObject upline = data.getJSONObject("registration_terms").optJSONObject(call.user.customerId);
        JSONObject terms = new JSONObject().put("upline", call.user.customerId);
        if (upline == null) {
            return "3";
        } else if (upline.getString("commission_type").equals("1")) {
            JSONObject pack;
            try {
                pack = ownPackage(data, call.user, call.param("package_id"));
            } catch (IllegalArgumentException unknown) {
                return "3";
            }
            if (!pack.getString("customer_type").equals(type)) {
                return "3";
            }
            terms.put("package_id", pack.getString("package_id")).put("commission_type", "1").put("commission", "0").put("is_percent", "0");
        } else {
            if (new BigDecimal(call.param("commission")).compareTo(new BigDecimal(upline.getString("commission"))) > 0) {
                return "3";
            }
            terms.put("package_id", "").put("commission_type", call.param("commission_type"))
                    .put("commission", call.param("commission")).put("is_percent", call.param("is_percent"));
        }
        String customerId = String.valueOf(state.users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(100) + 1);
        String code = (type.equals("6") ? "RT" : type.equals("5") ? "DT" : "MD") + customerId;
        JSONObject profile = new JSONObject().put("code", code).put("firstName", call.param("first_name"))
                .put("lastName", call.param("last_name")).put("name", call.param("first_name") + " " + call.param("last_name"))
                .put("mobile", call.param("mobile")).put("email", call.param("email")).put("dob", call.param("date_of_birth"))
                .put("businessName", call.params.getOrDefault("business_name", "")).put("gstin", call.params.getOrDefault("gst_number", ""))
                .put("category", type)
                .put("userType", "1");
        for (String field : new String[] {"address", "village", "pincode", "taluka", "district", "state"}) {
            profile.put(field, call.param(field));
        }
        State.User member = new State.User(new JSONObject().put("customer_id", customerId).put("password", "Fn@" + state.digits(6))
                .put("pin", state.digits(4)).put("active", true).put("login_otp", "0").put("otp_type", "1").put("balance", "0.00")
                .put("profile", profile).put("banking", new JSONObject().put("money_transfer_status", "0").put("aeps_status", "0")
                        .put("dmt_applied", "0").put("aeps_applied", "0")));
        state.users.put(customerId, member);
        data.getJSONObject("members").put(customerId, terms);
        state.sendSms(member.mobile(), "Welcome to Fennotro. Your login is " + code + ", password " + member.password + ", PIN " + member.pin);
        return "1";
    }
}
