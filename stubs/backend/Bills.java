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
 * The generic service flow (JOBS J22): states, operators and their input fields, the bill due for
 * a consumer number, the payment that debits the wallet and settles the bill, and the recent
 * payments of a service; DTH customer lookup (J23); PAN card applications (J28); a retailer's
 * profile by mobile and the wallet transfer between retailers (J29, J30). The operator list by
 * service alone (ApiUrls.OPERATORS_URL) is Recharge's, which lists these operators too.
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
        if (amount.signum() <= 0 || amount.compareTo(call.user.balance) > 0) {
            return new JSONObject().put("status", "0").put("message", "Insufficient wallet balance").toString();
        }
        call.user.balance = call.user.balance.subtract(amount);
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
