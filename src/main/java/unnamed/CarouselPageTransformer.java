/*
 * Scales and shifts each ViewPager page by how far its centre lies from the pager's centre, giving
 * a carousel look, using a horizontal shift of 180 dp converted to pixels once at construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CarouselPageTransformer implements ViewPager.PageTransformer{

    public int offsetPx;
    public ViewPager viewPager;

    public CarouselPageTransformer(Context context){
        this.offsetPx = dpToPx(context, 180);
    }

    @Override
    public void transformPage(View page, float position) {
        // The pager is taken from the first page's parent and kept, so one instance serves only
        // that pager.
        if(viewPager == null){
            viewPager = (ViewPager) page.getParent();
        }
        float viewPagerWidth = viewPager.getMeasuredWidth();
        int pageWidth = page.getMeasuredWidth();

        int pageLeft = page.getLeft();
        // Page centre relative to the pager centre, in whole pixels
        float pageOffset = pageLeft - viewPager.getScrollX() + pageWidth / 2 - viewPager.getMeasuredWidth() / 2;
        // Example: a page centre 540 px right of centre in a 1080 px pager gives a rate of 0.075,
        // scale 0.925 and a shift of 0.075 × offsetPx back toward the centre.
        float offsetRate = pageOffset * 0.15f / viewPagerWidth;

        float scaleFactor = 1.0f - Math.abs(offsetRate);

        // Scale reaches zero only beyond about 6.7 pager widths from centre; such pages keep their
        // previous transform.
        if(scaleFactor > 0.0f){
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationX(-this.offsetPx * offsetRate);
        }
    }

    public final int dpToPx(Context context, float dp){
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 180 dp at density 2.625
        // gives 472.5 + 0.5, which becomes 473.
        return (int)(((context.getResources().getDisplayMetrics()).density * dp) + 0.5f);
    }
}
