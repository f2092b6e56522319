/*
 * Forwards posted status-bar notifications as an ACTION_NOTIFICATION broadcast carrying a color,
 * but only while notifications are enabled in NotificationPreferences. For each notification it
 * looks up the posting package in AppRuleDatabase and broadcasts only if that app's rule allows
 * it. When the isDoNotDisturb preference is set, a quiet-hours check can skip the notification.
 * The check builds timestamps by joining a formatDate day string with a fixed time and reading it
 * back with parseTimestamp.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.services

import android.content.Intent
import android.graphics.Color
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import unnamed.AccessibilityHelper
import unnamed.AppRuleDatabase
import unnamed.NotificationPreferences

class MyNotificationListener : NotificationListenerService() {
    lateinit var database: AppRuleDatabase



    /**
     * Keeps only the day part of the instant, so callers can append a clock time and parse the
     * result.
     */
    fun formatDate(timeMillis: Long):String {
        val calendar = Calendar.getInstance(Locale.ENGLISH)
        calendar.timeInMillis = timeMillis
        val dateString: String = DateFormat.format("dd-MM-yyyy", calendar).toString()
        return dateString
    }

    /**
     * Uses the default locale and time zone, and parse throws ParseException when the string does
     * not match the pattern.
     */
    fun parseTimestamp(dateTimeString:String): Long {
        val dateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm:ss")
        val date = dateFormat.parse(dateTimeString) as Date
        return date.time
    }





    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        AccessibilityHelper.logDebug(this,"onreciver")


        val quietStart = formatDate(Calendar.getInstance().timeInMillis)+" 22:00:00"
        val cal: Calendar = Calendar.getInstance()
        cal.add(Calendar.DATE, 1)
        val quietEnd = formatDate(cal.timeInMillis)+" 08:00:00"

        val context = applicationContext

        val reader = NotificationPreferences(context)

        if (!reader.isNotificationEnabled())
            return


        var isDoNotDisturb = false

        // isDoNotDisturb stays false unless this block sets it.
        reader.getValue {
            isDoNotDisturb = getBoolean("isDoNotDisturb", false)
        }


        // Both bounds are on today's date: at 23:30 or 06:00 the method returns early, while at
        // 12:00 the notification is forwarded.
        if (isDoNotDisturb){

            AccessibilityHelper.logDebug(this,"call1 ${Calendar.getInstance().timeInMillis} = ${parseTimestamp(quietStart)}")
            AccessibilityHelper.logDebug(this,"call1 ${Calendar.getInstance().timeInMillis} = ${formatDate(Calendar.getInstance().timeInMillis)+" 08:00:00"}")

            // Quiet hours: between 22:00 and 08:00 nothing is forwarded
            if (Calendar.getInstance().timeInMillis > parseTimestamp(quietStart) || Calendar.getInstance().timeInMillis < parseTimestamp(formatDate(Calendar.getInstance().timeInMillis)+" 08:00:00")){
                return
            }else{
                AccessibilityHelper.logDebug(this,"call")
                sbn?.let {
                    // The database is created again for every notification, and database is
                    // lateinit, so reading it before the first notification throws.
                    database = AppRuleDatabase(applicationContext)

                    // Element 1 must be a Boolean that gates the broadcast and element 2 an Int
                    // color, otherwise the casts throw.
                    val triplet = database.getAppState(it.packageName, Color.RED)
                    if (triplet[1] as Boolean)
                        sendBroadcast(
                            Intent(EdgeLightAccessibilityService.ACTION_NOTIFICATION).putExtra("color", triplet[2] as Int)
                        )
                    return
                }
            }

        }else{
            // Same forwarding without the time check, and a null sbn sends nothing.
            sbn?.let {
                database = AppRuleDatabase(applicationContext)

                val triplet = database.getAppState(it.packageName, Color.RED)
                if (triplet[1] as Boolean)
                    sendBroadcast(
                        Intent(EdgeLightAccessibilityService.ACTION_NOTIFICATION).putExtra("color", triplet[2] as Int)
                    )
                return
            }
        }





    }

    /**
     * Removal sends no broadcast, so it has no effect on the light.
     */
    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
        AccessibilityHelper.logDebug(this,"onNotificationRemoved")
    }
}
