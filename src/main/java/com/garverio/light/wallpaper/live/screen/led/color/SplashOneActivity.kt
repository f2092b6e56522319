/*
 * Splash screen that decides where the app goes after launch. When online, initData asks a server
 * whether version 3.9 must be updated, either through ForceUpdateTask or through a coroutine on
 * the IO dispatcher. No update needed, a failed check or being offline all lead to openNextScreen,
 * which starts the billing client. The billing callbacks then call redirectToNextActivity, which
 * either starts MainActivity at once or waits on SplashDelayTimer and shows an interstitial first.
 * startHome clears splashPending, and onResume then reopens MainActivity on later resumes.
 */
package com.garverio.light.wallpaper.live.screen.led.color

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.garverio.light.wallpaper.live.screen.led.color.activity.MainActivity
import com.garverio.light.wallpaper.live.screen.led.color.retrofit.model.ForceUpdateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.system.exitProcess
import unnamed.ActivitySplashOneBinding
import unnamed.AdsState
import unnamed.ApiClient
import unnamed.ApiResponseCallback
import unnamed.AppConstants
import unnamed.AppUtil
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.BillingRepository
import unnamed.ConfigChecker
import unnamed.ContextWrapperHelper
import unnamed.DialogCallback
import unnamed.DialogHelper
import unnamed.EventLogger
import unnamed.ForceUpdateStore
import unnamed.ForceUpdateTask
import unnamed.InterstitialAdHelper
import unnamed.LaunchPreferences
import unnamed.NetworkChecker
import unnamed.PrefsHelper
import unnamed.StoreUtils
import unnamed.getTestDeviceId

class SplashOneActivity: BaseActivity(), BillingRepository.BillingListener {
    val tag = SplashOneActivity::class.java.simpleName
    /**
     * Stays true until startHome runs; after that, onResume sends the user straight to
     * MainActivity instead of leaving them on the splash.
     */
    private var splashPending = true
    /**
     * Set only on the ads path in startSplashDelay; the null-safe cancel in startHome covers the
     * path where no timer was created.
     */
    private var splashTimer: SplashDelayTimer? = null
    lateinit var binding: ActivitySplashOneBinding
    override fun initViewAction() {

    }

    override fun initViews() {

    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initViewListener() {

    }

    override fun onClick(v: View) {
        // Drops clicks that arrive within clickInterval of the last accepted one; with an interval
        // of 1000, a click at 5600 ms after one at 5000 ms returns early.
        if (SystemClock.elapsedRealtime() - lastClickTime < clickInterval) return
        lastClickTime = SystemClock.elapsedRealtime()
    }

    override fun onPurchasedSuccess(purchase: Purchase) {
        Log.i(tag, "onPurchasedSuccess: ")
    }

    override fun onProductAlreadyOwn() {
        Log.i(tag, "onProductAlreadyOwn: ")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.i(tag, "onBillingSetupFinished: ")
        // The redirect runs in the same coroutine after queryPurchases, so redirectToNextActivity
        // starts only once the purchase query has returned.
        GlobalScope.launch(Dispatchers.Main) {
            val repo = BillingRepository.getInstance()!!
            repo.queryPurchases()
            Log.i(tag, "IN_APP_BILLING | Done")
            redirectToNextActivity()
        }
    }

    override fun onBillingUnavailable() {
        Log.i(tag, "onBillingUnavailable: ")
        // An unavailable billing service still moves on, so the user does not stay on the splash
        // waiting for billing.
        redirectToNextActivity()
    }


    override fun initData() {
        Log.e(tag, "initData: ")

        updateScreenMetrics()
        if (LaunchPreferences(mActivity).isFirstLaunch()) LaunchPreferences(mActivity).setFirstLaunch(false)

        // Offline skips the update check entirely and goes straight to billing setup.
        if (!AppUtils.isNetworkConnected(mActivity)) {
            Log.i(tag, "offline")
            openNextScreen()
            return
        }
        // Both branches end the same way: a parsed model goes to handleForceUpdateModel, and any
        // failure goes to openNextScreen.
        if (NetworkChecker.useAsyncTask()) {
            val url = AppUtil.getBaseUrl(mActivity) + "ApkVersion"
            val packageName = packageName
            // Parsed to a Double and turned back into the string "3.9" for the task's string
            // parameters.
            val currentVersion = "3.9".toDouble()

            ForceUpdateTask(object : ApiResponseCallback {
                override fun onFailure(message: String) {
                    Log.e(tag, message)
                    openNextScreen()
                }

                override fun onSuccess(response: String) {
                    Log.i(tag, response)
                    // The raw response is saved first and then read back parsed, so the model that
                    // gets handled is the one held in ForceUpdateStore.
                    ForceUpdateStore.save(this@SplashOneActivity, response)
                    val model = ForceUpdateStore.getForceUpdate(this@SplashOneActivity)
                    handleForceUpdateModel(model!!)
                }
            }).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, url, packageName, currentVersion.toString()
            )
        }
    else {
            // fetchForceUpdateStatus switches to Dispatchers.IO itself, so this launch only starts
            // it.
            launch {
                fetchForceUpdateStatus()
            }
        }

    }

    private suspend fun fetchForceUpdateStatus() {
        Log.i(tag, "checkForceUpdateStatus: ")
        withContext(Dispatchers.IO) {
            val apiClient = ApiClient()
            val apiInterface = apiClient.getApiService(mActivity)
            try {
                // Any exception from the call or from the body lands in the catch below, which
                // still opens the next screen.
                val response = apiInterface.checkForceUpdate(packageName, "3.9".toDouble()).await()
                if (response.isSuccessful && response.body() != null) {
                    val model = response.body()
                    // Called here on an IO thread, which is why both the update dialog and
                    // openNextScreen post their work with runOnUiThread.
                    handleForceUpdateModel(model!!)
                } else {
                    Log.e(tag, "isSuccessful: false")
                    openNextScreen()
                }
            } catch (e: Exception) {
                Log.e(tag, e.toString())
                openNextScreen()
            }
        }
    }

    private fun handleForceUpdateModel(response: ForceUpdateModel) {
        Log.e(tag, "message: " + response.message)

        // When an update is required, neither button leads on to billing or MainActivity. Negative
        // closes every activity in the task; positive opens the store and finishes this screen.
        if (response.is_need_to_update) {
            Log.i(tag, "is_need_to_update: true")
            runOnUiThread {
                DialogHelper.showAlertDialog(
                    this,
                    getString(R.string.update_required),
                    getString(R.string.update_message),
                    getString(R.string.update_positive),
                    getString(R.string.update_negative),
                    "fonts/NexaRegular.otf",
                    object : DialogCallback {
                        override fun onNegativeClick() {
                            super.onNegativeClick()
                            finishAffinity()
                        }

                        override fun onPositiveClick() {
                            StoreUtils.openPlayStore(this@SplashOneActivity)
                            finish()
                        }
                    })
            }
        } else {
            Log.e(tag, "is_need_to_update: false")
            openNextScreen()
        }
    }

    /**
     * Width goes into screenWidth and height into screenHeight, and both are also saved to
     * preferences.
     */
    private fun updateScreenMetrics() {
        val display = this@SplashOneActivity.window.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        AppConstants.screenWidth = size.x
        AppConstants.screenHeight = size.y
        PrefsHelper.putInt(this@SplashOneActivity, "screen_height", AppConstants.screenHeight)
        PrefsHelper.putInt(this@SplashOneActivity, "screen_width", AppConstants.screenWidth)
    }

    /**
     * Starts no activity itself. It starts billing setup on the UI thread, and the next screen is
     * reached only through onBillingSetupFinished or onBillingUnavailable. If initBillingClient
     * throws, the error is only logged.
     */
    private fun openNextScreen() {
        runOnUiThread {
            try {
                val repo = BillingRepository.getInstance()!!
                repo.initBillingClient(mActivity, this@SplashOneActivity)
            } catch (e: Exception) {
                Log.e(tag, "initBillingClient: " + e.message)
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Every context this activity uses goes through ContextWrapperHelper before the base
        // context attaches.
        super.attachBaseContext(ContextWrapperHelper.wrap(newBase!!))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Log.i(tag, "onBackPressed")
        // Ends the whole process with status 0 rather than only closing this activity.
        exitProcess(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView, so the window is full screen from its
        // first layout.
        this@SplashOneActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        binding = ActivitySplashOneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Log.i(tag, "onCreate: ")
        Log.i(tag, "onCreate: test id: " + getTestDeviceId())

        EventLogger.logScreen(this, tag)

        initData()
        // Loading starts now, alongside the update check and billing, so an ad may be ready by the
        // time SplashDelayTimer finishes.
        if (ConfigChecker(this).isNeedToShowAds()) {
            if (AppUtils.isNetworkConnected(this)) {
                Log.i(tag, "onCreate: need to show")
                InterstitialAdHelper.loadInterstitialAd(this, false)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        Log.i(tag, "onResume")
        // Only true after startHome has run. Coming back to this activity then opens MainActivity
        // again.
        if (!splashPending) {
                Log.i(tag, "onResume: startHome: false")
                startActivity(Intent(this, MainActivity::class.java))
                return
        }
    }

    private fun redirectToNextActivity() {
        Log.i(tag, "redirectToNextActivity: ")
        //check is need to show ads
        //if ads are needed to show then wait on the splash first
        //else go or redirect to next activity
        ConfigChecker(mActivity).isNeedToShowAds().also {
            AdsState.setNeedToShowAds(it)
            PrefsHelper.putBoolean(this@SplashOneActivity, "is_ads_removed", AdsState.isAdsRemoved())
        }

        if (ConfigChecker(mActivity).isNeedToShowAds()) startSplashDelay() else startHome()
    }

    private fun startHome() {
        Log.i(tag, "startHome: ")
        splashPending = false

        splashTimer?.cancel()
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun startSplashDelay() {
        Log.i(tag, "startSplashDelay: ")
        // Online waits 3000 ms and offline waits 1000 ms, ticking every 1000 ms in both cases.
        splashTimer = if (AppUtils.isNetworkConnected(mActivity)) {
            SplashDelayTimer(3000, 1000)

        } else {
            SplashDelayTimer(1000, 1000)

        }
        splashTimer!!.start()
    }

    inner class SplashDelayTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            Log.i(tag, "onFinish: ")

            // startHome is passed as the callback, so the home screen opens only when the ad
            // helper calls it back.
            InterstitialAdHelper.showInterstitialAd(this@SplashOneActivity) { startHome() }

        }

        override fun onTick(millisUntilFinished: Long) {
            // The count assumes a 3000 ms timer. The first tick, at about 3000 ms left, logs 1. At
            // about 2000 ms left it logs (1000 / 1000) + 1 = 2.
            Log.i(tag, "onTick: " + ((3000 - millisUntilFinished) / 1000 + 1))

        }
    }
}
