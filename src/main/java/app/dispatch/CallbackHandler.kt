/*
 * One class acts as the callback for many unrelated listeners: network responses and errors,
 * dialog actions, menu hover and mode changes, HTML node traversal, reactive observers, task
 * completion, accessibility commands and LiveData updates. Each instance is built with an integer
 * type code stored in CallbackHandler and a single target object stored in Constructor. Every
 * callback casts Constructor to the type it expects, and methods with several cases switch on the
 * type code to pick a branch. A callback whose cast does not match the target throws
 * ClassCastException, so each handler serves only the callbacks that match its target. Request
 * branches build encoded parameter maps and send them through ApiRequest, while response branches
 * parse JSON and write the results back onto the target screen.
 */
package app.dispatch

import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments

import app.common.ResponseListener
import app.common.Constants
import app.common.Utils
import app.callbacks.AppConstants
import app.util.ValidationUtils as HelperUtils
import ekyc.OtpVerifyListener
import app.support.CarouselListener
import app.ecommerce.home.AddressClickListener
import app.ecommerce.home.HomeFragment
import app.ecommerce.home.CategoryShortcutListener as ProductListClickListener
import androidx.emoji2.viewsintegration.EmojiEditTextHelper as EditTextHelper
import app.support.IpChecker
import app.data.ActivityContextHolder as MarkerCallback
import app.ui.CommonUtils
import app.grid.ContextHolder as ResponseCallback

import app.adapters.Product
import app.adapters.CartItem
import app.biometric.FingerprintDialog
import app.ui.callbacks.CascadingMenu
import app.ui.callbacks.CascadingMenuInfo
import app.ui.callbacks.ToolbarActionBar

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.appcompat.widget.ApiRequest
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.work.impl.WorkDatabase

import app.biometric.BiometricCallback

import cameraengine.EngineErrors

import app.core.Preconditions

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.fennotro.EnterPIN
import com.fennotro.LoginActivity
import com.fennotro.MainActivity
import com.fennotro.R
import com.fennotro.ecommerce.DeliveryAddressList
import com.fennotro.ecommerce.EcommerceActivity
import com.fennotro.ecommerce.OrdersActivity
import com.fennotro.home.nsdl_pan.NSDLPan
import com.fennotro.profile.EKYCProfile
import com.fennotro.reports.QRCollectionReport
import com.fennotro.settings.CreatePackage
import com.fennotro.settings.VerifyEmailOTP

import app.view.CameraTask as DeferredAction

import app.action.ActionCallback
import app.action.ActionHandler

import disposables.Disposable as DisposableHandle

import helpers.DisposableHelper as DisposableRefs

import com.android.volley.Response
import com.android.volley.NetworkError
import com.android.volley.VolleyError

import app.common.BitmapLruCache

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CancellationException

import locks.SharedLock

import markup.HtmlCDataNode
import markup.HtmlElement
import markup.HtmlNode
import markup.HtmlTextNode

import observers.ResultObserver

import operators.ObserverRef

import options.HandlerOptions

import orchestration.JobOrchestrator
import orchestration.OrchestratorJob

import org.json.JSONException
import org.json.JSONObject

import pool.PooledEntry

import common.PromoRechargeActivity

import tasks.JobLink

import textutil.WhitespaceUtils

import traversal.HtmlNodeVisitor

/**
 * Two onComplete overloads and two onResponse overloads coexist here; they come from different
 * interfaces and are told apart only by their parameter lists.
 */
class CallbackHandler : Response.ErrorListener, ResponseListener, Response.Listener<Any?>, ActionHandler,
    ResultObserver<Any?>, OnFailureListener,
    MenuBuilder.Callback, MenuItemHoverListener, Observer<Any?>, BiometricCallback, AccessibilityViewCommand, HtmlNodeVisitor, OnCompleteListener<Any?>,
    PromoRechargeActivity {
    /**
     * Type code fixed by the constructor. The when blocks in onErrorResponse, runAction and both
     * onResponse methods branch on it, and their else branch takes every code they do not list.
     */
    @JvmField
    val CallbackHandler: Int

    /**
     * Single target shared by all callbacks, such as a pool, helper, cache, lock, builder or
     * screen depending on the constructor. Each method casts it to the one type that method needs.
     */
    @JvmField
    var Constructor: Any? = null

    /**
     * Leaves Constructor null, so it suits only callbacks that never read the target, such as
     * onMenuItemSelected.
     */
    constructor(type: Int) {
        CallbackHandler = type
    }

    /**
     * Type 0 with an empty pool. recycle() is the method that reads this deque, and ArrayDeque
     * grows as entries are offered, so the zero size only starts it small.
     */
    constructor() {
        CallbackHandler = 0
        this.Constructor = ArrayDeque<PooledEntry>(0)
    }

    // clears the entry and hands it back to the pool
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun recycle(entry: PooledEntry) {
        // Both references are cleared before queuing, so a pooled entry keeps no objects alive
        // from its last use. @Synchronized serialises offers, since ArrayDeque itself has no
        // locking.
        entry.first = null
        entry.second = null
        (Constructor as ArrayDeque<PooledEntry>).offer(entry)
    }

    constructor(workDatabase: WorkDatabase) {
        this.CallbackHandler = 9
        this.Constructor = workDatabase
    }


    /**
     * Type 25 stores the options' target rather than the options object, so later casts apply to
     * that target.
     */
    constructor(options: HandlerOptions) {
        this.CallbackHandler = 25
        this.Constructor = options.target
    }

    constructor(context: Context) {
        this.CallbackHandler = 28
        val activityManager = context.getSystemService("activity") as ActivityManager
        // A bit test on the application flags sets largeHeap, and when it is set largeMemoryClass
        // replaces memoryClass as the budget in megabytes.
        val largeHeap = (context.applicationInfo.flags and 0x100000) != 0
        // Example: a memory class of 256 gives 256 × 1048576 / 7 = 38347922 bytes after integer
        // division. Multiplying as Long keeps a class of 2048 or more from overflowing Int before
        // the division.
        val memoryClass = if (largeHeap) activityManager.largeMemoryClass else activityManager.memoryClass
        // a seventh of the available memory class, in bytes
        this.Constructor = BitmapLruCache((memoryClass * 1048576L / 7L).toInt())
    }

    /**
     * Generic form for type codes without their own constructor. The caller must pair the code
     * with the target that branch casts to, for example type 1 or 3 with a MarkerCallback.
     */
    constructor(target: Any?, type: Int) {
        CallbackHandler = type
        Constructor = target
    }

    constructor(editText: EditText) {
        this.CallbackHandler = 24
        // The check runs before EditTextHelper is built, so a null editText fails with this
        // message rather than somewhere inside the helper.
        Preconditions.requireNonNull(editText, "editText cannot be null")
        this.Constructor = EditTextHelper(editText)
    }

    // waits until no one else holds the lock
    fun holdLock() {
        // Constructor must be a SharedLock. The empty block takes its monitor and releases it at
        // once, so nothing stays guarded after this returns.
        synchronized(Constructor as SharedLock) { }
    }

    override fun onSubscribe(disposable: DisposableHandle?) {
        // The disposable goes into the same ObserverRef whose downstream later receives
        // onComplete, onError and onSuccess.
        DisposableRefs.setOnce(Constructor as ObserverRef?, disposable)
    }

    override fun head(node: HtmlNode, depth: Int) {
        // head() and tail() together flatten HTML nodes into the StringBuilder target. Text is
        // appended and elements add at most one separating space.
        val isText = node is HtmlTextNode
        val sb = Constructor as StringBuilder
        if (isText) {
            val textNode = node as HtmlTextNode
            val text = textNode.wholeText()
            // Whitespace is collapsed unless the parent preserves it or the node is CDATA. The
            // flag tells the normaliser whether sb already ends in whitespace, so a run spanning
            // two text nodes does not double up.
            if (!HtmlElement.preserveWhitespace(textNode.parentNode) && textNode !is HtmlCDataNode) {
                WhitespaceUtils.appendNormalisedWhitespace(text, sb, HtmlTextNode.lastCharIsWhitespace(sb))
            } else {
                sb.append(text)
            }
        } else if (node is HtmlElement) {
            // Block elements and br separate themselves from earlier text with one space, never at
            // the very start and never after existing whitespace. So "x" followed by a div becomes
            // "x ", while "x " stays unchanged.
            if (sb.isNotEmpty() && (node.tag.isBlock || node.nameIs("br")) && !HtmlTextNode.lastCharIsWhitespace(sb)) {
                sb.append(' ')
            }
        }
    }

    override fun onItemHoverEnter(menu: MenuBuilder, menuItem: MenuItem) {
        val popup = Constructor as CascadingMenu
        // Pending switches from any earlier hover are cancelled whatever their token, so only the
        // latest hover can change the open submenu.
        popup.subMenuHoverHandler.removeCallbacksAndMessages(null)
        val itemList = popup.showingMenus
        // find the hovered menu among the showing menus
        val size = itemList.size
        var i = 0
        while (true) {
            if (i >= size) {
                i = -1
                break
            }
            // Identity comparison matches the exact MenuBuilder instance, not an equal menu.
            if (menu === (itemList[i] as CascadingMenuInfo).menu) {
                break
            }
            i++
        }
        // A menu not among the showing menus posts nothing.
        if (i == -1) {
            return
        }
        // The menu after the hovered one is passed on. With showing menus [A, B, C], hovering in B
        // gives C, and hovering in C gives null because index 3 is past the end.
        i += 1
        val nextMenuInfo =
            if (i < itemList.size) itemList[i] as CascadingMenuInfo else null
        // switch menus after a short hover delay
        popup.subMenuHoverHandler.postAtTime(
            DeferredAction(
                this,
                nextMenuInfo,
                menuItem,
                menu,
                4
            ), menu, SystemClock.uptimeMillis() + 200L
        )
    }

    /**
     * Type 1 handles a failed IP lookup for a MarkerCallback. Every other code treats Constructor
     * as a CarouselListener.
     */
    override fun onErrorResponse(error: VolleyError) {
        when (this.CallbackHandler) {
            1 -> {
                val markerCallback = Constructor as MarkerCallback
                // A retry happens only for a NetworkError while the activity is MainActivity or
                // LoginActivity. Anything else shows the message and is recorded in Crashlytics.
                val activity = markerCallback.activity as Activity?
                if (activity !is MainActivity && activity !is LoginActivity || error !is NetworkError) {
                    // The two log lines are written before recordException, so they travel with
                    // the recorded error.
                    Utils.showMessage(markerCallback.context as Context?, "Error fetching IP Address.")
                    FirebaseCrashlytics.getInstance().log("https://checkip.amazonaws.com")
                    FirebaseCrashlytics.getInstance().log("IP Address Error")
                    FirebaseCrashlytics.getInstance().recordException(error)
                } else {
                    markerCallback.execute()
                }
            }

            else -> {
                val categoryShortcutListener = Constructor as CarouselListener
                // Any exception from dismiss() is printed and does not stop the hand-off below.
                val dialog = categoryShortcutListener.progressDialog as Dialog?
                if (dialog != null && dialog.isShowing) {
                    try {
                        (categoryShortcutListener.progressDialog as Dialog).dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The error is handed on with the eKYC request URL whether or not a dialog was
                // showing.
                IpChecker.handleError(
                    categoryShortcutListener.target as EKYCProfile?,
                    error,
                    Constants.EKYC_REQUEST_URL
                )
            }
        }
    }

    override fun runAction(callback: ActionCallback) {
        // Every branch dismisses the callback first, so the dialog closes before the request is
        // built. Type 4 deletes an address, 11 submits the PAN form, and any other code submits a
        // package.
        when (this.CallbackHandler) {
            4 -> {
                callback.dismiss()
                val hashMap: HashMap<String, String> = HashMap()
                val addressClickListener = Constructor as AddressClickListener
                // Like every parameter value in this class, address_id passes through
                // Utils.encodeParam. The adapter supplies the context and also listens for the
                // response.
                hashMap["address_id"] =
                    Utils.encodeParam(addressClickListener.address.id)
                val adapter = addressClickListener.host
                ApiRequest(
                    adapter.context, adapter.host as DeliveryAddressList?,
                    Constants.DELETE_ADDRESS_URL, hashMap, adapter, true
                ).send()
            }

            11 -> {
                callback.dismiss()
                val hashMap: HashMap<String, String> = HashMap()
                val nsdlPan = Constructor as NSDLPan
                // trim { it <= ' ' } drops leading and trailing spaces and control characters, so
                // " Mr " is sent as "Mr".
                hashMap["pan_type"] =
                    Utils.encodeParam(nsdlPan.panTypeInput.text.toString().trim { it <= ' ' })
                hashMap["title"] =
                    Utils.encodeParam(nsdlPan.titleInput.text.toString().trim { it <= ' ' })
                // The three name fields go through putTrimmedText, while the other fields are
                // trimmed inline.
                HelperUtils.putTrimmedText(nsdlPan.firstNameInput, hashMap, "firstname")
                HelperUtils.putTrimmedText(nsdlPan.middleNameInput, hashMap, "middlename")
                HelperUtils.putTrimmedText(nsdlPan.lastNameInput, hashMap, "lastname")
                hashMap["gender"] =
                    Utils.encodeParam(nsdlPan.genderInput.text.toString().trim { it <= ' ' })
                // The mode is "P" only when the physical radio is checked, and "E" otherwise,
                // including when neither radio is checked.
                hashMap["mode"] =
                    Utils.encodeParam(if (nsdlPan.physicalModeRadio.isChecked) "P" else "E")
                hashMap["email"] =
                    Utils.encodeParam(nsdlPan.emailInput.text.toString().trim { it <= ' ' })
                // nsdlPan serves as the context, the host and the response listener of the
                // request.
                ApiRequest(nsdlPan, nsdlPan, Constants.NSDL_PAN_URL, hashMap, nsdlPan, true).send()
            }

            else -> {
                // Any code other than 4 and 11, including 0, lands here and needs a CreatePackage
                // target.
                callback.dismiss()
                (Constructor as CreatePackage).submitPackage()
            }
        }
    }

    override fun onResponse(data: Any?) {
        // Type 3 expects an encrypted status response. Any other code treats the body as the
        // client IP and submits the OTP.
        val text = data as String?
        when (this.CallbackHandler) {
            3 -> {
                // A null result from decryptAes ends the call silently. The status checks run in
                // order, the first match wins, and a status not listed does nothing.
                val response = Utils.decryptAes(text)
                if (response != null) {
                    val markerCallback = Constructor as MarkerCallback
                    // the status code in the response picks the message or action
                    if (HelperUtils.hasStatus(10, response) || HelperUtils.hasStatus(-14, response)) {
                        val context = markerCallback.context as Context?
                        HelperUtils.showStatusMessage(context, R.string.account_locked, context)
                    } else if (HelperUtils.hasStatus(9, response)) {
                        val context = markerCallback.context as Context?
                        HelperUtils.showStatusMessage(context, R.string.account_deactivated, context)
                    } else if (HelperUtils.hasStatus(-10, response)) {
                        // Status -10 opens the PIN screen instead of showing a message.
                        val intent = Intent(markerCallback.context as Context?, EnterPIN::class.java)
                        (markerCallback.context as Context).startActivity(intent)
                    } else if (HelperUtils.hasStatus(-11, response)) {
                        // Session expiry and login elsewhere both show their message before
                        // signOut, whereas -5 signs out without any message.
                        val context = markerCallback.context as Context
                        Utils.showMessage(context, context.resources.getString(R.string.session_expired))
                        Utils.signOut(context)
                    } else if (HelperUtils.hasStatus(-12, response)) {
                        val context = markerCallback.context as Context
                        Utils.showMessage(context, context.resources.getString(R.string.logged_in_elsewhere))
                        Utils.signOut(context)
                    } else if (HelperUtils.hasStatus(-5, response)) {
                        Utils.signOut(markerCallback.context as Context?)
                    }
                }
            }

            else -> {
                val hashMap: HashMap<String, String> = HashMap()
                val otpSubmission = Constructor as OtpVerifyListener
                hashMap["otpReferenceID"] = Utils.encodeParam(otpSubmission.otpReferenceId)
                hashMap["hash"] = Utils.encodeParam(otpSubmission.hash)
                hashMap["otp"] =
                    Utils.encodeParam(otpSubmission.otpInput.text.toString().trim { it <= ' ' })
                hashMap["order_id"] = Utils.encodeParam(otpSubmission.orderId)
                // The body must be non-null, since !! throws on null. It is trimmed before being
                // sent as the ip parameter.
                hashMap["ip"] = Utils.encodeParam(text!!.trim { it <= ' ' })
                hashMap["request_id"] = Utils.encodeParam(otpSubmission.requestId)
                val eKYCProfile = otpSubmission.profile
                // requestType is set to kycSubmitType before the request goes out, so the profile
                // carries the submit type while this request is pending.
                eKYCProfile.requestType = eKYCProfile.kycSubmitType
                ApiRequest(
                    eKYCProfile,
                    eKYCProfile,
                    Constants.EKYC_VERIFY_OTP_URL,
                    hashMap,
                    eKYCProfile,
                    true
                ).send()
            }
        }
    }

    override fun tail(node: HtmlNode, depth: Int) {
        if (node is HtmlElement) {
            val nextNode = node.nextSibling()
            // After a block element, a space is added only when the next sibling is text or an
            // element not formatted as a block. A null sibling matches neither test, so the last
            // child adds nothing here.
            if (node.tag.isBlock && (nextNode is HtmlTextNode || nextNode is HtmlElement && !nextNode.tag.formatAsBlock)) {
                val sb = Constructor as StringBuilder
                if (!HtmlTextNode.lastCharIsWhitespace(sb)) {
                    sb.append(' ')
                }
            }
        }
    }

    override fun onResponse(response: String?, hasError: Boolean) {
        // Type 2 counts QR reports, 5 builds featured products, 6 fills the profile header, and
        // any other code counts orders. Each returns at once when hasError is set, leaving the
        // screen untouched.
        when (this.CallbackHandler) {
            2 -> {
                if (hasError) return
                // count stays 0 when the body is not JSON, lacks "count", or holds a non-integer
                // such as "12.5", because both failures are caught.
                var count = 0
                val countText: String? = try {
                    JSONObject(response).getString("count")
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
                if (countText != null) {
                    try {
                        count = countText.toInt()
                    } catch (e: Exception) {
                    }
                }
                // totalCount is stored before fetchReports(), so the fetch runs with the count
                // just read.
                val qrCollectionReport = Constructor as QRCollectionReport
                qrCollectionReport.totalCount = count
                qrCollectionReport.fetchReports()
            }

            5 -> {
                if (hasError) {
                    return
                }
                val productList: ArrayList<Product> = ArrayList()
                // A parse failure on any product stops the loop but keeps the products already
                // added, so the grid can show a partial list.
                try {
                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("products")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject2 = jsonArray.getJSONObject(i)
                        val product_id = jsonObject2.getString("product_id")
                        val product_name = jsonObject2.getString("product_name")
                        val description = jsonObject2.getString("description")
                        jsonObject2.getString("brand_id")
                        val brand_name = jsonObject2.getString("brand_name")
                        val image = jsonObject2.getString("image")
                        // Any value other than exactly "0", such as "1", counts as being in the
                        // wishlist.
                        val inWishlist = jsonObject2.getString("in_wishlist") != "0"
                        val rating = jsonObject2.getString("rating")
                        val ratingBigDecimal: BigDecimal
                        ratingBigDecimal = try {
                            // An unparsable rating becomes zero.
                            BigDecimal(rating)
                        } catch (e: Exception) {
                            BigDecimal.ZERO
                        }
                        // Rounding to one place with HALF_UP and then stripping zeros turns "4.25"
                        // into "4.3" and "4.0" into "4". "0.04" rounds to 0.0 and takes the zero
                        // branch.
                        val roundedRating = ratingBigDecimal.setScale(1, RoundingMode.HALF_UP)
                        // zero is written as a plain "0"
                        val productRating =
                            (if (roundedRating.signum() == 0) BigDecimal(BigInteger.ZERO, 0)
                            else roundedRating.stripTrailingZeros()).toPlainString()
                        val productList1: ArrayList<CartItem> = ArrayList()
                        val jsonArray2 = jsonObject2.getJSONArray("varients")
                        for (j in 0 until jsonArray2.length()) {
                            val jsonObject3 = jsonArray2.getJSONObject(j)
                            val product_details_id = jsonObject3.getString("product_details_id")
                            val size = jsonObject3.getString("size")
                            val sizeBigDecimal: BigDecimal
                            sizeBigDecimal = try {
                                // Size is not rounded, only stripped. toPlainString turns "500.00"
                                // into "500" rather than the 5E+2 that stripTrailingZeros
                                // produces.
                                BigDecimal(size)
                            } catch (e: Exception) {
                                BigDecimal.ZERO
                            }
                            val productSize =
                                (if (sizeBigDecimal.signum() == 0) BigDecimal(BigInteger.ZERO, 0)
                                else sizeBigDecimal.stripTrailingZeros()).toPlainString()
                            jsonObject3.getString("measurement_unit")
                            val unit_name = jsonObject3.getString("unit_name")
                            val unit_price = jsonObject3.getString("unit_price")
                            val discount = jsonObject3.getString("discount")
                            val cart_quantity = jsonObject3.getString("cart_quantity")
                            val cartQtyBigDecimal: BigDecimal
                            // Cart quantity is normalised the same way, so "2.0" becomes "2" and
                            // an unparsable value becomes "0".
                            cartQtyBigDecimal = try {
                                BigDecimal(cart_quantity)
                            } catch (e: Exception) {
                                BigDecimal.ZERO
                            }
                            val cartQuantity =
                                (if (cartQtyBigDecimal.signum() == 0) BigDecimal(BigInteger.ZERO, 0)
                                else cartQtyBigDecimal.stripTrailingZeros()).toPlainString()
                            productList1.add(
                                CartItem(
                                    product_details_id,
                                    productSize,
                                    unit_name,
                                    unit_price,
                                    discount,
                                    cartQuantity
                                )
                            )
                        }
                        productList.add(
                            Product(
                                product_id, product_name, description, brand_name, image,
                                productRating, inWishlist, productList1
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val homeFragment = Constructor as HomeFragment
                // The fragment may have lost its view by the time the response arrives. In that
                // case the parsed list is dropped and no view is touched.
                if (homeFragment.view != null) {
                    val featuredGrid = homeFragment.featuredSection.findViewById<android.widget.GridLayout>(R.id.featuredGrid)!!
                    if (productList.size > 0) {
                        // At most four products fill the grid: seven products give 4, two give 2.
                        // The More button still receives the full list.
                        val max = if (productList.size < 4) productList.size else 4
                        val responseCallback = ResponseCallback(
                            homeFragment.requireContext(), homeFragment.requireActivity(),
                            featuredGrid, R.layout.row_shop_item, max, productList
                        )
                        responseCallback.bind()
                        homeFragment.featuredSection.visibility = View.VISIBLE
                        homeFragment.featuredSection.findViewById<View>(R.id.featuredMoreButton)!!.setOnClickListener(
                            ProductListClickListener(
                                homeFragment,
                                productList,
                                1
                            )
                        )
                    } else {
                        // An empty list, including one left empty by a parse failure on the first
                        // product, hides the whole featured section.
                        homeFragment.featuredSection.visibility = View.GONE
                    }
                    // The shimmer is hidden and the grid shown in both cases, which ends the
                    // loading state.
                    homeFragment.featuredShimmer.visibility = View.GONE
                    featuredGrid.visibility = View.VISIBLE
                }
            }

            6 -> {
                if (hasError) return
                try {
                    // A missing first_name, last_name or photo_file throws into the catch and
                    // leaves the header unchanged.
                    val jsonObject = JSONObject(response)
                    val first_name = jsonObject.getString("first_name")
                    val last_name = jsonObject.getString("last_name")
                    val photo_file = jsonObject.getString("photo_file")
                    val homeFragment = Constructor as HomeFragment
                    val name = "$first_name $last_name"
                    if (homeFragment.view != null) {
                        // The header views are static on EcommerceActivity and are written only
                        // while this fragment still has its view. photo_file is appended directly
                        // to the image base URL.
                        EcommerceActivity.headerName.text = name
                        Utils.loadImage(
                            homeFragment.requireContext(),
                            EcommerceActivity.headerImage,
                            AppConstants.IMAGE_BASE_URL + photo_file
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {
                if (hasError) return
                // Same count parsing as type 2: any failure leaves count at 0.
                var count = 0
                val countText: String? = try {
                    JSONObject(response).getString("count")
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
                if (countText != null) {
                    try {
                        count = countText.toInt()
                    } catch (e: Exception) {
                    }
                }
                val ordersActivity = Constructor as OrdersActivity
                // Filter 2 with a count of 5 sets chipPending to the closed label followed by
                // "(5)". Any filter other than 1, 2 or 3 updates no chip but still stores the
                // count and fetches orders.
                if (ordersActivity.statusFilter.compareTo(1) == 0) {
                    ordersActivity.chipAll.text =
                        """${ordersActivity.resources.getString(R.string.in_progress)}($count)"""
                } else if (ordersActivity.statusFilter.compareTo(2) == 0) {
                    ordersActivity.chipPending.text =
                        """${ordersActivity.resources.getString(R.string.closed)}($count)"""
                } else if (ordersActivity.statusFilter.compareTo(3) == 0) {
                    ordersActivity.chipDelivered.text =
                        """${ordersActivity.resources.getString(R.string.cancelled)}($count)"""
                }
                // As in the report flow, the count is stored before the fetch that uses it.
                ordersActivity.totalCount = count
                ordersActivity.fetchOrders()
            }
        }
    }

    /**
     * Cancels only what onItemHoverEnter() posted with this menu as its token.
     */
    override fun onItemHoverExit(menu: MenuBuilder, menuItem: MenuItem) {
        (Constructor as CascadingMenu).subMenuHoverHandler.removeCallbacksAndMessages(menu)
    }

    /**
     * Completion, error and success are all forwarded to the downstream observer held by the
     * ObserverRef target, and none of them keeps state here.
     */
    override fun onComplete() {
        ((Constructor as ObserverRef).downstream as ResultObserver<*>).onComplete()
    }

    override fun onError(e: Throwable) {
        ((Constructor as ObserverRef).downstream as ResultObserver<*>).onError(e)
    }

    override fun onFailure(e: Exception) {
        // The exception must be an ApiException, or this cast throws.
        val statusCode = (e as ApiException).statusCode
        val eKYCProfile = Constructor as EKYCProfile
        val messageId = when (statusCode) {
            CommonStatusCodes.RESOLUTION_REQUIRED -> {
                try {
                    val resolvable =
                        e as ResolvableApiException
                    // The resolution dialog is launched from the profile screen with request code
                    // 1, and the method returns so that no message appears on success.
                    resolvable.startResolutionForResult(
                        eKYCProfile,
                        1
                    )
                    return
                } catch (sendEx: IntentSender.SendIntentException) {
                    // fall back to the message below
                }
                R.string.location_resolution_failed
            }

            // When settings cannot be changed from the app, the turn-on-GPS message is shown. Any
            // other status code returns without a message.
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> R.string.turn_on_gps_in_device_settings

            else -> return
        }
        CommonUtils.showError(eKYCProfile, messageId, eKYCProfile)
    }

    override fun onMenuItemSelected(menuBuilder: MenuBuilder, menuItem: MenuItem): Boolean {
        // Returning false leaves the selection for other handlers.
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        val actionBar = Constructor as ToolbarActionBar
        val overflowMenuShowing = actionBar.toolbar.isOverflowMenuShowing
        val windowCallback = actionBar.windowCallback
        // With the overflow menu showing, the panel is reported closed. Otherwise onMenuOpened is
        // called only if onPreparePanel returns true, so a callback that declines preparation
        // keeps the menu from being reported open.
        if (overflowMenuShowing) {
            windowCallback.onPanelClosed(108, menu)
        } else if (windowCallback.onPreparePanel(0, null, menu)) {
            windowCallback.onMenuOpened(108, menu)
        }
    }

    override fun onSuccess(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        ((Constructor as ObserverRef).downstream as ResultObserver<Any?>).onSuccess(result)
    }

    override fun perform(view: View, arguments: CommandArguments?): Boolean {
        val drawerLayout =
            Constructor as DrawerLayout
        // The drawer is closed with animation only if it is open and its lock mode is not 2. True
        // reports the command as performed and false as not performed.
        if (drawerLayout.isDrawerOpen(view) && drawerLayout.getDrawerLockMode(view) != 2) {
            drawerLayout.closeDrawer(view, true)
            return true
        }
        return false
    }

    override fun onChanged(input: Any?) {
        val text = input as CharSequence?
        val prompt =
            Constructor as FingerprintDialog
        val handler = prompt.handler
        val resetTask = prompt.resetDialogRunnable
        // The pending reset is removed before a new one is posted, so each message restarts the
        // timer. Messages at 0 ms and 1500 ms leave a single reset at 3500 ms.
        handler.removeCallbacks(resetTask)
        val label = prompt.helpMessageView
        // When helpMessageView is null, the text is skipped but the reset is still rescheduled.
        if (label != null) {
            label.text = text
        }
        prompt.handler.postDelayed(
            resetTask,
            2000L
        )
    }

    override fun onInputComplete() {
        (Constructor as VerifyEmailOTP).verifyOtp()
    }

    override fun onComplete(completedTask: Task<Any?>) {
        val exception = completedTask.exception
        // The exception is checked first, then cancellation, then success. A canceled task
        // completes the source with a fresh CancellationException, and success passes the task
        // result through.
        if (exception != null) {
            // Task failed with an exception
            JobOrchestrator.LOG.log(
                2, ((Constructor as JobLink).job as OrchestratorJob).name.uppercase(
                    Locale.getDefault()
                ), "- Finished with ERROR.", exception
            )
            val jobLink = Constructor as JobLink
            // Only jobs with dispatchExceptions set pass the error on to the engine, while the
            // source is failed in either case.
            if ((jobLink.job as OrchestratorJob).dispatchExceptions) {
                EngineErrors.dispatch(
                    (jobLink.orchestrator as JobOrchestrator).callback.engine,
                    exception,
                    false
                )
            }
            ((Constructor as JobLink).job as OrchestratorJob).source.trySetException(exception)
        } else if (completedTask.isCanceled) {
            // Task finished but was canceled
            JobOrchestrator.LOG.log(
                1,
                ((Constructor as JobLink).job as OrchestratorJob).name.uppercase(
                    Locale.getDefault()
                ),
                "- Finished because ABORTED."
            )
            ((Constructor as JobLink).job as OrchestratorJob).source.trySetException(CancellationException())
        } else {
            // Task finished successfully
            JobOrchestrator.LOG.log(
                1,
                ((Constructor as JobLink).job as OrchestratorJob).name.uppercase(
                    Locale.getDefault()
                ),
                "- Finished."
            )
            ((Constructor as JobLink).job as OrchestratorJob).source.trySetResult(completedTask.result)
        }

        // Always unregister the task once it is complete.
        synchronized(((Constructor as JobLink).orchestrator as JobOrchestrator).lock) {
            // Removal comes after the source has been completed in every branch, and runs under
            // the orchestrator's own lock object.
            val jobLink = Constructor as JobLink
            JobOrchestrator.removeJob(
                jobLink.orchestrator as JobOrchestrator,
                jobLink.job as OrchestratorJob
            )
        }
    }
}
