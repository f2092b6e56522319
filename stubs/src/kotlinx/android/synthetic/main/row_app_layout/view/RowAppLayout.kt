// Written by hand: the views of row_app_layout as kotlin-android-extensions would generate them.
package kotlinx.android.synthetic.main.row_app_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garverio.light.wallpaper.live.screen.led.color.R

/**
 * A missing view throws here, unlike the plugin's properties, which give null.
 */
val View.ivAppLogo: ImageView get() = findViewById(R.id.ivAppLogo)
val View.textAppName: TextView get() = findViewById(R.id.textAppName)
val View.clAppSwitch: ConstraintLayout get() = findViewById(R.id.clAppSwitch)
val View.ivAppDisable: ImageView get() = findViewById(R.id.ivAppDisable)
val View.ivAppEnable: ImageView get() = findViewById(R.id.ivAppEnable)
