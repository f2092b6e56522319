/*
 * A RelativeLayout subclass whose onMeasure passes the width spec in place of the height spec, so
 * the height the parent or the layout params ask for is ignored.
 */
package com.garverio.light.wallpaper.live.screen.led.color.commonCode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Height follows the width so the layout stays square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
