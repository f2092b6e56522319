/*
 * Guides the user through three system grants (notification listener access, drawing over other
 * apps, and accessibility) and shows an enabled or disabled icon for each one. onStart and
 * onActivityResult ask AccessibilityHelper for each grant's current state and pass the answer to
 * updatePermissionViews. Tapping a row in onClick opens the matching Settings screen with request
 * code 1001, 1234 or 1002. The accessibility screen opens only through a terms dialog, and
 * accessibilityDialog is shared between onClick, the dialog handlers and onActivityResult. The
 * Done row returns RESULT_OK when all three grants are present; otherwise it shakes the first
 * missing row.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.CycleInterpolator
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.airbnb.lottie.LottieAnimationView
import com.garverio.light.wallpaper.live.screen.led.color.R
import com.google.android.material.snackbar.Snackbar

import unnamed.AccessibilityHelper
import unnamed.AdPrefs
import unnamed.BaseActivity
import unnamed.GiftAnimator
import unnamed.AppUtils
import unnamed.ToastHelper

class NotificationLightPermissionActivity : BaseActivity() {
    val logTag = "NotificationLightPermissionActivity"
    /**
     * Assigned only in the clDrawScreen branch of onClick, so onActivityResult checks
     * isInitialized before using it. The dialog handlers can only run after it has been assigned,
     * because they are attached to that dialog's own views.
     */
    lateinit var accessibilityDialog: Dialog

    /**
     * Each grant has an Enable/Disable pair. updatePermissionViews turns a value into showing one
     * icon of that row and hiding its partner icon.
     */
    enum class PermissionState {
        DisableNotificationAccess, EnableNotificationAccess,
        DisableOverlayScreen, EnableOverlayScreen,
        DisableDrawScreen, EnableDrawScreen
    }

    override fun initViews() {
        setClickListener(arrayOf<View>(
            findViewById<ConstraintLayout>(R.id.clNotificationAccess), findViewById<ConstraintLayout>(R.id.clOverlayScreen),
            findViewById<ConstraintLayout>(R.id.clDrawScreen), findViewById<ConstraintLayout>(R.id.clDone),
            findViewById<ImageView>(R.id.ivActyBack)
        ))
    }

    /**
     * Runtime overlay permission (Settings.canDrawOverlays) exists only from API 23 (M), so below
     * that level the overlay row is removed from the screen.
     */
    override fun setupSystemUiListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AccessibilityHelper.gone(findViewById<ConstraintLayout>(R.id.clOverlayScreen))
        }
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            onSystemUiVisibilityChanged(visibility)
        }
    }

    // Stores whether the navigation bar is currently visible
    private fun onSystemUiVisibilityChanged(visibility: Int) {
        preferences.write {
            if (visibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0) {
                putBoolean("isNavBar", true)
            } else {
                putBoolean("isNavBar", false)
            }
            commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_light_permission)
        // setContentView runs before initActivity so that the findViewById lookups used throughout
        // this activity find the layout's views.
        initActivity()

        val adEnabler = AdPrefs(this)
        // The gift animation plays only when ads are enabled and a network is connected; otherwise
        // include_gift is left exactly as the layout defines it.
        if (adEnabler.isAdEnabled() && AppUtils.isNetworkConnected(this)) {
            val giftView = findViewById<View>(R.id.include_gift)
            val ltGiftAd = giftView.findViewById<LottieAnimationView>(R.id.main_la_gift)
            val ltGift = giftView.findViewById<LottieAnimationView>(R.id.main_la_gift_blast)
            GiftAnimator.animateGift(this, ltGiftAd, ltGift)
        }
    }

    /**
     * All three grants are read again every time the activity becomes visible, so the icons are
     * refreshed after the user returns from any Settings screen.
     */
    override fun onStart() {
        super.onStart()
        updatePermissionViews(
            if (AccessibilityHelper.isNotificationListenerEnabled(this)) PermissionState.EnableNotificationAccess
            else PermissionState.DisableNotificationAccess
        )
        updatePermissionViews(
            if (AccessibilityHelper.isAccessibilityEnabled(this)) PermissionState.EnableDrawScreen
            else PermissionState.DisableDrawScreen
        )
        updatePermissionViews(
            if (AccessibilityHelper.canDrawOverlays(this)) PermissionState.EnableOverlayScreen
            else PermissionState.DisableOverlayScreen
        )
    }

    private fun updatePermissionViews(state: PermissionState) {
        when (state) {
            PermissionState.DisableNotificationAccess -> {
                AccessibilityHelper.show(findViewById<ImageView>(R.id.ivNotificationAccessDisable))
                AccessibilityHelper.hide(findViewById<ImageView>(R.id.ivNotificationAccessEnable))
            }
            PermissionState.EnableNotificationAccess -> {
                AccessibilityHelper.hide(findViewById<ImageView>(R.id.ivNotificationAccessDisable))
                AccessibilityHelper.show(findViewById<ImageView>(R.id.ivNotificationAccessEnable))
            }
            PermissionState.DisableOverlayScreen -> {
                AccessibilityHelper.show(findViewById<ImageView>(R.id.ivOverlayScreenDisable))
                AccessibilityHelper.hide(findViewById<ImageView>(R.id.ivOverlayScreenEnable))
            }
            PermissionState.EnableOverlayScreen -> {
                AccessibilityHelper.hide(findViewById<ImageView>(R.id.ivOverlayScreenDisable))
                AccessibilityHelper.show(findViewById<ImageView>(R.id.ivOverlayScreenEnable))
            }
            PermissionState.DisableDrawScreen -> {
                AccessibilityHelper.show(findViewById<ImageView>(R.id.ivDrawScreenDisable))
                AccessibilityHelper.hide(findViewById<ImageView>(R.id.ivDrawScreenEnable))
            }
            PermissionState.EnableDrawScreen -> {
                AccessibilityHelper.hide(findViewById<ImageView>(R.id.ivDrawScreenDisable))
                AccessibilityHelper.show(findViewById<ImageView>(R.id.ivDrawScreenEnable))
            }
        }
    }

    /**
     * Finishes with RESULT_OK only when all three checks pass; if any grant is missing, it does
     * nothing.
     */
    override fun onAllPermissionsGranted() {
        if (AccessibilityHelper.isNotificationListenerEnabled(this) && AccessibilityHelper.canDrawOverlays(this) && AccessibilityHelper.isAccessibilityEnabled(this)) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The request codes match those sent from onClick: 1001 for notification listener settings,
     * 1002 for accessibility settings and 1234 for overlay settings. resultCode is never
     * consulted, and each grant's state is read fresh from the system.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                updatePermissionViews(
                    if (AccessibilityHelper.isNotificationListenerEnabled(this)) PermissionState.EnableNotificationAccess
                    else PermissionState.DisableNotificationAccess
                )
            }
            1002 -> {
                // Once accessibility is on, the terms dialog is dismissed if it is still showing.
                // The isInitialized guard stops a lateinit access error when the dialog was never
                // built.
                if (AccessibilityHelper.isAccessibilityEnabled(this)) {
                    updatePermissionViews(PermissionState.EnableDrawScreen)
                    if (this::accessibilityDialog.isInitialized && accessibilityDialog.isShowing) {
                        accessibilityDialog.dismiss()
                    }
                } else {
                    updatePermissionViews(PermissionState.DisableDrawScreen)
                }
            }
            // This branch sets the overlay icons directly, which gives the same result as
            // Enable/DisableOverlayScreen. It is limited to M and above because
            // Settings.canDrawOverlays exists only from that level.
            1234 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Log.i(logTag, "onActivityResult: no need")
                    AccessibilityHelper.hide(findViewById<ImageView>(R.id.ivOverlayScreenDisable))
                    AccessibilityHelper.show(findViewById<ImageView>(R.id.ivOverlayScreenEnable))
                } else {
                    Log.i(logTag, "onActivityResult: need")
                    AccessibilityHelper.show(findViewById<ImageView>(R.id.ivOverlayScreenDisable))
                    AccessibilityHelper.hide(findViewById<ImageView>(R.id.ivOverlayScreenEnable))
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivActyBack -> onBackPressed()
            R.id.clNotificationAccess -> {
                // If launching the settings screen throws, for example because no activity handles
                // the intent, the exception is swallowed and the tap has no effect.
                try {
                    startActivityForResult(
                        Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
                        1001
                    )
                } catch (e: Exception) { }
            }
            R.id.clOverlayScreen -> {
                Log.i(logTag, "onClick: clOverlayScreen")
                // Both branches open ACTION_MANAGE_OVERLAY_PERMISSION for this package with code
                // 1234. The screen opens only when AccessibilityHelper.canDrawOverlays and
                // Settings.canDrawOverlays give the same answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (AccessibilityHelper.canDrawOverlays(this)) {
                        Log.i(logTag, "onClick: permited draw")
                        try {
                            if (Settings.canDrawOverlays(this)) {
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:$packageName")
                                )
                                startActivityForResult(intent, 1234)
                            }
                        } catch (e: Exception) { }
                    } else {
                        Log.i(logTag, "onClick: Not permited draw")
                        try {
                            if (!Settings.canDrawOverlays(this)) {
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:$packageName")
                                )
                                startActivityForResult(intent, 1234)
                            }
                        } catch (e: Exception) { }
                    }
                }
            }
            R.id.clDrawScreen -> {
                Log.i(logTag, "onClick: clDrawScreen")
                // When accessibility is already enabled, tapping this row does nothing.
                if (!AccessibilityHelper.isAccessibilityEnabled(this)) {
                    // A new dialog is built on each tap while accessibility is off. accessibilityDialog
                    // always points to the newest one, so cancel, accept and the 1002 result only
                    // dismiss that one.
                    accessibilityDialog = Dialog(this).apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        setContentView(R.layout.accessibility_permission_dialog)
                        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // Because the dialog cannot be cancelled, Back and outside touches leave
                        // it open; only tvCancel or a granted 1002 result dismisses it.
                        setCancelable(false)
                        setCanceledOnTouchOutside(false)
                        try {
                            show()
                        } catch (e: Exception) {
                            Log.e(logTag, "showPermissonDialog: ", e)
                        }
                    }

                    accessibilityDialog.findViewById<CheckBox>(R.id.cbTermsAccept)
                        .setOnCheckedChangeListener { buttonView, isChecked ->
                            onPermissionCheckedChanged(buttonView, isChecked)
                        }

                    accessibilityDialog.findViewById<TextView>(R.id.tvCancel)
                        .setOnClickListener { onDialogCancelClick(it) }

                    accessibilityDialog.findViewById<TextView>(R.id.tvAllow)
                        .setOnClickListener { onDialogAcceptClick(it) }
                }
            }
            R.id.clDone -> {
                // Done is disabled so it cannot be tapped again during the shake. The end action
                // of whichever row animated enables it again. In the else branch the activity
                // finishes, so Done stays disabled.
                findViewById<ConstraintLayout>(R.id.clDone).isEnabled = false
                // px is 1dp converted to whole pixels; for example, at density 2.75 this gives
                // 2.75, truncated to 2.
                val px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics
                ).toInt()
                // Grants are checked in a fixed order: notification, then overlay, then
                // accessibility. Only the first missing one is shaken and described in the
                // snackbar, so the user fixes them one at a time.
                when {
                    !AccessibilityHelper.isNotificationListenerEnabled(this) -> {
                        // x() animates toward the absolute position -px. CycleInterpolator(2f)
                        // applies sin(4πt), so over 300 ms the row swings out and back twice. At
                        // t=1 the sine is 0, so the row ends where it started.
                        findViewById<ConstraintLayout>(R.id.clNotificationAccess).animate()
                            .setStartDelay(0)
                            .x(-px.toFloat())
                            .setInterpolator(CycleInterpolator(2f))
                            .setDuration(300)
                            .withEndAction { onNotificationAnimationEnd() }
                            .start()
                        showSnackbar("Please allow Notification permission.")
                    }
                    !AccessibilityHelper.canDrawOverlays(this) -> {
                        findViewById<ConstraintLayout>(R.id.clOverlayScreen).animate()
                            .setStartDelay(0)
                            .x(-px.toFloat())
                            .setInterpolator(CycleInterpolator(2f))
                            .setDuration(300)
                            .withEndAction { onOverlayAnimationEnd() }
                            .start()
                        showSnackbar("Please allow overlap permission.")
                    }
                    !AccessibilityHelper.isAccessibilityEnabled(this) -> {
                        findViewById<ConstraintLayout>(R.id.clDrawScreen).animate()
                            .setStartDelay(0)
                            .x(-px.toFloat())
                            .setInterpolator(CycleInterpolator(2f))
                            .setDuration(300)
                            .withEndAction { onDrawScreenAnimationEnd() }
                            .start()
                        showSnackbar("Please allow accessibility permission.")
                    }
                    else -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * This only changes how the Allow button looks: checked gives it the allow background, and
     * unchecked removes the background. onDialogAcceptClick reads isChecked again for itself.
     */
    private fun onPermissionCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        Log.i(logTag, "showPermissonDialog: isChecked: $isChecked")
        if (isChecked) {
            accessibilityDialog.findViewById<TextView>(R.id.tvAllow).background =
                ContextCompat.getDrawable(this, R.drawable.access_permission_right_allow_btn_bg)
        } else {
            accessibilityDialog.findViewById<TextView>(R.id.tvAllow).background = null
        }
    }

    private fun onDialogCancelClick(view: View) {
        accessibilityDialog.dismiss()
    }

    /**
     * With the box unchecked, only a toast is shown. With it checked, accessibility settings open
     * under code 1002 while the dialog stays up, and the 1002 branch dismisses it once access is
     * granted.
     */
    private fun onDialogAcceptClick(view: View) {
        if (accessibilityDialog.findViewById<CheckBox>(R.id.cbTermsAccept).isChecked) {
            try {
                startActivityForResult(
                    Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                    1002
                )
            } catch (e: Exception) { }
        } else {
            ToastHelper.showToast(this, "Please, accept our terms & conditions.")
        }
    }

    /**
     * The three end actions are identical; each one enables Done again after its row's shake
     * finishes.
     */
    private fun onDrawScreenAnimationEnd() {
        findViewById<ConstraintLayout>(R.id.clDone).isEnabled = true
    }

    private fun onOverlayAnimationEnd() {
        findViewById<ConstraintLayout>(R.id.clDone).isEnabled = true
    }

    private fun onNotificationAnimationEnd() {
        findViewById<ConstraintLayout>(R.id.clDone).isEnabled = true
    }

    private fun showSnackbar(message: String) {
        // The snackbar is attached to clMainNotificationLight as a CoordinatorLayout, which is why
        // the cast to CoordinatorLayout.LayoutParams below holds. The params make it full width
        // and bottom aligned with no margins, and its text gets the app's font in white on a dark
        // background.
        Snackbar.make(findViewById<CoordinatorLayout>(R.id.clMainNotificationLight), message, Snackbar.LENGTH_SHORT).apply {
            val params = view.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.setMargins(0, 0, 0, 0)
            view.layoutParams = params
            view.setBackgroundColor(Color.parseColor("#282828"))
            (view.findViewById<TextView>(R.id.snackbar_text)).apply {
                typeface = ResourcesCompat.getFont(getActivityContext(), R.font.gill_sans_regular)
                setTextColor(Color.WHITE)
            }
        }.show()
    }
}
