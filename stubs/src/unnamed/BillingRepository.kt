package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * Stands in for the app's Google Play Billing repository. Billing is unavailable here: setup
 * reports onBillingUnavailable, nothing is owned, and a purchase shows the store's "unavailable"
 * answer without going through. Only a test may mark a product owned (markOwnedForTest); an owned
 * product is then reported as already owned and queryPurchases records the remove-ads purchase.
 */
class BillingRepository private constructor() {

    interface BillingListener {
        fun onPurchasedSuccess(purchase: Purchase)
        fun onProductAlreadyOwn()
        fun onBillingSetupFinished(billingResult: BillingResult)
        fun onBillingUnavailable()
    }

    interface Listener : BillingListener

    private val handler = Handler(Looper.getMainLooper())
    private val ownedProducts = mutableSetOf<String>()
    private var activity: Activity? = null
    private var listener: BillingListener? = null

    fun initBillingClient(activity: Activity, listener: BillingListener) {
        register(activity, listener)
        handler.post { listener.onBillingUnavailable() }
    }

    fun register(activity: Activity, listener: BillingListener) {
        this.activity = activity
        this.listener = listener
    }

    fun queryPurchases() {
        val context = activity ?: return
        if (adRemoveIds.any { it in ownedProducts }) PrefsHelper.putBoolean(context, "is_ads_removed", true)
    }

    /** The store's purchase sheet answers that billing is unavailable, unless the product is owned. */
    fun purchaseProduct(productId: String) {
        handler.post {
            val activity = activity ?: return@post
            if (productId in ownedProducts) {
                listener?.onProductAlreadyOwn()
            } else if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setTitle(productId)
                    .setMessage("Billing is unavailable: the purchase did not go through.")
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    fun markOwnedForTest(productId: String) {
        ownedProducts.add(productId)
    }

    companion object {
        private val instance = BillingRepository()

        fun getInstance(): BillingRepository = instance
    }
}
