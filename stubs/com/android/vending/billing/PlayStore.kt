// Stand-in for the Play Store's billing service, which is not here. Play Billing 4.0.0 (the real client)
// finds no store to connect to, and this answers in its place, unpaid: no product details, no purchases,
// and every purchase flow ends without a purchase. Only tests put another store in `instance`.
package com.android.vending.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails

open class PlayStore {
    open fun querySkuDetails(skus: List<String>): List<SkuDetails> = emptyList()

    open fun queryPurchases(): List<Purchase> = emptyList()

    open fun launchBillingFlow(sku: String, listener: PurchasesUpdatedListener) = listener.onPurchasesUpdated(
        BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build(), null)

    companion object {
        @JvmStatic var instance = PlayStore()
    }
}
