/*
 * Connects a Play BillingClient when constructed and ends the connection when the activity is
 * destroyed. Once setup finishes, it fills the product-details map and the owned-id set, either
 * from the client's async queries or, if setup failed, from PlayStore. launchBillingFlow pauses
 * paywall carousels, and onPurchasesUpdated resumes them and records the result. All purchase
 * lists go through handlePurchases, which acknowledges each token at most once. Until the queries
 * answer, getSkuDetails returns null and getPurchases is empty.
 */
package com.evtazo.tasks.logic.billing

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.core.AppConstants
import app.core.AppPrefs
import app.core.ViewHelper
import app.ui.listeners.PaywallHooks
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.vending.billing.PlayStore
import com.evtazo.tasks.R

/**
 * MainActivity's Play Billing: keeps the product details and the owned product ids, starts a purchase
 * and marks each new purchase handled. Where the client reaches no store, [PlayStore] answers instead.
 */
class BillingHelper(private val activity: AppCompatActivity) : PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * setListener(this) sends every purchase result to onPurchasesUpdated; pending purchases
     * arrive too, but handlePurchases skips them.
     */
    private val client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()
    /**
     * Keyed by product id; a later answer for the same id replaces the earlier one.
     */
    private val skuDetails = HashMap<String, SkuDetails>()
    /**
     * Ids are only added, so repeated queries and duplicate ids collapse into one entry.
     */
    private val purchases = HashSet<String>()

    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) client.endConnection()
        })
        client.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        val subs = AppConstants.INSTANCE.plusMonthVersions.toList() + AppConstants.INSTANCE.plusYearVersions.toList()
        val inApp = AppConstants.INSTANCE.ultimateVersions.toList()
        // Any setup code other than OK switches to PlayStore, and the return skips the client
        // queries.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            PlayStore.instance.querySkuDetails(subs + inApp).forEach { skuDetails[it.sku] = it }
            handlePurchases(PlayStore.instance.queryPurchases())
            return
        }
        // Two rounds, subscriptions then in-app, each asking for details and for owned purchases
        // of that type.
        for ((type, skus) in listOf(BillingClient.SkuType.SUBS to subs, BillingClient.SkuType.INAPP to inApp)) {
            val params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build()
            // A null list leaves the map unchanged; the response code is not checked.
            client.querySkuDetailsAsync(params) { _, list -> list?.forEach { skuDetails[it.sku] = it } }
            client.queryPurchasesAsync(type) { _, list -> handlePurchases(list) }
        }
    }

    override fun onBillingServiceDisconnected() {}

    fun getSkuDetails(sku: String): SkuDetails? = skuDetails[sku]

    /**
     * The set itself is returned, so purchases added later show up through it.
     */
    fun getPurchases(): Collection<String> = purchases

    /** The paywall's carousel stops while the purchase runs and restarts with the answer. */
    fun launchBillingFlow(sku: String) {
        paywalls().forEach { it.cancelAllScrolls() }
        val details = skuDetails[sku]
        // If the client is not ready, or this id's details have not arrived yet, the purchase goes
        // through PlayStore.
        if (client.isReady && details != null) {
            client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
        } else {
            PlayStore.instance.launchBillingFlow(sku, this)
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, list: MutableList<Purchase>?) {
        // The carousels restart on every answer, including errors and cancellations.
        paywalls().forEach { it.startAutoScroll() }
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            handlePurchases(list)
        } else if (result.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            ViewHelper.showSnackbarRes(activity.findViewById(android.R.id.content), R.string.error_general)
        }
    }

    private fun paywalls() = activity.supportFragmentManager.fragments.filterIsInstance<PaywallHooks>()

    private fun handlePurchases(list: List<Purchase>?) {
        // Only PURCHASED entries count; pending ones add no ids.
        list?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach {
            purchases.addAll(it.skus)
            // The token is stored in AppPrefs, so acknowledgement is tried at most once per token,
            // even across restarts. When the client is not ready, nothing is sent, but the token
            // is still marked.
            if (!AppPrefs.isPurchaseHandled(activity, it.purchaseToken)) {
                if (client.isReady && !it.isAcknowledged) {
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) {}
                }
                AppPrefs.setPurchaseHandled(activity, it.purchaseToken)
            }
        }
    }
}
