/*
 * Wraps one payload together with an integer kind and implements many unrelated callback and
 * factory interfaces, each of which casts the payload to the type it expects. Each secondary
 * constructor fixes the kind and builds the payload, and methods branch on the kind to pick a
 * payload type. Calling a method on a holder built for another kind therefore fails with a
 * ClassCastException. The parts cover a content provider query and release, work-constraint
 * checks, cache file naming, writing and lookup, image loader and fetcher factories, and task and
 * UI callbacks that drive activities.
 */
package app.support

import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.res.AssetManager
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.fennotro.CustomerMobileVerification
import com.fennotro.CustomerVerifyMobileOTP
import com.fennotro.EnterPIN
import com.fennotro.ForgotPassword
import com.fennotro.LoginActivity
import com.fennotro.MobileNumberVerified
import com.fennotro.R
import com.fennotro.UserRegVerifyOTP
import com.fennotro.VerifyLoginOTP
import com.fennotro.VerifyOTP
import com.fennotro.banking.aeps.pay2new.AEPSLogin
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSSettlement
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTBeneficiaries

import app.cache.CacheContext
import app.biometric.BiometricCallback
import app.channel.Constants
import app.common.ApiUrls
import app.common.AppHelper
import app.action.ActionCallback
import app.action.ActionHandler
import app.util.OrdinalTable as EnumSupport
import app.function.Tuple
import app.loader.AssetFetcherFactory
import app.loader.DataFetcherFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import app.loader.LocalModelLoader
import app.model.loader.UrlModelLoader
import app.model.ModelLoader
import app.loader.ModelLoaderFactory
import io.cache.LruCache
import androidx.work.Logger as Logger2
import android.os.Handler as HandlerHelper
import app.provider.Closeable2
import app.request.PendingRequest
import app.request.RequestCallback
import app.request.RequestFactory
import app.text.StringHelper
import app.ui.CommonUtils
import app.ui.RecordAdapter
import app.ui.callbacks.ClickHandler
import app.view.HeaderSet
import app.view.RequestKey
import app.view.ResponseListener
import app.work.LogTags
import app.work.constraints.BaseConstraintController
import app.work.constraints.ConstraintController
import app.work.constraints.ConstraintDelegate
import app.work.constraints.ConstraintFallback
import loaders.DataLoader
import app.work.model.Trackers
import androidx.work.impl.model.WorkSpec
import app.work.trackers.ConstraintSource
import app.work.trackers.ConstraintTracker

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Returns a main-thread Handler whose messages are asynchronous, so sync barriers do not hold them
 * back. On API 28 and above it uses createAsync. Below that, it calls the hidden (Looper,
 * Callback, boolean) constructor by reflection with async set to true. If that constructor cannot
 * be reached, it logs a warning and returns an ordinary synchronous Handler, so callers get a
 * usable handler either way.
 */
private fun createMainHandler(): Handler {
    val looper = Looper.getMainLooper()
    return when {
        Build.VERSION.SDK_INT >= 28 -> HandlerHelper.createAsync(looper)

        else -> {
            try {
                Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    .newInstance(looper, null, true) as Handler
            } catch (e: NoSuchMethodException) {
                Log.w(
                    "HandlerCompat",
                    "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                    e
                )
                Handler(looper)
            } catch (e: InvocationTargetException) {
                // If the constructor itself throws an exception, propagate it
                when (val cause = e.cause) {
                    is RuntimeException -> throw cause
                    is Error -> throw cause
                    else -> throw RuntimeException(cause)
                }
            } catch (e: InstantiationException) {
                Log.w(
                    "HandlerCompat",
                    "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                    e
                )
                Handler(looper)
            } catch (e: IllegalAccessException) {
                Log.w(
                    "HandlerCompat",
                    "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                    e
                )
                Handler(looper)
            }
        }
    }
}


/**
 * The payload is a var because next() hands it out once and clears it. The kind never changes and
 * selects the branch in runAction, build, onComplete, onFailure, onInputComplete and toString.
 */
class MultiTypeHolder(
    @JvmField var payload: Any?,
    val kind: Int
) : Closeable2, ResponseListener, OnFailureListener,
    OnCompleteListener<Any?>, OnSuccessListener<Any?>, ActionHandler, BiometricCallback, ModelLoaderFactory,
    AssetFetcherFactory, DataFetcherFactory, Tuple {

    /**
     * Stores the header entries as an array under kind 7, which toString reads as alternating name
     * and value slots.
     */
    constructor(pairs: HeaderSet) : this(pairs.entries.toTypedArray(), 7)

    /**
     * Builds seven constraint controllers under kind 26 for allConstraintsMet. Five of them share
     * the network tracker, and the charging and storage controllers get their own trackers with
     * the integer arguments shown.
     */
    constructor(trackers: Trackers) : this(
        listOf<BaseConstraintController>(
            ConstraintController(trackers.charging as ConstraintTracker, 0),
            ConstraintController(trackers.battery as ConstraintSource),
            ConstraintController(trackers.storage as ConstraintTracker, 4),
            ConstraintController(trackers.network as ConstraintTracker, 2),
            ConstraintController(trackers.network as ConstraintTracker, 3),
            ConstraintDelegate(trackers.network as ConstraintTracker),
            ConstraintFallback(trackers.network as ConstraintTracker)
        ),
        26
    )
    constructor(creds2: MultiTypeHolder) : this(null, 2) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "creds1")
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(creds2, "creds2")
    }

    /**
     * Kind 16 holds a DataLoader created from the context.
     */
    constructor(context: Context) : this(DataLoader(context), 16)

    /**
     * Kind 15 holds an unstable provider client for the uri's authority. The result is null when
     * no provider matches, which is why query and close use safe calls.
     */
    constructor(context: Context, uri: Uri) : this(
        context.contentResolver.acquireUnstableContentProviderClient(uri),
        15
    )
    /**
     * Only kinds 19 and 22 get a prebuilt payload from createForKind. Any other kind starts with a
     * null payload.
     */
    constructor(kind: Int) : this(createForKind(kind), kind)

    /**
     * The selection parameter is passed as the selection arguments for the fixed clause "query =
     * ?", with no sort order or cancellation signal. A null uri throws at the !! before the
     * provider is reached. A RemoteException is logged and turned into a null cursor.
     */
    override fun query(
        uri: Uri?,
        projection: Array<String?>?,
        selection: Array<String?>?
    ): Cursor? {
        return try {
            (payload as ContentProviderClient?)?.query(
                uri!!,
                projection,
                "query = ?",
                selection,
                null,
                null
            )
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }
    fun addRequest(key: RequestKey, callback: RequestCallback) {
        val request = PendingRequest(key, callback, RequestFactory.current())
        (payload as MultiTypeHolder).addRequest(key, request)
    }

    /**
     * Returns true only when no controller both applies to the spec and reports a constrained
     * state for its tracker's current reading. With an empty controller list, or when no
     * controller applies, the work counts as unconstrained.
     */
    fun allConstraintsMet(spec: WorkSpec): Boolean {
        val controllers = payload as List<BaseConstraintController>
        val constrainedBy = ArrayList<BaseConstraintController>()
        for (controller in controllers) {
            if (controller.hasConstraint(spec) && controller.isConstrained(controller.tracker.readState())) {
                constrainedBy.add(controller)
            }
        }
        // Logs the blocking controllers' class names only when at least one blocks, so
        // unconstrained work produces no log line.
        if (!constrainedBy.isEmpty()) {
            Logger2.get().debug(
                LogTags.TAG,
                "Work " + spec.id + " constrained by " + constrainedBy.joinToString { it.javaClass.simpleName }
            )
        }
        return constrainedBy.isEmpty()
    }

    override fun close() {
        (payload as ContentProviderClient?)?.release()
    }

    /**
     * Kind 10 dismisses the dialog, sends the user to the home screen, finishes EnterPIN and then
     * ends the whole process with System.exit(0). Every other kind treats the payload as a click
     * handler and sends a beneficiary request for the clicked row.
     */
    override fun runAction(callback: ActionCallback) {
        if (kind == 10) {
            callback.dismiss()

            val i = Intent(Intent.ACTION_MAIN)
            i.addCategory(Intent.CATEGORY_HOME)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val activity = payload as EnterPIN
            activity.startActivity(i)
            activity.finish()
            System.exit(0)
        } else {
            callback.dismiss()
            val handler = payload as ClickHandler
            (handler.owner as RecordAdapter).selectedId = StringHelper.textOf(handler.item as TextView)
            val params = HashMap<String, String>()
            val url = ApiUrls.BENEFICIARY_URL
            val record = handler.owner as RecordAdapter
            params["beneficiaryId"] = AppHelper.encode(record.selectedId as String)
            // The trim lambda drops leading and trailing characters at or below a space, which
            // covers control characters as well as blanks, before the number is encoded.
            params["remitterMobile"] = AppHelper.encode(
                (record.host as Pay2NewDMTBeneficiaries).mobileView.text.toString().trim { it <= ' ' }
            )
            val activity = record.host as Pay2NewDMTBeneficiaries
            androidx.appcompat.widget.ApiRequest(
                activity,
                activity,
                url, params, record, true
            )
                .send()
        }
    }

    /**
     * Builds a stream fetcher for a local uri, reading through the ContentResolver held as
     * payload.
     */
    override fun buildUriFetcher(model: Uri?): com.bumptech.glide.load.data.DataFetcher<*>? {
        return com.bumptech.glide.load.data.StreamLocalUriFetcher(payload as ContentResolver?, model)
    }



    /**
     * Looks for the final, non-temporary names in the order JSON, ZIP, then GZIP, and returns the
     * first file that exists. It returns null when none exists. Files written by writeToCache
     * carry the temporary name, so this lookup does not see them under that name.
     */
    fun findCachedFile(cacheKey: String): File? {
        val json = File(getNetworkCacheDir(), cacheFileName(cacheKey, FileType.JSON, false))
        if (json.exists()) {
            return json
        }
        val zip = File(getNetworkCacheDir(), cacheFileName(cacheKey, FileType.ZIP, false))
        if (zip.exists()) {
            return zip
        }
        val gzip = File(getNetworkCacheDir(), cacheFileName(cacheKey, FileType.GZIP, false))
        return if (gzip.exists()) {
            gzip
        } else null
    }

    /**
     * Maps the transport mode's ordinal to a default port: ordinal 0 gives 443 and ordinal 1 gives
     * 80. Any other ordinal throws an AssertionError that names the mode.
     */
    fun getPort(): Int {
        val constants = payload as Constants
        return when (EnumSupport.ordinalOf(constants.transportMode)) {
            0 -> 443
            1 -> 80
            else -> throw AssertionError(
                StringHelper.nameOf(constants.transportMode) + " not handled"
            )
        }
    }



    /**
     * Resolves the cache subdirectory under the app cache dir. A plain file at that path is
     * deleted first, because mkdirs cannot create a directory where a file already sits.
     */
    fun getNetworkCacheDir(): File {
        val rootDirectory = payload as CacheContext
        val cache = File(rootDirectory.context.cacheDir, "lottie_network_cache")
        if (cache.isFile) {
            cache.delete()
        }

        if (!cache.exists()) {
            cache.mkdirs()
        }
        return cache
    }

    /**
     * Ignores the payload and wraps the given AssetManager and path directly.
     */
    override fun buildAssetFetcher(am: AssetManager?, assetPath: String?): com.bumptech.glide.load.data.DataFetcher<*>? {
        return com.bumptech.glide.load.data.StreamAssetPathFetcher(am, assetPath)
    }

    /**
     * Kind 20 pairs the held Resources with a Uri-to-InputStream loader taken from the multi
     * factory, so that factory must be non-null here. Kind 18 pairs the held AssetManager with
     * this holder as its fetcher factory. Every other kind returns a url loader that uses this
     * holder as its factory.
     */
    override fun build(multiFactory: MultiModelLoaderFactory?): ModelLoader? {
        return when (kind) {
            20 -> {
                val uriLoader = multiFactory!!.build(Uri::class.java, InputStream::class.java)
                val resolver: Resources = payload as Resources
                LocalModelLoader(
                    resolver,
                    uriLoader
                )
            }
            18 -> {
                val resolver = payload as AssetManager?
                LocalModelLoader(
                    0,
                    resolver,
                    this
                )
            }
            else -> {
                UrlModelLoader(this)
            }
        }
    }

    /**
     * Copies the stream into the cache under the temporary name in 1 KB chunks. The inner finally
     * closes the output and the outer finally closes the input, so both close even when a read or
     * write throws. The temporary-named file is returned.
     */
    @Throws(IOException::class)
    fun writeToCache(uri: String?, inputStream: InputStream, type: FileType): File? {
        val fileName = cacheFileName(uri, type, true)
        val file = File(getNetworkCacheDir(), fileName)
        try {
            val os: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read == -1) break
                    os.write(buffer, 0, read)
                }
                os.flush()
            } finally {
                os.close()
            }
        } finally {
            inputStream.close()
        }

        return file
    }


    /**
     * Hands out the held stream once and clears the payload, so a second call returns null.
     */
    override fun next(): InputStream? {
        val d = payload as InputStream?
        payload = null
        return d
    }

    /**
     * Kind 9 moves a verified customer on to MobileNumberVerified with the mobile number and refer
     * code as extras. Every other kind moves a verified VerifyOTP user on to ForgotPassword.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            9 -> {
                val successful = task.isSuccessful
                val activity = payload as CustomerVerifyMobileOTP
                if (successful) {
                    val i = Intent(activity, MobileNumberVerified::class.java)
                    i.putExtra(
                        "MobileNumber",
                        activity.mobileNumber
                    )
                    i.putExtra(
                        "ReferCode",
                        activity.referCode
                    )
                    activity.startActivity(i)
                    activity.finish()
                } else {
                    // Only an invalid-credentials failure shows a message. Any other failure
                    // leaves the screen unchanged without feedback.
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        AppHelper.showMessage(
                            activity,
                            activity.resources.getString(R.string.invalid_otp)
                        )
                    }
                }
            }
            else -> {
                val successful = task.isSuccessful
                val activity = payload as VerifyOTP
                if (successful) {
                    val i = Intent(activity, ForgotPassword::class.java)
                    i.putExtra(
                        "MobileNumber",
                        activity.mobileNumber
                    )
                    activity.startActivity(i)
                    activity.finish()
                } else {
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        AppHelper.showMessage(
                            activity,
                            activity.resources.getString(R.string.invalid_otp)
                        )
                    }
                }
            }
        }
    }


    /**
     * The exception must be an ApiException, or the cast throws. The kind picks which activity the
     * payload is: 25, 24 and 23 for the three AEPS screens, 11 for LoginActivity, and any other
     * kind for the DMT screen.
     */
    override fun onFailure(e: Exception) {
        val statusCode = (e as ApiException).statusCode
        val activity = when (kind) {
            25 -> {
                payload as Pay2NewAEPSSettlement
            }
            24 -> {
                payload as Pay2NewAEPSAddBeneficiary
            }
            23 -> {
                payload as AEPSLogin
            }
            11 -> payload as LoginActivity
            else -> {
                payload as Pay2NewDMT
            }
        }
        when (statusCode) {
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> AppHelper.showMessage(
                activity,
                activity.resources.getString(R.string.something_wrong)
            )

            CommonStatusCodes.RESOLUTION_REQUIRED -> {
                try {
                    // Show the resolution dialog by calling startResolutionForResult().
                    val rae = e as ResolvableApiException
                    // Request code 100 is what the activity receives in onActivityResult once the
                    // user answers the settings dialog. Status codes other than the two handled
                    // here are ignored.
                    rae.startResolutionForResult(activity, 100)

                } catch (sie: IntentSender.SendIntentException) {
                    AppHelper.showMessage(
                        activity,
                        activity.resources.getString(R.string.device_not_supported_backup)
                    )
                }
            }
        }
    }

    /**
     * Reads a referrer from a pending dynamic link. When one is present, it stores the referrer on
     * the verification screen and reveals the referral banner with the formatted message.
     */
    override fun onSuccess(o: Any?) {
        val dynamicLink = o as PendingDynamicLinkData?
        if (dynamicLink != null) {
            val deepLink = dynamicLink.link
            // getBooleanQueryParameter treats "false" or "0" (any case) as false, so a link with
            // referrer=0 is skipped even though the parameter exists. An absent parameter uses the
            // default, false.
            if (deepLink != null && deepLink.getBooleanQueryParameter("referrer", false)) {
                val referrerUid = deepLink.getQueryParameter("referrer")
                if (referrerUid != null) {
                    val activity = payload as CustomerMobileVerification
                    activity.referrerCode = referrerUid
                    activity.referralText.text = String.format(
                        activity.resources.getString(R.string.referral_msg),
                        activity.referrerCode
                    )
                    activity.referralLayout.visibility = View.VISIBLE
                }
            }
        }
    }



    /**
     * Kind 12 verifies the registration OTP. Every other kind verifies the login OTP.
     */
    override fun onInputComplete() {
        when (kind) {
            12 -> {
                (payload as UserRegVerifyOTP).verifyOtp()
            }
            else -> {
                (payload as VerifyLoginOTP).verifyOtp()
            }
        }
    }

    /**
     * Matches by identity first, then by equals. A null argument matches only when the payload is
     * also null.
     */
    override fun test(p: Any?): Boolean = p === payload || p != null && p == payload

    /**
     * Kind 7 renders header pairs as lines, kind 17 wraps the held path in angle brackets, and any
     * other kind falls back to the default object string.
     */
    override fun toString(): String {
        if (kind == 7) {
            val pairs = payload as Array<String?>
            val builder = StringBuilder()
            // Iterates size/2 pairs, so a trailing odd element is dropped. For example,
            // ["A","1","B"] renders as "A: 1\n".
            for (i in 0 until pairs.size / 2) {
                builder.append(pairs.getOrNull(i * 2)).append(": ")
                    .append(pairs.getOrNull(i * 2 + 1)).append("\n")
            }
            return builder.toString()
        }
        return if (kind == 17) {
            val path = payload as String?
            "<$path>"
        } else {
            super.toString()
        }
    }

    companion object {
        /**
         * Builds the file name as "lottie_cache_", then the sanitised uri, then the extension,
         * with ".temp" combined in front of the extension when isTemp is set.
         */
        fun cacheFileName(
            uri: String?,
            type: FileType,
            isTemp: Boolean
        ): String {
            var extension: String = type.extension
            if (isTemp) {
                extension = CommonUtils.concat(".temp", extension)
            }
            var filename: String = uri!!.replace("\\W+".toRegex(), "")
            // Ensure the cache file name is valid.
            val maxFileNameLength = 242 - extension.length
            if (filename.length > maxFileNameLength) {
                try {
                    // An over-long name is replaced by its MD5 digest in hex, which is 16 bytes
                    // written as 32 characters. The hex form is deterministic, so the same uri
                    // always maps to the same file.
                    val digest = MessageDigest.getInstance("MD5")
                    val bytes = digest.digest(filename.toByteArray())
                    val hexString = StringBuilder()
                    for (i in bytes.indices) {
                        hexString.append(String.format("%02x", bytes[i]))
                    }
                    filename = hexString.toString()
                } catch (e: NoSuchAlgorithmException) {
                    // If MD5 is unavailable, the name is cut to the limit instead. Two long uris
                    // that share a prefix then map to the same name.
                    filename = filename.substring(0, maxFileNameLength)
                }
            }
            return StringHelper.concat("lottie_cache_", filename, extension)
        }


        /**
         * Kind 19 gets an LruCache constructed with 500L, and kind 22 gets the asynchronous
         * main-thread handler.
         */
        private fun createForKind(kind: Int): Any? {
            return when (kind) {
                19 -> LruCache(500L)
                22 -> createMainHandler()
                else -> null
            }
        }

    }
}
