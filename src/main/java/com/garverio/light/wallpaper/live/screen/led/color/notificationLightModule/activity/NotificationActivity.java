/*
 * Hosts a two-page pager of notification-light and wallpaper-theme fragments under a header with
 * two tab icons and a back icon. The currentTab field drives the header: swipes set it in
 * onPageSelected, icon taps set it and then move the pager, and both paths call updateTabUi to
 * restyle the title and icons. Views are looked up once and kept in viewCache. Activity results
 * are passed on to every attached fragment.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.garverio.light.wallpaper.live.screen.led.color.R;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AccessibilityHelper;
import unnamed.AdHelper;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.GiftAnimator;
import unnamed.AppUtils;
import unnamed.NotificationLightFragment;
import unnamed.NotificationSettingFragment;
import unnamed.SetWallpaperFragment;

public final class NotificationActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Starts at Notification to match the pager's first page, so the first updateTabUi in
     * initViews shows the notification header.
     */
    public TabType currentTab = TabType.Notification;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 1 is the theme page; any other index, normally 0, maps to Notification.
        if (position == 1) {
            this.currentTab = TabType.Theme;
        } else {
            this.currentTab = TabType.Notification;
        }
        updateTabUi();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        setClickListener(findCachedView(R.id.ivNotification), findCachedView(R.id.ivTheme), findCachedView(R.id.ivActyBack));
        ViewPager viewPager = (ViewPager) findCachedView(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each fragment the manager holds gets the same result, so a page that started an activity
        // for a result still receives it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back icon goes straight to onBackPressed; ids other than the three header icons
        // return with no effect.
        if (id != R.id.ivActyBack) {
            ViewPager viewPager;
            int page;
            if (id != R.id.ivNotification) {
                if (id != R.id.ivTheme) {
                    return;
                }

                this.currentTab = TabType.Theme;
                updateTabUi();
                viewPager = (ViewPager) findCachedView(R.id.viewPager);
                page = 1;
            } else {

                this.currentTab = TabType.Notification;
                updateTabUi();
                viewPager = (ViewPager) findCachedView(R.id.viewPager);
                page = 0;
            }
            // When the page actually changes, ViewPager also calls onPageSelected, which sets the
            // same tab again and runs updateTabUi a second time.
            viewPager.setCurrentItem(page);
            return;
        }
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set before any findCachedView lookup, because an id missing from the
        // layout yields null and is not cached.
        setContentView(R.layout.activity_notification);
        initActivity();
        // The ad load and the gift animation both need the config check to pass and a network to
        // be connected.
        if (new ConfigChecker(this).isEnabled() && AppUtils.isNetworkConnected(this)) {
            AdHelper.INSTANCE.load(this);
            LottieAnimationView giftView = (LottieAnimationView) findCachedView(R.id.main_la_gift);
            LottieAnimationView giftBlastView = (LottieAnimationView) findCachedView(R.id.main_la_gift_blast);
            GiftAnimator.start(this, giftView, giftBlastView);
        }
    }

    @Override
    public void initViews() {
        updateTabUi();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // There are two pages, and only the visible fragment is resumed; the other is held at most
        // at started.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, 2);
        ViewPager viewPager = (ViewPager) findCachedView(R.id.viewPager);
        viewPager.setAdapter(tabPagerAdapter);
    }

    /**
     * Returns the cached view for the id, or looks it up and caches it. A null lookup is returned
     * without caching, so the lookup is tried again on the next call.
     */
    public View findCachedView(int id) {
        Map map = this.viewCache;
        View view = (View) map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            map.put(id, view);
        }
        return view;
    }

    public final void updateTabUi() {
        // Each branch sets the title and swaps both icons between their selected and unselected
        // drawables, so exactly one icon appears selected.
        if (this.currentTab == TabType.Notification) {
            ((TextView) findCachedView(R.id.tvTitle)).setText(AccessibilityHelper.getString(this, R.string.notification));
            ((ImageView) findCachedView(R.id.ivNotification)).setImageDrawable(AccessibilityHelper.getDrawable(this, R.drawable.ic_notification_header_selected));
            ((ImageView) findCachedView(R.id.ivTheme)).setImageDrawable(AccessibilityHelper.getDrawable(this, R.drawable.ic_theme_header_nonselected));
        } else if (this.currentTab == TabType.Theme) {
            ((TextView) findCachedView(R.id.tvTitle)).setText(AccessibilityHelper.getString(this, R.string.create_theme));
            ((ImageView) findCachedView(R.id.ivNotification)).setImageDrawable(AccessibilityHelper.getDrawable(this, R.drawable.ic_notification_header_nonselected));
            ((ImageView) findCachedView(R.id.ivTheme)).setImageDrawable(AccessibilityHelper.getDrawable(this, R.drawable.ic_theme_header_selected));
        }
    }

    public enum TabType {
        Notification,
        Theme;

        /**
         * Builds a new array on each call, in the same order as the pager pages.
         */
        public static final NotificationActivity.TabType[] allTabs() {
            return new NotificationActivity.TabType[]{Notification, Theme};
        }
    }

    public static final class TabPagerAdapter extends FragmentPagerAdapter {
        public int pageCount;


        public TabPagerAdapter(FragmentManager fm, int behavior, int pageCount) {
            super(fm, behavior);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the notification light page, position 1 gives the wallpaper page
            // shown for the Theme tab, and any other position gives a notification settings page.
            if (position == 0) {
                return new NotificationLightFragment();
            }


            if (position != 1) {
                return new NotificationSettingFragment();
            }

            return new SetWallpaperFragment();
        }
    }
}
