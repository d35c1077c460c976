/*
 * Builds the shop's home screen from several server requests. onCreateView caches each section's
 * views, hooks the drawer listener and puts a shimmer in place of each section. It then sends
 * requests for the slider, a promo, the categories and four product lists, which differ only in
 * the encrypted "type" value and the receiver. onResponse fills the banner carousel and
 * onListLoaded fills the category grid. context is set in onAttach and cleared in onDetach; both
 * callbacks return early while it is null, so late replies leave a detached fragment alone.
 * onResume requests order data each time the screen returns, and the options menu shows cartCount
 * as a badge.
 */
package app.ecommerce.home;

import app.adapters.Category;
import app.adapters.DataCallback;
import app.adapters.ItemCallback;
import app.adapters.ListLoadedListener;
import app.adapters.LoadCallback;
import app.adapters.MarkerCallback;
import app.adapters.ResponseCallback;
import app.adapters.StatusCallback;
import app.callbacks.ApiCallback;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.CallbackDispatcher;
import app.common.ResponseListener;
import app.core.MultiCallback;
import app.dispatch.CallbackHandler;
import app.support.CarouselListener;
import app.ui.callbacks.ClickHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jama.carouselview.CarouselView;
import com.fennotro.R;
import com.fennotro.ecommerce.CartActivity;
import com.fennotro.ecommerce.EcommerceActivity;
import com.fennotro.ecommerce.SearchActivity;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragment extends Fragment implements ResponseListener, DataCallback, ListLoadedListener, ItemCallback, LoadCallback, ResponseCallback, StatusCallback, MarkerCallback {
    /**
     * Non-null only between onAttach and onDetach; the response callbacks test it before touching
     * any view.
     */
    public Context context;
    /**
     * Each shimmer is shown, with its section hidden, before that section's request goes out, and
     * the matching callback swaps them back.
     */
    public ShimmerFrameLayout bannerShimmer, categoryShimmer;

    // Section views
    public CarouselView bannerCarousel;
    public LinearLayout categorySection;
    public GridLayout categoryGrid;
    public RoundRectView categoryMoreButton;

    public LinearLayout sliderContainer;
    public CountdownView dealCountdown;

    public LinearLayout topSellerSection;
    public RoundRectView topSellerMoreButton;
    public GridLayout bestSellerGrid;

    public LinearLayout offersSection;
    public RoundRectView offersMoreButton;
    public GridLayout offersGrid;


    public LinearLayout featuredSection;
    public LinearLayout productsSection;

    public LinearLayout bestSellerSection;
    public RoundRectView bestSellerMoreButton;

    // Shimmer loaders
    public ShimmerFrameLayout productsShimmer, offersShimmer, featuredShimmer, bestSellerShimmer;

    /**
     * Read only when the options menu is built; 0 hides the badge, and any other value is shown as
     * its decimal text.
     */
    public int cartCount = 0;

    /**
     * Fills categoryGrid with at most six category cells, padding short lists to a multiple of
     * three, and then wires the grid's "more" button.
     */
    @Override
    public final void onListLoaded(ArrayList list) {
        if (this.context == null) return;

        int itemCount;
        // An empty list hides the whole category section and returns before the grid or its
        // shimmer are changed.
        if (list.size() <= 0) {
            this.categorySection.setVisibility(View.GONE);
            return;
        }

        // With six or more items, only the first six are drawn and nothing is padded. Shorter
        // lists are padded: for 4 items, 4 % 3 = 1, so 2 placeholders are added and 6 cells are
        // drawn, while 3 items need none.
        if (list.size() >= 6) {
            itemCount = 6;
        } else {
            itemCount = list.size();
            // pad the grid to full rows of three with placeholder cells
            if (itemCount % 3 != 0) {
                int fillNeeded = 3 - (itemCount % 3);
                for (int j = 0; j < fillNeeded; j++) {
                    // Appends to the caller's list itself, so the list passed to the more button
                    // below also carries these placeholders.
                    list.add(new Category("0", "", ""));
                }
                itemCount = list.size();
            }
        }

        // Removes cells left from an earlier call, so a repeated reply does not stack a second
        // set.
        this.categoryGrid.removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            // Inflated without a parent; the grid supplies the layout params when the cell is
            // added below.
            View categoryItem = LayoutInflater.from(requireContext()).inflate(R.layout.item_image_text, null);
            ImageView categoryImage = (ImageView) categoryItem.findViewById(R.id.itemIcon);
            TextView categoryText = (TextView) categoryItem.findViewById(R.id.itemText);
            Category category = (Category) list.get(i);
            categoryText.setText(category.name);

            String imageUrl = ApiUrls.categoryImageUrl + category.image;
            AppHelper.loadImage(requireContext(), categoryImage, imageUrl);

            // INVISIBLE hides the placeholder's image and text but keeps its space, so the last
            // row stays aligned.
            if (category.id.equals("0")) {
                categoryItem.setVisibility(View.INVISIBLE);
            }

            categoryItem.setOnClickListener(new ClickHandler(11, this, category));
            this.categoryGrid.addView(categoryItem);
        }

        this.categoryGrid.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutSizer(this, 2));
        // Mode 3 reaches CategoryShortcutListener's default branch, which drops the "0"
        // placeholders before opening the full category list.
        this.categoryMoreButton.setOnClickListener(new CategoryShortcutListener(this, list, 3));
        this.categoryShimmer.setVisibility(View.GONE);
        this.categoryGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Expects a JSON array of objects that each hold a "slider_image" string; the collected values
     * set the carousel size and feed its CarouselListener.
     */
    @Override
    public final void onResponse(String str, boolean isError) {
        // When isError is set or the fragment is detached, nothing changes and the banner shimmer
        // keeps showing.
        if (isError || this.context == null) return;
        try {
            JSONArray sliderArray = new JSONArray(str);
            ArrayList sliderImages = new ArrayList();
            // A JSONException from a malformed array or a missing key skips the carousel setup,
            // but the shimmer is still hidden and the carousel shown below.
            for (int i = 0; i < sliderArray.length(); i++) {
                sliderImages.add(sliderArray.getJSONObject(i).getString("slider_image"));
            }
            // An empty array leaves the carousel unconfigured, yet it is still made visible.
            if (sliderImages.size() > 0) {
                this.bannerCarousel.setSize(sliderImages.size());
                this.bannerCarousel.setCarouselViewListener(new CarouselListener(7, this, sliderImages));
                this.bannerCarousel.a();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.bannerShimmer.setVisibility(View.GONE);
        this.bannerCarousel.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the context that the response callbacks use as their check for an attached fragment.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Clears any existing items before inflating menu_home, so the menu holds only this fragment's
     * entries, then replaces the cart item's icon with a bitmap drawn from the badge layout.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
        menuInflater.inflate(R.menu.menu_home, menu);
        MenuItem cartItem = menu.findItem(R.id.cart);
        Context ctx = requireContext();
        int count = cartCount;
        // render the cart icon with its badge into a bitmap for the menu item
        View badgeLayout = LayoutInflater.from(ctx).inflate(R.layout.custom_cart_icon, null);
        ((ImageView) badgeLayout.findViewById(R.id.cartIcon1)).setImageResource(R.drawable.cart_transparent_orange);
        // A count of 0 hides the whole badge; a count of 3 shows the text "3".
        if (count == 0) {
            badgeLayout.findViewById(R.id.cart_badge_layout).setVisibility(View.GONE);
        } else {
            ((TextView) badgeLayout.findViewById(R.id.cartCount)).setText(count + "");
        }
        // MeasureSpec mode 0 is UNSPECIFIED, so the unattached layout measures at its natural
        // size; layout then places it at that size so it can be drawn.
        badgeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        badgeLayout.layout(0, 0, badgeLayout.getMeasuredWidth(), badgeLayout.getMeasuredHeight());
        badgeLayout.setDrawingCacheEnabled(true);
        badgeLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The bitmap is taken from the drawing cache while the cache is still enabled; the cache
        // is turned off only afterwards.
        Bitmap bitmap = Bitmap.createBitmap(badgeLayout.getDrawingCache());
        badgeLayout.setDrawingCacheEnabled(false);
        cartItem.setIcon(new BitmapDrawable(ctx.getResources(), bitmap));
    }

    /**
     * Every view field is looked up before any request is sent, so the callbacks find them set;
     * each section's shimmer is shown and its content hidden just before that section's own
     * request.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);

        // Initialize views
        this.bannerCarousel = (CarouselView) view.findViewById(R.id.bannerCarousel);
        this.categorySection = (LinearLayout) view.findViewById(R.id.categorySection);
        this.categoryMoreButton = (RoundRectView) view.findViewById(R.id.categoryMoreButton);
        this.categoryGrid = (GridLayout) view.findViewById(R.id.categoryGrid);
        this.sliderContainer = (LinearLayout) view.findViewById(R.id.sliderContainer);
        this.dealCountdown = (CountdownView) view.findViewById(R.id.dealCountdown);
        this.productsSection = (LinearLayout) view.findViewById(R.id.productsSection);
        this.topSellerSection = (LinearLayout) view.findViewById(R.id.topSellerSection);
        this.topSellerMoreButton = (RoundRectView) view.findViewById(R.id.topSellerMoreButton);
        this.offersGrid = (GridLayout) view.findViewById(R.id.offersGrid);
        this.offersSection = (LinearLayout) view.findViewById(R.id.offersSection);
        this.featuredSection = (LinearLayout) view.findViewById(R.id.featuredSection);
        this.offersMoreButton = (RoundRectView) view.findViewById(R.id.offersMoreButton);
        this.bestSellerSection = (LinearLayout) view.findViewById(R.id.bestSellerSection);
        this.bestSellerMoreButton = (RoundRectView) view.findViewById(R.id.bestSellerMoreButton);
        this.bestSellerGrid = (GridLayout) view.findViewById(R.id.bestSellerGrid);
        this.bannerShimmer = (ShimmerFrameLayout) view.findViewById(R.id.bannerShimmer);
        this.categoryShimmer = (ShimmerFrameLayout) view.findViewById(R.id.categoryShimmer);
        this.productsShimmer = (ShimmerFrameLayout) view.findViewById(R.id.productsShimmer);
        this.offersShimmer = (ShimmerFrameLayout) view.findViewById(R.id.offersShimmer);
        this.featuredShimmer = (ShimmerFrameLayout) view.findViewById(R.id.featuredShimmer);
        this.bestSellerShimmer = (ShimmerFrameLayout) view.findViewById(R.id.bestSellerShimmer);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        // Replaces whatever listener the shared navigation view held;
        // EcommerceActivity.navigationView must already be set when this view is created.
        EcommerceActivity.navigationView.setNavigationItemSelectedListener(new DrawerNavigationListener(this));

        // Load main banner slider
        this.bannerShimmer.setVisibility(View.VISIBLE);
        this.bannerCarousel.setVisibility(View.GONE);
        // This fragment is the receiver, so the slider reply arrives in onResponse.
        new ApiRequest(requireContext(), requireActivity(), ApiUrls.sliderUrl, new HashMap(), this, false).send();

        // The handler holds this fragment in its Constructor field and receives the promo reply.
        CallbackHandler promoHandler = new CallbackHandler(6);
        promoHandler.Constructor = this;
        new ApiRequest(requireContext(), requireActivity(), ApiUrls.promoUrl, new HashMap(), promoHandler, false).send();

        // Load categories
        this.categoryShimmer.setVisibility(View.VISIBLE);
        this.categoryGrid.setVisibility(View.GONE);
        ApiCallback apiCallback = new ApiCallback(requireContext(), requireActivity(), new HashMap(), this);
        // The request arguments are read back from the ApiCallback's own fields, and the same
        // ApiCallback receives the reply.
        new ApiRequest((Context) apiCallback.context, (Activity) apiCallback.key, (String) apiCallback.url, (HashMap) apiCallback.extra, apiCallback, false).send();

        // Load products (type 4)
        this.productsShimmer.setVisibility(View.VISIBLE);
        this.productsSection.setVisibility(View.GONE);
        HashMap<String, String> params4 = new HashMap<>();
        // The type number is sent as text passed through AppHelper.encryptAes, so 4 becomes
        // encryptAes("4"); the other product requests do the same with 1, 3 and 2.
        params4.put("type", AppHelper.encryptAes(Integer.valueOf(4).toString()));
        // Each product request has its own receiver: dispatchers 8 and 9, handler 5, and a
        // MultiCallback built with 10. Each one points back at this fragment.
        CallbackDispatcher dispatcher8 = new CallbackDispatcher(8);
        dispatcher8.quickDelivery = this;
        new ApiRequest(requireContext(), requireActivity(), ApiUrls.productUrl, params4, dispatcher8, false).send();

        // Load products (type 1)
        this.offersShimmer.setVisibility(View.VISIBLE);
        this.offersGrid.setVisibility(View.GONE);
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("type", AppHelper.encryptAes(Integer.valueOf(1).toString()));
        CallbackDispatcher dispatcher9 = new CallbackDispatcher(9);
        dispatcher9.quickDelivery = this;
        new ApiRequest(requireContext(), requireActivity(), ApiUrls.productUrl, params1, dispatcher9, false).send();

        // Load products (type 3)
        this.featuredShimmer.setVisibility(View.VISIBLE);
        this.featuredSection.setVisibility(View.GONE);
        HashMap<String, String> params3 = new HashMap<>();
        params3.put("type", AppHelper.encryptAes(Integer.valueOf(3).toString()));
        CallbackHandler handler5 = new CallbackHandler(5);
        handler5.Constructor = this;
        new ApiRequest(requireContext(), requireActivity(), ApiUrls.productUrl, params3, handler5, false).send();

        // Load products (type 2)
        this.bestSellerShimmer.setVisibility(View.VISIBLE);
        this.bestSellerGrid.setVisibility(View.GONE);
        HashMap<String, String> params2 = new HashMap<>();
        params2.put("type", AppHelper.encryptAes(Integer.valueOf(2).toString()));
        MultiCallback multiCallback = new MultiCallback(10, false);
        multiCallback.target = this;
        new ApiRequest(requireContext(), requireActivity(), ApiUrls.productUrl, params2, multiCallback, false).send();

        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Once context is null, replies that arrive after detachment return without touching any
        // view.
        this.context = null;
    }

    /**
     * Cart and search start their activities, and menu toggles the shared drawer; every item,
     * handled or not, is still passed to the superclass, which supplies the return value.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.cart:
                startActivity(new Intent(requireContext(), CartActivity.class));
                break;
            case R.id.menu:
                DrawerLayout drawerLayout = EcommerceActivity.drawerLayout;
                // No drawer view at START counts as not open; openDrawer then throws
                // IllegalArgumentException.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    int gravity = GravityCompat.START;
                    drawerLayout.openDrawer(gravity);
                }
                break;
            case R.id.search:
                startActivity(new Intent(requireContext(), SearchActivity.class));
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Sent on every resume, the first one included, so order data is fetched again whenever
        // the screen comes back; type 1 goes to orderUrl with dispatcher 7 as the receiver.
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(7);
        callbackDispatcher.quickDelivery = this;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", AppHelper.encryptAes(Integer.valueOf(1).toString()));
        new ApiRequest(requireContext(), requireActivity(), ApiUrls.orderUrl, params, callbackDispatcher, false).send();
    }
}
