/*
 * Shows the installed apps in a searchable, selectable list with a select-all toggle. initData
 * prepares the RecyclerView and reads the default color. It then calls getInstalledApps, which
 * loads apps on an IO coroutine, merges each app's stored state and only afterwards binds the list
 * through initAdapter. The select-all state lives in the clSelectAll view's tag as one of two
 * string resources. onClick reads that tag, and the adapter callback rewrites it after each item
 * change. mAppList is shared by loading, the adapter and select-all, so it must be filled before
 * initAdapter runs.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.garverio.light.wallpaper.live.screen.led.color.R
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.AppModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AdPrefs
import unnamed.AppItemAnimator
import unnamed.AppLoader
import unnamed.BaseActivity
import unnamed.GiftAnimator
import unnamed.InstallAppAdapter
import unnamed.AppUtils
import unnamed.getStringRes
import unnamed.hide
import unnamed.invisible
import unnamed.show

class AppListActivity : BaseActivity() {

    /**
     * Starts null, becomes an empty list in initData, then is replaced by the loaded list.
     * initAdapter dereferences it with !!, and the adapter and setAllSelected work on the same
     * AppModel objects.
     */
    private var mAppList : ArrayList<AppModel>? = null
    private var adapter: InstallAppAdapter? = null
    private var searchView: EditText? = null
    /**
     * Color given to apps with no stored state. It comes from the "default_color" preference, or
     * Color.RED when that is absent.
     */
    private var defaultColor: Int = 0

    /**
     * EnableSelectAll means every app in mAppList is selected and the enabled icon is shown.
     */
    enum class SelectAllState {
        DisableSelectAll,
        EnableSelectAll
    }

    /**
     * Hides the list and the select-all control until loading ends. lifecycleScope ties the
     * coroutine to this activity's lifecycle.
     */
    private fun getInstalledApps() {
        // loading state
        findViewById<ConstraintLayout>(R.id.constraintLayout4).hide()
        findViewById<ConstraintLayout>(R.id.clSelectAll).hide()

        lifecycleScope.launch {
            delay(10)
            // app list

            withContext(Dispatchers.IO) {
                loadInstalledApps()
            }

            withContext(Dispatchers.Main) {
                findViewById<ProgressBar>(R.id.progressBar)?.hide()
                findViewById<RelativeLayout>(R.id.rlLoading).visibility = View.GONE
                initAdapter()
            }
        }
    }

    private fun initAdapter() {
        findViewById<ConstraintLayout>(R.id.constraintLayout4).show()
        findViewById<ConstraintLayout>(R.id.clSelectAll).show()
        // With no apps, only the empty message is shown. A null list fails this check and then
        // throws at the !! below.
        if (mAppList?.size == 0) {
            findViewById<ConstraintLayout>(R.id.clSelectAll).hide()
            findViewById<TextView>(R.id.tvNoAppSelect).show()
            findViewById<ConstraintLayout>(R.id.constraintLayout4).hide()
        }
        // Runs after an item's selection changes and recounts the selections. With 5 of 5 selected
        // the toggle shows EnableSelectAll, and with 4 of 5 it shows DisableSelectAll. An empty
        // list gives 0 == 0, which means enabled.
        adapter = InstallAppAdapter(this@AppListActivity, mAppList!!) {
            val selectedCount = mAppList!!.filter { it.isSelected }.size

            updateSelectAllView(
                if (selectedCount == mAppList!!.size) SelectAllState.EnableSelectAll else SelectAllState.DisableSelectAll
            )
        }

        findViewById<RecyclerView>(R.id.rvAppList).adapter = adapter

        // Sets the toggle's starting state from the stored selections merged in loadInstalledApps.
        val selectedCount = mAppList!!.filter { it.isSelected }.size

        updateSelectAllView(
            if (selectedCount == mAppList!!.size) SelectAllState.EnableSelectAll else SelectAllState.DisableSelectAll
        )

        searchView = findViewById(R.id.searchView)
        searchView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Each edit passes the full current text to the adapter's filter, not just the
                // changed part.
                adapter!!.filter.filter(s.toString())
            }
        })

        // Posted, so focus is cleared after the current main-thread work finishes rather than
        // straight away.
        searchView?.post { searchView?.clearFocus() }
    }

    /**
     * Switches between the list with its toggle and the no-app message.
     */
    fun setNoAppVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<ConstraintLayout>(R.id.constraintLayout4).hide()
            findViewById<TextView>(R.id.tvNoAppSelect).show()
            findViewById<ConstraintLayout>(R.id.clSelectAll).hide()
        } else {
            findViewById<ConstraintLayout>(R.id.constraintLayout4).show()
            findViewById<TextView>(R.id.tvNoAppSelect).hide()
            findViewById<ConstraintLayout>(R.id.clSelectAll).show()
        }
    }

    /**
     * The tag written here is what onClick compares against switch_enable, so the icons and the
     * tag must change together.
     */
    private fun updateSelectAllView(state : SelectAllState) {
        when (state) {
            SelectAllState.DisableSelectAll -> {
                findViewById<ConstraintLayout>(R.id.clSelectAll).tag = getStringRes(R.string.switch_disable)

                findViewById<ImageView>(R.id.ivSelectAllDisable).show()
                findViewById<ImageView>(R.id.ivSelectAllEnable).invisible()
            }

            SelectAllState.EnableSelectAll -> {
                findViewById<ConstraintLayout>(R.id.clSelectAll).tag = getStringRes(R.string.switch_enable)

                findViewById<ImageView>(R.id.ivSelectAllDisable).invisible()
                findViewById<ImageView>(R.id.ivSelectAllEnable).show()
            }
        }
    }

    /**
     * Updates storage first, then each in-memory model, then redraws every row. If mAppList is
     * null, storage is left unchanged.
     */
    private fun setAllSelected(isAllSelected: Boolean) {
        mAppList?.let {
            appStorage.setAllSelected(isAllSelected)
            it.forEach { appModel ->
                appModel.isSelected = isAllSelected
            }
        }
        adapter?.notifyDataSetChanged()
        // Only clearing all selections triggers the reminder toast, 400 ms later.
        Handler(Looper.getMainLooper()).postDelayed ({
            if(!isAllSelected) {
                Toast.makeText(this@AppListActivity.getAppContext(), "Please select atleast one app.", Toast.LENGTH_SHORT).show()
            }
        }, 400)
    }

    override fun initActionBar() {

    }

    override fun initListeners() {
        setClickListener(findViewById(R.id.ivActyBack), findViewById(R.id.clSelectAll))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivActyBack -> {
                onBackPressed()
            }

            R.id.clSelectAll -> {
                // For example, a tag of switch_enable means all apps are selected. The toggle then
                // flips to disabled and setAllSelected(false) clears every app.
                val isSelectAllEnabled = findViewById<ConstraintLayout>(R.id.clSelectAll).tag == getStringRes(R.string.switch_enable)
                if (isSelectAllEnabled) {
                    updateSelectAllView(SelectAllState.DisableSelectAll)
                } else {
                    updateSelectAllView(SelectAllState.EnableSelectAll)
                }
                setAllSelected(!isSelectAllEnabled)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_list)
        initActivity()
        val adPrefs = AdPrefs(this)
        // The gift animation starts only when ads are enabled and a network is connected.
        if (adPrefs.isAdEnabled() && AppUtils.isNetworkConnected(this)) {
            val giftLayout = findViewById<View>(R.id.include_gift)
            val animationView = giftLayout.findViewById<LottieAnimationView>(R.id.main_la_gift)
            val laGiftBlast = giftLayout.findViewById<LottieAnimationView>(R.id.main_la_gift_blast)
            GiftAnimator.start(this, animationView, laGiftBlast)
        }
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.rvAppList).layoutManager = LinearLayoutManager(getAppContext())
        findViewById<RecyclerView>(R.id.rvAppList).itemAnimator = AppItemAnimator()
        mAppList = ArrayList()

        preferences.getValue {
            // This must be read before getInstalledApps starts, because loadInstalledApps passes
            // defaultColor when saving apps that have no stored state yet.
            defaultColor = getInt("default_color", Color.RED)
        }

        getInstalledApps()
    }

    /**
     * Called inside Dispatchers.IO. Progress UI changes switch back to Main, while loading and
     * storage access stay on IO.
     */
    private suspend fun loadInstalledApps() {
        withContext(Dispatchers.Main) {
            findViewById<ProgressBar>(R.id.progressBar)?.show()
            findViewById<RelativeLayout>(R.id.rlLoading).visibility = View.VISIBLE
        }

        val apps = AppLoader.loadApps(this@AppListActivity.getAppContext())
        // Assigned on the IO thread and read on Main once the withContext in getInstalledApps
        // returns.
        mAppList = apps

        for (i in apps.indices) {
            // stored state: [0] exists, [1] selected, [2] color
            val appStorageData = appStorage.getAppState(apps[i].pname, defaultColor)
            val isExists = appStorageData[0] as Boolean

            // An app seen for the first time is stored with defaultColor. Its model keeps whatever
            // selection and color AppLoader gave it.
            if (!isExists) {
                appStorage.insertApp(apps[i], defaultColor)
            } else {
                apps[i].isSelected = appStorageData[1] as Boolean
                apps[i].color = appStorageData[2] as Int
            }
        }
    }

}
