// Stand-in for the company's server (not available): the mobile prepaid recharge endpoints.
package backend;

import app.common.ApiUrls;

import common.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Prepaid recharge (seed key "recharge"): the operators of a service (OPERATORS_URL), the circles
 * (DATA_URL), the member's recent recharges of a service (SERVICE_TYPE_URL), the operator and
 * circle of a number by its series (CIRCLE_URL), an operator's settings (PLAN_URL), the plans
 * (mobilePlansUrl) and R-offers (FETCH_PLANS), the promo codes (PROMOCODE_LIST, PROMO_URL) and the
 * recharge itself (rechargeUrl): it debits the wallet, records the recharge and pays the
 * operator's commission and the promo cashback. Also Refer & Earn (REFER_AND_EARN_URL, the
 * toolbar's REFER too): the member's code, the conditions and how many have signed up with it.
 * Recharge statuses as the app reads them: 1
 * successful, 2 failed, 3 pending.
 */
final class Recharge {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Recharge() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        JSONObject data = state.recharge;
        backend.on(ApiUrls.OPERATORS_URL, Backend.Access.SESSION, call -> operators(state, call.param("service_id")));
        backend.on(ApiUrls.DATA_URL, Backend.Access.SESSION, call -> data.getJSONArray("circles").toString());
        backend.on(ApiUrls.SERVICE_TYPE_URL, Backend.Access.SESSION, call -> recent(state, call.user, call.param("service_type")));
        backend.on(ApiUrls.CIRCLE_URL, Backend.Access.SESSION, call -> circle(data, call.param("number")));
        backend.on(ApiUrls.PLAN_URL, Backend.Access.SESSION, call -> operator(data, call.param("operator_id")) == null
                ? Bills.dthPlans(state, call.param("operator_id")) : plan(data, call.param("operator_id")));
        backend.on(ApiUrls.mobilePlansUrl, Backend.Access.SESSION, call -> {
            JSONObject plans = data.getJSONObject("plans").optJSONObject(call.param("operator"));
            return plans == null ? new JSONObject().put("status", "2").toString()
                    : new JSONObject().put("status", "1").put("records", plans).toString();
        });
        backend.on(ApiUrls.FETCH_PLANS, Backend.Access.SESSION, call -> roffers(data, call.param("operator")));
        backend.on(Constants.PROMOCODE_LIST, Backend.Access.SESSION, call -> promocodes(data));
        backend.on(ApiUrls.PROMO_URL, Backend.Access.SESSION, call -> cashback(state, call.user, call.param("promocode_id"),
                call.param("amount"), call.param("operator_id")) != null ? "1" : "2");
        // A request without an amount is a DTH heavy refresh (HeavyRefresh posts here too).
        backend.on(ApiUrls.rechargeUrl, Backend.Access.SESSION, call -> call.params.containsKey("amount") ? recharge(state, call) : Bills.heavyRefresh(state, call));
        backend.on(ApiUrls.REFER_AND_EARN_URL, Backend.Access.SESSION, call -> refer(state, call.user));
    }

    /** The operators of the service, from this area's and the bills area's lists (the same address as Bills'). */
    private static String operators(State state, String serviceId) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONArray source : new JSONArray[] {state.recharge.getJSONArray("operators"), state.bills.getJSONArray("operators")}) {
            for (int i = 0; i < source.length(); i++) {
                JSONObject operator = source.getJSONObject(i);
                if (operator.getString("service_id").equals(serviceId)) {
                    list.put(new JSONObject().put("operator_id", operator.getString("operator_id"))
                            .put("operator_name", operator.getString("operator_name")).put("icon", operator.getString("icon")));
                }
            }
        }
        return list.toString();
    }

    private static JSONObject operator(JSONObject data, String operatorId) throws Exception {
        JSONArray operators = data.getJSONArray("operators");
        for (int i = 0; i < operators.length(); i++) {
            if (operators.getJSONObject(i).getString("operator_id").equals(operatorId)) {
                return operators.getJSONObject(i);
            }
        }
        return null;
    }

    private static String circleName(JSONObject data, String circleId) throws Exception {
        JSONArray circles = data.getJSONArray("circles");
        for (int i = 0; i < circles.length(); i++) {
            if (circles.getJSONObject(i).getString("id").equals(circleId)) {
                return circles.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    /** The member's last ten recharges of the service, newest first. */
    private static String recent(State state, State.User user, String serviceId) throws Exception {
        JSONArray list = new JSONArray();
        state.transactionsOf(user).stream().filter(t -> t.kind.equals("recharge") && t.serviceId.equals(serviceId))
                .sorted(Comparator.comparing((State.Transaction t) -> t.time).reversed()).limit(10).forEach(t -> {
                    JSONObject operator;
                    try {
                        operator = operator(state.recharge, t.operatorId);
                        list.put(new JSONObject().put("recharge_id", t.id).put("operator_id", t.operatorId)
                                .put("operator_name", operator == null ? "" : operator.getString("operator_name"))
                                .put("icon", operator == null ? "" : operator.getString("icon"))
                                .put("number", t.number).put("recharge_amount", money(t.amount))
                                .put("recharge_date", t.time.format(TIME)).put("status", statusCode(t.status)));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
        return list.toString();
    }

    /** The operator and circle of the number's series; "1" when the series is unknown. */
    private static String circle(JSONObject data, String number) throws Exception {
        JSONArray series = data.getJSONArray("series");
        for (int i = 0; i < series.length(); i++) {
            JSONObject entry = series.getJSONObject(i);
            if (number.startsWith(entry.getString("prefix"))) {
                JSONObject operator = operator(data, entry.getString("operator_id"));
                return new JSONObject().put("operator_id", operator.getString("operator_id"))
                        .put("operator_name", operator.getString("operator_name"))
                        .put("circle_id", entry.getString("circle_id"))
                        .put("circle_name", circleName(data, entry.getString("circle_id"))).toString();
            }
        }
        return "1";
    }

    /** The operator's links and remarks for the recharge screen. */
    private static String plan(JSONObject data, String operatorId) throws Exception {
        JSONObject operator = operator(data, operatorId);
        if (operator == null) {
            return "1";
        }
        JSONObject reply = new JSONObject();
        for (String key : new String[] {"plan_sheet", "operator_remark", "amount_remark", "has_plan", "has_roffer", "has_promo",
                "number_remark", "customer_care"}) {
            reply.put(key, operator.getString(key));
        }
        return reply.put("parameters", new JSONArray().put(new JSONObject().put("operator_check", operator.getString("operator_check"))))
                .toString();
    }

    /** The operator's R-offers with the member's commission on each. */
    private static String roffers(JSONObject data, String operatorId) throws Exception {
        JSONObject operator = operator(data, operatorId);
        JSONArray offers = data.getJSONObject("roffers").optJSONArray(operatorId);
        JSONArray records = new JSONArray();
        for (int i = 0; operator != null && offers != null && i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            records.put(new JSONObject().put("rs", offer.getString("rs")).put("desc", offer.getString("desc"))
                    .put("commission", money(commission(operator, new BigDecimal(offer.getString("rs"))))));
        }
        return new JSONObject().put("records", records).toString();
    }

    /** The promo codes, each with its operators' ids, names and icons. */
    private static String promocodes(JSONObject data) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray promos = data.getJSONArray("promocodes");
        for (int i = 0; i < promos.length(); i++) {
            JSONObject promo = new JSONObject(promos.getJSONObject(i).toString());
            JSONArray operators = new JSONArray();
            for (int j = 0; j < promo.getJSONArray("operators").length(); j++) {
                JSONObject operator = operator(data, promo.getJSONArray("operators").getString(j));
                operators.put(new JSONObject().put("operator_id", operator.getString("operator_id"))
                        .put("operator_name", operator.getString("operator_name")).put("icon", operator.getString("icon")));
            }
            list.put(promo.put("operators", operators));
        }
        return list.toString();
    }

    private static BigDecimal commission(JSONObject operator, BigDecimal amount) throws Exception {
        return amount.multiply(new BigDecimal(operator.getString("commission_percent"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /**
     * The promo code's cashback on this recharge, or null when the code does not apply: unknown,
     * another operator, below its minimum amount, or used its number of times.
     */
    private static BigDecimal cashback(State state, State.User user, String promoId, String amountText, String operatorId) throws Exception {
        JSONArray promos = state.recharge.getJSONArray("promocodes");
        for (int i = 0; i < promos.length(); i++) {
            JSONObject promo = promos.getJSONObject(i);
            if (!promo.getString("promocode_id").equals(promoId)) {
                continue;
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(amountText);
            } catch (NumberFormatException e) {
                return null;
            }
            long used = state.transactionsOf(user).stream().filter(t -> t.kind.equals("credit") && t.number.equals("PROMO-" + promoId)).count();
            boolean forOperator = false;
            for (int j = 0; j < promo.getJSONArray("operators").length(); j++) {
                forOperator |= promo.getJSONArray("operators").getString(j).equals(operatorId);
            }
            if (!forOperator || amount.compareTo(new BigDecimal(promo.getString("min_amount"))) < 0
                    || used >= promo.getInt("number_of_times")) {
                return null;
            }
            BigDecimal cashback = new BigDecimal(promo.getString("cashback"));
            // cashback_type 1: a flat amount; 2: a percentage of the recharge.
            return promo.getString("cashback_type").equals("1") ? cashback
                    : amount.multiply(cashback).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        return null;
    }

    /**
     * The recharge: refused (status 2, nothing debited) for an unknown operator or circle, a
     * wrong number or amount, a promo code that does not apply, or an amount above the wallet
     * balance; otherwise the amount is debited, the recharge recorded as successful and the
     * operator's commission (and any promo cashback) credited. The reply carries what the result
     * screen shows.
     */
    private static String recharge(State state, Backend.Call call) throws Exception {
        State.User user = call.user;
        JSONObject operator = operator(state.recharge, call.param("operator_id"));
        String number = call.param("number");
        String promoId = call.param("promocode_id");
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.param("amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        JSONObject reply = new JSONObject().put("number", number).put("amount", money(amount))
                .put("operator", operator == null ? "" : operator.getString("operator_name"))
                .put("operator_image", operator == null ? "" : operator.getString("icon"))
                .put("service", service(state, call.param("service_type"), "service"))
                .put("service_image", service(state, call.param("service_type"), "image"))
                .put("txn_id", "").put("op_ref", "");
        BigDecimal cashback = promoId.isEmpty() ? BigDecimal.ZERO
                : cashback(state, user, promoId, call.param("amount"), call.param("operator_id"));
        String refusal = null;
        if (operator == null || circleName(state.recharge, call.param("circle")) == null) {
            refusal = "Operator or circle not found";
        } else if (!number.matches("[6-9][0-9]{9}") || amount.signum() <= 0) {
            refusal = "Invalid number or amount";
        } else if (cashback == null) {
            refusal = "Promo code not applicable";
        } else if (amount.compareTo(user.balance) > 0) {
            refusal = "Insufficient wallet balance";
        }
        if (refusal != null) {
            return reply.put("status", "2").put("message", refusal).toString();
        }
        String id = "RC" + state.digits(10);
        BigDecimal commission = commission(operator, amount);
        user.balance = user.balance.subtract(amount).add(commission).add(cashback);
        state.transactions.add(new State.Transaction(id, user, "recharge", call.param("service_type"), operator.getString("operator_id"),
                number, amount, commission, "SUCCESS"));
        if (cashback.signum() > 0) {
            state.transactions.add(new State.Transaction("CB" + state.digits(10), user, "credit", "0", "", "PROMO-" + promoId, cashback,
                    BigDecimal.ZERO, "SUCCESS"));
        }
        return reply.put("status", "1").put("txn_id", id).put("op_ref", "OP" + state.digits(8))
                .put("message", "Recharge of Rs " + money(amount) + " to " + number + " successful").toString();
    }

    /** The member's refer code (the member code), the conditions and the members who registered with it. */
    private static String refer(State state, State.User user) throws Exception {
        String code = user.profile.getString("code");
        long count = state.users.values().stream().filter(u -> u.profile.optString("referredBy").equals(code)).count();
        return new JSONObject().put("refer_code", code).put("conditions", state.recharge.getJSONObject("refer"))
                .put("refer_count", String.valueOf(count)).toString();
    }

    private static String service(State state, String serviceId, String key) throws Exception {
        for (int i = 0; i < state.services.length(); i++) {
            if (state.services.getJSONObject(i).getString("service_id").equals(serviceId)) {
                return state.services.getJSONObject(i).getString(key);
            }
        }
        return "";
    }

    private static String statusCode(String status) {
        return status.equals("SUCCESS") ? "1" : status.equals("FAILED") ? "2" : "3";
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
