// Stand-in for the company's server (not available): the user data and home screen endpoints.
package backend;

import app.common.AccountInfo;
import app.common.ApiUrls;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's profile (DataLoader), the wallet figures (homeUrl: HomeFragment1 on every resume,
 * DataLoader kind 7) and the home screen data (balanceUrl: HomeFragment1's first load).
 */
final class Home {
    private Home() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        backend.on(ApiUrls.userDataUrl, Backend.Access.SESSION, call -> userData(state, call.user));
        backend.on(ApiUrls.homeUrl, Backend.Access.SESSION, call -> wallet(state, call.user));
        backend.on(ApiUrls.balanceUrl, Backend.Access.SESSION, call -> home(state, call.user));
    }

    /**
     * customer_details under AccountInfo's field names (the company's settings included), and the
     * banking applications. The e-KYC form shows and uploads addressLine2 as the business name and
     * the date of birth as dd/MM/yyyy (EKycUploadRequest), so they are given so.
     */
    private static String userData(State state, State.User user) throws Exception {
        JSONObject details = new JSONObject();
        for (Field field : AccountInfo.class.getFields()) {
            String name = field.getName();
            details.put(name, user.profile.optString(name, state.company.optString(name)));
        }
        details.put("addressLine2", user.profile.optString("businessName"));
        if (!details.getString("dob").isEmpty()) {
            details.put("dob", LocalDate.parse(details.getString("dob")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        }
        return new JSONObject().put("customer_details", details)
                .put("dmt_applied", user.banking.getString("dmt_applied"))
                .put("aeps_applied", user.banking.getString("aeps_applied")).toString();
    }

    /** The wallet balance, and today's sale and commission from the member's successful sales. */
    private static String wallet(State state, State.User user) throws Exception {
        BigDecimal sale = BigDecimal.ZERO;
        BigDecimal commission = BigDecimal.ZERO;
        for (State.Transaction transaction : state.transactionsOf(user)) {
            if (transaction.isSale() && transaction.status.equals("SUCCESS") && transaction.time.toLocalDate().equals(LocalDate.now())) {
                sale = sale.add(transaction.amount);
                commission = commission.add(transaction.commission);
            }
        }
        return new JSONObject().put("balance", money(user.balance)).put("sale", money(sale))
                .put("commission", money(commission)).toString();
    }

    /** The member's details and entitlements, the notices, the services, Refer & Earn and the sliders. */
    private static String home(State state, State.User user) throws Exception {
        JSONObject profile = user.profile;
        JSONObject details = new JSONObject()
                .put("first_name", profile.getString("firstName"))
                .put("last_name", profile.getString("lastName"))
                .put("customer_display_id", profile.getString("code"))
                .put("mobile", profile.getString("mobile"))
                .put("customer_type", profile.getString("customerType"))
                .put("email", profile.getString("email"))
                .put("business_name", profile.getString("businessName"))
                .put("money_transfer_status", user.banking.getString("money_transfer_status"))
                .put("aeps_status", user.banking.getString("aeps_status"));
        JSONArray sliders = new JSONArray();
        for (int i = 0; i < state.sliders.length(); i++) {
            sliders.put(new JSONObject().put("slider_image", state.sliders.getString(i)));
        }
        return new JSONObject().put("customer_details", details).put("notifications", state.notices)
                .put("services", state.services)
                .put("refer_earn", new JSONObject().put("status", state.company.getString("refer_earn")))
                .put("sliders", sliders).toString();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
