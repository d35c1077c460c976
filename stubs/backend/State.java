// Stand-in for the company's server (not available): its data, in memory, seeded from seed.json.
package backend;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's data: the company settings, the members with their wallets and sessions, the
 * transactions, the services of the home screen, its sliders and notices, and the text messages
 * sent to members' phones (outbox).
 */
public final class State {
    public static final class User {
        public final String customerId;
        public String password;
        public String pin;
        public final boolean active;
        /** "1" when the login asks for a second factor, sent by SMS (otpType "1") or e-mail ("2"). */
        public final String loginOtp;
        public final String otpType;
        public BigDecimal balance;
        /** The member's profile under the names of app.common.AccountInfo's fields. */
        public final JSONObject profile;
        /** Banking entitlements: money_transfer_status, aeps_status, dmt_applied, aeps_applied. */
        public final JSONObject banking;
        /** The session: one token at a time; locked while the app is away until the PIN is given. */
        public String token = "";
        public boolean locked;

        User(JSONObject seed) throws JSONException {
            customerId = seed.getString("customer_id");
            password = seed.getString("password");
            pin = seed.getString("pin");
            active = seed.getBoolean("active");
            loginOtp = seed.getString("login_otp");
            otpType = seed.getString("otp_type");
            balance = new BigDecimal(seed.getString("balance"));
            profile = seed.getJSONObject("profile");
            banking = seed.getJSONObject("banking");
        }

        public String mobile() {
            return profile.optString("mobile");
        }

        public String email() {
            return profile.optString("email");
        }
    }

    public static final class Transaction {
        public final String id;
        public final String customerId;
        /** "credit"/"debit" move wallet money; every other kind is a sale (recharge, bill ...). */
        public final String kind;
        public final String serviceId;
        public final String number;
        public final BigDecimal amount;
        public final BigDecimal commission;
        /** SUCCESS, PENDING or FAILED. */
        public String status;
        public final LocalDateTime time;
        /** The operator of a recharge ("" for other kinds). */
        public final String operatorId;

        /** A transaction made now. */
        public Transaction(String id, User user, String kind, String serviceId, String operatorId, String number,
                BigDecimal amount, BigDecimal commission, String status) {
            this.id = id;
            this.customerId = user.customerId;
            this.kind = kind;
            this.serviceId = serviceId;
            this.operatorId = operatorId;
            this.number = number;
            this.amount = amount;
            this.commission = commission;
            this.status = status;
            this.time = LocalDateTime.now();
        }

        Transaction(JSONObject seed) throws JSONException {
            id = seed.getString("id");
            customerId = seed.getString("customer_id");
            kind = seed.getString("kind");
            serviceId = seed.getString("service_id");
            number = seed.getString("number");
            amount = new BigDecimal(seed.getString("amount"));
            commission = new BigDecimal(seed.getString("commission"));
            status = seed.getString("status");
            operatorId = seed.optString("operator_id");
            // Seeded as days before the server's start, so the seed's recent history stays recent.
            time = LocalDate.now().minusDays(seed.getInt("days_ago")).atTime(LocalTime.parse(seed.getString("time")));
        }

        public boolean isSale() {
            return !kind.equals("credit") && !kind.equals("debit");
        }
    }

    /** The company's settings: AccountInfo's company fields, refer_earn. */
    public final JSONObject company;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Transaction> transactions = new ArrayList<>();
    /** Home services: service_id, service, image, type (home grid), status ("1" enabled). */
    public final JSONArray services;
    /** Slider image paths (under the app's image address). */
    public final JSONArray sliders;
    /** Notices: alert_type "1" marquee text in html_code, other types a popup image path. */
    public final JSONArray notices;
    /** The settings screens' data (Settings): flags, banks, disputes ... */
    public final JSONObject settings;
    /** Text messages sent: "<mobile>: <text>". */
    public final List<String> outbox = new ArrayList<>();
    /** Reports area (Reports.java): support, the support numbers the app shows and dials. */
    public final JSONObject reports;
    /**
     * Money transfer (DMT, seed key "dmt"): the activation charges, each member's DMT wallet
     * (wallets: customer id to balance) and its statement (statements: customer id to entries),
     * the remitters by mobile with their beneficiaries, the banks, the transfer and verification
     * charges and the open OTPs (otps: reference to code and purpose).
     */
    public final JSONObject dmt;
    /** Bills area (Bills.java): states, operators with their fields, the bills due, DTH customers. */
    public final JSONObject bills;
    /** Recharge area (Recharge.java): operators, circles, number series, plans, R-offers, promo codes. */
    public final JSONObject recharge;
    /** Registration area (Registration.java): pincodes (pincode to taluka, district, state). */
    public final JSONObject registration;
    /** Push messages (Notifications.java): the texts of the cashback and UPI payment messages. */
    public final JSONObject notifications;
    /**
     * AePS (Aeps.java, seed key "aeps"): the day of each agent's daily login (the agent's Aadhaar
     * is the profile's), the open two-factor authorisations, the AePS wallets and their statements, the customers' bank
     * accounts by Aadhaar and bank IIN, the settlement banks and accounts, the transactions.
     */
    public final JSONObject aeps;
    /**
     * Adding money (Payments.java, seed key "payments"): the fund-request lock, the payment options,
     * the company's UPI account and UPI apps, the gateway's UPI id, members' virtual UPI ids and QR
     * codes, the orders (id to member, amount, channel, status), the receipts (UTR to payee,
     * amount, note), the gateway tokens and the fund requests.
     */
    public final JSONObject payments;
    /** Profile area (Profile.java): the open e-KYC requests by OTP reference (order, request, hash, OTP, PAN, Aadhaar, bank). */
    public final JSONObject ekycRequests = new JSONObject();
    /** Profile area: the uploaded documents (JPEG) by their path under the server's address. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Shop area (Shop.java): the catalogue, the home rails and banners, reviews, delivery and cancellation terms, seeded orders. */
    public final JSONObject shop;
    /** Shop area: each member's cart, wishlist, delivery addresses and orders, by customer id. */
    public final Map<String, Shopper> shoppers = new LinkedHashMap<>();

    public static final class Shopper {
        /** product_details_id to quantity. */
        public final Map<String, Integer> cart = new LinkedHashMap<>();
        public final java.util.Set<String> wishlist = new java.util.LinkedHashSet<>();
        /** {address_id, name, mobile_number, address, city, district, state, pincode}. */
        public final List<JSONObject> addresses = new ArrayList<>();
        /** Newest first: ORDER_DETAILS' order fields, its order_details and its timeline [{order_status, status_date}]. */
        public final List<JSONObject> orders = new ArrayList<>();
    }

    /** The member's shop data; the member's seeded orders are in it from the start. */
    public Shopper shopper(User user) throws JSONException {
        Shopper shopper = shoppers.get(user.customerId);
        if (shopper == null) {
            shopper = new Shopper();
            JSONArray orders = shop.getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                if (orders.getJSONObject(i).getString("customer_id").equals(user.customerId)) {
                    shopper.orders.add(orders.getJSONObject(i));
                }
            }
            shoppers.put(user.customerId, shopper);
        }
        return shopper;
    }

    private final SecureRandom random = new SecureRandom();

    private State(JSONObject seed) throws JSONException {
        company = seed.getJSONObject("company");
        JSONArray userSeeds = seed.getJSONArray("users");
        for (int i = 0; i < userSeeds.length(); i++) {
            User user = new User(userSeeds.getJSONObject(i));
            users.put(user.customerId, user);
        }
        JSONArray transactionSeeds = seed.getJSONArray("transactions");
        for (int i = 0; i < transactionSeeds.length(); i++) {
            transactions.add(new Transaction(transactionSeeds.getJSONObject(i)));
        }
        services = seed.getJSONArray("services");
        sliders = seed.getJSONArray("sliders");
        notices = seed.getJSONArray("notices");
        settings = seed.getJSONObject("settings");
        reports = seed.getJSONObject("reports");
        dmt = seed.getJSONObject("dmt");
        bills = seed.getJSONObject("bills");
        recharge = seed.getJSONObject("recharge");
        registration = seed.getJSONObject("registration");
        shop = seed.getJSONObject("shop");
        notifications = seed.getJSONObject("notifications");
        aeps = seed.getJSONObject("aeps");
        payments = seed.getJSONObject("payments");
    }

    public static State load(Path seed) throws IOException {
        try {
            return new State(new JSONObject(Files.readString(seed)));
        } catch (JSONException e) {
            throw new IOException("bad seed " + seed, e);
        }
    }

    public User byMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile().equals(mobile)).findFirst().orElse(null);
    }

    public User byEmail(String email) {
        return users.values().stream().filter(u -> !email.isEmpty() && u.email().equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    /** The user whose open session this is, or null for an unknown or replaced token. */
    public User session(String customerId, String token) {
        User user = customerId == null ? null : users.get(customerId);
        return user != null && !user.token.isEmpty() && user.token.equals(token) ? user : null;
    }

    /** A new, unlocked session for the user; the previous token stops working. */
    public String openSession(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        user.token = HexFormat.of().formatHex(bytes);
        user.locked = false;
        return user.token;
    }

    /** A random number of the given digits, e.g. a one-time PIN. */
    public String digits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    public void sendSms(String mobile, String text) {
        outbox.add(mobile + ": " + text);
        System.out.println("backend: SMS to " + mobile + ": " + text);
    }

    public List<Transaction> transactionsOf(User user) {
        return transactions.stream().filter(t -> t.customerId.equals(user.customerId)).toList();
    }
}
