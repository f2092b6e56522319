/*
 * Hub screen for border settings. Five sliders restore and save numeric border options, and four
 * rows open the colour, background, notch and name screens. Each slider is tied to its own
 * preference key through bindSeekBar, so values are saved the moment they change, with no separate
 * save step. The rows open their screens with a right-in, left-out slide, and the background and
 * colour rows pass Where=CustomizeBorderActivity to identify the caller. A gift animation starts
 * when ConfigChecker reports it enabled and the network is connected.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garverio.light.wallpaper.live.screen.led.color.R;

import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.GiftAnimator;
import unnamed.AppUtils;
import unnamed.PrefsHelper;

public class CustomizeBorderActivity extends BaseActivity implements View.OnClickListener {
    
    public CustomizeBorderActivity activity;

    public ImageView backButton;
    public SeekBar topRadiusBar;
    public SeekBar bottomRadiusBar;
    public SeekBar strengthBar;
    public SeekBar rotationBar;
    public SeekBar lockScreenBar;
    public ConstraintLayout borderColorLayout;
    public ConstraintLayout backgroundLayout;
    public ConstraintLayout notchLayout;
    public ConstraintLayout nameLayout;
    public ConstraintLayout giftLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_border);
        activity = this;
        
        initViews();
        setupSeekBars();
        setClickListeners();
        
        giftLayout = findViewById(R.id.include_gift);
        ConfigChecker configChecker = new ConfigChecker(this);
        if (configChecker.isEnabled() && AppUtils.isNetworkConnected(this)) {
            GiftAnimator.start(this,
                    (LottieAnimationView) giftLayout.findViewById(R.id.main_la_gift),
                    (LottieAnimationView) giftLayout.findViewById(R.id.main_la_gift_blast));
        }
    }
    
    public final void initViews() {
        backButton = findViewById(R.id.ivActyBack);
        topRadiusBar = findViewById(R.id.sbTopBorderRadius);
        bottomRadiusBar = findViewById(R.id.sbBottomBorderRadius);
        strengthBar = findViewById(R.id.sbBorderStrength);
        rotationBar = findViewById(R.id.sbRotationSpeed);
        lockScreenBar = findViewById(R.id.sbLockScreenBorder);
        borderColorLayout = findViewById(R.id.clBorderColor);
        backgroundLayout = findViewById(R.id.clBackgroundSetting);
        notchLayout = findViewById(R.id.clNotchSetting);
        nameLayout = findViewById(R.id.clNameSetting);
    }
    
    // Shows the stored value and saves every change under the same key.
    public final void bindSeekBar(SeekBar seekBar, String key) {
        // The stored value is applied before the listener is attached, so restoring it does not
        // write it back.
        seekBar.setProgress(PrefsHelper.getInt(activity, key));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored: any progress change after this point is saved, whether from
                // a drag or from code. The value written is the bar's progress, which SeekBar
                // keeps within 0 to its max.
                PrefsHelper.putInt(activity, key, progress);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    
    public final void setupSeekBars() {
        // Each bar needs a distinct key, because two bars on one key would overwrite each other's
        // value.
        bindSeekBar(topRadiusBar, "com.garverio.light.wallpaper.live.screen.led.color.TopBorderRadius");
        bindSeekBar(bottomRadiusBar, "com.garverio.light.wallpaper.live.screen.led.color.BottomBorderRadius");
        bindSeekBar(strengthBar, "com.garverio.light.wallpaper.live.screen.led.color.BorderStrength");
        bindSeekBar(rotationBar, "com.garverio.light.wallpaper.live.screen.led.color.RotationSpeed");
        bindSeekBar(lockScreenBar, "com.garverio.light.wallpaper.live.screen.led.color.LockScreenBorder");
    }

    public final void setClickListeners() {
        backButton.setOnClickListener(this);
        borderColorLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        notchLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.clBackgroundSetting:
                intent = new Intent(activity, BackgroundSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // BackgroundSettingActivity reads this extra to set up its switch and sliders;
                // without it they are left unbound.
                intent.putExtra("Where", "CustomizeBorderActivity");
                startActivity(intent);
                // Applied right after startActivity so the new screen slides in from the right.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
                
            case R.id.clBorderColor:
                intent = new Intent(activity, BorderColorActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // BorderColorActivity fills its colour slots only for this exact value.
                intent.putExtra("Where", "CustomizeBorderActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
                
            case R.id.clNameSetting:
                // The name and notch screens get no Where extra.
                intent = new Intent(activity, NameSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
                
            case R.id.clNotchSetting:
                intent = new Intent(activity, NotchSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
                
            case R.id.ivActyBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
