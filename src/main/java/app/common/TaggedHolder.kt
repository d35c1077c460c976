/*
 * One class plays many unrelated roles, chosen by the integer tag fixed at construction, with
 * value holding the object that role works on. Most methods cast value to the type their role
 * expects, so calling a method meant for another role fails with a ClassCastException. The
 * tag-only constructor seeds value for roles that need a container of their own (a migration map,
 * a counter, a node pool), while other roles receive value from the caller. A synchronized
 * companion keeps one tag-0 holder whose value is a request queue that getRequestQueue builds
 * lazily and that needs appContext set first. Other roles read from an InputStream, notify a list
 * adapter, handle dialog buttons and location failures for activities, react to channel transport
 * events and run Reed-Solomon decoding over a GaloisField.
 */
package app.common

import android.content.ClipDescription
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.appcompat.widget.ApiRequest
import androidx.profileinstaller.ProfileInstallReceiver

import com.android.volley.toolbox.DiskBasedCache
import compat.CacheDirectorySupplier
import compat.ContentInfoHolder
import component.Component
import component.ComponentOptions
import component.ComponentSettings
import com.android.volley.ResponseDelivery
import diagnostics.InstallDiagnostics
import app.action.ActionCallback as DialogHandle
import app.action.ActionHandler as OnDialogButtonClickListener
import dispatch.CacheDispatcher
import dispatch.NetworkDispatcher
import encoding.BaseEncoder
import function.ValueFunction
import com.android.volley.toolbox.BasicNetwork
import imageheader.ByteReader
import imageheader.EndOfStreamException
import javax.inject.Provider
import inputcontent.InputContentInfoApi25
import app.base.SectionAdapter
import app.base.Section
import app.decoration.DecorationListener
import app.loader.AssetFetcherFactory
import app.loader.LocalModelLoader
import app.model.ModelLoader
import app.loader.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import app.loader.DataFetcherFactory
import loader.UriLoader
import androidx.room.migration.Migration
import network.RequestQueue
import pool.ValueNode
import reedsolomon.GaloisField
import reedsolomon.GaloisPolynomial
import reedsolomon.ReedSolomonException
import rpc.CallStatus
import rpc.Headers
import stream.ClientStream
import stream.StreamState
import trace.PerfTracer
import transport.ManagedChannel
import transport.TransportListener
import transport.UsageCounter
import verification.VerificationCallback

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.inappmessaging.internal.InstallationIdResult
import com.google.firebase.installations.InstallationTokenResult
import com.fennotro.CustomerVerifyMobileOTP
import com.fennotro.EnterPIN
import com.fennotro.LoginActivity
import com.fennotro.MainActivity
import com.fennotro.VerifyLoginEmailOTP
import com.fennotro.VerifyOTP
import com.fennotro.banking.MoneyTransferInstructions
import com.fennotro.banking.aeps.SettlementTransfer
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSSettlement
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary
import com.fennotro.profile.EKYCProfile

import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.util.ArrayDeque
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicLong
import com.fennotro.R

/**
 * Multi-purpose holder: [tag] selects the role, [value] holds the object the role works on.
 */
class TaggedHolder : ValueFunction, TransportListener, UsageCounter, Provider<Any>,
    OnDialogButtonClickListener, InstallDiagnostics, ModelLoaderFactory, AssetFetcherFactory,
    DataFetcherFactory, ByteReader, OnFailureListener, VerificationCallback, DecorationListener {

    /**
     * Fixed role selector; runAction, build, onFailure and onVerificationEvent branch on it, and
     * each sends every tag it does not list to its last (else) branch.
     */
    @JvmField
    val tag: Int

    /**
     * Mutable because getInstance replaces the null left by tag 0 with the request queue, and
     * getRequestQueue itself stores the queue here.
     */
    @JvmField
    var value: Any? = null

    /**
     * Caller-supplied value; unlike the tag-only constructor, no container is created here.
     */
    constructor(value: Any?, tag: Int) {
        this.tag = tag
        this.value = value
    }

    /**
     * getInstance() uses the tag-0 constructor, which leaves value null so that
     * getRequestQueue() builds the queue.
     */
    companion object {
        /**
         * Stays null until the first getInstance call; after that every call returns this same
         * holder.
         */
        @JvmField
        var instance: TaggedHolder? = null
        /**
         * Must be assigned before getRequestQueue runs, or reading it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context

        // Ensure only one instance of the container exists
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): TaggedHolder {
            // The check sits inside a @Synchronized method, so two threads calling at once cannot
            // both build a queue.
            if (instance == null) {
                // Tag 0 matches no branch of the tag-only constructor, so value starts null.
                val holder = TaggedHolder(0)
                // Set before getRequestQueue() runs, because that method reads
                // appContext.
                appContext = context
                // With value null, getRequestQueue builds and starts the queue, stores it in value
                // and returns it, so this assignment writes back the same object.
                holder.value = holder.getRequestQueue()
                instance = holder
            }
            // Safe to unwrap because either the block above just set it or an earlier call did.
            return instance!!
        }
    }

    /**
     * Seeds value for the roles that own their state: tag 2 for addMigrations, tag 3 for
     * increment, tag 15 for poll and recycle; tag 7 and every other tag leave value null for the
     * caller or getRequestQueue to fill.
     */
    constructor(tag: Int) {
        this.tag = tag
        when (tag) {
            2 -> value = LinkedHashMap<Int, TreeMap<Int, Migration>>()
            3 -> value = AtomicLong(0L)
            7 -> value = null
            15 -> value = ArrayDeque<ValueNode>()
            else -> {}
        }
    }

    /**
     * Wraps a content URI, its description and a second URI under tag 24, choosing the holder by
     * platform level.
     */
    constructor(
        value1: Uri?,
        value2: ClipDescription?,
        value3: Uri?
    ) : this(24) {
        // On SDK 25 or newer the API-25 wrapper is used; older devices get ContentInfoHolder with
        // the extra argument 18.
        this.value = if (Build.VERSION.SDK_INT >= 25) {
            InputContentInfoApi25(value1, value2, value3)
        } else {
            ContentInfoHolder(value1, value2, value3, 18)
        }
    }

    override fun transportReady() {}

    override fun onRangeInserted(list: Section, start: Int, count: Int) {
        // clearCaches() runs before the notify call, so the adapter has the new data when the
        // inserted range is bound.
        val adapter = value as SectionAdapter
        adapter.clearCaches()
        adapter.notifyItemRangeInserted(start, count)
    }

    override fun apply(o: Any?): Any? {
        // The argument must be an Array; anything else throws ClassCastException before the size
        // check.
        val args = o as Array<*>
        // Exactly two elements are required, for example an array of three throws with the message
        // ending in "got 3".
        if (args.size != 2) {
            throw IllegalArgumentException("Array of size 2 expected but got " + args.size)
        }
        val installationId = args[0]
        val token = args[1]
        // Element 0 must be the installation id String and element 1 its token result, or the
        // casts throw.
        return InstallationIdResult.create(installationId as String, token as InstallationTokenResult)
    }

    @Throws(IOException::class)
    override fun skip(count: Long): Long {
        // A negative request skips nothing and reports 0; a zero request also returns 0, since the
        // loop never runs.
        if (count < 0L) {
            return 0L
        }
        var remaining = count
        // Keeps asking until the full count is skipped or the stream ends, because
        // InputStream.skip may skip fewer bytes than asked.
        while (remaining > 0L) {
            val stream = value as InputStream
            val skipped = stream.skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
                continue
            }
            // skip() made no progress: fall back to reading a single byte
            if (stream.read() == -1) {
                break
            }
            remaining -= 1L
        }
        // Returns the bytes actually skipped; for example asking for 5 from a stream with 3 left
        // whose skip returns 0 reads 3 single bytes, hits -1 and returns 3.
        return count - remaining
    }

    override fun transportTerminated() {
        val channel = value as ManagedChannel
        // Termination is only legal after shutdown; if the shutdown flag is false, check throws
        // IllegalStateException before any state changes.
        check(channel.shutdown.get()) { "Channel must have been shut down" }
        // Marks the channel terminating before the resolver is shut down and maybeTerminate runs,
        // so that call sees the new state.
        channel.terminating = true
        channel.shutdownResolver(false)
        ManagedChannel.maybeTerminate(channel)
    }

    override fun get(): Any {
        // Reads the fields of the ApiRequest under its own field names and casts each to the type
        // Component needs; a field of another type throws ClassCastException.
        val factory = value as ApiRequest
        val firstProvider = factory.context as Provider<*>
        val options = factory.listener as ComponentOptions
        val settings = factory.showProgress as ComponentSettings
        val secondProvider = factory.activity as Provider<*>
        val thirdProvider = factory.url as Provider<*>
        val fourthProvider = factory.params as Provider<*>
        val animation = factory.progressDialog as Any
        // The seventh argument is passed on uncast as Any.
        return Component(firstProvider, secondProvider, thirdProvider, fourthProvider, options, settings, animation)
    }

    override fun runAction(dialog: DialogHandle) {
        // Every branch dismisses the dialog before acting; any tag not listed, not only 24, falls
        // to the else branch and casts value to Pay2NewDMT.
        when (tag) {
            9 -> {
                dialog.dismiss()
                // Tag 9 hands the EnterPIN screen to AppHelper.clearSessionAndRestart after the
                // dialog closes.
                AppHelper.clearSessionAndRestart(value as EnterPIN)
            }
            10 -> {
                dialog.dismiss()
                // Tag 10 sends the user to the home screen, finishes the login activity and then
                // ends the whole process with System.exit.
                val intent = Intent("android.intent.action.MAIN")
                intent.addCategory("android.intent.category.HOME")
                intent.addFlags(67108864)
                val activity = value as LoginActivity
                activity.startActivity(intent)
                activity.finish()
                System.exit(0)
            }
            11 -> {
                dialog.dismiss()
                (value as MainActivity).initRemoteConfig()
            }
            19 -> {
                dialog.dismiss()
                // Tag 19 finishes the instructions screen first, then opens the profile screen
                // with its KYC view flag set.
                val activity = value as MoneyTransferInstructions
                activity.finish()
                val intent = Intent(activity, EKYCProfile::class.java)
                intent.putExtra("is_kyc_view", true)
                activity.startActivity(intent)
            }
            20 -> {
                dialog.dismiss()
                val activity = value as SettlementTransfer
                val intent = Intent(activity, EnterPIN::class.java)
                intent.putExtra("isWalletSettlement", true)
                // Tags 20, 23 and the else branch all open EnterPIN for a result under the same
                // request code, telling the flows apart only by the boolean extra each one sets.
                activity.startActivityForResult(intent, 9874)
            }
            23 -> {
                dialog.dismiss()
                val activity = value as Pay2NewAEPSSettlement
                val intent = Intent(activity, EnterPIN::class.java)
                intent.putExtra("isPay2NewAEPSSettlement", true)
                activity.startActivityForResult(intent, 9874)
            }
            else -> {
                dialog.dismiss()
                val activity = value as Pay2NewDMT
                val intent = Intent(activity, EnterPIN::class.java)
                intent.putExtra("isPay2NewDMT", true)
                activity.startActivityForResult(intent, 9874)
            }
        }
    }

    override fun buildUriFetcher(uri: Uri): com.bumptech.glide.load.data.DataFetcher<*> {
        // Used when value is a ContentResolver; build passes this holder to UriLoader for the
        // other tags.
        return com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher(value as ContentResolver, uri)
    }

    override fun onResultReceived(code: Int, data: Serializable?) {
        // Maps the installer result code to its name; a code not listed, such as 9, maps to an
        // empty string and is still logged.
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are logged as errors with data as the attached Throwable; every other
        // code goes to debug level and data is ignored.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (value as ProfileInstallReceiver).setResultCode(code)
    }

    override fun transportShutdown(status: CallStatus) {
        // Only asserts that the channel was already shut down; no other state changes on this
        // event.
        check((value as ManagedChannel).shutdown.get()) { "Channel must have been shut down" }
    }

    @Throws(IOException::class)
    override fun readUInt8(): Short {
        // InputStream.read returns 0 to 255 or -1 at the end, so any value that reaches the Short
        // conversion fits.
        val read = (value as InputStream).read()
        if (read == -1) {
            // End of stream is reported by exception, not by a sentinel, so callers never see -1.
            throw EndOfStreamException()
        }
        return read.toShort()
    }

    override fun buildAssetFetcher(manager: AssetManager, path: String): com.bumptech.glide.load.data.DataFetcher<*> {
        return com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher(manager, path)
    }

    override fun build(factory: MultiModelLoaderFactory): ModelLoader {
        return when (tag) {
            // Tag 17 builds a loader over the AssetManager in value; every other tag builds a
            // UriLoader. Both receive this holder, which also implements the fetcher-factory
            // interfaces.
            17 -> LocalModelLoader(0, value as AssetManager, this)
            else -> UriLoader(this)
        }
    }

    override fun onItemChanged(list: Section, position: Int) {
        val adapter = value as SectionAdapter
        adapter.clearCaches()
        // Exactly one item at position is marked changed, with no payload.
        adapter.notifyItemRangeChanged(position, 1, null)
    }

    override fun transportInUse(inUse: Boolean) {
        val channel = value as ManagedChannel
        // Reports whether the delayed transport is in use to the channel's in-use aggregator,
        // which tracks it alongside other objects.
        channel.inUseAggregator.updateObjectInUse(channel.delayedTransport, inUse)
    }

    override fun increment() {
        (value as AtomicLong).getAndAdd(1L)
    }

    @Throws(IOException::class)
    override fun readUInt16(): Int {
        // Big-endian: Kotlin evaluates the left read first, so bytes 0x12 then 0x34 give 0x1234,
        // which is 4660.
        return (readUInt8().toInt() shl 8) or readUInt8().toInt()
    }

    override fun onFailure(e: Exception) {
        // Tag 22 serves Pay2NewAEPSActivity and every other tag Pay2NewDMTAddBeneficiary; both
        // branches apply the same status rules. A failure that is not an ApiException throws
        // ClassCastException.
        when (tag) {
            22 -> {
                val statusCode = (e as ApiException).statusCode
                val activity = value as Pay2NewAEPSActivity
                val resources: Resources
                val messageId: Int
                // Only status 6 and status 8502 lead to action; any other status returns without
                // telling the user.
                if (statusCode != 6) {
                    if (statusCode != 8502) {
                        return
                    }
                    resources = activity.resources
                    messageId = R.string.location_settings_unavailable
                } else {
                    try {
                        (e as ResolvableApiException).startResolutionForResult(activity, 100)
                        return
                    } catch (sendException: IntentSender.SendIntentException) {
                        resources = activity.resources
                        messageId = R.string.location_resolution_failed
                    }
                }
                // Reached only for status 8502, which shows the settings-unavailable message, or
                // after a failed resolution.
                AppHelper.showMessage(activity, resources.getString(messageId))
            }
            else -> {
                val statusCode = (e as ApiException).statusCode
                val activity = value as Pay2NewDMTAddBeneficiary
                val resources: Resources
                val messageId: Int
                if (statusCode != 6) {
                    if (statusCode != 8502) {
                        return
                    }
                    resources = activity.resources
                    messageId = R.string.location_settings_unavailable
                } else {
                    try {
                        (e as ResolvableApiException).startResolutionForResult(activity, 100)
                        return
                    } catch (sendException: IntentSender.SendIntentException) {
                        resources = activity.resources
                        messageId = R.string.location_resolution_failed
                    }
                }
                AppHelper.showMessage(activity, resources.getString(messageId))
            }
        }
    }

    override fun onCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    @Throws(IOException::class)
    override fun read(count: Int, buffer: ByteArray): Int {
        // lastRead starts at 0, so a request for 0 bytes returns 0 without throwing.
        var total = 0
        var lastRead = 0
        // Loops because one read may return fewer bytes than asked; for example count 10 on a
        // stream with 4 left returns 4.
        while (total < count) {
            lastRead = (value as InputStream).read(buffer, total, count - total)
            if (lastRead == -1) {
                break
            }
            total += lastRead
        }
        // Throws only if the stream was already at its end and nothing was read; a short but
        // non-empty read returns its count.
        if (total == 0 && lastRead == -1) {
            throw EndOfStreamException()
        }
        return total
    }

    override fun onVerificationEvent() {
        // Tag 8 and tag 12 route to their own screens; every other tag treats value as VerifyOTP.
        when (tag) {
            8 -> (value as CustomerVerifyMobileOTP).handleVerificationEvent()
            12 -> (value as VerifyLoginEmailOTP).handleVerificationEvent()
            else -> (value as VerifyOTP).handleVerificationEvent()
        }
    }

    override fun onRangeRemoved(list: Section, start: Int, count: Int) {
        val adapter = value as SectionAdapter
        adapter.clearCaches()
        adapter.notifyItemRangeRemoved(start, count)
    }

    /**
     * Adds one or more migrations to the migration container.
     * @param migrations The migrations to add.
     */
    @Suppress("UNCHECKED_CAST")
    fun addMigrations(vararg migrations: Migration) {
        // value must be the nested map from tag 2: start version, then a TreeMap keyed by end
        // version.
        for (migration in migrations) {
            val version = migration.startVersion
            val migrationMap = value as LinkedHashMap<Int, TreeMap<Int, Migration>>
            // Inner maps are created on first use, so migrations 1 to 2 and 1 to 3 end up together
            // under key 1 as {2, 3}.
            var versionMap = migrationMap[version]
            if (versionMap == null) {
                versionMap = TreeMap<Int, Migration>()
                migrationMap[version] = versionMap
            }
            val endVersion = migration.endVersion
            // A second migration with the same start and end replaces the first; the warning names
            // both.
            if (versionMap.containsKey(endVersion)) {
                Log.w(
                    "ROOM",
                    "Overriding migration " + versionMap[endVersion] + " with " + migration
                )
            }
            versionMap[endVersion] = migration
        }
    }

    /**
     * Corrects errors in the received codewords in place using Reed-Solomon decoding.
     *
     * @param received received codes
     * @param twoS number of error-correction codewords available
     * @throws ReedSolomonException if decoding fails for any reason
     */
    @Throws(ReedSolomonException::class)
    fun decode(received: IntArray, twoS: Int) {
        var coefficients = received
        // An empty array throws before any decoding; one element or more is required.
        if (received.size == 0) {
            throw IllegalArgumentException()
        }
        val size = received.size

        // Clip size if there are leading zeros
        if (size > 1 && received[0] == 0) {
            var start = 1
            while (start < size && received[start] == 0) {
                start++
            }
            if (start == size) {
                coefficients = intArrayOf(0)
            } else {
                coefficients = IntArray(size - start)
                System.arraycopy(received, start, coefficients, 0, size - start)
            }
        }

        // Evaluate the received polynomial at each generator power to get the syndromes
        val syndromeCoefficients = IntArray(twoS)
        var noError = true
        var poly: GaloisField
        var i = 0
        while (true) {
            // value must be the GaloisField; it also supplies the exp and log tables used below.
            poly = value as GaloisField
            if (i >= twoS) {
                break
            }
            // Syndrome i is the received polynomial evaluated at the field element at exponent
            // generatorBase plus i.
            val alpha = poly.expTable[poly.generatorBase + i]
            var eval: Int
            if (alpha == 0) {
                // At zero only the constant term survives, which is the last coefficient since
                // index 0 holds the highest power.
                eval = coefficients[coefficients.size - 1]
            } else if (alpha == 1) {
                // At one every power is 1, so the value is the field sum of all coefficients,
                // which in GF(2^m) is their XOR.
                eval = 0
                for (coefficient in coefficients) {
                    eval = eval xor coefficient
                }
            } else {
                // Otherwise Horner's rule: multiply the running value by alpha and add the next
                // coefficient, from highest power down.
                eval = coefficients[0]
                for (j in 1 until coefficients.size) {
                    eval = poly.multiply(alpha, eval) xor coefficients[j]
                }
            }
            // Syndromes are stored in reverse, so the first syndrome becomes the lowest-degree
            // term.
            syndromeCoefficients[twoS - 1 - i] = eval
            if (eval != 0) {
                noError = false
            }
            i++
        }

        // All syndromes zero means the codeword is consistent, so received is left untouched.
        if (noError) {
            return
        }
        var rLast = GaloisPolynomial(poly, syndromeCoefficients)
        // The Euclidean steps run on x^twoS and the syndrome polynomial; the swap makes rLast the
        // higher-degree one first.
        var remainder = poly.buildMonomial(twoS, 1)
        if (remainder.degree() >= rLast.degree()) {
            val swap = remainder
            remainder = rLast
            rLast = swap
        }
        val zero = poly.zero
        var t = poly.one
        var tLast = zero

        // Run Euclidean algorithm until r's degree is less than twoS/2
        while (true) {
            // At the top of each pass the pair swaps, so the newest remainder becomes the divisor
            // rLast and the previous divisor becomes the dividend.
            val swap = remainder
            remainder = rLast
            rLast = swap
            // Stops once the newest remainder has degree below twoS/2; for twoS 4 that means
            // degree 1 or 0.
            if (rLast.degree() < twoS / 2) {
                break
            }
            if (rLast.isZero()) {
                throw ReedSolomonException("r_{i-1} was zero")
            }
            val dltInverse = poly.inverse(rLast.coefficient(rLast.degree()))
            var q = zero
            // Polynomial long division: each step cancels the leading term of remainder and adds
            // the matching monomial to the quotient q.
            while (remainder.degree() >= rLast.degree() && !remainder.isZero()) {
                val degreeDiff = remainder.degree() - rLast.degree()
                val scale = poly.multiply(remainder.coefficient(remainder.degree()), dltInverse)
                q = q.addOrSubtract(poly.buildMonomial(degreeDiff, scale))
                remainder = remainder.addOrSubtract(rLast.multiplyByMonomial(degreeDiff, scale))
            }
            // t follows the same recurrence as the remainders, so at the end it is the error
            // locator matching rLast.
            val next = q.times(t).addOrSubtract(tLast)
            if (remainder.degree() >= rLast.degree()) {
                throw IllegalStateException("Division algorithm failed to reduce polynomial?")
            }
            tLast = t
            t = next
        }

        // The locator is normalized so its constant term is 1; a zero constant term cannot be
        // normalized and fails decoding.
        val sigmaTildeAtZero = t.coefficient(0)
        if (sigmaTildeAtZero == 0) {
            throw ReedSolomonException("sigmaTilde(0) was zero")
        }
        val inverse = poly.inverse(sigmaTildeAtZero)
        // Scaling both t and rLast by the same inverse keeps their ratio, giving the locator sigma
        // and the evaluator omega.
        val sigmaOmega = arrayOf(t.scale(inverse), rLast.scale(inverse))
        val sigma = sigmaOmega[0]
        val omega = sigmaOmega[1]

        // Roots of the error locator give the error locations
        val numErrors = sigma.degree()
        val errorLocations: IntArray
        if (numErrors == 1) {
            // With one error and sigma of the form 1 + c x, the root is 1/c, so its inverse, the
            // location, is c itself.
            errorLocations = intArrayOf(sigma.coefficient(1))
        } else {
            errorLocations = IntArray(numErrors)
            var found = 0
            var candidate = 1
            // Otherwise every non-zero field element is tried as a root; each root's inverse is an
            // error location.
            while (candidate < poly.size && found < numErrors) {
                if (sigma.evaluateAt(candidate) == 0) {
                    errorLocations[found] = poly.inverse(candidate)
                    found++
                }
                candidate++
            }
            // Fewer roots than the locator degree means more errors than the code can correct.
            if (found != numErrors) {
                throw ReedSolomonException("Error locator degree does not match number of roots")
            }
        }

        // Forney's formula for the error magnitudes
        val errorCount = errorLocations.size
        val errorMagnitudes = IntArray(errorCount)
        for (k in 0 until errorCount) {
            val xiInverse = poly.inverse(errorLocations[k])
            var denominator = 1
            for (j in 0 until errorCount) {
                if (k != j) {
                    val term = poly.multiply(errorLocations[j], xiInverse)
                    // The expression equals term XOR 1, which is 1 + term in GF(2^m), so the
                    // denominator is the product of (1 + Xj/Xk) over the other errors.
                    denominator = poly.multiply(denominator, if ((term and 1) == 0) term or 1 else term and 1.inv())
                }
            }
            val magnitude = poly.multiply(omega.evaluateAt(xiInverse), poly.inverse(denominator))
            errorMagnitudes[k] = magnitude
            // A non-zero generator base shifts the magnitudes by one more factor of the inverse
            // location.
            if (poly.generatorBase != 0) {
                errorMagnitudes[k] = poly.multiply(magnitude, xiInverse)
            }
        }

        for (k in errorLocations.indices) {
            val lastIndex = received.size - 1
            val location = errorLocations[k]
            if (location == 0) {
                throw IllegalArgumentException()
            }
            // The log of a location gives its power; because index 0 holds the highest power,
            // position counts back from the end of received.
            val position = lastIndex - poly.logTable[location]
            if (position < 0) {
                throw ReedSolomonException("Bad error location")
            }
            // Adding the magnitude with XOR corrects that codeword in place.
            received[position] = received[position] xor errorMagnitudes[k]
        }
    }

    /**
     * Lazily creates and starts the request queue.
     */
    fun getRequestQueue(): RequestQueue {
        // The queue is built only once; later calls return the stored queue.
        if (value == null) {
            val applicationContext = appContext.applicationContext
            // Network requests use a HurlStack wrapped in BasicNetwork, and responses are cached
            // on disk in a directory given by the supplier.
            val network = BasicNetwork(com.android.volley.toolbox.HurlStack())
            val cacheContext = applicationContext.applicationContext
            val cacheDirectorySupplier = CacheDirectorySupplier(cacheContext)
            val queue = RequestQueue(DiskBasedCache(cacheDirectorySupplier), network)
            // Stop any running dispatchers before starting new ones
            val runningCacheDispatcher = queue.cacheDispatcher as CacheDispatcher?
            if (runningCacheDispatcher != null) {
                runningCacheDispatcher.quit()
            }
            val runningDispatchers = queue.networkDispatchers as Array<NetworkDispatcher?>
            for (dispatcher in runningDispatchers) {
                if (dispatcher != null) {
                    dispatcher.quit = true
                    dispatcher.interrupt()
                }
            }
            // One cache dispatcher moves requests from the cache queue to the network queue when
            // the cache cannot answer them.
            val cacheDispatcher: Thread = CacheDispatcher(
                queue.cacheQueue as PriorityBlockingQueue<*>,
                queue.networkQueue as PriorityBlockingQueue<*>,
                queue.cache as DiskBasedCache,
                queue.delivery as ResponseDelivery
            )
            queue.cacheDispatcher = cacheDispatcher
            cacheDispatcher.start()
            var i = 0
            // One network dispatcher is started for each slot in the queue's dispatcher array, so
            // the array length sets how many run.
            while (i < (queue.networkDispatchers as Array<NetworkDispatcher?>).size) {
                val dispatcher = NetworkDispatcher(
                    queue.networkQueue as PriorityBlockingQueue<*>,
                    queue.network as BasicNetwork,
                    queue.cache as DiskBasedCache,
                    queue.delivery as ResponseDelivery
                )
                (queue.networkDispatchers as Array<NetworkDispatcher?>)[i] = dispatcher
                dispatcher.start()
                i++
            }
            // Stored before returning so that the next call skips the build.
            value = queue
        }
        return value as RequestQueue
    }

    /**
     * @return a free ValueNode from the pool
     */
    @Suppress("UNCHECKED_CAST")
    fun poll(): ValueNode {
        var valueNode: ValueNode? = null
        // Locks on the deque itself, the same lock recycle uses, so poll and recycle never touch
        // it at once.
        synchronized(value as ArrayDeque<*>) {
            valueNode = (value as ArrayDeque<ValueNode>).poll()
        }
        // An empty pool is not an error; a fresh node is made instead.
        return valueNode ?: ValueNode()
    }

    /**
     * @param node to recycle
     */
    @Suppress("UNCHECKED_CAST")
    fun recycle(node: ValueNode) {
        synchronized(value as ArrayDeque<*>) {
            // The pool holds at most 10 nodes; a node recycled when 10 are pooled is dropped.
            if ((value as ArrayDeque<ValueNode>).size < 10) {
                (value as ArrayDeque<ValueNode>).offer(node)
            }
        }
    }

    /**
     * Builds the request path and marks the stream ready; a payload is sent as a query parameter.
     */
    fun sendRequest(context: Headers, request: ByteArray?) {
        PerfTracer.startTask()
        val clientStream = value as ClientStream
        // The path is a slash followed by the method's full name.
        var path = "/" + clientStream.method.fullMethodName
        if (request != null) {
            // A payload switches the stream to GET and is sent Base64-encoded after "?" instead of
            // in a body.
            clientStream.useGet = true
            path = path + "?" + BaseEncoder.BASE64.encode(request)
        }
        // onStreamReady runs under the stream state's lock, so the path and headers are set
        // without racing other users of that state.
        synchronized(clientStream.state.lock) {
            StreamState.onStreamReady(clientStream.state, context, path)
        }
    }
}
