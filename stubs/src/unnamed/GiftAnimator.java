package unnamed;

import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Stands in for the ads helper library's gift-ad animation, which opens an ad when tapped. With no
 * ads the gift and its blast are hidden.
 */
public class GiftAnimator {

    public static void start(Activity activity, LottieAnimationView gift, LottieAnimationView blast) {
        gift.setVisibility(View.GONE);
        blast.setVisibility(View.GONE);
    }

    public static void show(Activity activity, LottieAnimationView gift, LottieAnimationView blast) {
        start(activity, gift, blast);
    }

    public static void showGiftAnimation(Activity activity, LottieAnimationView gift, LottieAnimationView blast) {
        start(activity, gift, blast);
    }

    public static void animateGift(Activity activity, LottieAnimationView gift, LottieAnimationView blast) {
        start(activity, gift, blast);
    }
}
