/*
 * Plays one of several unrelated roles, chosen by kind, and keeps each role's data in the six
 * Object slots. Kind 1 posts a product-list request and turns the JSON reply into Product and
 * CartItem objects for a ListReadyListener. The wishlist role (kind 2) posts an add or remove and
 * reports the outcome to a WishlistCallback. Kind 3 keeps drawable id tables that getTintList
 * matches against, and kind 4 loads images through a bitmap cache and merges requests for the same
 * key. For the request roles, execute sends the call with this instance as the ResponseListener
 * and onResponse handles the reply; the static helpers build tint lists and star layer drawables
 * for any caller.
 */
package app.capture;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.BitmapLruCache;

import app.ecommerce.home.RatingSubmitter;

import app.adapters.Product;
import app.adapters.CartItem;
import app.adapters.WishlistCallback;
import app.adapters.ListReadyListener;

import app.ui.CommonUtils;

import androidx.core.content.ContextCompat;

import listeners.LocationSuccessListener;
import listeners.SliderListener;

import app.util.ValidationUtils;

import androidx.core.graphics.ColorUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.ApiRequest;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.toolbox.ImageRequest;
import images.ImageCallback;
import images.ImageHandle;
import images.PendingRequest;
import com.fennotro.R;

public final class ResponseTask implements ResponseListener {
    /** Length of the field's trimmed text (UserRegistration's checks). */
    public static int trimmedLength(com.google.android.material.textfield.TextInputEditText field) {
        return CommonUtils.trimmedLength(field);
    }

    // Selects which role this instance plays; the Object fields hold different data per kind
    public final int kind;
    /**
     * These slots depend on the role. For kind 4, labelIds is the BitmapLruCache, colorIds and
     * sizeIds are HashMaps of PendingRequest by cache key, shapeIds is a main-looper Handler and
     * iconIds is the RatingSubmitter queue. For kinds 1 and 2 they hold the context, activity,
     * url, parameters or product id, listener and flag or type. For kind 3 they are int arrays of
     * drawable ids. Casting a slot to a type its role did not store throws ClassCastException.
     */
    public Object labelIds;
    public Object colorIds;
    public Object sizeIds;
    public Object shapeIds;
    public Object tintIds;
    public Object iconIds;

    /**
     * Linear scan that returns true at the first match. An empty array gives false, and a null
     * array throws NullPointerException from the for-each.
     */
    public static boolean contains(int[] array, int value) {
        for (int element : array) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }


    /**
     * Pressed and focused colours are the theme highlight composited over base colour i, and the
     * disabled colour comes from the disabled theme lookup. ColorStateList takes the first
     * matching state set, so DISABLED is listed first to win over pressed, and EMPTY comes last as
     * the fallback that returns i. With i = 0, which is fully transparent, compositing yields the
     * bare highlight.
     */
    public static ColorStateList createTintList(Context context, int i) {
        int highlightColor = ThemeUtils.getThemeAttrColor(context, 2130968904);
        int disabledColor = ThemeUtils.getDisabledThemeAttrColor(context, 2130968901);
        int[][] iArr = {ThemeStates.DISABLED_STATE_SET, ThemeStates.PRESSED_STATE_SET, ThemeStates.FOCUSED_STATE_SET, ThemeStates.EMPTY_STATE_SET};
        return new ColorStateList(iArr, new int[]{disabledColor, ColorUtils.compositeColors(highlightColor, i), ColorUtils.compositeColors(highlightColor, i), i});
    }

    /**
     * Builds a three-layer star drawable sized by the dimension resource i. The full star is the
     * background, the half star is the secondary progress, and a horizontally repeating full star
     * is the progress layer.
     */
    public static LayerDrawable createLayerDrawable(ResourceManagerInternal resourceManager, Context context, int i) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(i);
        Drawable firstDrawable = resourceManager.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable secondDrawable = resourceManager.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable bitmapDrawable;
        BitmapDrawable bitmapDrawable2;
        // A full-star BitmapDrawable already at exactly the target size is reused. Otherwise the
        // star is drawn once into a square ARGB_8888 bitmap of that size, so every layer shares
        // the same width.
        if ((firstDrawable instanceof BitmapDrawable) && firstDrawable.getIntrinsicWidth() == dimensionPixelSize && firstDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            bitmapDrawable = (BitmapDrawable) firstDrawable;
            // The progress layer gets its own BitmapDrawable over the same bitmap, so the REPEAT
            // tile mode set below leaves the background layer untouched.
            bitmapDrawable2 = new BitmapDrawable(bitmapDrawable.getBitmap());
        } else {
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapCreateBitmap);
            firstDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            firstDrawable.draw(canvas);
            BitmapDrawable bitmapDrawable3 = new BitmapDrawable(bitmapCreateBitmap);
            bitmapDrawable2 = new BitmapDrawable(bitmapCreateBitmap);
            bitmapDrawable = bitmapDrawable3;
        }
        bitmapDrawable2.setTileModeX(Shader.TileMode.REPEAT);
        // The half star is reused only if it passes the same exact-size BitmapDrawable test;
        // otherwise it is drawn into a fresh bitmap like the full star.
        BitmapDrawable bitmapDrawable3 = (!(secondDrawable instanceof BitmapDrawable) || secondDrawable.getIntrinsicWidth() != dimensionPixelSize || secondDrawable.getIntrinsicHeight() != dimensionPixelSize) ? null : (BitmapDrawable) secondDrawable;
        if (bitmapDrawable3 == null) {
            Bitmap bitmapCreateBitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmapCreateBitmap2);
            secondDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            secondDrawable.draw(canvas2);
            bitmapDrawable3 = new BitmapDrawable(bitmapCreateBitmap2);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, bitmapDrawable3, bitmapDrawable2});
        // The layer ids let a progress-style widget find the background, secondaryProgress and
        // progress layers by id rather than by index.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    public static void applyTint(Drawable drawable, int i) {
        // mutate() gives the drawable its own state, so the filter does not spread to other
        // drawables loaded from the same resource. SRC_IN keeps the drawable's alpha shape and
        // replaces its colour with i.
        drawable.mutate().setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(i, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Needs the kind-4 slots and always returns a handle at once. On a cache hit the bitmap comes
     * with it; on a miss a network request is queued, or an in-flight one for the same key is
     * joined.
     */
    public final ImageHandle loadImage(String url, ImageCallback callback, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        app.util.MiscUtils.checkMain();
        // Size and scale type are part of the key. For example, width 200, height 100 and
        // CENTER_CROP (ordinal 6) give "#W200#H100#S6" followed by the url, so other sizes of the
        // same url are cached and fetched separately.
        String cacheKey = "#W" + maxWidth + "#H" + maxHeight + "#S" + scaleType.ordinal() + url;
        Bitmap bitmap = (Bitmap) ((BitmapLruCache) this.labelIds).get(cacheKey);
        // On a cache hit the handle carries the bitmap but no cache key or callback, and the
        // callback runs before the method returns.
        if (bitmap != null) {
            ImageHandle cachedHandle = new ImageHandle(this, bitmap, url, null, null);
            callback.onImage(cachedHandle, true);
            return cachedHandle;
        }
        ImageHandle handle = new ImageHandle(this, null, url, cacheKey, callback);
        // On a miss the callback still runs synchronously, with a handle that has no bitmap yet.
        callback.onImage(handle, true);
        HashMap map = (HashMap) this.colorIds;
        // Requests for one key are merged. colorIds holds requests queued here, and the second map
        // in sizeIds is checked as well. A match only adds this handle to that request's handle
        // list and sends nothing new.
        PendingRequest pending = (PendingRequest) map.get(cacheKey);
        if (pending == null) {
            pending = (PendingRequest) ((HashMap) this.sizeIds).get(cacheKey);
        }
        if (pending != null) {
            pending.handles.add(handle);
            return handle;
        }
        // The bitmap is decoded as RGB_565, two bytes per pixel with no alpha channel. Both
        // listeners receive this instance and the cache key.
        ImageRequest request = new ImageRequest(url, new LocationSuccessListener(13, this, cacheKey), maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new SliderListener(this, cacheKey, 13, false));
        ((RatingSubmitter) this.iconIds).add(request);
        // While this entry stays in the map, later calls for the same key join this request
        // instead of queueing another.
        map.put(cacheKey, new PendingRequest(request, handle));
        return handle;
    }

    /**
     * Image-loader role (kind 4): both pending maps start empty, and the request queue and the
     * cache come from the caller.
     */
    public ResponseTask(RatingSubmitter ratingSubmitter, BitmapLruCache bitmapLruCache) {
        this.kind = 4;
        this.colorIds = new HashMap();
        this.sizeIds = new HashMap();
        this.shapeIds = new Handler(Looper.getMainLooper());
        this.iconIds = ratingSubmitter;
        this.labelIds = bitmapLruCache;
    }

    /**
     * Kind 1 sends the stored url, parameter map and flag. Every other kind is treated as the
     * wishlist layout and sends product_id and type to the stored url with flag TRUE; an Integer
     * type of 1 becomes "1". In both cases this instance is the listener, so the reply reaches
     * onResponse.
     */
    public final void execute() {
        switch (this.kind) {
            case 1: {
                HashMap map = (HashMap) this.sizeIds;
                Boolean bool = (Boolean) this.tintIds;
                Context context = (Context) this.labelIds;
                Activity activity = (Activity) this.colorIds;
                String url = (String) this.iconIds;
                new ApiRequest(context, activity, url, map, this, bool).send();
                return;
            }
            default: {
                HashMap map = new HashMap();
                map.put("product_id", AppHelper.encodeParam((String) this.labelIds));
                map.put("type", AppHelper.encodeParam(((Integer) this.tintIds).toString()));
                String url = (String) this.iconIds;
                Boolean bool = Boolean.TRUE;
                Context context = (Context) this.colorIds;
                Activity activity = (Activity) this.sizeIds;
                new ApiRequest(context, activity, url, map, this, bool).send();
                return;
            }
        }
    }

    /**
     * Wishlist role (kind 2): the url is always ApiUrls.WISHLIST_URL. num is the action type;
     * onResponse shows add messages for 1 and remove messages for 2.
     */
    public ResponseTask(Context context, Activity activity, String str, WishlistCallback wishlistCallback, Integer num) {
        this.kind = 2;
        String url = ApiUrls.WISHLIST_URL;
        this.colorIds = context;
        this.sizeIds = activity;
        this.iconIds = url;
        this.labelIds = str;
        this.shapeIds = wishlistCallback;
        this.tintIds = num;
    }

    /**
     * Product-list role (kind 1): str is the request url, map holds its parameters and bool is the
     * flag forwarded to ApiRequest. The parsed list goes to listReadyListener.
     */
    public ResponseTask(Context context, Activity activity, String str, HashMap map, ListReadyListener listReadyListener, Boolean bool) {
        this.kind = 1;
        this.labelIds = context;
        this.colorIds = activity;
        this.iconIds = str;
        this.sizeIds = map;
        this.shapeIds = listReadyListener;
        this.tintIds = bool;
    }

    /**
     * Maps a drawable id to its tint list. Fixed ids are checked first, then membership in the
     * kind-3 tables labelIds, shapeIds and tintIds, then the seekbar thumb, and an id that matches
     * nothing gives null. Any id that reaches the table checks needs a kind-3 instance, because
     * contains reads those slots as int arrays.
     */
    public final ColorStateList getTintList(Context context, int i) {
        if (i == R.drawable.abc_edit_text_material) {
            return ContextCompat.getColorStateList(context, R.color.abc_tint_edittext);
        }
        if (i == R.drawable.abc_switch_track_mtrl_alpha) {
            return ContextCompat.getColorStateList(context, R.color.abc_tint_switch_track);
        }
        if (i == R.drawable.abc_switch_thumb_material) {
            // The states are tried in the order disabled, checked, default, so a thumb that is
            // both disabled and checked takes the disabled colour.
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList themeColors = ThemeUtils.getThemeAttrColorStateList(context, 2130968955);
            // If the theme attribute resolves to a stateful list, its own disabled entry and
            // default colour are reused. Otherwise a single theme colour serves as the default,
            // and its disabled variant is looked up separately.
            if (themeColors != null && themeColors.isStateful()) {
                states[0] = ThemeStates.DISABLED_STATE_SET;
                colors[0] = themeColors.getColorForState(states[0], 0);
                states[1] = ThemeStates.CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, 2130968903);
                states[2] = ThemeStates.EMPTY_STATE_SET;
                colors[2] = themeColors.getDefaultColor();
            } else {
                states[0] = ThemeStates.DISABLED_STATE_SET;
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130968955);
                states[1] = ThemeStates.CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, 2130968903);
                states[2] = ThemeStates.EMPTY_STATE_SET;
                colors[2] = ThemeUtils.getThemeAttrColor(context, 2130968955);
            }
            return new ColorStateList(states, colors);
        }
        // Both spinner ids share one colour list. The table checks run only after every fixed id
        // fails, so an id that appears both in a fixed check and in a table gets the fixed result.
        return i == R.drawable.abc_btn_default_mtrl_shape ? createTintList(context, ThemeUtils.getThemeAttrColor(context, 2130968901)) : i == R.drawable.abc_btn_borderless_material ? createTintList(context, 0) : i == R.drawable.abc_btn_colored_material ? createTintList(context, ThemeUtils.getThemeAttrColor(context, 2130968899)) : (i == R.drawable.abc_spinner_mtrl_am_alpha || i == R.drawable.abc_spinner_textfield_background_material) ? ContextCompat.getColorStateList(context, R.color.abc_tint_spinner) : contains((int[]) this.labelIds, i) ? ThemeUtils.getThemeAttrColorStateList(context, 2130968905) : contains((int[]) this.shapeIds, i) ? ContextCompat.getColorStateList(context, R.color.abc_tint_default) : contains((int[]) this.tintIds, i) ? ContextCompat.getColorStateList(context, R.color.abc_tint_btn_checkable) : i == R.drawable.abc_seekbar_thumb_material ? ContextCompat.getColorStateList(context, R.color.abc_tint_seek_thumb) : null;
    }

    @Override
    public final String toString() {
        // Kind 0 prints the slots as device info: dpId from iconIds, rdsId from labelIds, rdsVer
        // from colorIds, dc from sizeIds, mi from shapeIds and mc from tintIds. pidDataType is
        // always the text 'null', unset slots print null, and a slot holding a non-String throws
        // ClassCastException. Other kinds fall back to Object.toString.
        switch (this.kind) {
            case 0:
                return CommonUtils.appendTwo(new StringBuilder("DeviceInfo{dpId='").append((String) this.iconIds).append("', rdsId='").append((String) this.labelIds).append("', rdsVer='").append((String) this.colorIds).append("', dc='").append((String) this.sizeIds).append("', mi='").append((String) this.shapeIds).append("', mc='"), (String) this.tintIds, "', pidDataType='null'}");
            default:
                return super.toString();
        }
    }

    /**
     * Only i = 3 fills the tables that getTintList reads. Any other value sets kind and leaves
     * every slot null.
     */
    public ResponseTask(int i) {
        this.kind = i;
        switch (i) {
            case 3:
                this.iconIds = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
                this.labelIds = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
                this.colorIds = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
                this.sizeIds = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult};
                this.shapeIds = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
                this.tintIds = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
                return;
            default:
                return;
        }
    }

    /**
     * When isError is true nothing runs and no listener is called.
     */
    @Override // app.common.ResponseListener
    public final void onResponse(String str, boolean isError) {
        switch (this.kind) {
            case 1:
                // Each array element becomes a Product, with its variants as CartItems. A JSON
                // error, such as a missing key, stops parsing and drops the element in progress,
                // but the products finished before it still go to the listener.
                if (!isError) {
                    ArrayList arrayList = new ArrayList();
                    try {
                        JSONArray jSONArray = new JSONArray(str);
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject jSONObject = jSONArray.getJSONObject(i);
                            String string = jSONObject.getString("product_id");
                            String string2 = jSONObject.getString("product_name");
                            String string3 = jSONObject.getString("description");
                            // brand_id and measurement_unit are read and thrown away, yet
                            // getString still throws if either key is absent, so both keys must be
                            // present.
                            jSONObject.getString("brand_id");
                            String string4 = jSONObject.getString("brand_name");
                            String string5 = jSONObject.getString("image");
                            // Any in_wishlist value other than the exact string "0" counts as
                            // true.
                            Boolean boolValueOf = Boolean.valueOf(!jSONObject.getString("in_wishlist").equals("0"));
                            String string6 = jSONObject.getString("rating");
                            BigDecimal rating;
                            // A rating that does not parse becomes zero instead of ending the
                            // parse.
                            try {
                                rating = new BigDecimal(string6);
                            } catch (Exception ignored) {
                                rating = BigDecimal.ZERO;
                            }
                            // The rating is rounded half-up to one decimal and its trailing zeros
                            // are stripped, so "4.25" gives "4.3", "4.0" gives "4" and "0.00"
                            // gives "0". toPlainString stops 10 from printing as 1E+1.
                            BigDecimal roundedRating = rating.setScale(1, RoundingMode.HALF_UP);
                            String string7 = (roundedRating.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : roundedRating.stripTrailingZeros()).toPlainString();
                            ArrayList arrayList2 = new ArrayList();
                            JSONArray jSONArray2 = jSONObject.getJSONArray("varients");
                            for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                                JSONObject jSONObject2 = jSONArray2.getJSONObject(i2);
                                String string8 = jSONObject2.getString("product_details_id");
                                String string9 = jSONObject2.getString("size");
                                BigDecimal size;
                                try {
                                    size = new BigDecimal(string9);
                                } catch (Exception ignored) {
                                    size = BigDecimal.ZERO;
                                }
                                // Size, and cart quantity below, use the same zero-or-strip
                                // formatting without rounding, so "250.00" becomes "250" and
                                // "1.50" becomes "1.5".
                                String string10 = (size.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : size.stripTrailingZeros()).toPlainString();
                                jSONObject2.getString("measurement_unit");
                                String string12 = jSONObject2.getString("unit_name");
                                String string13 = jSONObject2.getString("unit_price");
                                String string14 = jSONObject2.getString("discount");
                                String string15 = jSONObject2.getString("cart_quantity");
                                BigDecimal quantity;
                                try {
                                    quantity = new BigDecimal(string15);
                                } catch (Exception ignored) {
                                    quantity = BigDecimal.ZERO;
                                }
                                String quantityText = (quantity.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : quantity.stripTrailingZeros()).toPlainString();
                                arrayList2.add(new CartItem(string8, string10, string12, string13, string14, quantityText));
                            }
                            arrayList.add(new Product(string, string2, string3, string4, string5, string7, boolValueOf, arrayList2));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((ListReadyListener) this.shapeIds).onListReady(arrayList);
                    return;
                }
                return;
            default:
                if (!isError) {
                    // A reply passing ValidationUtils.isCode(1) means success and one passing
                    // isCode(2) means failure; the literal replies "3" and "4" show fixed
                    // messages. In each of these four cases the callback gets the success flag,
                    // the product id and num. Any other reply shows nothing and calls no callback.
                    boolean isSuccess = ValidationUtils.isCode(1, str);
                    String str2 = (String) this.labelIds;
                    WishlistCallback wishlistCallback = (WishlistCallback) this.shapeIds;
                    Integer num = (Integer) this.tintIds;
                    Context context = (Context) this.colorIds;
                    if (isSuccess) {
                        Boolean boolValueOf2 = Boolean.valueOf(true);
                        // Only num 1 or 2 shows a message; any other value still reaches the
                        // callback, with true.
                        if (num.compareTo(1) == 0) {
                            ValidationUtils.showMessage(context, R.string.added_to_wishlist, context);
                        } else if (num.compareTo(2) == 0) {
                            ValidationUtils.showMessage(context, R.string.removed_from_wishlist, context);
                        }
                        wishlistCallback.onWishlistUpdated(boolValueOf2, str2, num);
                    } else if (ValidationUtils.isCode(2, str)) {
                        Boolean boolValueOf3 = Boolean.valueOf(false);
                        if (num.compareTo(1) == 0) {
                            ValidationUtils.showMessage(context, R.string.add_to_wishlist_failed, context);
                        } else if (num.compareTo(2) == 0) {
                            ValidationUtils.showMessage(context, R.string.remove_from_wishlist_failed, context);
                        }
                        wishlistCallback.onWishlistUpdated(boolValueOf3, str2, num);
                    } else if (str.equals("3")) {
                        Boolean boolValueOf4 = Boolean.valueOf(false);
                        ValidationUtils.showMessage(context, R.string.already_in_wishlist, context);
                        wishlistCallback.onWishlistUpdated(boolValueOf4, str2, num);
                    } else if (str.equals("4")) {
                        Boolean boolValueOf5 = Boolean.valueOf(false);
                        ValidationUtils.showMessage(context, R.string.invalid_request, context);
                        wishlistCallback.onWishlistUpdated(boolValueOf5, str2, num);
                    }
                }
                return;
        }
    }
}
