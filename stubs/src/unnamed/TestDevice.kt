package unnamed

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

/**
 * Stands in for the ads helper library's test-device id: the upper-case MD5 of the device's
 * ANDROID_ID, as AdMob forms it.
 */
fun Context.getTestDeviceId(): String {
    val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    return MessageDigest.getInstance("MD5").digest(androidId.toByteArray()).joinToString("") { "%02X".format(it) }
}
