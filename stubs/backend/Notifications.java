// Stand-in for the company's server (not available): the push messages it sends members through Firebase Cloud Messaging.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's push messages. FCM's server is a host that can't be had, so each
 * message the server would hand FCM is returned as its data payload, the keys
 * MyFirebaseMessagingService reads (title, body and those of its kind), for the caller to deliver
 * as FCM would. What a message reports is done on the state first: a cashback or a UPI payment
 * is credited to the member's wallet. The texts are the seed's (key "notifications").
 */
public final class Notifications {
    private Notifications() {
    }

    /** A cashback: credited to the wallet, then pushed as "CASHBACK" (the app's scratch card). */
    public static Map<String, String> cashback(State state, String customerId, String amount) throws Exception {
        BigDecimal credit = credit(state, customerId, "CASHBACK", amount);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("title", "CASHBACK");
        data.put("body", String.format(state.notifications.getString("cashback"), money(credit)));
        return data;
    }

    /** A UPI payment to the member's QR: credited to the wallet, then pushed as "PAYMENT ADDED". */
    public static Map<String, String> upiPayment(State state, String customerId, String payer, String upiId, String amount) throws Exception {
        BigDecimal credit = credit(state, customerId, upiId, amount);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("title", "PAYMENT ADDED");
        data.put("body", String.format(state.notifications.getString("payment"), money(credit), payer));
        data.put("PayeeName", payer);
        data.put("UPIID", upiId);
        data.put("Amount", money(credit));
        return data;
    }

    /**
     * A recharge's result as the server pushes it, "RECHARGE <status>": a success with its text
     * and the commission earned (the app's scratch card), any other result with operator, number
     * and amount (the app writes the text).
     */
    public static Map<String, String> rechargeResult(State state, String transactionId) throws Exception {
        State.Transaction recharge = state.transactions.stream().filter(t -> t.id.equals(transactionId)).findFirst().orElseThrow();
        JSONArray operators = state.recharge.getJSONArray("operators");
        String operator = "";
        for (int i = 0; i < operators.length(); i++) {
            JSONObject entry = operators.getJSONObject(i);
            if (entry.getString("operator_id").equals(recharge.operatorId)) {
                operator = entry.getString("operator_name");
            }
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("title", "RECHARGE " + recharge.status);
        if (recharge.status.equals("SUCCESS")) {
            data.put("body", String.format(state.notifications.getString("recharge"), operator, money(recharge.amount), recharge.number));
            data.put("commission", money(recharge.commission));
        } else {
            data.put("operator", operator);
            data.put("number", recharge.number);
            data.put("amount", money(recharge.amount));
        }
        return data;
    }

    private static BigDecimal credit(State state, String customerId, String source, String amount) {
        State.User user = state.users.get(customerId);
        BigDecimal credit = new BigDecimal(amount);
        user.balance = user.balance.add(credit);
        state.transactions.add(new State.Transaction("CR" + state.digits(10), user, "credit", "0", "", source, credit,
                BigDecimal.ZERO, "SUCCESS"));
        return credit;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
