package com.evtazo.tasks.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.archive.EditUserFilterFragment
import app.archive.PurchaseFragment
import app.core.AppPrefs
import app.core.IntentKeys
import app.navigation.BackPressHandler
import com.android.billingclient.api.SkuDetails
import com.evtazo.tasks.R
import com.evtazo.tasks.logic.billing.BillingHelper
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.fragments.MainFragment
import livedata.LiveDataObserver

/**
 * Hosts MainFragment (tagged with its class name) and the full-screen fragments opened over it,
 * hands back presses to the top fragment, and answers billing questions through its BillingHelper.
 */
class MainActivity : AppCompatActivity() {

    val mainFragment: MainFragment
        get() = supportFragmentManager.findFragmentByTag(MainFragment::class.java.name) as MainFragment

    private lateinit var billing: BillingHelper

    /** The light/dark setting this window was themed with. */
    private var lightTheme = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme follows the setting, chosen before the content is inflated (as CleanTaskActivity does).
        AppPrefs.initThemeDefaults(this)
        lightTheme = AppPrefs.isLightTheme(this)
        if (lightTheme) setTheme(R.style.AppThemeLight)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        billing = BillingHelper(this)
        // Settings change how rows bind (checkboxes, details lines): the list rebinds when the screens over it close.
        // The settings page recolours itself when the theme row changes; the window under it is made again in the
        // new theme (with the pages open on it) once a page closes or opens.
        supportFragmentManager.addOnBackStackChangedListener {
            if (lightTheme != AppPrefs.isLightTheme(this)) recreate()
            else if (supportFragmentManager.backStackEntryCount == 0) mainFragment.adapter.notifyDataSetChanged()
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.qNav_container, MainFragment(), MainFragment::class.java.name)
                .commitNow()
            handleIntent(intent)
            if (!app.core.AppPrefs.isTutorialFinished(this)) openFragment(app.archive.TutorialFragment())
            else if (app.core.AppPrefs.shouldShowRateDialog(this)) app.backup.RateAppDialog().show(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /** A task id opens that task; the purchase flag opens the paywall; the filter flag starts a new saved filter. */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        val taskId = intent.getLongExtra(IntentKeys.getTaskIdKey(), -1L)
        if (taskId != -1L) {
            LiveDataObserver.observeOnce(AppDatabase.requireDatabase().taskDao.observeTaskById(taskId)) { task ->
                if (task != null) {
                    mainFragment.editTask(task, false)
                }
            }
        }
        if (intent.getBooleanExtra(IntentKeys.getStartPurchaseKey(), false)) {
            showPurchase(intent.getStringExtra(IntentKeys.getPaywallFromKey()) ?: "")
        }
        if (intent.getBooleanExtra(IntentKeys.getAddUserFilterKey(), false)) {
            openFragment(EditUserFilterFragment())
        }
    }

    /** Shows a full-screen fragment over the list; it closes with a back press or popBackStack. */
    fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(R.id.qNav_container, fragment, fragment.javaClass.name)
            .addToBackStack(fragment.javaClass.name)
            .commit()
    }

    /** Opens the paywall; `from` tells it which screen asked. */
    fun showPurchase(from: String, b1: Boolean = false, b2: Boolean = false) {
        val fragment = PurchaseFragment()
        fragment.arguments = Bundle().apply { putString(IntentKeys.getPaywallFromKey(), from) }
        openFragment(fragment)
    }

    fun onAuthorized() {
        invalidateOptionsMenu()
    }

    override fun onBackPressed() {
        val top = supportFragmentManager.fragments.lastOrNull { it.isVisible }
        if (top is BackPressHandler && top.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    fun getSkuDetails(sku: String): SkuDetails? = billing.getSkuDetails(sku)

    fun getPurchases(): Collection<String> = billing.getPurchases()

    fun launchBillingFlow(sku: String) = billing.launchBillingFlow(sku)

    /** SyncService's broadcast: past the device limit it lists the devices; a refused token has logged the user out. */
    private val syncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val limit = intent.getSerializableExtra(IntentKeys.getSyncLimitDevicesKey()) as app.api.DeviceLimit?
            if (limit != null) app.backup.LimitDevicesDialog(limit).createDialog(this@MainActivity)
            if (intent.getBooleanExtra(IntentKeys.getUserLoggedOutKey(), false)) notifyLogout()
        }
    }

    /** Sync runs while the app is on screen (when signed in: SyncService.start returns at once without a token). */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("com.evtazo.tasks.SYNC_SERVICE")
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(syncReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(syncReceiver, filter)
        sync.SyncService.start(applicationContext)
        notifyLogout()
    }

    override fun onStop() {
        unregisterReceiver(syncReceiver)
        sync.SyncService.stop()
        super.onStop()
    }

    /** Tells the user once that the server ended the session (AppPrefs.isNotifyLogout, set by SyncService). */
    private fun notifyLogout() {
        if (!app.core.AppPrefs.isNotifyLogout(this)) return
        app.core.AppPrefs.setNotifyLogout(this, false)
        android.widget.Toast.makeText(this, R.string.auth_logged_out, android.widget.Toast.LENGTH_LONG).show()
        invalidateOptionsMenu()
    }
}
