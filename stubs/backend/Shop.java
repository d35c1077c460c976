// Stand-in for the company's server (not available): the shop's endpoints (catalogue, cart, wishlist, addresses, orders).
package backend;

import app.common.ApiUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shop (seed key "shop"): categories, sub-categories, brands and products with their variants
 * (price, discount in percent, GST rates, stock), the home rails (productUrl types 1-4) and
 * banners, the reviews, the delivery terms (free from free_above, else charge) and the seeded
 * orders. Each member's cart, wishlist, addresses and orders are in State.Shopper. An order paid
 * from the wallet (order_type 1) debits it; cash on delivery (order_type 2) is paid on delivery.
 * Order statuses as the app reads them: 1 placed, 2 processing, 3 on the way, 4 delivered,
 * 5 cancelled, 6 refunded; each change is added to the order's timeline.
 */
final class Shop {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;

    private Shop() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        JSONObject shop = state.shop;
        Backend.Access s = Backend.Access.SESSION;
        backend.on(ApiUrls.sliderUrl, s, call -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < shop.getJSONArray("sliders").length(); i++) {
                list.put(new JSONObject().put("slider_image", shop.getJSONArray("sliders").getString(i)));
            }
            return list.toString();
        });
        backend.on(ApiUrls.promoUrl, s, call -> new JSONObject().put("first_name", call.user.profile.getString("firstName"))
                .put("last_name", call.user.profile.getString("lastName")).put("photo_file", call.user.profile.getString("profileImage")).toString());
        backend.on(ApiUrls.CATEGORIES_URL, s, call -> shop.getJSONArray("categories").toString());
        backend.on(ApiUrls.SUB_CATEGORIES_URL, s, call -> subCategories(shop, call.param("category_id")));
        backend.on(ApiUrls.brands, s, call -> brands(shop, call.param("sub_category_id")));
        backend.on(ApiUrls.productUrl, s, call -> {
            JSONArray list = new JSONArray();
            for (JSONObject product : products(shop)) {
                if (product.getJSONArray("rails").toString().contains("\"" + call.param("type") + "\"")) {
                    list.put(product(state, call.user, product));
                }
            }
            return new JSONObject().put("products", list).toString();
        });
        backend.on(ApiUrls.PRODUCT_LIST, s, call -> productPage(state, call));
        backend.on(ApiUrls.productDetailsUrl, s, call -> productPage(state, call));
        backend.on(ApiUrls.ITEM_COUNT_URL, s, call -> new JSONObject()
                .put("count", String.valueOf(matching(shop, call.param("type"), call.param("id")).size())).toString());
        backend.on(ApiUrls.searchSuggestions, s, call -> suggestions(shop, call.param("string").toLowerCase()));
        backend.on(ApiUrls.PRODUCT_REVIEWS_URL, s, call -> reviews(shop, call.param("product_id"), Integer.parseInt(call.param("offset"))));
        backend.on(ApiUrls.itemCount, s, call -> new JSONObject().put("count", String.valueOf(reviewsOf(shop, call.param("product_id")).size())).toString());
        backend.on(ApiUrls.PRODUCT_RATING_URL, s, call -> {
            for (JSONObject review : reviewsOf(shop, call.param("product_id"))) {
                if (review.getString("customer_id").equals(call.user.customerId)) {
                    return new JSONObject().put("rating_id", review.getString("rating_id")).put("rating", review.getString("rating"))
                            .put("review", review.getString("review")).toString();
                }
            }
            return "1";
        });
        backend.on(ApiUrls.ADD_RATING, s, call -> rate(state, call));
        backend.on(ApiUrls.wishlist, s, call -> {
            JSONArray list = new JSONArray();
            for (String id : state.shopper(call.user).wishlist) {
                list.put(product(state, call.user, find(products(shop), "product_id", id)));
            }
            return list.toString();
        });
        backend.on(ApiUrls.WISHLIST_URL, s, call -> wish(state, call));
        backend.on(ApiUrls.GET_CART_LIST, s, call -> cart(state, call.user));
        backend.on(ApiUrls.orderUrl, s, call -> new JSONObject().put("count", String.valueOf(call.param("type").equals("1")
                ? state.shopper(call.user).cart.size() : orders(state, call.user, call.param("status")).size())).toString());
        backend.on(ApiUrls.ADD_TO_CART_URL, s, call -> {
            JSONObject variant = variant(shop, call.param("product_details_id"));
            int quantity = Integer.parseInt(call.param("quantity"));
            if (variant == null || quantity < 1 || quantity > variant.getInt("stock")) {
                return "2";
            }
            state.shopper(call.user).cart.put(call.param("product_details_id"), quantity);
            return "1";
        });
        backend.on(ApiUrls.PRODUCT_ACTION_URL, s, call -> state.shopper(call.user).cart.remove(call.param("product_details_id")) != null ? "1" : "2");
        backend.on(ApiUrls.ADDRESS_LIST, s, call -> addresses(state, call.user));
        backend.on(ApiUrls.GET_DEFAULT_DELIVERY_ADDRESS, s, call -> defaultAddress(call.user).toString());
        backend.on(ApiUrls.ADD_ADDRESS, s, call -> saveAddress(state, call, null));
        backend.on(ApiUrls.UPDATE_ADDRESS, s, call -> saveAddress(state, call, call.param("address_id")));
        backend.on(app.common.Constants.DELETE_ADDRESS_URL, s, call -> state.shopper(call.user).addresses
                .removeIf(a -> a.optString("address_id").equals(call.params.get("address_id"))) ? "1" : "2");
        backend.on(ApiUrls.CALCULATE_SHIPPING_CHARGES, s, call -> plain(shipping(shop, new BigDecimal(call.param("amount")))));
        backend.on(ApiUrls.placeOrderUrl, s, call -> placeOrder(state, call));
        backend.on(ApiUrls.ORDERS_LIST, s, call -> {
            List<JSONObject> orders = orders(state, call.user, call.param("status"));
            JSONArray list = new JSONArray();
            for (int i = Integer.parseInt(call.param("offset")); i < orders.size() && list.length() < PAGE; i++) {
                JSONObject order = orders.get(i);
                list.put(new JSONObject().put("order_id", order.getString("order_id")).put("order_number", order.getString("order_number"))
                        .put("order_date", order.getString("order_date")).put("order_status", order.getString("order_status"))
                        .put("total_amount", order.getString("total_amount")));
            }
            return list.toString();
        });
        backend.on(ApiUrls.ORDER_DETAILS, s, call -> {
            JSONObject order = order(state, call.user, call.param("order_id"));
            if (order == null) {
                return "2";
            }
            JSONObject head = new JSONObject(order.toString());
            head.remove("order_details");
            head.remove("timeline");
            return new JSONObject().put("order", head).put("order_details", order.getJSONArray("order_details")).toString();
        });
        backend.on(ApiUrls.TRACK_ORDER, s, call -> {
            JSONObject order = order(state, call.user, call.param("order_id"));
            return order == null ? "2" : order.getJSONArray("timeline").toString();
        });
        // The app asks before it names the order: the reply is the company's cancellation charge ("1": none).
        backend.on(ApiUrls.ORDER_CAN_BE_CANCELLED, s, call -> {
            JSONObject charges = shop.getJSONObject("cancellation");
            return new BigDecimal(charges.getString("charges")).signum() == 0 ? "1" : charges.toString();
        });
        backend.on(ApiUrls.CANCEL_ORDER, s, call -> cancelOrder(state, call));
        backend.on(ApiUrls.CANCEL_ITEM, s, call -> returnItem(state, call));
    }

    private static List<JSONObject> products(JSONObject shop) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < shop.getJSONArray("products").length(); i++) {
            list.add(shop.getJSONArray("products").getJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        return list.stream().filter(o -> o.optString(key).equals(value)).findFirst().orElse(null);
    }

    private static List<JSONObject> objects(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static String subCategories(JSONObject shop, String categoryId) throws Exception {
        JSONObject category = find(objects(shop.getJSONArray("categories")), "category_id", categoryId);
        JSONArray list = new JSONArray();
        for (JSONObject sub : objects(shop.getJSONArray("sub_categories"))) {
            if (sub.getString("category_id").equals(categoryId)) {
                list.put(new JSONObject(sub.toString()).put("category_name", category.getString("category_name")));
            }
        }
        return list.toString();
    }

    /** The brands that have products in the sub-category. */
    private static String brands(JSONObject shop, String subCategoryId) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject brand : objects(shop.getJSONArray("brands"))) {
            if (products(shop).stream().anyMatch(p -> p.optString("sub_category_id").equals(subCategoryId)
                    && p.optString("brand_id").equals(brand.optString("brand_id")))) {
                list.put(brand);
            }
        }
        return list.toString();
    }

    /** Products by type: 1 a category's, 2 a sub-category's, 3 a brand's, 4 the one product. */
    private static List<JSONObject> matching(JSONObject shop, String type, String id) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject product : products(shop)) {
            String sub = product.getString("sub_category_id");
            boolean match = switch (type) {
                case "1" -> find(objects(shop.getJSONArray("sub_categories")), "sub_category_id", sub).getString("category_id").equals(id);
                case "2" -> sub.equals(id);
                case "3" -> product.getString("brand_id").equals(id);
                case "4" -> product.getString("product_id").equals(id);
                default -> throw new IllegalArgumentException("type " + type);
            };
            if (match) {
                list.add(product);
            }
        }
        return list;
    }

    private static String productPage(State state, Backend.Call call) throws Exception {
        List<JSONObject> list = matching(state.shop, call.param("type"), call.param("id"));
        JSONArray page = new JSONArray();
        for (int i = Integer.parseInt(call.param("offset")); i < list.size() && page.length() < PAGE; i++) {
            page.put(product(state, call.user, list.get(i)));
        }
        return page.toString();
    }

    /** A product as the member sees it: the brand's name, the wishlist flag, the mean rating, the cart quantity of each variant. */
    private static JSONObject product(State state, State.User user, JSONObject product) throws Exception {
        State.Shopper shopper = state.shopper(user);
        String id = product.getString("product_id");
        JSONObject brand = find(objects(state.shop.getJSONArray("brands")), "brand_id", product.getString("brand_id"));
        JSONArray variants = new JSONArray();
        for (JSONObject variant : objects(product.getJSONArray("varients"))) {
            variants.put(new JSONObject(variant.toString()).put("cart_quantity", String.valueOf(shopper.cart.getOrDefault(variant.getString("product_details_id"), 0))));
        }
        BigDecimal sum = BigDecimal.ZERO;
        List<JSONObject> reviews = reviewsOf(state.shop, id);
        for (JSONObject review : reviews) {
            sum = sum.add(new BigDecimal(review.getString("rating")));
        }
        return new JSONObject().put("product_id", id).put("product_name", product.getString("product_name"))
                .put("description", product.getString("description")).put("brand_id", product.getString("brand_id"))
                .put("brand_name", brand.getString("brand_name")).put("image", product.getString("image"))
                .put("in_wishlist", shopper.wishlist.contains(id) ? "1" : "0")
                .put("rating", reviews.isEmpty() ? "0" : sum.divide(BigDecimal.valueOf(reviews.size()), 2, RoundingMode.HALF_UP).toPlainString())
                .put("varients", variants);
    }

    private static String suggestions(JSONObject shop, String text) throws Exception {
        JSONArray list = new JSONArray();
        String[][] kinds = {{"categories", "category", "CATEGORY"}, {"sub_categories", "sub_category", "SUBCATEGORY"},
                {"brands", "brand", "BRAND"}, {"products", "product", "PRODUCT"}};
        for (String[] kind : kinds) {
            for (JSONObject item : objects(shop.getJSONArray(kind[0]))) {
                if (item.getString(kind[1] + "_name").toLowerCase().contains(text)) {
                    list.put(new JSONObject().put("id", item.getString(kind[1] + "_id")).put("name", item.getString(kind[1] + "_name")).put("type", kind[2]));
                }
            }
        }
        return list.toString();
    }

    private static List<JSONObject> reviewsOf(JSONObject shop, String productId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject review : objects(shop.getJSONArray("reviews"))) {
            if (review.getString("product_id").equals(productId)) {
                list.add(review);
            }
        }
        list.sort((a, b) -> b.optString("updated_at").compareTo(a.optString("updated_at")));
        return list;
    }

    private static String reviews(JSONObject shop, String productId, int offset) throws Exception {
        List<JSONObject> reviews = reviewsOf(shop, productId);
        if (reviews.isEmpty()) {
            return "1";
        }
        JSONArray page = new JSONArray();
        for (int i = offset; i < reviews.size() && page.length() < PAGE; i++) {
            JSONObject review = reviews.get(i);
            page.put(new JSONObject().put("first_name", review.getString("first_name")).put("last_name", review.getString("last_name"))
                    .put("updated_at", review.getString("updated_at")).put("rating", review.getString("rating")).put("review", review.getString("review")));
        }
        return page.toString();
    }

    /** The member's rating of the product, new or changed (one per member and product); 1 to 5 stars. */
    private static String rate(State state, Backend.Call call) throws Exception {
        String productId = call.param("product_id");
        BigDecimal stars = new BigDecimal(call.param("rating"));
        if (find(products(state.shop), "product_id", productId) == null || stars.compareTo(BigDecimal.ONE) < 0 || stars.compareTo(BigDecimal.valueOf(5)) > 0) {
            return "2";
        }
        JSONObject review = reviewsOf(state.shop, productId).stream().filter(r -> r.optString("customer_id").equals(call.user.customerId))
                .findFirst().orElse(null);
        if (review == null) {
            review = new JSONObject().put("rating_id", "R" + next(state.shop)).put("product_id", productId).put("customer_id", call.user.customerId)
                    .put("first_name", call.user.profile.getString("firstName")).put("last_name", call.user.profile.getString("lastName"));
            state.shop.getJSONArray("reviews").put(review);
        }
        review.put("rating", plain(stars)).put("review", call.param("review")).put("updated_at", LocalDateTime.now().format(TIME));
        return "1";
    }

    /** Type 1 adds (3: already there), type 2 removes (2: not there). */
    private static String wish(State state, Backend.Call call) throws Exception {
        String id = call.param("product_id");
        if (find(products(state.shop), "product_id", id) == null) {
            return "4";
        }
        java.util.Set<String> wishlist = state.shopper(call.user).wishlist;
        return switch (call.param("type")) {
            case "1" -> wishlist.add(id) ? "1" : "3";
            case "2" -> wishlist.remove(id) ? "1" : "2";
            default -> "4";
        };
    }

    /** The variant with its product's fields (product_id, product_name, image, is_product_returnable). */
    private static JSONObject variant(JSONObject shop, String productDetailsId) throws Exception {
        for (JSONObject product : products(shop)) {
            JSONObject variant = find(objects(product.getJSONArray("varients")), "product_details_id", productDetailsId);
            if (variant != null) {
                return new JSONObject(variant.toString()).put("product_id", product.getString("product_id"))
                        .put("product_name", product.getString("product_name")).put("image", product.getString("image"))
                        .put("is_product_returnable", product.getString("returnable")).put("source", variant);
            }
        }
        return null;
    }

    private static String cart(State state, State.User user) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> line : state.shopper(user).cart.entrySet()) {
            JSONObject variant = variant(state.shop, line.getKey());
            JSONObject item = new JSONObject().put("quantity", String.valueOf(line.getValue()));
            for (String key : new String[] {"product_details_id", "product_id", "product_name", "image", "size", "measurement_unit", "unit_name",
                    "unit_price", "discount", "igst_rate", "cgst_rate", "sgst_rate"}) {
                item.put(key, variant.getString(key));
            }
            list.put(item);
        }
        return list.toString();
    }

    /** The price after the discount in percent, rounded to the rupee, as the app shows it. */
    private static BigDecimal price(JSONObject variant) throws Exception {
        BigDecimal price = new BigDecimal(variant.getString("unit_price"));
        BigDecimal discount = new BigDecimal(variant.getString("discount"));
        return discount.signum() > 0 ? price.subtract(discount.multiply(price).divide(BigDecimal.valueOf(100))).setScale(0, RoundingMode.HALF_UP) : price;
    }

    private static BigDecimal shipping(JSONObject shop, BigDecimal amount) throws Exception {
        JSONObject delivery = shop.getJSONObject("delivery");
        return amount.compareTo(new BigDecimal(delivery.getString("free_above"))) >= 0 ? BigDecimal.ZERO : new BigDecimal(delivery.getString("charge"));
    }

    private static JSONObject defaultAddress(State.User user) throws Exception {
        JSONObject p = user.profile;
        return new JSONObject().put("address_id", "-1").put("name", p.getString("firstName") + " " + p.getString("lastName"))
                .put("mobile_number", p.getString("mobile")).put("address", p.getString("address") + ", " + p.getString("addressLine2"))
                .put("city", p.getString("taluka")).put("district", p.getString("district")).put("state", p.getString("state"))
                .put("pincode", p.getString("pincode"));
    }

    /** The profile's address first (default_address), then the member's own. */
    private static String addresses(State state, State.User user) throws Exception {
        JSONObject p = user.profile;
        JSONObject profile = new JSONObject().put("first_name", p.getString("firstName")).put("last_name", p.getString("lastName"))
                .put("address", p.getString("address")).put("village", p.getString("addressLine2")).put("taluka", p.getString("taluka"))
                .put("district", p.getString("district")).put("state", p.getString("state")).put("pincode", p.getString("pincode"))
                .put("mobile", p.getString("mobile"));
        return new JSONObject().put("default_address", profile).put("address", new JSONArray(state.shopper(user).addresses)).toString();
    }

    /** A new address (id null) or a change of the member's address; the mobile has 10 digits, the pincode 6. */
    private static String saveAddress(State state, Backend.Call call, String id) throws Exception {
        if (!call.param("mobile_number").matches("\\d{10}") || !call.param("pincode").matches("\\d{6}")) {
            return "2";
        }
        List<JSONObject> addresses = state.shopper(call.user).addresses;
        JSONObject address = id == null ? new JSONObject().put("address_id", "A" + next(state.shop)) : find(addresses, "address_id", id);
        if (address == null) {
            return "2";
        }
        for (String key : new String[] {"name", "mobile_number", "address", "city", "district", "state", "pincode"}) {
            address.put(key, call.param(key));
        }
        if (id == null) {
            addresses.add(address);
        }
        return "1";
    }

    /**
     * The order of the member's cart: its lines must be the cart's, at the shop's prices, in stock,
     * and the total the products plus the delivery charge. Codes: 1 placed, 2 refused, 4 the wallet
     * does not cover the total.
     */
    private static String placeOrder(State state, Backend.Call call) throws Exception {
        State.Shopper shopper = state.shopper(call.user);
        JSONArray lines = new JSONArray(call.param("order_details_list"));
        if (shopper.cart.isEmpty() || lines.length() != shopper.cart.size()) {
            return "2";
        }
        BigDecimal products = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        JSONArray details = new JSONArray();
        for (JSONObject line : objects(lines)) {
            JSONObject variant = variant(state.shop, line.getString("product_details_id"));
            Integer quantity = shopper.cart.get(line.getString("product_details_id"));
            if (variant == null || quantity == null || quantity != new BigDecimal(line.getString("quantity")).intValue()
                    || quantity > variant.getInt("stock") || new BigDecimal(line.getString("unit_price")).compareTo(new BigDecimal(variant.getString("unit_price"))) != 0) {
                return "2";
            }
            BigDecimal amount = price(variant).multiply(BigDecimal.valueOf(quantity));
            products = products.add(amount);
            discount = discount.add(new BigDecimal(variant.getString("unit_price")).multiply(BigDecimal.valueOf(quantity)).subtract(amount));
            JSONObject detail = new JSONObject(line.toString()).put("order_details_id", "D" + next(state.shop)).put("total_amount", plain(amount))
                    .put("is_returned", "0");
            for (String key : new String[] {"product_id", "product_name", "image", "size", "measurement_unit", "unit_name", "is_product_returnable"}) {
                detail.put(key, variant.getString(key));
            }
            details.put(detail);
        }
        BigDecimal delivery = shipping(state.shop, products);
        BigDecimal total = products.add(delivery);
        String orderType = call.param("order_type");
        if (new BigDecimal(call.param("total_amount")).compareTo(total) != 0 || !(orderType.equals("1") || orderType.equals("2"))) {
            return "2";
        }
        boolean wallet = orderType.equals("1");
        if (wallet && call.user.balance.compareTo(total) < 0) {
            return "4";
        }
        String id = String.valueOf(next(state.shop));
        LocalDateTime now = LocalDateTime.now();
        JSONObject order = new JSONObject().put("order_id", id).put("order_number", "OD" + id).put("order_date", now.format(TIME))
                .put("expected_delivery_date", now.plusDays(5).format(TIME)).put("payment_type", call.param("payment_type")).put("order_type", orderType)
                .put("order_status", "1").put("total_product_amount", plain(products)).put("delivery_charges", plain(delivery))
                .put("total_amount", plain(total)).put("payment_status", wallet ? "1" : "0").put("total_discount", plain(discount))
                .put("customer_id", call.user.customerId).put("order_details", details).put("timeline", new JSONArray());
        for (String key : new String[] {"name", "mobile_number", "address", "city", "district", "state", "pincode"}) {
            order.put(key, call.param(key));
        }
        for (JSONObject line : objects(details)) {
            stock(state.shop, line, -1);
        }
        if (wallet) {
            move(state, call.user, "debit", total, order);
        }
        timeline(order, "1");
        shopper.orders.add(0, order);
        shopper.cart.clear();
        return "1";
    }

    /** Moves the line's quantity out of (-1) or back into (+1) its variant's stock. */
    private static void stock(JSONObject shop, JSONObject line, int sign) throws Exception {
        JSONObject variant = variant(shop, line.getString("product_details_id")).getJSONObject("source");
        variant.put("stock", variant.getInt("stock") + sign * new BigDecimal(line.getString("quantity")).intValue());
    }

    private static void move(State state, State.User user, String kind, BigDecimal amount, JSONObject order) throws Exception {
        user.balance = kind.equals("debit") ? user.balance.subtract(amount) : user.balance.add(amount);
        state.transactions.add(new State.Transaction("SH" + state.digits(10), user, kind, "0", "", "Shop order " + order.getString("order_number"),
                amount, BigDecimal.ZERO, "SUCCESS"));
    }

    private static void timeline(JSONObject order, String status) throws Exception {
        order.put("order_status", status);
        order.getJSONArray("timeline").put(new JSONObject().put("order_status", status).put("status_date", LocalDateTime.now().format(TIME)));
    }

    private static JSONObject order(State state, State.User user, String orderId) throws Exception {
        return find(state.shopper(user).orders, "order_id", orderId);
    }

    /** The member's orders by the list's filter: 1 in progress, 2 closed (delivered, refunded), 3 cancelled, else all. */
    private static List<JSONObject> orders(State state, State.User user, String filter) throws Exception {
        List<String> statuses = switch (filter) {
            case "1" -> List.of("1", "2", "3");
            case "2" -> List.of("4", "6");
            case "3" -> List.of("5");
            default -> List.of("1", "2", "3", "4", "5", "6");
        };
        return state.shopper(user).orders.stream().filter(o -> statuses.contains(o.optString("order_status"))).toList();
    }

    /** An order not yet on its way is cancelled: the stock comes back, a paid order is refunded to the wallet. 3: too late. */
    private static String cancelOrder(State state, Backend.Call call) throws Exception {
        JSONObject order = order(state, call.user, call.param("order_id"));
        if (order == null) {
            return "2";
        }
        if (!List.of("1", "2").contains(order.getString("order_status"))) {
            return "3";
        }
        for (JSONObject line : objects(order.getJSONArray("order_details"))) {
            stock(state.shop, line, 1);
        }
        if (order.getString("payment_status").equals("1")) {
            move(state, call.user, "credit", new BigDecimal(order.getString("total_amount")), order);
        }
        timeline(order, "5");
        return "1";
    }

    /**
     * Returns a delivered item (cancels one of an order not yet on its way): the line's amount is
     * refunded to the wallet when paid, the stock comes back; with every item back the order is
     * refunded (6). Codes: 2 not returnable / already back, 3 order cancelled, 4 on its way.
     */
    private static String returnItem(State state, Backend.Call call) throws Exception {
        JSONObject order = order(state, call.user, call.param("order_id"));
        call.param("reason");
        JSONObject line = order == null ? null : find(objects(order.getJSONArray("order_details")), "product_details_id", call.param("product_details_id"));
        String status = order == null ? "" : order.getString("order_status");
        if (status.equals("5") || status.equals("6")) {
            return "3";
        }
        if (status.equals("3")) {
            return "4";
        }
        if (line == null || line.getString("is_returned").equals("1") || (status.equals("4") && !line.getString("is_product_returnable").equals("1"))) {
            return "2";
        }
        line.put("is_returned", "1").put("return_reason", call.param("reason"));
        stock(state.shop, line, 1);
        if (status.equals("4") || order.getString("payment_status").equals("1")) {
            move(state, call.user, "credit", new BigDecimal(line.getString("total_amount")), order);
        }
        if (objects(order.getJSONArray("order_details")).stream().allMatch(l -> l.optString("is_returned").equals("1"))) {
            timeline(order, status.equals("4") ? "6" : "5");
        }
        return "1";
    }

    /** The shop's next number (orders, order lines, addresses, ratings). */
    private static int next(JSONObject shop) throws Exception {
        int next = shop.getInt("next_id");
        shop.put("next_id", next + 1);
        return next;
    }

    private static String plain(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }
}
