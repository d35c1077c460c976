/*
 * Drives the shop screens end to end under Robolectric: each test signs in, opens the shop through
 * openShop, then clicks, types and waits as a user would. It checks both what the screens show and
 * the backend state that AppDriver exposes. The helpers build on each other: openProduct feeds
 * cart, and cart feeds checkout. The drawer, dialog, waitText and waitToast helpers poll because
 * screens fill from replies that arrive after a click returns. Amounts are read back from the
 * shopper record of user "101", whose wallet the cash-on-delivery test shows at 2500.00 before any
 * payment.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import backend.State;

import com.fennotro.ecommerce.AddNewAddress;
import com.fennotro.ecommerce.BillingInformation;
import com.fennotro.ecommerce.BrandActivity;
import com.fennotro.ecommerce.CartActivity;
import com.fennotro.ecommerce.CategoriesActivity;
import com.fennotro.ecommerce.CategoryActivity;
import com.fennotro.ecommerce.DeliveryAddressList;
import com.fennotro.ecommerce.EcommerceActivity;
import com.fennotro.ecommerce.OrdersActivity;
import com.fennotro.ecommerce.OrdersDetailsActivity;
import com.fennotro.ecommerce.PaymentActivity;
import com.fennotro.ecommerce.ProductDetailsActivity;
import com.fennotro.ecommerce.ProductsActivity;
import com.fennotro.ecommerce.ReviewActivity;
import com.fennotro.ecommerce.SearchActivity;
import com.fennotro.ecommerce.SubCategoryActivity;
import com.fennotro.ecommerce.WishlistActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop, reached from the home screen's shop card, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Returns the backend's user record under id "101". Tests read its balance directly and pass
     * it to state.shopper to reach that user's cart, wishlist, addresses and orders.
     */
    private static State.User ravi() {
        return AppDriver.backend().state.users.get("101");
    }

    /** Signs in and opens the shop from the home screen's card, as a user does. */
    private static EcommerceActivity openShop() throws Exception {
        Activity home = AppDriver.signIn(SignInTest.MOBILE, SignInTest.PASSWORD, SignInTest.PIN);
        // The card is looked up only after the home screen has built it; clicking earlier would
        // fail on a null view.
        AppDriver.waitFor(() -> home.findViewById(R.id.referCard) != null);
        home.findViewById(R.id.referCard).performClick();
        EcommerceActivity shop = (EcommerceActivity) AppDriver.waitForNext(home);
        // The four product rails post to one address, which Volley sends one request at a time (same
        // cache key): they fill one after another, each shimmering until its reply has come.
        AppDriver.waitFor(() -> AppDriver.texts(shop).contains("Grocery") && AppDriver.texts(shop).contains("Mi 18W Fast Charger")
                && railsLoaded((app.ecommerce.home.HomeFragment) shop.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return shop;
    }

    /**
     * Reports true only when all four rail shimmers are GONE. An INVISIBLE shimmer still counts as
     * loading and keeps openShop waiting.
     */
    private static boolean railsLoaded(app.ecommerce.home.HomeFragment home) {
        for (View shimmer : new View[] {home.productsShimmer, home.offersShimmer, home.featuredShimmer, home.bestSellerShimmer}) {
            if (shimmer.getVisibility() != View.GONE) {
                return false;
            }
        }
        return true;
    }

    /** The drawer (toolbar menu button), then one of its items. */
    private static Activity drawer(EcommerceActivity shop, int item) throws Exception {
        // Clicking the toolbar's menu item opens the drawer. The item is then fired through the
        // static navigationView's menu with no flags, which runs the selection a tap would.
        shadowOf(shop).clickMenuItem(R.id.menu);
        EcommerceActivity.navigationView.getMenu().performIdentifierAction(item, 0);
        return AppDriver.waitForNext(shop);
    }

    private static ProductDetailsActivity openProduct(Activity from, String name) throws Exception {
        AppDriver.clickText(from, name);
        ProductDetailsActivity details = (ProductDetailsActivity) AppDriver.waitForNext(from);
        // The details screen sets product from its reply; returning earlier would let callers read
        // fields that are still empty.
        AppDriver.waitFor(() -> details.product != null);
        return details;
    }

    private static void waitToast(int text) {
        // The resource id is resolved to text through the application, so the wait compares
        // strings. It passes once the most recent toast carries that text.
        String expected = org.robolectric.RuntimeEnvironment.getApplication().getString(text);
        AppDriver.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen's own dialog now showing (not a request's progress dialog). */
    private static Dialog dialog() {
        // Requests can show progress dialogs that would otherwise be the latest dialog, so the
        // wait skips them. It also skips any dialog that was shown and then closed.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the text on the screen, scrolling its lists row by row as a user would. */
    private static void waitText(Activity screen, String text) {
        // The poll count lives in an array because the lambda may only capture effectively final
        // locals. Each failed poll raises it by one, so the next scroll moves one row further.
        int[] poll = {0};
        AppDriver.waitFor(() -> {
            if (AppDriver.texts(screen).contains(text)) {
                return true;
            }
            // Scrolling starts at the decor view, so every list in the window moves, including
            // lists inside fragments.
            scroll(screen.getWindow().getDecorView(), poll[0]++);
            return false;
        });
    }

    private static void scroll(View view, int row) {
        // Only lists with an adapter and at least one item are scrolled. The modulo wraps the row
        // back to the top: with 3 items, poll 4 goes to position 1, so a long wait keeps cycling
        // instead of running past the end.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            ((RecyclerView) view).scrollToPosition(row % ((RecyclerView) view).getAdapter().getItemCount());
        } else if (view instanceof android.view.ViewGroup) {
            // Other view groups are searched child by child, so nested lists are reached. A leaf
            // view ends the recursion.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                scroll(((android.view.ViewGroup) view).getChildAt(i), row);
            }
        }
    }

    /** The shop home shows the server's categories and product rails; its "more" buttons open a rail and all categories. */
    @Test
    public void shopHomeShowsCategoriesAndProducts() throws Exception {
        EcommerceActivity shop = openShop();
        assertTrue(AppDriver.texts(shop).containsAll(java.util.List.of("Mobile Accessories", "Tata Tea Gold", "India Gate Basmati Rice", "Bru Instant Coffee")));
        app.ecommerce.home.HomeFragment home = (app.ecommerce.home.HomeFragment) shop.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The user starts with nothing in the cart, and the home fragment's count reflects that.
        assertEquals(0, home.cartCount);
        assertEquals("Ravi Kumar", EcommerceActivity.headerName.getText().toString());

        // The offers rail's more button opens the whole rail, which holds two products.
        shop.findViewById(R.id.offersMoreButton).performClick();
        ProductsActivity rail = (ProductsActivity) AppDriver.waitForNext(shop);
        waitText(rail, "Mi 18W Fast Charger");
        assertEquals(2, rail.latestList.items.size());
        // The categories button is on the shop's own view, so it is clicked there while the rail
        // screen is open. waitForNext(shop) picks up the next screen the shop starts.
        shop.findViewById(R.id.categoryMoreButton).performClick();
        CategoriesActivity categories = (CategoriesActivity) AppDriver.waitForNext(shop);
        waitText(categories, "Rice & Grains");
        // Clicking a category shows its sub-categories on the same screen, which is why the wait
        // stays on categories.
        AppDriver.clickText(categories, "Mobile Accessories");
        waitText(categories, "Chargers & Cables");
    }

    /** A category's products and sub-categories, a sub-category's brands, a brand's products. */
    @Test
    public void categorySubCategoryAndBrandNarrowTheProducts() throws Exception {
        EcommerceActivity shop = openShop();
        AppDriver.clickText(shop, "Grocery");
        CategoryActivity category = (CategoryActivity) AppDriver.waitForNext(shop);
        waitText(category, "India Gate Basmati Rice");
        assertTrue(AppDriver.texts(category).containsAll(java.util.List.of("Tea & Coffee", "Rice & Grains")));
        // The category holds three products. Its sub-categories are checked only by their names.
        assertEquals(3, category.dataList.items.size());
        AppDriver.clickText(category, "Tea & Coffee");
        SubCategoryActivity sub = (SubCategoryActivity) AppDriver.waitForNext(category);
        // The brand name is waited for first because it is the next thing clicked; the product
        // wait then confirms the sub-category's product list.
        waitText(sub, "Bru");
        waitText(sub, "Bru Instant Coffee");
        // Each step narrows the products: the sub-category holds two and the brand one.
        assertEquals(2, sub.items.items.size());
        AppDriver.clickText(sub, "Bru");
        BrandActivity brand = (BrandActivity) AppDriver.waitForNext(sub);
        waitText(brand, "Bru Instant Coffee");
        assertEquals(1, brand.brandModel.items.size());
    }

    /** Typing offers the server's suggestions, picking one lists its products; voice search goes to Android's recognizer. */
    @Test
    public void searchByTextAndByVoice() throws Exception {
        EcommerceActivity shop = openShop();
        shadowOf(shop).clickMenuItem(R.id.search);
        SearchActivity search = (SearchActivity) AppDriver.waitForNext(shop);
        // A partial word is enough for the server's suggestions. Picking the sub-category
        // suggestion lists its two products.
        search.searchView.s.setText("charg");
        waitText(search, "Chargers & Cables");
        AppDriver.clickText(search, "Chargers & Cables");
        waitText(search, "Mi USB-C Cable");
        assertEquals(2, search.items.items.size());

        ArrayList<View> voice = new ArrayList<>();
        // The voice button has no text, so it is found by its content description, the
        // voice_search string. FIND_VIEWS_WITH_CONTENT_DESCRIPTION makes findViewsWithText match
        // descriptions, and the first match is clicked.
        search.searchView.findViewsWithText(voice, search.getString(R.string.voice_search), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        voice.get(0).performClick();
        // Robolectric records the recognizer intent instead of launching it, so the test checks
        // the intent's action and answers it itself.
        Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        ArrayList<String> heard = new ArrayList<>(java.util.List.of("basmati"));
        // The result comes back as Android's recognizer sends it, with the heard phrases under
        // EXTRA_RESULTS. Here a single phrase, "basmati", becomes the search text.
        shadowOf(search).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("basmati", search.searchView.s.getText().toString());
        assertTrue(search.searchView.f);
    }

    /** A product's details with its price, rating and reviews; the member rates it; all reviews. */
    @Test
    public void productDetailsReviewsAndRating() throws Exception {
        EcommerceActivity shop = openShop();
        ProductDetailsActivity details = openProduct(shop, "Mi 18W Fast Charger");
        waitText(details, "Charges the phone fast");
        assertEquals("509", details.priceText.getText().toString());
        // The rating line is the average, 4, followed by the ratings label.
        assertEquals("4 " + details.getString(R.string.ratings), details.tvRating.getText().toString());
        details.btnSeeReviews.performClick();
        // The see-reviews button opens a sheet with the star bar, review input and submit button.
        Dialog sheet = dialog();
        ((RatingBar) sheet.findViewById(R.id.productRating)).setRating(5);
        ((EditText) sheet.findViewById(R.id.reviewInput)).setText("Works with my phone");
        sheet.findViewById(R.id.submitRatingButton).performClick();
        // The sheet closes after the submission is handled, so the backend read below comes after
        // the save.
        AppDriver.waitFor(() -> !sheet.isShowing());
        // The new review is the third in the backend's reviews array, at index 2. It is parsed
        // again from its string form, so later checks read a separate object, and its rating is
        // stored as the string "5".
        JSONObject mine = new JSONObject(AppDriver.backend().state.shop.getJSONArray("reviews").getJSONObject(2).toString());
        assertEquals("5", mine.getString("rating"));
        details.btnAllReviews.performClick();
        ReviewActivity reviews = (ReviewActivity) AppDriver.waitForNext(details);
        waitText(reviews, "Works with my phone");
        assertTrue(AppDriver.texts(reviews).contains("Charges the phone fast"));
        // opened again, the saved rating's id is held (not shown) where the review sheet reads it
        AppDriver.controller(shop).restart().resume();
        ProductDetailsActivity again = openProduct(shop, "Mi 18W Fast Charger");
        // Both parts must hold: the hidden field carries the saved rating id, and that id appears
        // nowhere among the screen's texts.
        AppDriver.waitFor(() -> mine.optString("rating_id").equals(again.reviewIdText.getText().toString()) && !AppDriver.texts(again).contains(mine.optString("rating_id")));
    }

    /** The product's heart adds it to the wishlist, which the drawer's wishlist shows; the filled heart removes it. */
    @Test
    public void wishlistAddShowAndRemove() throws Exception {
        EcommerceActivity shop = openShop();
        ProductDetailsActivity details = openProduct(shop, "Tata Tea Gold");
        // After the add, the filled heart becomes visible. That filled heart is the view clicked
        // later to remove the product.
        details.ivAddToWishlist.performClick();
        waitToast(R.string.added_to_wishlist);
        assertEquals(View.VISIBLE, details.ivWishlist.getVisibility());
        // The wishlist is opened from the shop's drawer while the details screen still exists, so
        // the details screen's heart can be clicked afterwards.
        WishlistActivity wishlist = (WishlistActivity) drawer(shop, R.id.nav_wishlist);
        waitText(wishlist, "Tata Tea Gold");
        details.ivWishlist.performClick();
        waitToast(R.string.removed_from_wishlist);
        assertTrue(AppDriver.backend().state.shopper(ravi()).wishlist.isEmpty());
    }

    /** Added from the product, the cart shows the item and total; quantity up, then the item removed. */
    @Test
    public void cartQuantityAndRemove() throws Exception {
        EcommerceActivity shop = openShop();
        CartActivity cart = cart(shop, "Tata Tea Gold");
        // One unit costs 135, so the total starts at 135.
        AppDriver.waitFor(() -> "135".equals(cart.totalText.getText().toString()));
        // The row's add button raises the quantity to 2, giving 2 × 135 = 270 for both the cart
        // total and the row total.
        cart.cartContainer.getChildAt(0).findViewById(R.id.addButton).performClick();
        AppDriver.waitFor(() -> "270".equals(cart.totalText.getText().toString()));
        // the row's own total is its price times the quantity
        assertEquals("270", ((TextView) cart.cartContainer.getChildAt(0).findViewById(R.id.totalAmount)).getText().toString());
        // The backend cart is keyed by product id, here "101", and now holds quantity 2.
        assertEquals(Integer.valueOf(2), AppDriver.backend().state.shopper(ravi()).cart.get("101"));
        cart.cartContainer.getChildAt(0).findViewById(R.id.deleteButton).performClick();
        // Deleting the only row empties the cart, and the empty view then shows.
        AppDriver.waitFor(() -> cart.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(AppDriver.backend().state.shopper(ravi()).cart.isEmpty());
    }

    /** The profile's address is listed first; a new address is added, changed and deleted. */
    @Test
    public void deliveryAddressesAddEditDelete() throws Exception {
        EcommerceActivity shop = openShop();
        DeliveryAddressList list = (DeliveryAddressList) drawer(shop, R.id.nav_deliveryAddress);
        // The first row is the profile's address, waited for by its name.
        waitText(list, "Ravi Kumar");
        list.addAddressButton.performClick();
        AddNewAddress add = (AddNewAddress) AppDriver.waitForNext(list);
        fill(add, "Shop No 4, Station Road");
        add.saveButton.performClick();
        // The form finishes itself after a successful save. returnResult then hands its result to
        // the list, which shows the new address.
        AppDriver.waitFor(add::isFinishing);
        AppDriver.returnResult(add, list);
        waitText(list, "Asha Kumar");
        State.Shopper shopper = AppDriver.backend().state.shopper(ravi());
        // The shopper's backend list holds only added addresses, so index 0 is the new one, with
        // the city from fill.
        assertEquals("Hadapsar", shopper.addresses.get(0).getString("city"));

        // Tapping an address in a list opened from the drawer does not close the list.
        AppDriver.clickText(list, "Asha Kumar");
        assertFalse(list.isFinishing());
        // Child 1 is the added address; child 0 is the profile's.
        list.addressList.getChildAt(1).findViewById(R.id.editIcon).performClick();
        AddNewAddress edit = (AddNewAddress) AppDriver.waitForNext(list);
        edit.addressLine1Input.setText("Shop No 6, Station Road");
        edit.saveButton.performClick();
        AppDriver.waitFor(edit::isFinishing);
        // The edit changes the same entry at index 0 instead of adding a second one.
        assertEquals("Shop No 6, Station Road", shopper.addresses.get(0).getString("address"));
        AppDriver.returnResult(edit, list);

        // Deleting asks for confirmation first; the positive button confirms.
        list.addressList.getChildAt(1).findViewById(R.id.deleteIcon).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast(R.string.address_deleted);
        assertTrue(shopper.addresses.isEmpty());
    }

    /**
     * Sets valid values in every field: ten mobile digits and a six-digit pincode, which the form
     * accepts. Tests then change one field to reach a specific error.
     */
    private static void fill(AddNewAddress add, String address) {
        add.nameInput.setText("Asha Kumar");
        add.mobileInput.setText("9822001122");
        add.addressLine1Input.setText(address);
        add.pincodeInput.setText("411028");
        add.cityInput.setText("Hadapsar");
        add.districtInput.setText("Pune");
        add.stateInput.setText("Maharashtra");
    }

    /** The product added from its screen, then the cart opened from the shop's menu with its one row. */
    private static CartActivity cart(EcommerceActivity shop, String product) throws Exception {
        ProductDetailsActivity details = openProduct(shop, product);
        details.btnAddToCart.performClick();
        waitToast(R.string.added_to_cart);
        shadowOf(shop).clickMenuItem(R.id.cart);
        CartActivity cart = (CartActivity) AppDriver.waitForNext(shop);
        // Waits for exactly one row, so callers can address that row as child 0.
        AppDriver.waitFor(() -> cart.cartContainer.getChildCount() == 1);
        return cart;
    }

    /** Cart, billing (delivery charge added) and payment up to the moment of paying. */
    private static PaymentActivity checkout(EcommerceActivity shop, String product, String total) throws Exception {
        CartActivity cart = cart(shop, product);
        cart.checkoutButton.performClick();
        BillingInformation billing = (BillingInformation) AppDriver.waitForNext(cart);
        // Billing waits for a selected address and the expected total. One 135 item plus 40
        // delivery gives 175; a 509 item is at or above 500 and stays 509.
        AppDriver.waitFor(() -> billing.selectedAddress != null && total.equals(billing.totalText.getText().toString()));
        billing.paymentButton.performClick();
        PaymentActivity payment = (PaymentActivity) AppDriver.waitForNext(billing);
        // The wait holds until walletBalance is no longer "0", meaning the balance reply has set
        // it.
        AppDriver.waitFor(() -> !"0".equals(payment.walletBalance));
        return payment;
    }

    /** Check out with the delivery charge and pay from the wallet: the wallet is debited, the order placed. */
    @Test
    public void checkoutPaidFromWallet() throws Exception {
        EcommerceActivity shop = openShop();
        PaymentActivity payment = checkout(shop, "Tata Tea Gold", "175");
        assertEquals("175", payment.orderTotal);
        payment.rbRPWallet.performClick();
        payment.btnProceed.performClick();
        AppDriver.waitFor(payment::isFinishing);
        // The wallet drops by the order total: 2500.00 − 175 = 2325.00. compareTo ignores scale,
        // so 2325 and 2325.00 both match.
        assertEquals(0, new BigDecimal("2325.00").compareTo(ravi().balance));
        // The new order is read at index 0, ahead of the orders the shopper already had.
        JSONObject order = AppDriver.backend().state.shopper(ravi()).orders.get(0);
        // A wallet payment stores payment_status "1" and the 40 delivery charge added at billing,
        // and it clears the cart.
        assertEquals("1", order.getString("payment_status"));
        assertEquals("40", order.getString("delivery_charges"));
        assertTrue(AppDriver.backend().state.shopper(ravi()).cart.isEmpty());
    }

    /** My orders, an order's details and tracking; cancelling a paid order refunds the wallet. */
    @Test
    public void ordersTrackAndCancel() throws Exception {
        EcommerceActivity shop = openShop();
        OrdersActivity orders = (OrdersActivity) drawer(shop, R.id.nav_orders);
        // The order number must be shown before it can be clicked.
        waitText(orders, "OD901");
        AppDriver.clickText(orders, "OD901");
        OrdersDetailsActivity details = (OrdersDetailsActivity) AppDriver.waitForNext(orders);
        waitText(details, "Tata Tea Gold");
        details.trackButton.performClick();
        Dialog timeline = dialog();
        // The date is lowercased before comparing, so the case of the am/pm marker does not
        // matter.
        assertEquals("14 dec 2026 05:05 pm", ((TextView) timeline.findViewById(R.id.step2DateText)).getText().toString().toLowerCase());
        // The timeline is dismissed so that the next dialog() call finds the cancel confirmation.
        timeline.dismiss();
        details.cancelButton.performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast(R.string.order_cancelled);
        // Cancelling this paid order refunds 175 to the wallet: 2500.00 + 175 = 2675.00.
        assertEquals(0, new BigDecimal("2675.00").compareTo(ravi().balance));
        JSONObject order = AppDriver.backend().state.shopper(ravi()).orders.get(0);
        // The cancelled order holds status "5" and two timeline entries afterwards.
        assertEquals("5", order.getString("order_status"));
        assertEquals(2, order.getJSONArray("timeline").length());
    }

    /** A balance that fell below the total since the payment screen opened is refused by the server, with the app's message. */
    @Test
    public void walletBelowTotalIsRefused() throws Exception {
        EcommerceActivity shop = openShop();
        PaymentActivity payment = checkout(shop, "Tata Tea Gold", "175");
        // The balance is lowered in the backend after the payment screen has read it. Only the
        // server's check can refuse the payment here.
        ravi().balance = new BigDecimal("100.00");
        payment.rbRPWallet.performClick();
        payment.btnProceed.performClick();
        waitToast(R.string.insufficient_wallet_balance);
        // On refusal the payment screen stays open.
        assertFalse(payment.isFinishing());
        // The shopper still has only its two earlier orders, and the cart keeps its one unit of
        // product "101".
        assertEquals(2, AppDriver.backend().state.shopper(ravi()).orders.size());
        assertEquals(Integer.valueOf(1), AppDriver.backend().state.shopper(ravi()).cart.get("101"));
    }

    /** From 500 delivery is free; cash on delivery leaves the wallet and the order unpaid. */
    @Test
    public void cashOnDeliveryWithFreeDelivery() throws Exception {
        EcommerceActivity shop = openShop();
        // 509 is at or above 500, so no delivery charge is added and the total stays 509.
        PaymentActivity payment = checkout(shop, "Mi 18W Fast Charger", "509");
        payment.rbCOD.performClick();
        payment.btnProceed.performClick();
        AppDriver.waitFor(payment::isFinishing);
        JSONObject order = AppDriver.backend().state.shopper(ravi()).orders.get(0);
        // Cash on delivery stores delivery_charges "0", payment_status "0" and payment_type "3",
        // and leaves the wallet at 2500.00.
        assertEquals("0", order.getString("delivery_charges"));
        assertEquals("0", order.getString("payment_status"));
        assertEquals("3", order.getString("payment_type"));
        assertEquals(0, new BigDecimal("2500.00").compareTo(ravi().balance));
    }

    /** The cart takes no more than the shop has in stock. */
    @Test
    public void cartStopsAtTheStock() throws Exception {
        EcommerceActivity shop = openShop();
        CartActivity cart = cart(shop, "Mi 18W Fast Charger");
        AppDriver.waitFor(() -> "509".equals(cart.totalText.getText().toString()));
        cart.cartContainer.getChildAt(0).findViewById(R.id.addButton).performClick();
        // Two units cost 2 × 509 = 1018.
        AppDriver.waitFor(() -> "1018".equals(cart.totalText.getText().toString()));
        cart.cartContainer.getChildAt(0).findViewById(R.id.addButton).performClick();
        // The third add is refused, so the backend quantity of product "401" stays at 2.
        waitToast(R.string.add_to_cart_failed);
        assertEquals(Integer.valueOf(2), AppDriver.backend().state.shopper(ravi()).cart.get("401"));
    }

    /** The address form stops at the first empty or malformed field with its message. */
    @Test
    public void addressFormChecksItsFields() throws Exception {
        EcommerceActivity shop = openShop();
        DeliveryAddressList list = (DeliveryAddressList) drawer(shop, R.id.nav_deliveryAddress);
        list.addAddressButton.performClick();
        AddNewAddress add = (AddNewAddress) AppDriver.waitForNext(list);
        // The four location fields' hints are checked in form order against their string
        // resources.
        assertEquals(java.util.List.of(add.getString(R.string.hint_pincode), add.getString(R.string.hint_city), add.getString(R.string.hint_district), add.getString(R.string.hint_state)),
                java.util.stream.Stream.of(add.pincodeInput, add.cityInput, add.districtInput, add.stateInput).map(input -> input.getHint().toString()).toList());
        // Saving an empty form stops at the name, the first field, and sets its error on that
        // input.
        add.saveButton.performClick();
        assertEquals(add.getString(R.string.please_enter_name), add.nameInput.getError().toString());
        fill(add, "Shop No 4, Station Road");
        // Eight digits are too few, so the mobile field gets the error while the earlier fields
        // pass.
        add.mobileInput.setText("98220011");
        add.saveButton.performClick();
        assertEquals(add.getString(R.string.enter_valid_mobile_no), add.mobileInput.getError().toString());
        // Neither save attempt added an address in the backend.
        assertTrue(AppDriver.backend().state.shopper(ravi()).addresses.isEmpty());
    }

    /** A delivered item is returned with a reason (none: the app's message): refunded, the order refunded; a rating needs stars. */
    @Test
    public void returnADeliveredItemAndRateIt() throws Exception {
        EcommerceActivity shop = openShop();
        OrdersActivity orders = (OrdersActivity) drawer(shop, R.id.nav_orders);
        // the first list is in before the chip changes the filter
        waitText(orders, "OD901");
        // The pending chip changes the filter, and the list then shows the other order.
        orders.chipPending.performClick();
        waitText(orders, "OD900");
        AppDriver.clickText(orders, "OD900");
        OrdersDetailsActivity details = (OrdersDetailsActivity) AppDriver.waitForNext(orders);
        waitText(details, "Mi USB-C Cable");
        details.itemsContainer.getChildAt(0).findViewById(R.id.btnWriteReview).performClick();
        Dialog rating = dialog();
        // Submitting with no stars shows the rating_provide message. The sheet is then dismissed
        // so that the return sheet is the next dialog.
        rating.findViewById(R.id.submitRatingButton).performClick();
        waitToast(R.string.rating_provide);
        rating.dismiss();
        details.itemsContainer.getChildAt(0).findViewById(R.id.btnReturn).performClick();
        Dialog sheet = dialog();
        sheet.findViewById(R.id.submitReviewButton).performClick();
        // A return without a remark is refused with the reason error. The remark is then typed and
        // the sheet submitted again.
        waitToast(R.string.cancellation_reason_empty_error);
        ((EditText) sheet.findViewById(R.id.remarkInput)).setText("Cable does not charge");
        sheet.findViewById(R.id.submitReviewButton).performClick();
        AppDriver.waitFor(() -> !sheet.isShowing());
        // The returned order is at index 1 with status "6". The refund of 249 brings the wallet to
        // 2500.00 + 249 = 2749.00.
        JSONObject order = AppDriver.backend().state.shopper(ravi()).orders.get(1);
        assertEquals("6", order.getString("order_status"));
        assertEquals(0, new BigDecimal("2749.00").compareTo(ravi().balance));
        // The details screen then shows the refunded label.
        waitText(details, details.getString(R.string.refunded));
    }
}
