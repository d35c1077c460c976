/*
 * Runs the app's main screen: a toolbar, a bottom navigation bar bound to a NavController over
 * four top-level tabs, and a floating action button. On creation it reads a notification flag from
 * the launching intent and, when set, opens NotificationsActivity. If the device is online, it
 * reads a Remote Config flag to decide whether an update is mandatory and starts a Play in-app
 * update check. On Android 13 and later it also asks for notification permission. The toolbar's
 * support and refer items send server requests whose replies share one callback, onResponse, where
 * pendingAction tells the two apart; onResume recounts unread notifications and redraws the badge.
 */
package com.fennotro

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ApiRequest
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.fennotro.banking.MoneyTransferInstructions
import com.fennotro.banking.MoneyTransferRequest
import app.callbacks.ApiCallback
import app.callbacks.AppConstants
import app.callbacks.HomeClickListener
import app.callbacks.InstallStateListener
import app.callbacks.MenuItemClickListener
import app.callbacks.SwitchingCallback
import app.callbacks.UpdateCheckListener
import app.callbacks.UpdateFlowListener
import app.callbacks.UpdatePromptListener
import app.common.ApiUrls
import app.common.AppHelper
import app.common.ResponseListener
import app.common.ServiceStatus
import app.common.UpdateCallback
import app.common.VersionCheckTask
import app.dialog.AlertDialogBuilder
import listeners.UserInfoListener
import network.CurrencyFormatter
import app.view.ViewHelper
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Passes itself as the reply listener to ApiRequest and as the listener of VersionCheckTask, so
 * network results for this screen come back through its own methods.
 */
class HomeActivity : AppCompatActivity(), UpdateCallback, UserInfoListener, ResponseListener {

    /**
     * Filled in onCreate from a local of the same name, so reading it before onCreate throws
     * because it is lateinit.
     */
    lateinit var navController: NavController
    /**
     * Parent view for the update snackbar; it is set in onCreate, so showUpdateDownloadedSnackbar
     * must not run before then.
     */
    lateinit var snackbarAnchor: RelativeLayout
    /**
     * Stays null until the options menu is first inflated, and is replaced each time the menu is
     * rebuilt.
     */
    var notifBadge: TextView? = null
    /**
     * Remains null when the device was offline at creation, because the update block is then
     * skipped, so onResume and onPause reach it only through safe calls.
     */
    @JvmField var appUpdateManager: AppUpdateManager? = null
    val updateCheckEnabled = true
    /**
     * Decides which listener onResume attaches and whether onPause unregisters the install
     * listener.
     */
    var mandatoryUpdate: Boolean = false
    var isNotification: Boolean = false
    /**
     * Kept as text because it is written straight into the badge; onResume sets it and
     * invalidateOptionsMenu makes onCreateOptionsMenu show it.
     */
    var notifCount: String = "0"

    /**
     * Opens the instructions screen only when both flags are false; any other pair, such as
     * (false, true), opens MoneyTransferRequest.
     */
    override fun updateStatus(isDmtEnabled: Boolean, isAepsEnabled: Boolean) {
        startActivity(
            if (!isDmtEnabled && !isAepsEnabled) Intent(this, MoneyTransferInstructions::class.java)
            else Intent(this, MoneyTransferRequest::class.java)
        )
    }

    /**
     * Error replies are dropped without feedback, and while pendingAction still holds its starting
     * 0, which matches neither mode, even a good reply does nothing.
     */
    override fun onResponse(response: String, isError: Boolean) {
        if (!isError) {
            when (pendingAction) {
                supportMode -> {
                    try {
                        val jsonObject = JSONObject(response)
                        val phone = jsonObject.getString("whatsapp_support")
                        // The phone number from the reply is appended after a fixed digit prefix
                        // in the send link.
                        val uri = "https://api.whatsapp.com/send?phone=91$phone"
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        // The chooser, with an empty title, lets the user pick which app opens the
                        // link instead of going straight to a default handler.
                        startActivity(Intent.createChooser(intent, ""))
                    } catch (ex: JSONException) {
                        // A missing "whatsapp_support" key or malformed JSON lands here and only
                        // logs, so the tap has no visible effect.
                        ex.printStackTrace()
                    }
                }

                referMode -> {
                    try {
                        val jsonObject = JSONObject(response)
                        val referCode = jsonObject.getString("refer_code")
                        var message = ""
                        // An empty refer_code marks referrals as off; that branch only sets the
                        // toast text.
                        if (referCode == "") {
                            message = resources.getString(R.string.refer_disabled_message)
                        } else {
                            val jsonConditions = jsonObject.getJSONObject("conditions")
                            val referImage = jsonConditions.getString("refer_image")
                            val referMessage = jsonConditions.getString("refer_message")
                            val maxRefer = jsonConditions.getString("max_refer")
                            val referCount = jsonObject.getString("refer_count")
                            // Both counters fall back to 0 when parsing fails. For example,
                            // max_refer "5" with refer_count "5" fails 5 < 5 and shows the limit
                            // message, while a non-numeric max_refer gives 0, so every count
                            // counts as past the limit.
                            var referCountInt = 0
                            var maxReferInt = 0
                            try {
                                maxReferInt = maxRefer.toInt()
                            } catch (_: Exception) {
                            }
                            try {
                                referCountInt = referCount.toInt()
                            } catch (_: Exception) {
                            }
                            if (referCountInt < maxReferInt) {
                                // The same refer code is passed as both the referrer and the code,
                                // so the link and the dialog text carry one value.
                                showReferDialog(referCode, referImage, referMessage, referCode)
                            } else {
                                message = resources.getString(R.string.refer_limit_reached)
                            }
                        }
                        // The message stays empty when the dialog is shown, so exactly one of
                        // dialog or toast appears.
                        if (message != "") {
                            AppHelper.showToast(this, message)
                        }
                    } catch (ex: java.lang.Exception) {
                        // Any failure in this branch, including a missing "conditions" object,
                        // only logs.
                        ex.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Shows the non-cancelable dialog at once, before the short link exists, then builds the link
     * asynchronously. Everything done on completion, including any use of the dialog, image,
     * message and code, is left to ApiCallback.
     */
    fun showReferDialog(referrerCode: String, imgUrl: String, message: String, code: String) {
        val referDialog = Dialog(this)
        referDialog.setContentView(R.layout.refer_dialog)
        referDialog.setCancelable(false)
        referDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        referDialog.show()
        val appPackageName = resources.getString(R.string.package_name)
        val referUrl = "https://$appPackageName/refer?referrer=$referrerCode"
        // Because the listener is registered with the activity, the Task API drops it when this
        // activity stops, so a late result is not delivered to a stopped screen.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse(referUrl)).setDomainUriPrefix(AppConstants.DOMAIN_URI_PREFIX)
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder("com.example.mobileapp")
                    .setMinimumVersion(3)
                    .build()
            )
            .buildShortDynamicLink().addOnCompleteListener(
                this, ApiCallback(
                    this, referDialog,
                    message, imgUrl, code
                )
            )
    }

    /**
     * Never calls super, so back never finishes the activity directly. Home asks for confirmation,
     * and every other tab steps one tab back in the fixed order People, Complaints, Notifications,
     * Home.
     */
    override fun onBackPressed() {
        val selectedItemId = bottomNav.selectedItemId

        // Ensure the back button takes us to the primary fragment before finishing the activity
        when (selectedItemId) {
            R.id.navigationHome -> {
                // On the Home tab, ask before exiting
                val alertBuilder = AlertDialogBuilder(this)
                alertBuilder.setTitle(resources.getString(R.string.app_name))
                alertBuilder.setMessage(resources.getString(R.string.exit_msg))
                // The user must answer with one of the two buttons; tapping outside or pressing
                // back does not dismiss the prompt.
                alertBuilder.cancelable = false
                alertBuilder.setPositiveButton(
                    resources.getString(R.string.yes),
                    R.drawable.ic_yes, UpdateCheckListener(this, 1)
                )
                alertBuilder.setNegativeButton(
                    resources.getString(R.string.no),
                    R.drawable.ic_wrong,
                    SwitchingCallback(9)
                )
                alertBuilder.build().show()
            }
            // Setting selectedItemId makes the navigation binding from onCreate move to that
            // destination, just as a tap on the tab would.
            R.id.navigationNotifications -> {
                // If on the Notifications page, navigate back to the Home page
                bottomNav.selectedItemId = R.id.navigationHome
            }
            R.id.navigationComplaints -> {
                // If on the Complaints page, navigate back to the Notifications page
                bottomNav.selectedItemId = R.id.navigationNotifications
            }
            R.id.navigationPeople -> {
                // If on the People page, navigate back to the Complaints page
                bottomNav.selectedItemId = R.id.navigationComplaints
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set the layout for this activity
        setContentView(R.layout.activity_home_container)

        // Set up the top app bar
        val topAppBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(topAppBar)

        // Set up the bottom navigation bar
        bottomNav = findViewById(R.id.bottom_navigation)!!
        snackbarAnchor = findViewById(R.id.container)!!

        // bottomNav and fab live in the companion object, so after a recreation they point at the
        // newest instance's views.
        fab = findViewById(R.id.fab)!!

        // Check if the intent has an extra indicating if it is a notification
        var intent = getIntent();
        // Only overwrites the flag when the extra is present, so a plain launch keeps it false.
        if (intent.hasExtra("IsNotification")) {
            this.isNotification = intent.getBooleanExtra("IsNotification", false);
        }

        // Define top-level destinations to set up the AppBarConfiguration
        val topLevelIds = setOf(
            R.id.navigationHome,
            R.id.navigationNotifications,
            R.id.navigationComplaints,
            R.id.navigationPeople
        )
        // Destinations in this set show no Up arrow, since each is treated as a root.
        val appBarConfiguration = AppBarConfiguration(topLevelIds)

        // Initialize NavController using the Kotlin extension function
        val navController = findNavController(R.id.nav_host_fragment)
        // The local shadows the field; this line copies it so other methods can reach the
        // controller.
        this.navController = navController

        // Connect the action bar with the NavController using the KTX extension function
        setupActionBarWithNavController(navController, appBarConfiguration)

        // Connect the bottom navigation with the NavController
        bottomNav.setupWithNavController(navController)

        // Start the notifications activity if the intent was a notification
        if (isNotification) {
            // Opens the notifications screen on top of this one, so this activity stays underneath
            // when that screen closes.
            val intent = Intent(this@HomeActivity, NotificationsActivity::class.java)
            startActivity(intent)
        }

        // Check for mandatory update if online
        if (CurrencyFormatter.isNetworkAvailable(this)) {
            // Any exception while reading Remote Config is treated as "update required", so the
            // stricter path wins when the value cannot be read.
            try {
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                mandatoryUpdate = remoteConfig.getBoolean("mandatory_update_enabled")
            } catch (e: Exception) {
                e.printStackTrace()
                mandatoryUpdate = true
            }

            // The mandatory path uses UpdateFlowListener; if creating the manager or its task
            // throws, it falls back to the ordinary check.
            if (mandatoryUpdate) {
                try {
                    appUpdateManager = AppUpdateManagerFactory.create(this)
                    val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
                    appUpdateInfoTask.addOnSuccessListener(UpdateFlowListener(this))
                    appUpdateInfoTask.addOnFailureListener(
                        SwitchingCallback(7)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    checkForAppUpdate()
                }
            } else checkForAppUpdate()
        }

        // Set click listener for the floating action button
        fab.setOnClickListener(HomeClickListener(this, 0))

        // Set only after the views and listeners above are in place, so code that reads this flag
        // sees a fully set-up screen.
        isCreated = true
        ViewHelper.addTouchFeedback(fab)

        // If the Android version is Tiramisu or above, check for notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, which is why the check
            // is gated on TIRAMISU.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // True after an earlier denial, so the user first sees an explanation dialog
                // rather than the system prompt.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // Explain why the permission is needed before asking again
                    val builder = AlertDialogBuilder(this)
                    builder.setTitle("Enable Notification Permission")
                    builder.setMessage("Notifications will not be shown unless you enable this permission.")
                    builder.cancelable = false
                    builder.setPositiveButton(
                        resources.getString(R.string.allow),
                        R.drawable.ic_right, UpdatePromptListener(this, 1)
                    )
                    builder.setNegativeButton(
                        resources.getString(R.string.no),
                        R.drawable.ic_wrong,
                        SwitchingCallback(8)
                    )
                    val alertDialog = builder.build()
                    alertDialog.show()
                } else {
                    // Works here because permissionLauncher is registered in a property
                    // initializer, before the activity is started, as the Activity Result API
                    // requires.
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /**
     * Tries the Play update manager first, with UpdateCheckListener mode 2. If setup throws, it
     * falls back to VersionCheckTask with empty version fields and the application context,
     * reporting back to this activity as its listener.
     */
    fun checkForAppUpdate() {
        try {
            // Initialize the AppUpdateManager
            appUpdateManager = AppUpdateManagerFactory.create(this)

            // Check for the availability of updates
            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo

            appUpdateInfoTask.addOnSuccessListener(UpdateCheckListener(this, 2))

            appUpdateInfoTask.addOnFailureListener(
                SwitchingCallback(10)
            )
        } catch (e: Exception) {
            e.printStackTrace()

            // Check for the availability of updates using VersionCheckTask
            val context = applicationContext
            val task = VersionCheckTask()
            task.latestVersion = ""
            task.fetchedVersion = ""
            task.listener = this
            task.context = context
            task.execute()
        }
    }

    /**
     * Runs again after every invalidateOptionsMenu, so the badge and the refer item's visibility
     * are refreshed each time onResume recounts.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.home_top_app_bar, menu)

        val notifItem = menu.findItem(R.id.appBarNotification)
        val view = notifItem.actionView as View
        notifBadge = view.findViewById(R.id.notifBadge)
        // The badge text is set first and then parsed back: "3" shows the badge, while "0" or
        // unparsable text hides it.
        notifBadge!!.text = notifCount
        if (notifBadge != null) {
            var notifCount = 0
            try {
                notifCount = notifBadge!!.text.toString().trim { it <= ' ' }.toInt()
            } catch (_: Exception) {
            }
            if (notifCount == 0) notifBadge!!.visibility = View.GONE
            else notifBadge!!.visibility = View.VISIBLE
        }
        // The item uses a custom action view, so taps land on that view; the listener receives the
        // item together with an index that tells the items apart.
        view.setOnClickListener(MenuItemClickListener(this, notifItem, 0))

        val referItem = menu.findItem(R.id.appBarRefer)
        val referItemView = referItem.actionView as View
        referItemView.setOnClickListener(MenuItemClickListener(this, referItem, 1))
        // The refer item appears only when the "Refer & Earn" service is active in the shared
        // serviceStatus list.
        if (ServiceStatus.isServiceActivated("Refer & Earn", serviceStatus)) {
            referItem.isVisible = true
        } else {
            referItem.isVisible = false
        }

        val supportItem = menu.findItem(R.id.appBarSupport)
        // Support is always visible, unlike refer.
        supportItem.isVisible = true
        val supportItemView = supportItem.actionView as View
        supportItemView.setOnClickListener(MenuItemClickListener(this, supportItem, 2))

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.appBarNotification) startActivity(Intent(this, NotificationsActivity::class.java))
        else if (item.itemId == R.id.appBarSupport) {
            // The mode is set before sending so that onResponse knows which reply it is
            // reading.
            pendingAction = supportMode
            // Sent with no parameters; the reply comes back to onResponse because this activity is
            // passed as the listener.
            ApiRequest(
                this,
                this,
                ApiUrls.SUPPORT,
                HashMap(),
                this, true
            ).send()
        } else if (item.itemId == R.id.appBarRefer) {
            // Same pattern as support: the mode is set first so onResponse reads the refer fields.
            pendingAction = referMode
            ApiRequest(
                this,
                this,
                ApiUrls.REFER,
                HashMap(),
                this, true
            ).send()
        }
        // Returns the superclass result, so any item not handled above still gets default
        // handling, such as Up navigation.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Recounts unread notifications on every resume and re-attaches an update-status listener when
     * a manager exists.
     */
    override fun onResume() {
        super.onResume()

        // Retrieve unread notification count from SharedPreferences
        val sp: SharedPreferences = getSharedPreferences("notif_pref", MODE_PRIVATE)
        var unreadCount = 0
        if (sp.contains("notif")) {
            // The preference holds a JSON array of notification objects stored as one string.
            val notificationDetails = sp.getString("notif", "0") as String
            try {
                val jsonArray = JSONArray(notificationDetails)
                val newNotification = JSONArray()
                // Counts items whose is_read is false; for example, three stored items with two
                // unread give a badge of 2.
                for (i in 0..<jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val isRead = jsonObject.getBoolean("is_read")

                    if (!isRead) { newNotification.put(jsonObject) }
                    val notifTitle = jsonObject.getString("notif_title")

                    // This method never changes is_cashback_shown, so the scratch card dialog
                    // comes back on every resume while that flag stays false.
                    if (notifTitle == "CASHBACK") {
                        val isCashBackShown = jsonObject.getBoolean("is_cashback_shown")
                        if (!isCashBackShown) {
                            val id = jsonObject.getInt("id")
                            val notifBody = jsonObject.getString("notif_body")
                            AppHelper.showScratchCardDialog(
                                this, this, notifTitle,
                                notifBody, id
                            )
                        }
                    }
                }
                // If parsing throws partway through, this line is skipped and the count stays 0,
                // which hides the badge.
                unreadCount = newNotification.length()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        notifCount = unreadCount.toString()
        // Forces onCreateOptionsMenu to run again so the new count reaches the badge.
        invalidateOptionsMenu()

        try {
            // The listener mode follows mandatoryUpdate, so returning to the screen re-checks a
            // pending or interrupted update.
            appUpdateManager?.let { manager ->
                val listener = if (mandatoryUpdate) {
                    UpdatePromptListener(this, 0)
                } else {
                    UpdateCheckListener(this, 0)
                }

                val appUpdateInfoTask = manager.appUpdateInfo
                appUpdateInfoTask.addOnSuccessListener(listener)
            }
        } catch (e: Exception) {
            // Handle any exceptions that might occur
            e.printStackTrace()
        }
    } // end onResume()

    /**
     * Request code 1 is ignored; only code 2 acts on its result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {}
            // For code 2, any non-OK result that is either a cancel or 1 closes the screen, so the
            // app cannot be used without the update.
            2 -> if (resultCode != RESULT_OK) {
                // 1 is the result of a failed in-app update
                if (resultCode == RESULT_CANCELED || resultCode == 1) {
                    // Close the app if the update was cancelled or failed
                    finish()
                }
            }
        }
    }

    /**
     * The install listener is unregistered only in non-mandatory mode; in mandatory mode it stays
     * registered across pauses.
     */
    override fun onPause() {
        super.onPause()

        appUpdateManager?.let { manager ->
            try {
                if (!mandatoryUpdate) {
                    manager.unregisterListener(updateListener)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Restores the values saved in onSaveInstanceState into the AppHelper and companion fields,
     * using the same keys.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Restore user data from the saved instance state
        AppHelper.username = savedInstanceState.getString("USER_ID")
        AppHelper.password = savedInstanceState.getString("TOKEN")
        // The casts are unchecked; a missing key restores null into these fields.
        serviceStatus =
            savedInstanceState.getSerializable("SERVICE_STATUS") as ArrayList<ServiceStatus>?
        accessCodes = savedInstanceState.getSerializable("ACCESS_CODES") as ArrayList<*>?
        AppHelper.pin = savedInstanceState.getString("FIREBASE_TOKEN")
    }

    /**
     * Writes the shared user and service values under the same keys that onRestoreInstanceState
     * reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Save user data to the saved instance state
        outState.putString("USER_ID", AppHelper.username)
        outState.putString("TOKEN", AppHelper.password)
        outState.putSerializable("SERVICE_STATUS", serviceStatus)
        outState.putSerializable("ACCESS_CODES", accessCodes)
        outState.putString("FIREBASE_TOKEN", AppHelper.pin)
        super.onSaveInstanceState(outState)
    }

    /**
     * Fields here are shared by every instance and outlive any single activity.
     */
    companion object {

        @JvmField
        var isCreated: Boolean = false

        /**
         * Set in onCreate; reading it before any instance has been created throws because it is
         * lateinit.
         */
        lateinit var bottomNav: BottomNavigationView

        lateinit var fab: FloatingActionButton

        /**
         * Read by onCreateOptionsMenu to decide whether the refer item is shown.
         */
        @JvmField
        var serviceStatus: ArrayList<ServiceStatus>? = ArrayList()

        @JvmField
        var accessCodes: ArrayList<*>? = ArrayList<Any>()

        // Method to show a Snackbar indicating that an update has been downloaded and prompting a restart
        @JvmStatic
        fun showUpdateDownloadedSnackbar(activity: HomeActivity) {
            // An indefinite snackbar stays on screen until it is dismissed or its RESTART action
            // is tapped; that action is handled by HomeClickListener with mode 1.
            val snackbar = Snackbar.make(
                activity.snackbarAnchor,
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction("RESTART", HomeClickListener(activity, 1))
            snackbar.setActionTextColor(activity.resources.getColor(R.color.lightgreen))
            snackbar.show()
        }
    }

    /**
     * supportMode and referMode are the only values onResponse acts on.
     */
    val supportMode = 1
    val referMode = 2
    /**
     * Starts at 0, which matches neither mode, until a menu tap sets it.
     */
    var pendingAction = 0
    /**
     * The same instance is used for unregistering in onPause, since the update manager matches
     * listeners by the object passed to it.
     */
    @JvmField val updateListener = InstallStateListener(this)

    // Register a permission request callback using ActivityResultLauncher
    val permissionLauncher = registerForActivityResult<String, Boolean>(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean? ->
        if (isGranted == true) {
            // Permission granted
        } else {
            // Permission denied
        }
    }
}
