// Stand-in for the company's server (not available): bill payment, DTH services, PAN card and retailer-to-retailer transfer.
package backend;

import app.common.ApiUrls;
import common.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The generic service flow: states, operators and their input fields, the bill due for
 * a consumer number, the payment that debits the wallet and settles the bill, and the recent
 * payments of a service; DTH customer lookup; PAN card applications; a retailer's
 * profile by mobile and the wallet transfer between retailers. The operator list by
 * service alone (ApiUrls.OPERATORS_URL) is Recharge's, which lists these operators too. The
 * pickers' lists (circles, VIP numbers, set-top boxes and their packages, OTT plans); DTH heavy
 * refresh and plans (rechargeUrl and planUrl are Recharge's routes, which hand these
 * requests here); wrong-recharge reports and their list.
 */
final class Bills {
    private Bills() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        JSONObject bills = state.bills;
        backend.on(Constants.STATE_LIST, Backend.Access.SESSION, call -> bills.getJSONArray("states").toString());
        backend.on(Constants.OPERATOR_LIST, Backend.Access.SESSION, call -> operators(bills, call.param("service_id"), call.params.get("state_id")));
        backend.on(ApiUrls.OPERATOR_DETAILS, Backend.Access.SESSION, call -> details(operator(bills, call.param("operator_id"))));
        backend.on(Constants.BILLING_UNIT_LIST, Backend.Access.SESSION, call -> bills.getJSONArray("billing_units").toString());
        backend.on(ApiUrls.SERVICE_URL, Backend.Access.SESSION, call -> fetchBill(bills, call.param("operator_id"), call.param("number")));
        backend.on(ApiUrls.SERVICE_PAYMENT_URL, Backend.Access.SESSION, call -> pay(state, call));
        backend.on(ApiUrls.SERVICE_PARAMETERS, Backend.Access.SESSION, call -> recent(state, call.user, call.param("service_type")));
        backend.on(ApiUrls.FETCH_DTH_CUSTOMER_ID, Backend.Access.SESSION, call -> dthCustomer(bills, call.param("operator_id"), call.param("number")));
        backend.on(ApiUrls.PROFILE_URL, Backend.Access.SESSION, call -> profile(state, call.param("retailer_mobile_number")));
        backend.on(ApiUrls.transferUrl, Backend.Access.SESSION, call -> transfer(state, call));
        backend.on(app.common.Constants.NSDL_PAN_URL, Backend.Access.SESSION, call -> panApplication(state, call));
        backend.on(ApiUrls.SERVICE_REQUEST_URL, Backend.Access.SESSION, call -> state.recharge.getJSONArray("circles").toString());
        backend.on(ApiUrls.VIP_NUMBERS, Backend.Access.SESSION, call -> bills.getJSONArray("vip_numbers").toString());
        backend.on(Constants.SET_TOP_BOX_LIST, Backend.Access.SESSION,
                call -> java.util.Objects.toString(bills.getJSONObject("set_top_boxes").optJSONArray(call.param("operator_id")), "[]"));
        backend.on(ApiUrls.BOX_DETAILS, Backend.Access.SESSION,
                call -> java.util.Objects.toString(bills.getJSONObject("box_packages").optJSONArray(call.param("box_id")), "[]"));
        backend.on(Constants.OTT_PLAN_LIST, Backend.Access.SESSION, call -> {
            JSONArray plans = bills.getJSONObject("ott_plans").optJSONArray(call.param("operator_id"));
            return plans == null ? new JSONObject().put("status", "0").put("message", "No plans for this operator").toString()
                    : new JSONObject().put("status", "1").put("data", plans).toString();
        });
        backend.on(ApiUrls.submitWrongRechargeUrl, Backend.Access.SESSION, call -> reportWrongRecharge(state, call));
        backend.on(ApiUrls.countUrl, Backend.Access.SESSION, call -> new JSONObject().put("count", wrongRecharges(state, call.user).size()).toString());
        backend.on(ApiUrls.listUrl, Backend.Access.SESSION, call -> {
            List<JSONObject> mine = wrongRecharges(state, call.user);
            int offset = Integer.parseInt(call.param("offset"));
            return new JSONArray(mine.subList(Math.min(offset, mine.size()), Math.min(offset + 10, mine.size()))).toString();
        });
    }

    /**
     * DTH heavy refresh (rechargeUrl without an amount): the operator re-sends the subscription
     * to a known subscriber's box; the server records the request.
     */
    static String heavyRefresh(State state, Backend.Call call) throws Exception {
        String operatorId = call.param("operator_id");
        String number = call.param("number");
        JSONArray customers = state.bills.getJSONArray("dth_customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject customer = customers.getJSONObject(i);
            if (customer.getString("operator_id").equals(operatorId) && customer.getString("customer_id").equals(number)) {
                state.bills.getJSONArray("heavy_refreshes").put(new JSONObject().put("customer_id", call.user.customerId)
                        .put("operator_id", operatorId).put("number", number));
                return new JSONObject().put("status", "1").put("data", new JSONObject().put("Message", "Heavy refresh sent to " + number)
                        .put("CustomerName", customer.getString("customer_name"))).toString();
            }
        }
        return new JSONObject().put("status", "0").put("message", "Subscriber " + number + " not found").toString();
    }

    /** A DTH operator's plans (planUrl, for an operator of this area): each with its prices by period. */
    static String dthPlans(State state, String operatorId) throws Exception {
        JSONArray plans = state.bills.getJSONObject("dth_plans").optJSONArray(operatorId);
        return plans == null ? new JSONObject().put("status", "0").put("message", "No plans for this operator").toString()
                : new JSONObject().put("status", "1").put("data", new JSONObject().put("Plan", plans)).toString();
    }

    /**
     * A report of a recharge sent to a wrong number: "1" recorded (Requested), "3" the number is
     * already reported and open, "2" refused (no recharge of the member's to that number, or the
     * numbers are the same).
     */
    private static String reportWrongRecharge(State state, Backend.Call call) throws Exception {
        String wrong = call.param("incorrect_number");
        String correct = call.param("correct_number");
        for (JSONObject report : wrongRecharges(state, call.user)) {
            if (report.getString("incorrect_number").equals(wrong) && report.getString("status").equals("1")) {
                return "3";
            }
        }
        if (wrong.equals(correct) || state.transactionsOf(call.user).stream().noneMatch(t -> t.isSale() && t.number.equals(wrong))) {
            return "2";
        }
        JSONArray all = state.bills.getJSONArray("wrong_recharges");
        all.put(new JSONObject().put("id", String.valueOf(all.length() + 1)).put("customer_id", call.user.customerId)
                .put("operator_id", call.param("operator_id")).put("incorrect_number", wrong).put("correct_number", correct)
                .put("description", call.param("description")).put("status", "1").put("ref_no", "WR" + state.digits(6))
                .put("admin_remark", "").put("created_at", LocalDateTime.now().withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return "1";
    }

    /** The member's wrong-recharge reports, newest first, each with its operator's icon. */
    private static List<JSONObject> wrongRecharges(State state, State.User user) throws Exception {
        List<JSONObject> mine = new java.util.ArrayList<>();
        JSONArray all = state.bills.getJSONArray("wrong_recharges");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject report = all.getJSONObject(i);
            if (report.getString("customer_id").equals(user.customerId)) {
                mine.add(report.put("icon", operator(state.bills, report.getString("operator_id")).getString("icon")));
            }
        }
        return mine;
    }

    /**
     * The priced choices of a payment (a VIP number, a box package, an OTT plan): the amount must
     * be the chosen item's price. Returns the refusal, or null; a VIP number paid for is sold.
     */
    private static String checkChoices(JSONObject bills, JSONObject operator, Backend.Call call, BigDecimal amount, boolean sell) throws Exception {
        JSONArray fields = operator.getJSONArray("parameters");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            String chosen = call.params.getOrDefault(field.getString("backendName"), "");
            JSONArray items;
            String key;
            switch (field.optString("extra_parameter")) {
                case "3" -> { items = bills.getJSONArray("vip_numbers"); key = "number"; }
                case "5" -> { items = new JSONArray(); key = "package_name";
                    for (java.util.Iterator<String> boxes = bills.getJSONObject("box_packages").keys(); boxes.hasNext(); ) {
                        JSONArray packages = bills.getJSONObject("box_packages").getJSONArray(boxes.next());
                        for (int j = 0; j < packages.length(); j++) {
                            items.put(packages.get(j));
                        }
                    } }
                case "6" -> { items = bills.getJSONObject("ott_plans").getJSONArray(operator.getString("operator_id")); key = "plan_id"; }
                default -> { continue; }
            }
            int found = -1;
            for (int j = 0; j < items.length(); j++) {
                found = items.getJSONObject(j).getString(key).equals(chosen) ? j : found;
            }
            if (found < 0 || new BigDecimal(items.getJSONObject(found).getString("amount")).compareTo(amount) != 0) {
                return "Invalid " + field.getString("paramName");
            }
            if (sell && key.equals("number")) {
                items.remove(found);
            }
        }
        return null;
    }

    /** The operators of a service (and state, when given): [{operator_id, operator_name, icon}]. */
    private static String operators(JSONObject bills, String serviceId, String stateId) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray all = bills.getJSONArray("operators");
        for (int i = 0; i < all.length(); i++) {
            JSONObject operator = all.getJSONObject(i);
            if (operator.getString("service_id").equals(serviceId) && (stateId == null || operator.getString("state_id").equals(stateId))) {
                list.put(new JSONObject().put("operator_id", operator.getString("operator_id"))
                        .put("operator_name", operator.getString("operator_name")).put("icon", operator.getString("icon")));
            }
        }
        return list.toString();
    }

    private static JSONObject operator(JSONObject bills, String operatorId) throws Exception {
        JSONArray all = bills.getJSONArray("operators");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("operator_id").equals(operatorId)) {
                return all.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("unknown operator " + operatorId);
    }

    /** The operator's details as Service reads them: parameters is a string holding the field list. */
    private static String details(JSONObject operator) throws Exception {
        JSONObject reply = new JSONObject(operator.toString());
        reply.remove("state_id");
        return reply.put("parameters", operator.getJSONArray("parameters").toString()).toString();
    }

    /** The unpaid bill the server holds for the operator and consumer number, or null. */
    private static JSONObject due(JSONObject bills, String operatorId, String number) throws Exception {
        JSONArray due = bills.getJSONArray("due");
        for (int i = 0; i < due.length(); i++) {
            JSONObject entry = due.getJSONObject(i);
            if (entry.getString("operator_id").equals(operatorId) && entry.getString("number").equals(number)) {
                return entry;
            }
        }
        return null;
    }

    private static String fetchBill(JSONObject bills, String operatorId, String number) throws Exception {
        JSONObject entry = due(bills, operatorId, number);
        return entry == null
                ? new JSONObject().put("status", "0").put("message", "No bill is due for " + number).toString()
                : new JSONObject().put("status", "1").put("bill", entry.getJSONObject("bill")).put("message", "Bill fetched").toString();
    }

    /**
     * The payment: only after the PIN (checkToken "1" or PIN validation off, "0"), within the
     * wallet balance, and for a fetched bill the amount due, which settles it.
     */
    private static String pay(State state, Backend.Call call) throws Exception {
        JSONObject operator = operator(state.bills, call.param("operator_id"));
        String number = call.param("number");
        BigDecimal amount = new BigDecimal(call.param("amount"));
        JSONObject bill = call.params.containsKey("bill_details") ? due(state.bills, operator.getString("operator_id"), number) : null;
        if (call.params.containsKey("bill_details") && (bill == null || new BigDecimal(bill.getJSONObject("bill").getString("amount")).compareTo(amount) != 0)) {
            return new JSONObject().put("status", "0").put("message", "The bill is not due").toString();
        }
        String refusal = checkChoices(state.bills, operator, call, amount, false);
        if (refusal != null) {
            return new JSONObject().put("status", "0").put("message", refusal).toString();
        }
        if (amount.signum() <= 0 || amount.compareTo(call.user.balance) > 0) {
            return new JSONObject().put("status", "0").put("message", "Insufficient wallet balance").toString();
        }
        call.user.balance = call.user.balance.subtract(amount);
        checkChoices(state.bills, operator, call, amount, true);
        if (bill != null) {
            state.bills.getJSONArray("due").remove(indexOf(state.bills.getJSONArray("due"), bill));
        }
        String id = record(state, call.user.customerId, "bill", operator.getString("service_id"), number, amount);
        return new JSONObject().put("status", "1").put("message", "Payment successful").put("txn_id", id).toString();
    }

    private static int indexOf(JSONArray array, Object item) {
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a successful transaction of now and returns its id. */
    private static String record(State state, String customerId, String kind, String serviceId, String number, BigDecimal amount) throws Exception {
        String id = "TXN" + state.digits(8);
        LocalDateTime now = LocalDateTime.now();
        state.transactions.add(new State.Transaction(new JSONObject().put("id", id).put("customer_id", customerId)
                .put("kind", kind).put("service_id", serviceId).put("number", number).put("amount", amount.toPlainString())
                .put("commission", "0.00").put("status", "SUCCESS").put("days_ago", 0)
                .put("time", now.toLocalTime().withNano(0).toString())));
        return id;
    }

    /** The member's payments of the service, newest first, as the recent list reads them. */
    private static String recent(State state, State.User user, String serviceId) throws Exception {
        JSONArray list = new JSONArray();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        List<State.Transaction> transactions = state.transactionsOf(user);
        for (int i = transactions.size() - 1; i >= 0; i--) {
            State.Transaction transaction = transactions.get(i);
            if (transaction.isSale() && transaction.serviceId.equals(serviceId)) {
                list.put(new JSONObject().put("operator_id", "").put("operator_name", "").put("number", transaction.number)
                        .put("recharge_amount", transaction.amount.setScale(2, RoundingMode.HALF_UP).toPlainString())
                        .put("recharge_date", transaction.time.format(format))
                        .put("status", transaction.status.equals("SUCCESS") ? "1" : transaction.status.equals("FAILED") ? "2" : "3")
                        .put("recharge_id", transaction.id).put("icon", ""));
            }
        }
        return list.toString();
    }

    /** The DTH customer id registered to a mobile number with the operator: message[0] as MobileToDTHID reads it. */
    private static String dthCustomer(JSONObject bills, String operatorId, String mobile) throws Exception {
        JSONArray customers = bills.getJSONArray("dth_customers");
        JSONObject found = new JSONObject().put("status", "0").put("desc", "No customer id is registered to " + mobile);
        for (int i = 0; i < customers.length(); i++) {
            JSONObject customer = customers.getJSONObject(i);
            if (customer.getString("operator_id").equals(operatorId) && customer.getString("mobile").equals(mobile)) {
                found = new JSONObject().put("status", "1").put("Custmerid", customer.getString("customer_id"))
                        .put("customerName", customer.getString("customer_name"));
            }
        }
        return new JSONObject().put("status", "1").put("message", new JSONArray().put(found)).toString();
    }

    /** An active member's public profile by mobile number. */
    private static String profile(State state, String mobile) throws Exception {
        State.User user = state.byMobile(mobile);
        if (user == null || !user.active) {
            return new JSONObject().put("status", "0").put("message", "No retailer is registered with " + mobile).toString();
        }
        JSONObject profile = user.profile;
        return new JSONObject().put("status", "1").put("message", "").put("data", new JSONObject()
                .put("customer_id", user.customerId).put("first_name", profile.getString("firstName"))
                .put("last_name", profile.getString("lastName")).put("customer_display_id", profile.getString("code"))
                .put("business_name", profile.getString("businessName")).put("photo_file", profile.optString("profileImage"))).toString();
    }

    /** Moves wallet money to another active member, within the sender's balance. */
    private static String transfer(State state, Backend.Call call) throws Exception {
        State.User to = state.users.get(call.param("retailer_id"));
        BigDecimal amount = new BigDecimal(call.params.getOrDefault("amount", "0"));
        if (to == null || !to.active || to == call.user) {
            return new JSONObject().put("status", "0").put("message", "Invalid retailer").toString();
        }
        if (amount.signum() <= 0 || amount.compareTo(call.user.balance) > 0) {
            return new JSONObject().put("status", "0").put("message", "Insufficient wallet balance").toString();
        }
        call.user.balance = call.user.balance.subtract(amount);
        to.balance = to.balance.add(amount);
        record(state, call.user.customerId, "debit", "0", to.profile.getString("code"), amount);
        record(state, to.customerId, "credit", "0", call.user.profile.getString("code"), amount);
        return new JSONObject().put("status", "1").put("message", "Transferred " + amount.toPlainString() + " to "
                + to.profile.getString("businessName")).toString();
    }

    /**
     * A PAN application (new, or a correction) is recorded; the reply is the gateway address (the
     * stand-in's own, not the real gateway's) and the application sealed with the server's key.
     */
    private static String panApplication(State state, Backend.Call call) throws Exception {
        String type = call.param("pan_type");
        String mode = call.param("mode");
        if (!(type.equals("NSDLPAN") || type.equals("NSDLCOR")) || !(mode.equals("P") || mode.equals("E"))
                || call.param("firstname").isEmpty() || call.param("lastname").isEmpty()) {
            return new JSONObject().put("status", "0").put("message", "Invalid application").toString();
        }
        JSONObject application = new JSONObject().put("id", "PAN" + state.digits(8)).put("customer_id", call.user.customerId);
        for (String key : new String[] {"pan_type", "title", "firstname", "middlename", "lastname", "gender", "mode", "email"}) {
            application.put(key, call.params.getOrDefault(key, ""));
        }
        if (!state.bills.has("pan_applications")) {
            state.bills.put("pan_applications", new JSONArray());
        }
        state.bills.getJSONArray("pan_applications").put(application);
        return new JSONObject().put("status", "1").put("message", "").put("data", new JSONObject()
                .put("url", ApiUrls.baseUrl + "nsdl/pan_gateway").put("encdata", Backend.encrypt(application.toString()))).toString();
    }
}
