/*
 * Keeps app-wide purchase lists and product id lists, plus helpers that show dialogs for buying or
 * ad removal. showConfirmDialog builds a dialog that cannot be cancelled, adding the title,
 * message and each button only when its text is non-null. Button clicks go through private helpers
 * that dismiss the dialog first and then call the shared DialogCallback. showPurchaseAlert starts
 * a purchase through BillingRepository, and showRemoveAdsDialog reads and sets the ConfigChecker
 * flag around a DialogHelper alert.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.android.billingclient.api.Purchase
import com.garverio.light.wallpaper.live.screen.led.color.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Top-level values, so every caller in the process shares these same mutable list instances.
 */
val purchases = arrayListOf<Purchase>()
val purchaseItems = arrayListOf<PurchaseItem>()
val adRemoveIds = listOf(
    "com.borderwallpaper.adsremove"
)
val subscriptionIds = listOf(
    "android.test.monthly",
    "android.test.yearly"
)

fun showConfirmDialog(
    fContext: Context,
    title: String? = null,
    message: String?,
    positiveText: String?,
    negativeText: String?,
    callback: DialogCallback
): AlertDialog {
    val builder = AlertDialog.Builder(fContext, R.style.AppCompatAlertDialogStyle)
        .setCancelable(false)
    title?.let { builder.setTitle(it) }
    message?.let { builder.setMessage(it) }
    positiveText?.let {
        builder.setPositiveButton(it) { di, i ->
            onPositiveClick(callback, di, i)
        }
    }
    negativeText?.let {
        // The same callback object serves both buttons; a click here calls its onNegativeClick, not
        // onPositiveClick.
        builder.setNegativeButton(it) { di: DialogInterface, i: Int ->
            onNegativeClick(
                callback,
                di,
                i
            )
        }
    }
    val dialog = builder.create()
    dialog.show()
    return dialog
}

private fun onPositiveClick(
    positive: DialogCallback,
    di: DialogInterface,
    i: Int
) {
    // Dismissing before the callback means the dialog is already closed when the callback code
    // runs.
    di.dismiss()
    positive.onPositiveClick()
}

private fun onNegativeClick(
    negative: DialogCallback,
    di: DialogInterface,
    i: Int
) {
    di.dismiss()
    negative.onNegativeClick()
}

fun Context.showPurchaseAlert(productId: String, z: Boolean) {
    val appName = getString(R.string.app_name)
    val msg = getString(R.string.remove_ad_msg)
    val positive = resources.getString(R.string.dialog_yes)
    val negative = resources.getString(R.string.dialog_no)
    // The coroutine is not tied to this context's lifecycle, and the !! throws inside it if
    // getInstance returns null.
    GlobalScope.launch {
        BillingRepository.getInstance()!!.purchaseProduct(productId)
    }
}

fun Activity.showRemoveAdsDialog() {
    val appName = getString(R.string.app_name)
    val msg = resources.getString(R.string.remove_ads_msg)
    val positive = resources.getString(R.string.dialog_ok)

    // The alert shows only while the flag reads false, and the flag is set to true before the
    // alert appears.
    if (!ConfigChecker(this).isAdsRemoved) {
        ConfigChecker(this).isAdsRemoved = true
        DialogHelper.showAlertDialog(
            this,
            appName,
            msg,
            positive,
            null,
            "fonts/NexaRegular.otf",
            object : DialogCallback {
                override fun onPositiveClick() {
                    // Pressing OK sets the flag back to false.
                    ConfigChecker(this@showRemoveAdsDialog).isAdsRemoved = false
                }
            }
        )
    }
}
