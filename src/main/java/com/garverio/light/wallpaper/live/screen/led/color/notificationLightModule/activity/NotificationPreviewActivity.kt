/*
 * Edits one border-light theme and saves it: its colors, animation style, border shape, screen or
 * camera border type and size and position settings. initData reads the screen size and loads the
 * theme named by the "model" extra, or builds a default one. initViews then copies that theme into
 * the lists, option labels and seek bars. Every click, picker and seek bar handler writes straight
 * into the shared themeModel and tells the PreviewView to redraw. colorList mirrors the model's
 * colors for the adapter. Saving renders the preview to an image file, stores the image path with
 * the theme as JSON, and closes the screen.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garverio.light.wallpaper.live.screen.led.color.R
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.BorderSettingModel
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.DataThemeModel
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.ThemeModel
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.widgets.PreviewView
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.gson.Gson
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AccessibilityHelper
import unnamed.AdHelper
import unnamed.AdPrefs
import unnamed.BaseActivity
import unnamed.ColorAdapter
import unnamed.AppUtils
import unnamed.StyleAdapter

class NotificationPreviewActivity : BaseActivity() {

    /**
     * Screen and Camera choose the border type, while Glitter, Blink and Rotate choose the
     * animation; applyAnimation handles both kinds.
     */
    enum class PreviewOption {
        Screen, Camera, Glitter, Blink, Rotate
    }

    private val logTag: String = NotificationPreviewActivity::class.java.simpleName

    /**
     * Adapter-side copy of themeModel.colorList; every add, replace and remove is made in both
     * lists at the same position so they stay aligned.
     */
    private val colorList = ArrayList<Int>()
    /**
     * Asset URLs of the border shapes, refilled by setStyleAdapter; a selection at index 0 is
     * stored as "line", whatever asset sits there.
     */
    private val styleList = ArrayList<String>()
    /**
     * The theme being edited. Handlers change it in place and the PreviewView is given the same
     * object, so the preview reads the edits without copying. Handlers that find it null do
     * nothing to the model.
     */
    private var themeModel: ThemeModel? = null
    /**
     * Set only when an existing theme was loaded; when non-null, saving updates that row's id and
     * deletes its previous image file.
     */
    private var dataThemeModel: DataThemeModel? = null
    private var colorAdapter: ColorAdapter? = null
    /**
     * Kept so onDestroy can dismiss a save dialog that is still showing.
     */
    private var saveDialog: ProgressDialog? = null

    /**
     * Settings panel holding every seek bar and the screen and camera groups; reading it before
     * onCreate assigns it throws.
     */
    lateinit var mView: View

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before super.onCreate and setContentView, so the layout is drawn
        // under the system bars from the start.
        drawUnderSystemBars()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_preview)
        // Inflated with no parent; it is attached to previewSettingLayout only at the end of
        // bindSeekBars. It is assigned before initActivity() because the seek bar binding and listeners
        // read views from it.
        mView = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_notification_border_settting_screen, null)

        initActivity()
        // The ad is loaded only when ads are enabled and the device has a network connection, the
        // same test used before showing one on save.
        if (AdPrefs(this).isAdEnabled() && AppUtils.isNetworkConnected(this)) {
            AdHelper.loadAd(this)
        }
    }

    private fun listStyleAssets(folder: String = "shaps"): List<String> {
        val list = ArrayList<String>()
        val assetList = mActivity.assets.list(folder)
        assetList?.forEach {
            list.add("file:///android_asset/$folder/$it")
        }
        return list
    }

    @SuppressLint("InlinedApi")
    private fun updatePreview() {
    }

    /**
     * Opens a flower-wheel color dialog starting at colorStart. Ok passes the chosen color to
     * onCommit, Cancel only closes, and Delete calls onDelete.
     */
    private fun showColorPicker(
        colorStart: Int,
        onCommit: (Int) -> Unit,
        onDelete: () -> Unit,
        showDeleteButton: Boolean = false
    ) {
        val colorPickerAlertBuilder = ColorPickerDialogBuilder.with(mContext)
        colorPickerAlertBuilder.setTitle("Choose color")
        colorPickerAlertBuilder.initialColor(colorStart)
        colorPickerAlertBuilder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
        colorPickerAlertBuilder.density(12)
        colorPickerAlertBuilder.setPositiveButton("Ok") { dialoge, selectedColor, allColor ->
                dialoge.dismiss()
                onCommit(selectedColor)
        }
        colorPickerAlertBuilder.setNegativeButton("Cancel") { dialog, _ ->  dialog.dismiss() }
        val dialog = colorPickerAlertBuilder.build()
        // The Delete button is added to the built dialog as its neutral button, so it appears only
        // for callers that ask for it.
        if (showDeleteButton) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Delete") { dialoge, which ->
                    dialoge.dismiss()
                    onDelete()
                }
        }

        // Runs after every way of closing the dialog: Ok, Cancel, Delete or back.
        dialog.setOnDismissListener { updatePreview() }
        dialog.show()
    }

    /**
     * Shows a non-cancelable progress dialog and stops the preview animation. It then renders a
     * new image, deletes the previous image file and writes the theme to the database. The
     * activity finishes even when the render returns an empty path. In that case no row is
     * written, the previous image stays and RESULT_OK is not set.
     */
    private fun saveTheme() {
        val dialog = ProgressDialog(mContext).also { saveDialog = it }
        lifecycleScope.launch {
            lateinit var imagePath: String
            // The dialog appears and the animation stops before the render starts, so the user
            // cannot touch the screen while the image is written.
            withContext(Dispatchers.Main) {
                dialog.setMessage("Please wait...")
                dialog.setCancelable(false)
                dialog.show()
                findViewById<PreviewView>(R.id.vLedControl).stopAnimation()
            }

            // Rendering, file deletion and the database write run on the IO dispatcher; an empty
            // path from createBitmap means no image was made.
            withContext(Dispatchers.IO) {
                imagePath = findViewById<PreviewView>(R.id.vLedControl).createBitmap()
                // The old image is removed only once the new one is written, so a failed render
                // leaves the stored theme with its picture.
                dataThemeModel?.takeIf { imagePath.isNotEmpty() }?.let {
                    try {
                        if (File(it.path).exists()) {
                            File(it.path).delete()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                if (imagePath.isNotEmpty()) {
                    val themeJson = Gson().toJson(themeModel)
                    // No loaded row means a new theme is inserted; otherwise the loaded row is
                    // updated by its id with the new path and JSON.
                    if (dataThemeModel == null) {
                        appStorage.insertTheme(imagePath, themeJson)
                    } else {
                        appStorage.updateTheme(dataThemeModel!!.id, imagePath, themeJson)
                    }
                    // RESULT_OK is set only after a theme was actually stored.
                    setResult(RESULT_OK)
                }
            }

            // Back on the main thread the dialog closes and the activity finishes, whether or not
            // anything was saved.
            withContext(Dispatchers.Main) {
                dialog.dismiss()
                finish()
            }
        }
    }

    /**
     * Maps the stored animStyle string to an option. Any value equal to neither the glitter nor
     * the blink string, and a null model, select Rotate.
     */
    private fun updateAnimationSelection() {
        var animationStyle = AccessibilityHelper.getString(this, R.string.animation_rotate)

        themeModel?.let {
            animationStyle = it.animStyle
        }

        applyAnimation(if (animationStyle == AccessibilityHelper.getString(this, R.string.animation_glitter)) {
            PreviewOption.Glitter
        } else if (animationStyle == AccessibilityHelper.getString(this, R.string.animation_blink)) {
            PreviewOption.Blink
        } else {
            PreviewOption.Rotate
        })
    }

    /**
     * Screen and Camera swap the selected marks, the settings groups in mView and borderType.
     * Animation options highlight one label, set animStyle, and show the border color section
     * except for Glitter, which hides it. With a null model the animation branches return before
     * the preview restyle.
     */
    private fun applyAnimation(option: PreviewOption) {
        when (option) {
            PreviewOption.Screen -> {
                AccessibilityHelper.show(findViewById<ImageView>(R.id.ivBorderTypeBorderSelected))
                AccessibilityHelper.hide(findViewById<ImageView>(R.id.ivBorderTypeCameraSelected))
                AccessibilityHelper.show(mView.findViewById<Group>(R.id.groupForScreen))
                AccessibilityHelper.hide(mView.findViewById<Group>(R.id.groupForCamera))
                themeModel?.borderType = "screen"
            }
            PreviewOption.Camera -> {
                AccessibilityHelper.hide(findViewById<ImageView>(R.id.ivBorderTypeBorderSelected))
                AccessibilityHelper.show(findViewById<ImageView>(R.id.ivBorderTypeCameraSelected))
                AccessibilityHelper.hide(mView.findViewById<Group>(R.id.groupForScreen))
                AccessibilityHelper.show(mView.findViewById<Group>(R.id.groupForCamera))
                themeModel?.borderType = "camera"
            }
            PreviewOption.Glitter -> {
                AccessibilityHelper.hide(findViewById<ConstraintLayout>(R.id.clBorderColor))
                findViewById<TextView>(R.id.txtBorderAnimationGlitter)
                    .setTextColor(AccessibilityHelper.getColorCompat(this, R.color.SeekBarFillProgress))
                findViewById<TextView>(R.id.txtBorderAnimationBlink)
                    .setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.txtBorderAnimationRotate)
                    .setTextColor(Color.WHITE)

                (themeModel ?: return).animStyle = AccessibilityHelper.getString(this, R.string.animation_glitter)
            }

            PreviewOption.Blink -> {
                AccessibilityHelper.show(findViewById<ConstraintLayout>(R.id.clBorderColor))
                findViewById<TextView>(R.id.txtBorderAnimationGlitter)
                    .setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.txtBorderAnimationBlink)
                    .setTextColor(AccessibilityHelper.getColorCompat(this, R.color.SeekBarFillProgress))
                findViewById<TextView>(R.id.txtBorderAnimationRotate)
                    .setTextColor(Color.WHITE)

                (themeModel ?: return).animStyle = AccessibilityHelper.getString(this, R.string.animation_blink)
            }

            PreviewOption.Rotate -> {
                AccessibilityHelper.show(findViewById<ConstraintLayout>(R.id.clBorderColor))
                findViewById<TextView>(R.id.txtBorderAnimationGlitter)
                    .setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.txtBorderAnimationBlink)
                    .setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.txtBorderAnimationRotate)
                    .setTextColor(AccessibilityHelper.getColorCompat(this, R.color.SeekBarFillProgress))

                (themeModel ?: return).animStyle = AccessibilityHelper.getString(this, R.string.animation_rotate)
            }
        }

        // Reached by Screen and Camera even with no model, since their model writes are null-safe.
        findViewById<PreviewView>(R.id.vLedControl).changeStyle()
    }

    /**
     * Shows colorList in a horizontal list. Tapping an item opens the picker seeded with the
     * model's color at that position, or white when the model is null.
     */
    private fun setupColorList() {
        findViewById<RecyclerView>(R.id.rvBorderColorList).layoutManager = LinearLayoutManager(
            mContext,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        // Delete is offered only when the adapter holds more than two items, so a delete never
        // leaves fewer than two colors. For example, with three colors one can be removed, but
        // with two none can.
        colorAdapter = ColorAdapter(mActivity, colorList, { adapter, position ->
            showColorPicker(
                themeModel?.colorList?.get(position) ?: Color.WHITE,
                onCommit = { color ->
                    themeModel?.let {
                        // The model is changed before applyModelColors so the preview reads the
                        // new color.
                        it.colorList[position] = color
                        findViewById<PreviewView>(R.id.vLedControl).applyModelColors()
                    }
                    colorList[position] = color
                    adapter.notifyItemChanged(position)
                },
                onDelete = {
                    themeModel?.let {
                        // Removing shifts later positions down, so the whole adapter is refreshed
                        // rather than a single item.
                        it.colorList.removeAt(position)
                        findViewById<PreviewView>(R.id.vLedControl).applyModelColors()
                    }
                    colorList.removeAt(position)
                    adapter.notifyDataSetChanged()
                },
                showDeleteButton = adapter.itemCount > 2
            )
        })
        findViewById<RecyclerView>(R.id.rvBorderColorList).adapter = colorAdapter
    }

    /**
     * The "model" extra carries a stored theme id. Passing the extra with no matching row, or not
     * passing it, falls through to the default theme.
     */
    private fun initThemeModel() {
        if (intent.hasExtra("model")) {
            val themeId = intent.getIntExtra("model", 0)
            dataThemeModel = appStorage.getTheme(themeId)
            dataThemeModel?.let {
                themeModel = it.theme
                // Editing an existing theme relabels the save button with the save string.
                findViewById<Button>(R.id.btnSaveTheme).text = AccessibilityHelper.getString(this, R.string.save)
            }
        }
        val list = ArrayList<Int>()
        list.apply {
            add(AccessibilityHelper.getColorCompat(this@NotificationPreviewActivity, R.color.Color1))
            add(AccessibilityHelper.getColorCompat(this@NotificationPreviewActivity, R.color.Color2))
            add(AccessibilityHelper.getColorCompat(this@NotificationPreviewActivity, R.color.Color3))
            add(AccessibilityHelper.getColorCompat(this@NotificationPreviewActivity, R.color.Color4))
            add(AccessibilityHelper.getColorCompat(this@NotificationPreviewActivity, R.color.Color5))
            add(AccessibilityHelper.getColorCompat(this@NotificationPreviewActivity, R.color.Color6))
        }

        // Default theme: the six palette colors, "line" style, speed 5000 ms, "Rotate", screen
        // border type, and a setting whose fifth value is half the screen width, e.g. 540 for a
        // width of 1080. It reads mWidth, which initData sets just before this method.
        if (themeModel == null) {
            themeModel = ThemeModel(
                list, "line", 5000, "Rotate", 0, "screen",
                BorderSettingModel(
                    20f, 0f, 0f, 100f,
                    mWidth / 2f, 0f, 0f, 0f
                )
            )
        }

        // The model is handed to the PreviewView on a later main-thread pass, not during this
        // call.
        Handler(Looper.getMainLooper()).post {
            findViewById<PreviewView>(R.id.vLedControl).mModel = themeModel
        }
    }

    /**
     * One listener per bar dispatches on the bar's id. Only user drags change the model, so
     * progress set in code by bindSeekBars or the circle size branch is ignored when it calls back
     * with fromUser false.
     */
    private fun attachSeekBarListeners(vararg bars: SeekBar) {
        bars.forEach { seekBar ->
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    themeModel?.apply {
                        when (seekBar.id) {
                            R.id.sbAnimationSpeed -> {
                                if (fromUser) {
                                    // Speed is inverted: progress 0 gives 5020 ms and progress
                                    // 5000 gives 20 ms, so dragging right animates faster.
                                    animSpeed = 5020L - progress
                                    findViewById<PreviewView>(R.id.vLedControl).changeStyle()
                                }
                            }
                            R.id.sbBorderSize -> {
                                // Values under 5 are ignored and the model keeps its previous
                                // size, so the effective minimum border size is 5.
                                if (fromUser && progress > 4) {
                                    setting.borderSize = progress.toFloat()
                                    findViewById<PreviewView>(R.id.vLedControl)
                                        .applyWidth(progress)
                                }
                            }
                            R.id.sbRadiusTop -> {
                                if (fromUser) {
                                    setting.radiusTop = progress.toFloat()
                                    findViewById<PreviewView>(R.id.vLedControl)
                                        .changeRadius(progress, true)
                                }
                            }
                            R.id.sbRadiusBottom -> {
                                if (fromUser) {
                                    setting.radiusBottom = progress.toFloat()
                                    findViewById<PreviewView>(R.id.vLedControl)
                                        .changeRadius(progress, false)
                                }
                            }
                            // A circle size change also rescales the width and height bars around
                            // their new midpoint. This keeps the stored offsets aligned with the
                            // bar positions.
                            R.id.sbCircleSize -> {
                                if (fromUser) {
                                    setting.circleSize = progress.toFloat()
                                    findViewById<PreviewView>(R.id.vLedControl).refresh()

                                    Log.e(
                                        logTag,
                                        "onProgressChanged: " + "\nsbWidth1 -> MAX: " + mView.findViewById<SeekBar>(
                                            R.id.sbWidth
                                        ).max + ", PROGRESS: " + mView.findViewById<SeekBar>(R.id.sbWidth).progress +
                                                ", offsetSizeX: " + setting.offsetSizeX
                                    )

                                    // Bar max becomes 2*size - 5, e.g. circle size 20 gives max 35
                                    // and midpoint 35 / 2 = 17.
                                    mView.findViewById<SeekBar>(R.id.sbWidth).max =
                                        progress * 2 - 5
                                    mView.findViewById<SeekBar>(R.id.sbHeight).max =
                                        progress * 2 - 5
                                    mView.findViewById<SeekBar>(R.id.sbWidth)
                                        .progress =
                                        if (setting.offsetSizeX.toInt() <= 0) {
                                            // circleSize was just set to progress, so both terms
                                            // here are equal and the offset becomes 0. A
                                            // nonpositive offset is reset to zero and the bar sits
                                            // at the midpoint, e.g. 17; a positive offset of 5
                                            // puts the bar at 22.
                                            setting.offsetSizeX = ((progress * 2 - 5) / 2 - (setting.circleSize * 2 - 5).toInt() / 2).toFloat()
                                            (setting.circleSize * 2 - 5).toInt() / 2
                                        } else {
                                            (setting.circleSize * 2 - 5).toInt() / 2 + setting.offsetSizeX.toInt()
                                        }
                                    mView.findViewById<SeekBar>(R.id.sbHeight)
                                        .progress =
                                        if (setting.offsetSizeY.toInt() <= 0) {
                                            setting.offsetSizeY = ((progress * 2 - 5) / 2 - (setting.circleSize * 2 - 5).toInt() / 2).toFloat()
                                            (setting.circleSize * 2 - 5).toInt() / 2
                                        } else {
                                            (setting.circleSize * 2 - 5).toInt() / 2 + setting.offsetSizeY.toInt()
                                        }

                                    Log.e(
                                        logTag,
                                        "onProgressChanged: " + "\nsbWidth2 -> MAX: " + mView.findViewById<SeekBar>(
                                            R.id.sbWidth
                                        ).max + ", PROGRESS: " + mView.findViewById<SeekBar>(R.id.sbWidth).progress +
                                                ", offsetSizeX: " + setting.offsetSizeX
                                    )
                                }
                            }
                            // Position offsets are stored as the raw bar value in pixels.
                            R.id.sbHorizontal -> {
                                if (fromUser) {
                                    setting.offsetPositionX = progress.toFloat()
                                    findViewById<PreviewView>(R.id.vLedControl).refresh()
                                }
                            }
                            R.id.sbVertical -> {
                                if (fromUser) {
                                    setting.offsetPositionY = progress.toFloat()
                                    findViewById<PreviewView>(R.id.vLedControl).refresh()
                                }
                            }
                            R.id.sbWidth -> {
                                if (fromUser) {
                                    // Inverse of the binding: offset = progress - midpoint, e.g.
                                    // size 20 and progress 22 give offset 5.
                                    setting.offsetSizeX = (progress - (setting.circleSize * 2 - 5).toInt() / 2).toFloat()
                                    findViewById<PreviewView>(R.id.vLedControl).refresh()
                                }
                            }
                            R.id.sbHeight -> {
                                if (fromUser) {
                                    setting.offsetSizeY = (progress - (setting.circleSize * 2 - 5).toInt() / 2).toFloat()
                                    findViewById<PreviewView>(R.id.vLedControl).refresh()
                                }
                            }
                            else -> {
                                Log.e(logTag, "onProgressChanged: else")
                            }
                        }
                    }
                }

                // For the position and size bars, the preview enters change mode and its animation
                // stops for the length of the drag.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    when (seekBar.id) {
                        R.id.sbHorizontal, R.id.sbVertical, R.id.sbWidth, R.id.sbHeight, R.id.sbCircleSize -> {
                            findViewById<PreviewView>(R.id.vLedControl).setStartChange(true)
                            findViewById<PreviewView>(R.id.vLedControl).stopAnimation()
                        }
                        else -> {
                            Log.e(logTag, "onProgressChanged: else")
                        }
                    }

                }

                // Leaving change mode and restyling restarts the preview with the final values.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    when (seekBar.id) {
                        R.id.sbHorizontal, R.id.sbVertical, R.id.sbWidth, R.id.sbHeight, R.id.sbCircleSize -> {
                            findViewById<PreviewView>(R.id.vLedControl).setStartChange(false)
                            findViewById<PreviewView>(R.id.vLedControl).changeStyle()
                        }
                        else -> {
                            Log.e(logTag, "onProgressChanged: else")
                        }
                    }
                }
            })
        }
    }

    /**
     * Each bar gets its max before its progress, because a SeekBar clamps progress to its current
     * max. Ranges: speed 0–5000, border 0–80, radii 0–150, circle 0–100 and horizontal 0–screen
     * width.
     */
    private fun bindSeekBars() {
        themeModel?.let {
            mView.findViewById<SeekBar>(R.id.sbAnimationSpeed).max = 5000
            mView.findViewById<SeekBar>(R.id.sbAnimationSpeed)
                .progress = 5000 - it.animSpeed.toInt()

            mView.findViewById<SeekBar>(R.id.sbBorderSize).max = 80
            mView.findViewById<SeekBar>(R.id.sbBorderSize).progress =
                it.setting.borderSize.toInt()

            mView.findViewById<SeekBar>(R.id.sbRadiusTop).max = 150
            mView.findViewById<SeekBar>(R.id.sbRadiusTop).progress =
                it.setting.radiusTop.toInt()

            mView.findViewById<SeekBar>(R.id.sbRadiusBottom).max = 150
            mView.findViewById<SeekBar>(R.id.sbRadiusBottom).progress =
                it.setting.radiusBottom.toInt()

            mView.findViewById<SeekBar>(R.id.sbCircleSize).max = 100
            mView.findViewById<SeekBar>(R.id.sbCircleSize).progress =
                it.setting.circleSize.toInt()

            mView.findViewById<SeekBar>(R.id.sbHorizontal).max = mWidth
            mView.findViewById<SeekBar>(R.id.sbHorizontal).progress =
                it.setting.offsetPositionX.toInt()

            // The vertical bar spans a quarter of the screen height and always starts at its
            // middle, e.g. height 2000 gives max 500 and progress 250.
            mView.findViewById<SeekBar>(R.id.sbVertical).max = mHeight / 4
            mView.findViewById<SeekBar>(R.id.sbVertical).progress =
                (mHeight / 4) / 2

            mView.findViewById<SeekBar>(R.id.sbWidth).max =
                (it.setting.circleSize * 2 - 5).toInt()
            // Offsets are stored relative to the midpoint (size*2 - 5) / 2, as on change, so an
            // offset of 0 shows at the midpoint.
            mView.findViewById<SeekBar>(R.id.sbWidth).progress =
                (it.setting.circleSize * 2 - 5).toInt() / 2 + it.setting.offsetSizeX.toInt()

            mView.findViewById<SeekBar>(R.id.sbHeight).max =
                (it.setting.circleSize * 2 - 5).toInt()
            mView.findViewById<SeekBar>(R.id.sbHeight).progress =
                (it.setting.circleSize * 2 - 5).toInt() / 2 + it.setting.offsetSizeY.toInt()
        }
        // The panel is attached here even when no model exists, so it shows with its layout
        // defaults.
        findViewById<FrameLayout>(R.id.previewSettingLayout).addView(mView)
    }

    private fun setStyleAdapter() {
        lifecycleScope.launch {
            styleList.clear()
            styleList.addAll(listStyleAssets())
            withContext(Dispatchers.Main) {
                val activeIndex = themeModel?.let {
                    if (it.borderStyle != "line") {
                        styleList.indexOf("file:///android_asset/${it.borderStyle}")
                    } else 0

                } ?: -1

                findViewById<RecyclerView>(R.id.rvlBorderStyleList).layoutManager =
                    LinearLayoutManager(
                        mContext,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                findViewById<RecyclerView>(R.id.rvlBorderStyleList).adapter = StyleAdapter(
                    mContext, styleList,
                    { selectedIndex ->
                        themeModel?.let {
                            // The asset prefix is stripped before storing, so borderStyle keeps
                            // the same folder/file form that activeIndex matches above.
                            val style = if (selectedIndex == 0) "line"
                            else styleList[selectedIndex].replace("file:///android_asset/", "")
                            it.borderStyle = style
                            findViewById<PreviewView>(R.id.vLedControl).changeStyle()
                        }
                    },
                    activeIndex
                )
            }

        }
    }

    /**
     * Lets the window extend under the status and navigation bars and makes both translucent. It
     * is applied in onCreate and again on each onStart.
     */
    @SuppressLint("InlinedApi")
    private fun drawUnderSystemBars() {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    /**
     * Runs only when a model exists. Colors are copied first because setupColorList hands
     * colorList to the adapter. bindSeekBars comes last because it attaches mView to the screen.
     */
    override fun initViews() {
        themeModel?.let {
            colorList.clear()
            colorList.addAll(it.colorList)

            // Any borderType other than "screen" is shown as Camera.
            applyAnimation(if (it.borderType == "screen") PreviewOption.Screen else PreviewOption.Camera)
            setupColorList()
            setStyleAdapter()
            updateAnimationSelection()
            bindSeekBars()
        }
    }

    /**
     * Registers the header, animation, border type and save or cancel views whose ids onClick
     * handles. It also wires every seek bar in mView, so mView must already be inflated.
     */
    override fun initListeners() {
        val views = listOf(
            findViewById<ImageView>(R.id.ivActyBack),
            findViewById<ImageView>(R.id.ivAddColor),
            findViewById<TextView>(R.id.txtBorderAnimationGlitter),
            findViewById<TextView>(R.id.txtBorderAnimationBlink),
            findViewById<TextView>(R.id.txtBorderAnimationRotate),
            findViewById<ImageView>(R.id.ivBorderTypeBorder),
            findViewById<ImageView>(R.id.ivBorderTypeCamera),
            findViewById<Button>(R.id.btnSaveTheme),
            findViewById<Button>(R.id.btnCancelTheme)
        ).toTypedArray()

        setClickListener(views)

        attachSeekBarListeners(
            *listOf(
                mView.findViewById<SeekBar>(R.id.sbAnimationSpeed),
                mView.findViewById<SeekBar>(R.id.sbBorderSize),
                mView.findViewById<SeekBar>(R.id.sbRadiusTop),
                mView.findViewById<SeekBar>(R.id.sbRadiusBottom),
                mView.findViewById<SeekBar>(R.id.sbCircleSize),
                mView.findViewById<SeekBar>(R.id.sbHorizontal),
                mView.findViewById<SeekBar>(R.id.sbVertical),
                mView.findViewById<SeekBar>(R.id.sbWidth),
                mView.findViewById<SeekBar>(R.id.sbHeight)
            ).toTypedArray()
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivActyBack, R.id.btnCancelTheme -> {
                onBackPressed()
            }
            // Adding starts the picker at white with no Delete button and appends the color to
            // both lists.
            R.id.ivAddColor -> showColorPicker(Color.WHITE, onCommit = { color ->
                themeModel?.let {
                    it.colorList.add(color)
                    findViewById<PreviewView>(R.id.vLedControl).applyModelColors()
                }
                colorList.add(color)
                colorAdapter?.notifyDataSetChanged()
            }, onDelete = {})
            R.id.txtBorderAnimationGlitter -> applyAnimation(PreviewOption.Glitter)
            R.id.txtBorderAnimationBlink -> applyAnimation(PreviewOption.Blink)
            R.id.txtBorderAnimationRotate -> applyAnimation(PreviewOption.Rotate)
            // Tapping the already selected border type does nothing, because the selected mark is
            // visible.
            R.id.ivBorderTypeCamera -> {
                if (findViewById<ImageView>(R.id.ivBorderTypeCameraSelected).visibility != View.VISIBLE) {
                    applyAnimation(PreviewOption.Camera)
                }
            }
            R.id.ivBorderTypeBorder -> {
                if (findViewById<ImageView>(R.id.ivBorderTypeBorderSelected).visibility != View.VISIBLE) {
                    applyAnimation(PreviewOption.Screen)
                }
            }
            // With ads enabled and a connection, the save runs from the ad's interaction callback;
            // otherwise it runs at once.
            R.id.btnSaveTheme -> {
                if (AdPrefs(this).isAdEnabled()
                    && AppUtils.isNetworkConnected(this)
                ) {
                    AdHelper.showAd(
                        this,
                        false,
                        interactionListener = {
                            saveTheme()
                        }
                    )
                } else {
                    saveTheme()
                }
            }
        }
    }

    // A save still running when the screen goes has its progress dialog closed with it.
    override fun onDestroy() {
        // Dismissing the dialog before super.onDestroy keeps it from outliving its window.
        saveDialog?.dismiss()
        super.onDestroy()
    }

    override fun onStart() {
        // Flags are reapplied each time the screen becomes visible, before the base class start.
        drawUnderSystemBars()
        super.onStart()
        updatePreview()
    }

    /**
     * Reads the full display size into mWidth and mHeight before initThemeModel, since the default
     * model and the horizontal and vertical bar ranges use them. If reading fails, the sizes keep
     * their previous values.
     */
    override fun initData() {
        try {
            val displayMetrics = DisplayMetrics()
            val display = this.windowManager.defaultDisplay
            @Suppress("DEPRECATION")
            display.getMetrics(displayMetrics)

            mHeight = displayMetrics.heightPixels
            mWidth = displayMetrics.widthPixels
        } catch (e: java.lang.Exception) {
        }
        this.initThemeModel()
    }


}
