/*
 * Shows a screen whose one button registers a notification channel and schedules a notification
 * that opens SplashOneActivity. setupListeners finds the button through findCachedView, which
 * fills viewCache from the fragment's view; onDestroyView empties that cache so no entry outlives
 * its view. A tap creates the channel first, then builds a PendingIntent and a NotificationCompat
 * builder on the same channel id, and posts it five seconds later through sendNotification.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlin.random.Random

import com.garverio.light.wallpaper.live.screen.led.color.R
import com.garverio.light.wallpaper.live.screen.led.color.SplashOneActivity

class NotificationSettingFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_notification_setting
    /**
     * Only non-null lookups are stored, so an id that isn't found is searched again on every call.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun setupViews() {

    }

    override fun setupListeners() {
        super.setupListeners()

        // The layout must contain notificationButton; a null from findCachedView makes this cast
        // throw.
        val button: Button = findCachedView(R.id.notificationButton) as Button


        // The fragment handles the click itself, so onClick must match on this button's id.
        button.setOnClickListener(this)

    }

    fun findCachedView(viewId: Int): View? {
        if (viewCache.containsKey(viewId)) {
            return viewCache[viewId]
        }

        return view?.findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.notificationButton -> {

                createNotificationChannel()

                var pendingIntent: PendingIntent? = null
                val flags = 0
                val intent = Intent(requireContext(), SplashOneActivity::class.java)
                // NEW_TASK together with CLEAR_TASK starts the activity in a fresh task, clearing
                // whatever that task held.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // From M on, the PendingIntent is marked immutable; below M only the zero flags
                // are passed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(
                        requireContext(), 0, intent,
                        flags or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    pendingIntent =
                        PendingIntent.getActivity(requireContext(), 0, intent, flags)

                }

                // This id must match the one registered in createNotificationChannel, or on O and
                // later the notification isn't shown.
                val builder: NotificationCompat.Builder =
                    NotificationCompat.Builder(requireContext(), "NotificationLight")
                builder.setSmallIcon(R.drawable.bell)
                builder.setContentTitle("My notification")
                builder.setContentText("Hello World!")
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                builder.setContentIntent(pendingIntent)
                // Auto-cancel removes the notification once the user taps it.
                builder.setAutoCancel(true)


                // Posting to the main looper delays delivery by 5000 ms; the runnable posts
                // through the application context, so it still works if the screen has been
                // closed by then.
                val appContext = requireContext().applicationContext
                Handler(Looper.getMainLooper()).postDelayed({
                    sendNotification(appContext, builder)
                }, 5000)


            }
        }



    }

    private fun sendNotification(context: Context, builder: NotificationCompat.Builder) {
        // Ids are drawn from 0 to 9, so a new post replaces any still-shown notification that drew
        // the same id.
        NotificationManagerCompat.from(context)
            .notify(Random.nextInt(0, 10), builder.build())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }



    /**
     * Does nothing below O, which has no channels; calling it on every tap only updates the
     * existing channel's name and description.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = getString(R.string.channel_name)
            val description = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel =
                NotificationChannel("NotificationLight", name, importance)
            channel.description = description
            // Register the channel with the system
            val notificationManager =
                requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

}
