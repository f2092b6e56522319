/*
 * Renders a live preview of an animated LED-style border over a background, and can save one
 * rendered frame as a PNG. Assigning mModel starts a chain. prepareData resolves the background
 * (system wallpaper, a Glide-loaded image or a color) and posts drawView. drawView loads the
 * border image, radii and colors, sizes the offscreen buffer to the view and calls applySettings,
 * which picks the animation type and calls startAnimation to build the border path, the stamp mask
 * and a ValueAnimator. Each animator tick stores animValue and invalidates, and onDraw hands the
 * canvas to drawFrame, which styles the paint, draws the background and then the border.
 * applyWidth, changeRadius and changeStyle rebuild the path and mask in place, so they rely on
 * drawView having set bitmapIm, bitmapCurve and the view size first.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.Display
import android.view.View
import android.view.animation.LinearInterpolator
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.ThemeModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import kotlin.math.atan2
import unnamed.AnimationStyle
import unnamed.AnimationStyle.BLINK
import unnamed.BaseActivity
import unnamed.NotificationPreferences
import unnamed.saveBitmapToFile

class PreviewView(
    context: Context?,
    attrs: AttributeSet?
) : View(context, attrs) {

    private val tag = PreviewView::class.java.simpleName

    /**
     * Replaced by a fresh anti-aliased stroke paint on every startAnimation, so a stroke width set
     * on it earlier only lasts until the next restart, which recomputes it from borderSize,
     * lineWidth or the stamp width.
     */
    private var paint = Paint()
    private var dashPaint = Paint()
    /**
     * Current border outline. applyWidth, changeRadius and startAnimation rebuild it, the stamping
     * loops walk it with PathMeasure, and drawFrame strokes it every frame.
     */
    private var path = Path()

    /**
     * Rotation matrix for the CUSTOM sweep gradient in drawFrame; the stamping loops use their own
     * local Matrix.
     */
    private val matrix = Matrix()

    private var preferences : NotificationPreferences = NotificationPreferences(getContext())

    /**
     * Stroke width for the camera-shaped outline; for full-frame borders lineWidth (line style) or
     * the stamp width (bitmap style) is used instead.
     */
    private var borderSize = 14f
    private var lineWidth = 14f
    /**
     * Set by applySettings from preferences; starts at 5,000 ms, matching durationFor's default.
     */
    private var displayDuration = 5000L
    /**
     * Posting this lambda to the view schedules one redraw.
     */
    val mRunnable: () -> Unit = { invalidate() }

    /**
     * Gate checked at the top of startAnimation. stopAnimation clears it only while an animator is
     * running, and applySettings and resetDefaults set it again.
     */
    private var canAnimate = true
    private var keepDefault = true
    private var animType: AnimationStyle = BLINK

    private var circleSize = 50f
    private var defaultColor = Color.GREEN
    /**
     * Holds either an Int color or a Bitmap. drawFrame fills with an Int and casts anything else
     * to Bitmap, so a value of another type lands in drawFrame's catch and the border is not drawn
     * for that frame.
     */
    private var backgroundValue: Any? = Color.BLACK
    /**
     * Sizes used for paths and bitmaps. They start at 10 and are replaced by the real view size in
     * drawView, or by the display size in prepareData's wallpaper branch before layout.
     */
    private var viewWidth = 10
    private var viewHeight = 10

    /**
     * Gradient colors for BLINK, RAINBOW and CUSTOM; drawView and applyModelColors overwrite them
     * with the model's colorList.
     */
    private var colors2: IntArray =
        intArrayOf(
            Color.parseColor("#0000ff"),
            Color.parseColor("#48FF00"),
            Color.parseColor("#ff9500")
        )

    var mModel: ThemeModel? = null
        set(value) {
            // Only the model reference is stored here; the rebuild is queued with post so
            // prepareData runs later on the main looper rather than inside the setter.
            field = value
            post{
                prepareData()
            }
        }

    /**
     * Copies the model's colors into a new array of the same size; e.g. a three-color model gives
     * a three-entry colors2. Without a model the colors stay as they are.
     */
    fun applyModelColors() {

        mModel?.let {
            colors2 = IntArray(it.colorList.size)
            it.colorList.forEachIndexed { index, value ->
                colors2[index] = value
            }
        }
        paint.shader
    }

    /**
     * The 601-entry color ramp from buildColorList, rebuilt on each startAnimation and stepped
     * through by fadeColor for GLITTER.
     */
    private var colorList: List<Int>? = null

    private var notificationOff = false

    init {
        // Draws this view through a software layer instead of a hardware layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Both flags feed only the isCircle choice in startAnimation; resetDefaults clears
     * isDefaultBorder.
     */
    private var isCustomBorder: Boolean = false
    private var isDefaultBorder: Boolean = false

    /**
     * Position in colorList for GLITTER; advanced by 3 on every fadeColor read.
     */
    private var fadeIndex = 0

    /**
     * Shift (position) and widening (size) of the camera-shaped outline in px; see the RectF
     * example in applyWidth.
     */
    private var offsetPositionX: Float = 0f
    private var offsetPositionY: Float = 0f
    private var offsetSizeX: Float = 0f
    private var offsetSizeY: Float = 0f

    /**
     * Inset of the border from the view edges, plus the corner radii shared by both top corners
     * and both bottom corners.
     */
    private var margin = 0f
    private var radiusTop = 0f
    private var radiusBottom = 0f

    /**
     * Selects the "_alt" preference keys in startAnimation's isCircle check.
     */
    private var useAlternative = false

    /**
     * Re-reads preferences and restarts the animation, without reloading the background or the
     * border image.
     */
    fun refresh() {
        applySettings()
    }

    /**
     * When true, startAnimation rebuilds the path and mask and redraws once, but neither creates
     * nor starts an animator.
     */
    private var isStartChange: Boolean = false

    fun setStartChange(isStartChange: Boolean) {
        this.isStartChange = isStartChange
    }

    private var tempBitmap: Bitmap? = null
    /**
     * Exposes the unscaled wallpaper bitmap that prepareData keeps next to the scaled background.
     */
    var mTempBitmap: Bitmap?
        get() = tempBitmap
        set(value) {
            tempBitmap = value
        }

    /**
     * Source border image decoded from assets. Reading it before changeStyle or drawView assigns
     * it throws UninitializedPropertyAccessException, as does bitmapCurve.
     */
    private lateinit var bitmapIm: Bitmap
    /**
     * bitmapIm scaled to a square the size of the border width; this is the stamp repeated along
     * the path.
     */
    private lateinit var bitmapCurve: Bitmap
    /**
     * View-sized mask holding the stamps laid along the path; drawFrame composites the stroked
     * path through it.
     */
    private var curveBitmap: Bitmap? = null
    /**
     * Offscreen buffer, sized to the view in drawView, in which drawFrame masks the stroke before
     * drawing it onto the real canvas.
     */
    private var cacheBitmap: Bitmap? = null
    private var bufferCanvas: Canvas? = null

    /**
     * Animator duration in ms for one cycle, taken from the model's animSpeed.
     */
    private var animSpeed = 0
    private var isLineStyle = false

    /**
     * Changes the border thickness. In line style only the stroke width changes; in bitmap style
     * the stamp is rescaled and the outline and mask are rebuilt.
     */
    fun applyWidth(width: Int) {
        // Widths under 5 px are ignored and leave everything unchanged.
        if (width < 5){
            return
        }
        lineWidth = width.toFloat()
        if (isLineStyle.not()) {
            // A recycled source cannot be scaled, so it is reloaded from assets through
            // changeStyle, which also restarts the animation.
            if (bitmapIm.isRecycled) {
                changeStyle()
            }
            // The stamp is width×width; e.g. width 20 gives a 20×20 bitmapCurve and, below, 20 px
            // strokes.
            var scaledBitmap = Bitmap.createScaledBitmap(bitmapIm, width, width, false)
            if (bitmapCurve.isRecycled.not()) {
                bitmapCurve.recycle()
            }
            if (!scaledBitmap.isRecycled) {
                this.bitmapCurve = scaledBitmap
            }


            // The new mask is drawn completely before it is published to curveBitmap, so drawFrame
            // keeps using the old one until the swap.
            val newCurveBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
            // A model with borderType "camera" selects the camera-style outline and copies its
            // size and offset settings into the fields; with no model the full-frame border is
            // used.
            val isCircle = mModel?.let { themeTemp ->
                (themeTemp.borderType == "camera")
                    .also {
                        borderSize = themeTemp.setting.borderSize
                        circleSize = themeTemp.setting.circleSize
                        offsetPositionX = themeTemp.setting.offsetPositionX
                        offsetPositionY = themeTemp.setting.offsetPositionY
                        offsetSizeX = themeTemp.setting.offsetSizeX
                        offsetSizeY = themeTemp.setting.offsetSizeY
                    }
            } ?: false

            if (isCircle) {
                path = Path()
                // e.g. circleSize 50, offsetPositionX 200, offsetPositionY 0 and both offset sizes
                // 0 give the rect (150, -50, 250, 50) with radius 50: a circle of diameter 100
                // centred on (200, 0), half above the top edge. offsetSizeX 20 widens it to
                // (130…270), a pill shape.
                path.addRoundRect(
                    RectF(
                        offsetPositionX - circleSize - offsetSizeX,
                        -(circleSize * 2) / 2 + offsetPositionY - offsetSizeY,
                        offsetPositionX + circleSize + offsetSizeX,
                        circleSize * 2 - (circleSize * 2 / 2) + offsetPositionY + offsetSizeY
                    ),
                    circleSize,
                    circleSize,
                    Path.Direction.CW
                )

                paint.strokeWidth = borderSize
            } else {
                paint.strokeWidth = bitmapCurve.width.toFloat()
                path = Path()
                // Inset by half the stamp width so stamps centred on the path stay inside the
                // view; e.g. margin 0 and a 20 px stamp give (10, 10) to (viewWidth-10,
                // viewHeight-10). The half is integer division, so a 15 px stamp insets by 7.
                path = roundRectPath(
                    0f + margin + bitmapCurve.width / 2,
                    0f + margin + bitmapCurve.width / 2,
                    viewWidth - margin - bitmapCurve.width / 2,
                    viewHeight - margin - bitmapCurve.width / 2,
                    radiusTop, radiusBottom,
                    true,
                    true,
                    true,
                    true
                )
            }
            paint.strokeWidth = bitmapCurve.width.toFloat()


            val canvas = Canvas(newCurveBitmap)
            var pathMeasure = PathMeasure(path, false)
            val matrix = Matrix()
            var pathLength = pathMeasure.length


            var distance = 0f
            // The do-while places at least one stamp even on a zero-length path. Each stamp is
            // centred on the point at distance along the outline, stepping stamp height + 10 px;
            // e.g. 20 px stamps on a 1000 px outline land at 0, 30, …, 990, which is 34 stamps.
            do {
                matrix.reset()
                val position = FloatArray(2)
                val tangent = FloatArray(2)
                pathMeasure.getPosTan(if (distance == 0f) 0f else distance, position, tangent)

                atan2(tangent[1], tangent[0])
                matrix.postTranslate(
                    position[0] - bitmapCurve.width / 2,
                    position[1] - bitmapCurve.height / 2
                )
                canvas.drawBitmap(bitmapCurve, matrix, null)
                distance += bitmapCurve.height + 10f
            } while (pathLength > distance)



            // The new mask is assigned before the old one is recycled, so curveBitmap never points
            // at a recycled bitmap.
            val oldCurveBitmap = curveBitmap
            this.curveBitmap = newCurveBitmap
            if (oldCurveBitmap != null) {
                if (!oldCurveBitmap.isRecycled) {
                    oldCurveBitmap.recycle()
                }
            }
        }else{
            // Line style has no mask, so only the stroke width needs to change.
            paint.strokeWidth = lineWidth
        }
    }

    /**
     * A borderStyle of "line" switches to a plain stroke; any other value is treated as an asset
     * file name, decoded and scaled to the model's borderSize. Without a model nothing happens.
     */
    fun changeStyle() {

        mModel?.let { temp ->
            if (temp.borderStyle == "line") {
                isLineStyle = true
            } else {
                isLineStyle = false
                Log.d(tag, "changeStyle: ${temp.borderStyle}")
                bitmapIm = loadBitmap(context, temp.borderStyle)
                bitmapCurve = scaleBitmap(bitmapIm, temp.setting.borderSize.toInt())
            }
            // stopAnimation clears canAnimate only if an animator was running, and applySettings
            // sets it again, so the animation restarts with the new style.
            stopAnimation()
            applySettings()
        }
    }


    /**
     * Updates the top or bottom corner radius and rebuilds the outline; in bitmap style the stamp
     * mask is rebuilt as well.
     */
    fun changeRadius(radius: Int, isTop: Boolean) {
        // Negative radii are ignored; 0 gives square corners.
        if (radius < 0) {
            return
        }

        if (!isLineStyle) {
            val newCurveBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
            paint.strokeWidth = bitmapCurve.width.toFloat()
            path = Path()
            if (isTop) {
                radiusTop = radius.toFloat()
                path = roundRectPath(
                    0f + margin + bitmapCurve.width / 2,
                    0f + margin + bitmapCurve.width / 2,
                    viewWidth - margin - bitmapCurve.width / 2,
                    viewHeight - margin - bitmapCurve.width / 2,
                    radiusTop, radiusBottom,
                    true,
                    true,
                    true,
                    true
                )
            } else {
                radiusBottom = radius.toFloat()
                path = roundRectPath(
                    0f + margin + bitmapCurve.width / 2,
                    0f + margin + bitmapCurve.width / 2,
                    viewWidth - margin - bitmapCurve.width / 2,
                    viewHeight - margin - bitmapCurve.width / 2,
                    radiusTop, radiusBottom,
                    true,
                    true,
                    true,
                    true
                )
            }
            paint.strokeWidth = bitmapCurve.width.toFloat()
            val canvas = Canvas(newCurveBitmap)
            var pathMeasure = PathMeasure(path, false)
            val matrix = Matrix()
            var pathLength = pathMeasure.length

            var distance = 0f
            var resetCount = 0
            do {

                matrix.reset()
                val position = FloatArray(2)
                val tangent = FloatArray(2)
                // A distance of 0 is read as 1 px here and in startAnimation, while applyWidth
                // starts at 0.
                pathMeasure.getPosTan(if (distance == 0f) 1f else distance, position, tangent)

                atan2(tangent[1], tangent[0])
                matrix.postTranslate(
                    position[0] - bitmapCurve.width / 2,
                    position[1] - bitmapCurve.height / 2
                )
                canvas.drawBitmap(bitmapCurve, matrix, null)
                // Stamps here step stamp height + 12 px; e.g. 20 px stamps sit 32 px apart.
                distance += bitmapCurve.height + 12f
                resetCount++
                Log.d(tag, "changeRadius: $resetCount ")
            } while (pathLength > distance)

            // The previous mask is released before the new one replaces it.
            if (curveBitmap != null && !curveBitmap!!.isRecycled) {
                curveBitmap?.recycle()
            }

            curveBitmap = null
            curveBitmap = newCurveBitmap
        } else {
            // Line style strokes the outline directly at the margin, with no half-stamp inset, as
            // startAnimation's line branch does; only the path is rebuilt.
            if (isTop) {
                radiusTop = radius.toFloat()
                path = Path()
                // Radii are x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
                val corners = floatArrayOf(
                    radiusTop, radiusTop, radiusTop, radiusTop, radiusBottom, radiusBottom,
                    radiusBottom, radiusBottom
                )
                path.addRoundRect(
                    RectF(margin, margin, viewWidth - margin, viewHeight - margin),
                    corners,
                    Path.Direction.CW
                )
            } else {
                Log.d(tag, "changeRadius: $radiusTop $radiusBottom")
                radiusBottom = radius.toFloat()
                path = Path()
                val corners = floatArrayOf(
                    radiusTop, radiusTop, radiusTop, radiusTop, radiusBottom, radiusBottom,
                    radiusBottom, radiusBottom
                )
                path.addRoundRect(
                    RectF(margin, margin, viewWidth - margin, viewHeight - margin),
                    corners, Path.Direction.CW
                )

            }
        }
    }

    /**
     * Selects the direction of the dash phase in the LOOP and ROTATE styles of drawFrame.
     */
    private var reverse = false
    /**
     * Renders one frame through drawFrame into a bitmap of the current view size and writes it as
     * a PNG (quality 100) to cacheDir/themeImage/<millis>.png. It returns the absolute path, or ""
     * if writing throws. Bitmap.createBitmap throws for a zero width or height, so the view must
     * be laid out. isLineStyle is refreshed from the model first so drawFrame takes the matching
     * branch.
     */
    suspend fun createBitmap(): String {


        mModel?.let {
            isLineStyle = it.borderStyle == "line"
        }

        Log.d(tag, "createBitmap: ")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawFrame(canvas)
        val imageFile =
            File(context.cacheDir, "themeImage/${System.currentTimeMillis()}.png")

        // The themeImage folder is created on first use; otherwise both branches write the file
        // the same way.
        if (imageFile.parentFile?.exists() == false) {
            imageFile.parentFile?.mkdirs()
            Log.d(tag, "createBitmap: $imageFile")
            try {
                imageFile.createNewFile()
                saveBitmapToFile(imageFile, bitmap, Bitmap.CompressFormat.PNG, 100)
                Log.d(tag, "createBitmap: success $imageFile")
                return imageFile.absolutePath
            } catch (e: Exception) {
                Log.d(tag, "createBitmap: $e")
            }
            // An empty string tells the caller that saving failed.
            return ""

        } else {
            try {
                Log.d(tag, "createBitmap: $imageFile")
                imageFile.createNewFile()
                saveBitmapToFile(imageFile, bitmap, Bitmap.CompressFormat.PNG, 100)
                Log.d(tag, "createBitmap: success $imageFile")
                return imageFile.absolutePath
            } catch (e: Exception) {
                Log.d(tag, "createBitmap: $e")

            }
            return ""
        }


    }

    /**
     * Reloads the border image, radii and colors from the model, then recreates the offscreen
     * buffer and restarts the animation through applySettings.
     */
    fun drawView() {

        // Runs on the main thread, where drawing reads these fields. The buffer sizes are read from
        // width and height, which must come after layout, before the settings rebuild the path.
        GlobalScope.launch(Dispatchers.Main) {
            mModel?.let {
                val isLine = it.borderStyle == "line"
                if (!isLine) {
                    bitmapIm = loadBitmap(context, it.borderStyle)
                    bitmapCurve = scaleBitmap(bitmapIm, it.setting.borderSize.toInt())
                    isLineStyle = false
                } else {
                    isLineStyle = true
                    // In line style the model's borderSize is the stroke width itself.
                    lineWidth = it.setting.borderSize
                }
                radiusTop = it.setting.radiusTop
                radiusBottom = it.setting.radiusBottom
                colors2 = IntArray(it.colorList.size)
                it.colorList.forEachIndexed { index, value ->
                    colors2[index] = value
                }
            }

            withContext(Dispatchers.Main) {
                // size the offscreen buffer to the view before the border is rebuilt
                viewWidth = width
                viewHeight = height
                cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
                bufferCanvas = Canvas(cacheBitmap!!)
                applySettings()
            }
        }
    }

    /**
     * Opens the asset with the given name (a null name becomes "null"), decodes it and returns the
     * bitmap.
     */
    fun loadBitmap(context: Context, name: String?): Bitmap {
        val assetManager = context.assets
        var bitmap: Bitmap? = null
        try {
            assetManager.open(name.toString()).use { inputStream ->
                bitmap = BitmapFactory.decodeStream(inputStream)
            }
        } catch (e: IOException) {
        }
        return bitmap!!
    }

    /**
     * Maps the 1–5 display-duration preference to ms; e.g. 4 gives 30,000. Any other value,
     * including 0, gives 5,000.
     */
    private fun durationFor(value: Int): Long = when (value) {
        1 -> 5000L
        2 -> 10_000L
        3 -> 15_000L
        4 -> 30_000L
        5 -> 60_000L
        else -> 5000L
    }

    /**
     * Scales to a square of side scale without filtering; callers pass borderSize.toInt(), so 14.7
     * gives 14×14.
     */
    fun scaleBitmap(bitmap: Bitmap, scale: Int): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, scale, scale, false)
    }


    /**
     * Builds a color ramp from six 100-step segments: green→yellow→red→magenta→blue→cyan→green,
     * plus a closing pure green, for 601 entries. e.g. i = 50 in the first loop gives rgb(127,
     * 255, 0). The downTo loops stop at 1, so their last channel value is 2, not 0.
     */
    private fun buildColorList(): List<Int> {
        val colorList = mutableListOf<Int>()
        for (i in 0 until 100) {
            colorList.add(Color.rgb((i * 255 / 100), 255, 0))
        }
        for (i in 100 downTo 1) {
            colorList.add(Color.rgb(255, (i * 255 / 100), 0))
        }
        for (i in 0 until 100) {
            colorList.add(Color.rgb(255, 0, (i * 255 / 100)))
        }
        for (i in 100 downTo 1) {
            colorList.add(Color.rgb((i * 255 / 100), 0, 255))
        }
        for (i in 0 until 100) {
            colorList.add(Color.rgb(0, (i * 255 / 100), 255))
        }
        for (i in 100 downTo 1) {
            colorList.add(Color.rgb(0, 255, (i * 255 / 100)))
        }
        colorList.add(Color.rgb(0, 255, 0))
        return colorList
    }

    /**
     * Resolves the model's background into backgroundValue, then posts drawView. Without a model
     * nothing happens.
     */
    fun prepareData() {
        mModel?.let {
            Log.d(tag, "preparData: ${it.background}")
            when {
                // "wallpaper" uses the system wallpaper drawable, cast to BitmapDrawable. The
                // unscaled bitmap is kept in tempBitmap and a copy scaled to the view becomes the
                // background.
                it.background == "wallpaper" -> {

                    val drawable = WallpaperManager.getInstance(context).drawable
                    backgroundValue = (drawable as BitmapDrawable).bitmap
                    tempBitmap = drawable.bitmap
                    try {
                        viewWidth = width
                        viewHeight = height
                        // Before layout the width is 0, so the real display size of the hosting
                        // BaseActivity is used instead.
                        if (viewWidth <= 0) {
                            val realSize = Point()
                            val activity = context as? BaseActivity
                            val display: Display? = activity?.windowManager?.defaultDisplay
                            display!!.getRealSize(realSize)
                            viewWidth = realSize.x
                            viewHeight = realSize.y
                        }

                        // Scaled without filtering to exactly the target size so drawFrame can
                        // draw it at (0, 0) to fill the view. If scaling fails, backgroundValue
                        // keeps the unscaled wallpaper.
                        backgroundValue =
                            Bitmap.createScaledBitmap(
                                backgroundValue as Bitmap,
                                viewWidth,
                                viewHeight,
                                false
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Any other string is loaded by Glide in the background. The callback only stores
                // the bitmap and does not invalidate, so it appears on the next frame that is
                // drawn.
                it.background is String -> {
                    Glide.with(context)
                        .asBitmap()
                        .load(it.background)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // The unscaled resource is kept first. It is replaced by a copy
                                // scaled to the view only once the view has its size.
                                backgroundValue = resource
                                try {
                                    if (width > 0 && height > 0) {
                                        backgroundValue = Bitmap.createScaledBitmap(
                                            resource,
                                            width,
                                            height,
                                            false
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }

                else -> {
                    // A Double is truncated to Int so drawFrame treats it as a color; e.g.
                    // -1.6777216E7 becomes -16777216, opaque black. Any other value is stored
                    // unchanged.
                    backgroundValue = it.background.let { value ->
                        if (value is Double) {
                            value.toInt()
                        } else {
                            value
                        }
                    }
                }
            }
            // drawView is queued even while a Glide load is still pending; the loaded image
            // replaces the background later.
            post {
                drawView()
            }
        }
    }

    /**
     * Re-reads timing preferences, maps the model's animStyle to an animation type and restarts
     * the animation with the model's speed.
     */
    fun applySettings() {
        canAnimate = true

        preferences.observe {
            // The stored preference is a 1–5 choice (default 1) that durationFor turns into ms.
            displayDuration = durationFor(getInt("displayDuration", 1))

            // Later assignments win: keepDefault forces 180,000 ms, and enabled notifications
            // override both with 14,616,000,000 ms.
            if (keepDefault) {
                displayDuration = 180_000L
            }
            if (preferences.isNotificationEnabled()) {
                displayDuration = 14616000000L
            }
            notificationOff = getBoolean("isNotificationEnableOff", true)
        }
        preferences.observe {
            Log.d(
                tag,
                "TimeOut $displayDuration ${getBoolean("glitter", false)}"
            )
        }

        mModel?.let {
            // An unrecognised animStyle returns from applySettings itself (let is inline), so no
            // new animator is started and animType keeps its previous value.
            when (it.animStyle) {
                "Blink" -> {
                    animType = BLINK
                }

                "Rotate" -> {
                    animType = AnimationStyle.CUSTOM
                }

                "Glitter" -> {
                    animType = AnimationStyle.GLITTER
                }

                else -> {
                    return
                }
            }
            // e.g. an animSpeed of 3000.0 gives a 3,000 ms cycle.
            animSpeed = it.animSpeed.toInt()
            startAnimation()
        }

    }

    /**
     * Reloads the default color from preferences, clears the default-border flag and restarts
     * through applySettings.
     */
    fun resetDefaults() {
        keepDefault = true
        preferences.observe {
            defaultColor = getInt("default_color", Color.GREEN)
        }
        isDefaultBorder = false
        canAnimate = true
        applySettings()
    }

    /**
     * Each PreviewView has its own animator; it is cancelled when the view leaves its window.
     */
    fun startAnimation() {
        // Refuses to restart after stopAnimation stopped a running animator, until applySettings
        // or resetDefaults sets canAnimate again.
        if (!canAnimate) return
        // The old animator is cancelled before the field is replaced, or it would keep
        // invalidating alongside the new one.
        animator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }

        colorList = buildColorList()

        // A new stroke paint with round caps and joins in defaultColor; the branches below then
        // overwrite its stroke width.
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.setColor(defaultColor)
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderSize.toFloat()

        // isCircle is decided in three layers: the passive-edge preference flags, then the
        // keepDefault and isDefaultBorder combination, then the model's borderType, which decides
        // alone whenever a model is set.
        var isCircle = false
        if (!useAlternative) {
            preferences.observe {
                if (getBoolean("passive_camera_v_edge", false)) {
                    isCircle = true
                } else if (getBoolean("passive_camera_p_edge", false)) {
                    isCircle = true
                } else if (getBoolean("passive_camera_l_edge", false)) {
                    isCircle = true
                } else if (getBoolean("passive_circle_edge", false)) {
                    isCircle = true
                }
            }
        } else {
            preferences.observe {
                if (getBoolean("passive_camera_v_edge_alt", false)) {
                    isCircle = true
                } else if (getBoolean("passive_camera_p_edge_alt", false)) {
                    isCircle = true
                } else if (getBoolean("passive_camera_l_edge_alt", false)) {
                    isCircle = true
                } else if (getBoolean("passive_circle_edge_alt", false)) {
                    isCircle = true
                }
            }
        }

        if (keepDefault && isDefaultBorder) {
            isCircle = !isCustomBorder
        }

        mModel?.let {
            isCircle = it.borderType == "camera"
        }

        // Preference values for the camera shape; offsetPositionX defaults to the horizontal
        // centre, e.g. 540 for a 1080 px view. A set model overrides all six just below.
        preferences.observe {
            borderSize = getInt("camera_edge_thickness", 10).toFloat()
            circleSize = getInt("camera_edge_resize", 90).toFloat()
            offsetPositionX = getInt("camera_edge_offset_position", viewWidth / 2).toFloat()
            offsetPositionY = getInt("camera_edge_offset_position_y", 0).toFloat()
            offsetSizeX = getInt("camera_edge_offset_size_x", 0).toFloat()
            offsetSizeY = getInt("camera_edge_offset_size_Y", 0).toFloat()
        }
        mModel?.let {
            borderSize = it.setting.borderSize
            circleSize = it.setting.circleSize
            offsetPositionX = it.setting.offsetPositionX
            offsetPositionY = it.setting.offsetPositionY
            offsetSizeX = it.setting.offsetSizeX
            offsetSizeY = it.setting.offsetSizeY
        }

        if (isCircle) {
            path = Path()
            path.addRoundRect(
                RectF(
                    offsetPositionX - circleSize - offsetSizeX,
                    -(circleSize * 2) / 2 + offsetPositionY - offsetSizeY,
                    offsetPositionX + circleSize + offsetSizeX,
                    circleSize * 2 - (circleSize * 2 / 2) + offsetPositionY + offsetSizeY
                ),
                circleSize,
                circleSize,
                Path.Direction.CW
            )

            paint.strokeWidth = borderSize
        } else {
            paint.strokeWidth = lineWidth
            path = Path()
            // Line style strokes the outline at the margin. Bitmap style insets it by half the
            // stamp (width horizontally, height vertically) so stamps stay inside the view.
            if (isLineStyle) {
                path = roundRectPath(
                    margin,
                    margin,
                    viewWidth - margin,
                    viewHeight - margin,
                    radiusTop,
                    radiusBottom,
                    true,
                    true,
                    true,
                    true
                )
            } else {
                path = roundRectPath(
                    margin + bitmapCurve.width / 2,
                    margin + bitmapCurve.height / 2,
                    viewWidth - margin - bitmapCurve.width / 2,
                    viewHeight - margin - bitmapCurve.height / 2,
                    radiusTop, radiusBottom,
                    true,
                    true,
                    true,
                    true
                )
                paint.strokeWidth = bitmapCurve.width.toFloat()
            }
        }


        // Bitmap style rebuilds the stamp mask for the new outline, stepping stamp height + 10 px
        // as in applyWidth.
        if (!isLineStyle) {
            val newCurveBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
            curveBitmap = newCurveBitmap
            val canvas = Canvas(newCurveBitmap)
            var pathMeasure = PathMeasure(path, false)
            val matrix = Matrix()
            var pathLength = pathMeasure.length

            var distance = 0f
            do {

                matrix.reset()
                val position = FloatArray(2)
                val tangent = FloatArray(2)
                pathMeasure.getPosTan(if (distance == 0f) 1f else distance, position, tangent)

                atan2(tangent[1], tangent[0])
                matrix.postTranslate(
                    position[0] - bitmapCurve.width / 2,
                    position[1] - bitmapCurve.height / 2
                )
                canvas.drawBitmap(bitmapCurve, matrix, null)
                distance += bitmapCurve.height + 10f
            } while (pathLength > distance)
        }

        Log.d(tag, "startAnimationCustomWithShape: $animSpeed")

        // Redraws once with the rebuilt path instead of animating.
        if (isStartChange) {
            invalidate()
            return
        }
        // BLINK and GLITTER animate 0→255 (used as alpha), CUSTOM animates 0→360 (degrees of
        // rotation); any other type keeps the previous animator reference.
        animator = when (animType) {
            BLINK -> ValueAnimator.ofFloat(0f, 255f)
            AnimationStyle.CUSTOM -> ValueAnimator.ofFloat(0f, 360f)
            AnimationStyle.GLITTER -> ValueAnimator.ofFloat(0f, 255f)
            else -> animator
        }
        // Runs linearly and forever. REVERSE makes BLINK fade in and then out (e.g. 2 s up and 2 s
        // down for animSpeed 2000), and RESTART makes CUSTOM spin continuously.
        animator?.setDuration(animSpeed.toLong())
        // Every tick stores the value for drawFrame and invalidates, which leads to onDraw.
        animator?.addUpdateListener { animator: ValueAnimator ->
            animValue = animator.animatedValue as Float
            invalidate()
        }
        animator?.interpolator = LinearInterpolator()
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        when (animType) {
            BLINK, AnimationStyle.GLITTER -> animator?.repeatMode = ValueAnimator.REVERSE
            AnimationStyle.CUSTOM -> animator?.repeatMode = ValueAnimator.RESTART
            else -> {}
        }
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.start()
    }

    /**
     * If an animator is running, the type is set to NONE and canAnimate is cleared, so drawFrame
     * stops restyling the paint and startAnimation refuses until the flag is set again. The cancel
     * happens in either case.
     */
    fun stopAnimation() {
        animator?.let {
            if (it.isRunning) {
                animType = AnimationStyle.NONE
                canAnimate = false
            }
        }
        animator?.cancel()
    }

    private var animator: ValueAnimator? = null
    /**
     * Dash lengths for the LOOP and ROTATE dash effects; animValue holds the animator's latest
     * value.
     */
    private var dashX = 0f
    private var dashY = 0f
    private var animValue = 0f



    // the corner flags are not used; every corner is rounded
    fun roundRectPath(
        leftF: Float,
        topF: Float,
        rightF: Float,
        bottomF: Float,
        topRadius: Float,
        bottomRadius: Float,
        topLeft: Boolean,
        topRight: Boolean,
        bottomRight: Boolean,
        bottomLeft: Boolean
    ): Path {
        val path = Path()
        val radii = floatArrayOf(
            topRadius, topRadius,          // top-left corner
            topRadius, topRadius,          // top-right corner
            bottomRadius, bottomRadius,    // bottom-right corner
            bottomRadius, bottomRadius     // bottom-left corner
        )
        val rectF = RectF(leftF, topF, rightF, bottomF)

        path.addRoundRect(rectF, radii, Path.Direction.CW)
        return path
    }


    /**
     * Public access to colors2; drawFrame reads and replaces the gradient colors through it.
     */
    var COLORS2: IntArray
        get() = colors2
        set(value) {colors2 = value}



    /**
     * Styles the paint for the current animation type, draws the background, then strokes the
     * border, masked through curveBitmap in bitmap style. Any exception is printed and ends the
     * frame early.
     */
    fun drawFrame(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        try {
            // A local copy keeps one style for the whole frame.
            val animType = animType

            when (animType) {
                AnimationStyle.LOOP -> {
                    Log.d(
                        tag,
                        "Thread valur $animValue == ${dashX * animValue} = $isCustomBorder"
                    )

                    // LOOP dashes are 5% on and 95% off of dashX, with a phase that moves with
                    // animValue; e.g. dashX 1000 gives a 50 px dash and a 950 px gap, and
                    // animValue 2.5 gives phase 1000. reverse runs the phase the other way.
                    if (!reverse) {
                        paint.pathEffect =
                            DashPathEffect(
                                floatArrayOf(
                                    5f * dashX / 100f,
                                    95f * dashX / 100f
                                ), (dashX * animValue / 2.5f)
                            )
                        dashPaint.pathEffect =
                            DashPathEffect(
                                floatArrayOf(
                                    5f * dashY / 100f,
                                    95f * dashY / 100f
                                ), (2.5f - dashY * animValue / 2.5f)
                            )

                    } else {
                        paint.pathEffect =
                            DashPathEffect(
                                floatArrayOf(
                                    5f * dashX / 100f,
                                    95f * dashX / 100f
                                ), (dashX * (2.5f - animValue) / 2.5f)
                            )
                        dashPaint.pathEffect =
                            DashPathEffect(
                                floatArrayOf(
                                    5f * dashY / 100f,
                                    95f * dashY / 100f
                                ), (2.5f - dashY * (2.5f - animValue) / 2.5f)
                            )
                    }
                }

                AnimationStyle.ROTATE -> {
                    if (!reverse) {
                        paint.pathEffect =
                            DashPathEffect(
                                floatArrayOf(
                                    dashX / 2,
                                    dashX / 2,
                                    dashX / 2
                                ), (dashX * animValue / 2.5f)
                            )
                    } else {
                        paint.pathEffect =
                            DashPathEffect(
                                floatArrayOf(
                                    dashX / 2,
                                    dashX / 2,
                                    dashX / 2
                                ), (dashX * (2.5f - animValue) / 2.5f)
                            )
                    }
                }

                BLINK -> {
                    paint.pathEffect = null
                    // Alpha follows the animator's 0–255 value. The gradient is centred at 1% of
                    // the view size, e.g. (10.8, 19.2) for 1080×1920, so the colors sweep around a
                    // point near the top-left corner.
                    paint.alpha = animValue.toInt()

                    val x: Float = width / 100f
                    val y = height / 100f
                    // SweepGradient needs at least two colors, so a single color is doubled into a
                    // two-entry array, which gives a solid gradient.
                    if (COLORS2.size == 1) {
                        val colors = COLORS2[0]
                        COLORS2 = IntArray(2)
                        COLORS2[0] = colors
                        COLORS2[1] = colors
                    }

                    val sweepGradient = SweepGradient(x, y, COLORS2, null)
                    paint.shader = sweepGradient
                }

                // Each GLITTER frame takes the next ramp color through fadeColor and clears the
                // shader so that solid color shows.
                AnimationStyle.GLITTER -> {
                    paint.pathEffect = null
                    paint.alpha = 255
                    paint.color = fadeColor
                    paint.shader = null
                }

                AnimationStyle.RAINBOW -> {
                    val x: Float = width / 100f
                    val y = height / 100f
                    val sweepGradient = SweepGradient(x, y, COLORS2, null)
                    paint.shader = sweepGradient
                }

                else -> {}
            }
            // An Int fills the canvas with a color; anything else is drawn as a full-view bitmap
            // at (0, 0).
            val background = backgroundValue
            if (background is Int) {
                canvas.drawColor(background)
            } else {
                canvas.drawBitmap(
                    background as Bitmap,
                    0f,
                    0f,
                    null
                )
            }
            // CUSTOM rotates a sweep gradient about the view centre by animValue degrees. A single
            // color is drawn solid, and with no colors the paint keeps defaultColor.
            if (animType == AnimationStyle.CUSTOM) {
                paint.pathEffect = null
                paint.alpha = 255
                val centerX = viewWidth / 2f
                val centerY = viewHeight / 2f
                matrix.setRotate(animValue, centerX, centerY)

                if (COLORS2.size > 1) {
                    val sweepGradient = SweepGradient(centerX, centerY, COLORS2, null)
                    sweepGradient.setLocalMatrix(matrix)
                    paint.shader = sweepGradient
                } else if (COLORS2.isNotEmpty()) {
                    paint.setColor(COLORS2[0])
                }
            }
            // Each frame clears the buffer, strokes the outline into it, then draws the mask with
            // DST_IN. This keeps stroke pixels only where the mask has alpha, so the animated
            // colors show in the shape of the stamps. The buffer is then drawn over the
            // background.
            if (!isLineStyle) {
                curveBitmap?.let { curveBitmap ->
                    bufferCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    bufferCanvas?.drawPath(path, paint)
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                    if (!curveBitmap.isRecycled) {
                        bufferCanvas?.drawBitmap(curveBitmap, 0f, 0f, paint)
                    }
                    // The paint is reused for the next frame's drawPath; left in DST_IN, the
                    // stroke itself would be composited onto the cleared buffer and leave it
                    // empty.
                    paint.xfermode = null
                }
                cacheBitmap?.let {
                    canvas.drawBitmap(it, 0f, 0f, null)
                }
            } else {
                // Line style strokes the outline straight onto the canvas.
                canvas.drawPath(path, paint)
            }
        } catch (e: java.lang.Exception) {

            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawFrame(canvas)
    }

    /**
     * Stops the animator so it no longer invalidates a view that has left its window.
     */
    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * Every read advances by 3 and wraps; with 601 colors the reads return entries 3, 6, …, 600,
     * then 603 ≥ 601 resets to 0. Each GLITTER frame therefore moves the color along.
     */
    private val fadeColor: Int
        get() {
            val size = colorList!!.size
            fadeIndex += 3
            if (fadeIndex >= size) {
                fadeIndex = 0
            }
            return colorList!![fadeIndex]
        }

}
