/*
 * Drives the notification-light settings screen: a main on/off switch, an exclusive pair of
 * options (phone unlock or non-removable), an app picker, a display-duration SeekBar and a privacy
 * policy link. Each switch row keeps its state as a tag string (switch_enable or switch_disable)
 * that applyState sets and onClick reads back; for the exclusive pair applyState also stores the
 * choice through a writer. refreshState, onResume and onActivityResult recompute the main switch
 * from permissions, selected app, themes and the stored flag. Views are reached through a per-id
 * cache that onDestroyView clears.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity.AppListActivity;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity.NotificationLightPermissionActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NotificationLightFragment extends BaseFragment {
    /**
     * Simple class name, used as the log tag when the privacy policy row is clicked.
     */
    public final String tag;
    /**
     * Views by resource id, filled lazily by findViewById and emptied in clearViewCache, so no
     * cached view outlives the hierarchy it came from.
     */
    public Map<Integer, View> viewCache;

    /**
     * EnableNotification and DisableNotification touch only the main switch row; PhoneUnlock and
     * NonRemovable each turn one option of the exclusive pair on and the other off, and also store
     * that choice.
     */
    public enum NotificationState {
        EnableNotification,
        DisableNotification,
        PhoneUnlock,
        NonRemovable
    }

    public NotificationLightFragment() {
        super();
        this.viewCache = new LinkedHashMap<>();
        this.tag = NotificationLightFragment.class.getSimpleName();
    }

    /**
     * Static forwarders used by the SeekBar listener and the preference observer; each only
     * delegates to the instance method.
     */
    public static final void onDurationChanged(NotificationLightFragment fragment, int progress) {
        fragment.updateDurationLabel(progress);
    }

    public static final void onStateChanged(NotificationLightFragment fragment, NotificationState notificationState) {
        fragment.applyState(notificationState);
    }

    @Override // unnamed.BaseFragment
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override // unnamed.BaseFragment
    public int getLayoutId() {
        return R.layout.fragment_notification_light;
    }

    @Override // unnamed.BaseFragment
    public void refreshState() {
        super.refreshState();
        NotificationState notificationState;
        // The main switch shows on only when all four hold: every permission from
        // isPermissionGranted, at least one theme, a selected theme id other than -1, and the
        // stored enabled flag. Any miss shows it off without changing the stored flag.
        if (isPermissionGranted() && getSettings().getThemeCount() > 0 && getPreferences().getSelectedThemeId() != -1 && getPreferences().isNotificationEnabled()) {
            notificationState = NotificationState.EnableNotification;
        } else {
            notificationState = NotificationState.DisableNotification;
        }
        applyState(notificationState);
    }

    @Override // unnamed.BaseFragment
    public void loadAd() {
        super.loadAd();
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // A banner is requested only when ConfigChecker reports enabled and the device has a
        // network connection; otherwise nothing is loaded.
        if (new ConfigChecker(activity).isEnabled()) {
            FragmentActivity activity1 = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity1, "requireActivity()");
            if (AppUtils.isNetworkConnected(activity1)) {
                FragmentActivity activity2 = requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity2, "requireActivity()");
                // Medium banner only when the remote config allows ads and the device is online.
                new BannerAdLoader(activity2).load(AdSize.Medium, (FrameLayout) findViewById(R.id.fl_adplaceholder));
            }
        }
    }

    @Override // unnamed.BaseFragment
    public void observePreferences() {
        // Runs with the whole SharedPreferences and mirrors the stored phone-unlock and
        // non-removable flags onto the exclusive pair, and the stored duration onto the SeekBar
        // and its label.
        final class PreferencesObserver extends Lambda implements Function1 {
            PreferencesObserver() {
                super(1);
            }

            public final void invoke(SharedPreferences preferences) {
                Intrinsics.checkNotNullParameter(preferences, "preferences");
                // A true removePhoneUnlock selects PhoneUnlock; this goes through applyState,
                // which also writes the phone-unlock values back.
                if (preferences.getBoolean("removePhoneUnlock", false)) {
                    NotificationLightFragment.onStateChanged(NotificationLightFragment.this, NotificationState.PhoneUnlock);
                }
                // nonRemove defaults to true, so with nothing stored NonRemovable is applied; if
                // both flags are true, NonRemovable wins because it is applied second.
                if (preferences.getBoolean("nonRemove", true)) {
                    NotificationLightFragment.onStateChanged(NotificationLightFragment.this, NotificationState.NonRemovable);
                }
                ((SeekBar) NotificationLightFragment.this.findViewById(R.id.sbDisplayDuration)).setProgress(preferences.getInt("displayDuration", 1) - 1);
                // DisplayDurationWriter stores progress plus one, so subtracting one restores the
                // bar position; a stored 3 gives progress 2 and the label 15s. Reading the
                // progress back from the bar keeps the label in line with what the bar holds.
                NotificationLightFragment.onDurationChanged(NotificationLightFragment.this, ((SeekBar) NotificationLightFragment.this.findViewById(R.id.sbDisplayDuration)).getProgress());
            }

            @Override // kotlin.jvm.functions.Function1
            public Object invoke(Object obj) {
                invoke((SharedPreferences) obj);
                return Unit.INSTANCE;
            }
        }
        // Hands the observer to the preferences wrapper, which decides when it runs.
        getPreferences().registerCallback(new PreferencesObserver());
    }

    @Override // unnamed.BaseFragment
    public void setupViews() {
        super.setupViews();
        // The five clickable rows handled in onClick; each lookup is checked for null, so a layout
        // lacking one of them fails here rather than on the first click.
        View[] views = new View[5];
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.clEnableNotification);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "clEnableNotification");
        views[0] = constraintLayout;
        ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewById(R.id.clPhoneUnlock);
        Intrinsics.checkNotNullExpressionValue(constraintLayout2, "clPhoneUnlock");
        views[1] = constraintLayout2;
        ConstraintLayout constraintLayout3 = (ConstraintLayout) findViewById(R.id.clNonRemovable);
        Intrinsics.checkNotNullExpressionValue(constraintLayout3, "clNonRemovable");
        views[2] = constraintLayout3;
        ConstraintLayout constraintLayout4 = (ConstraintLayout) findViewById(R.id.clSelectApp);
        Intrinsics.checkNotNullExpressionValue(constraintLayout4, "clSelectApp");
        views[3] = constraintLayout4;
        ConstraintLayout constraintLayout5 = (ConstraintLayout) findViewById(R.id.clPP);
        Intrinsics.checkNotNullExpressionValue(constraintLayout5, "clPP");
        views[4] = constraintLayout5;
        setClickListeners(views);
        ((SeekBar) findViewById(R.id.sbDisplayDuration)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and also when the observer's setProgress changes the value;
                // fromUser is ignored, so both update the label and store progress plus one.
                // Position 4, for example, stores 5 and shows 1m.
                NotificationLightFragment.onDurationChanged(NotificationLightFragment.this, progress);
                NotificationLightFragment.this.getPreferences().write(new DisplayDurationWriter(progress));
            }
        });
    }

    /**
     * Returns the cached view for id, or looks it up in the fragment's root view and caches it.
     * Gives null before the view exists, after it is destroyed, or for an id not in the layout;
     * callers that cast and use the result then throw.
     */
    public View findViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View root = getView();
            // Misses are not cached, so a later call tries the lookup again.
            if (root == null || (view = root.findViewById(id)) == null) {
                return null;
            }
            map.put(id, view);
        }
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NotificationState notificationState;
        super.onActivityResult(requestCode, resultCode, data);
        // 2024 is the request code onClick uses when it opens the permission screen, so only that
        // result is handled here.
        if (requestCode == 2024) {
            // On RESULT_OK the switch turns on only if an app is selected and a theme exists and
            // is selected; otherwise it shows off and a toast names what is missing, leaving the
            // stored flag unchanged.
            if (resultCode == Activity.RESULT_OK) {
                if (!(getSettings().hasSelectedApp())) {
                    applyState(NotificationState.DisableNotification);
                    Toast.makeText(getAppContext(), "Please, Select any one app 1st to show notification light on screen.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (getSettings().getThemeCount() <= 0 || getPreferences().getSelectedThemeId() == -1) {
                    applyState(NotificationState.DisableNotification);
                    Toast.makeText(requireContext(), "Please first create and select any theme.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Every prerequisite holds: the flag is stored, then applyState below turns
                    // the switch on.
                    getPreferences().setNotificationEnabled(true);
                    notificationState = NotificationState.EnableNotification;
                }
            } else if (isPermissionGranted()) {
                // Back with every permission granted: the switch goes on, and so does the setting.
                applyState(NotificationState.EnableNotification);
                getPreferences().setNotificationEnabled(true);
                return;
            } else {
                // Not OK and permissions still missing: the switch is shown off.
                notificationState = NotificationState.DisableNotification;
            }
            applyState(notificationState);
        }
    }

    @Override
    public void onClick(View v) {
        NotificationState notificationState;
        Intrinsics.checkNotNullParameter(v, "v");
        // Rows toggle by comparing their tag with the enable or disable string; clicks on any
        // other id do nothing.
        switch (v.getId()) {
            case R.id.clEnableNotification:
                // A tag equal to switch_enable means the switch is on, so the click falls through
                // to turning it off. Any other tag, including none, means off, and the click tries
                // to turn it on; without every permission it shows off and opens the permission
                // screen, whose answer arrives in onActivityResult.
                if (!Intrinsics.areEqual(((ConstraintLayout) findViewById(R.id.clEnableNotification)).getTag(), AccessibilityHelper.getString(getAppContext(), R.string.switch_enable))) {
                    if (isPermissionGranted()) {
                        // With permissions granted, turning on still needs a selected app and an
                        // existing, selected theme; each miss shows off with a toast and returns
                        // early.
                        if (!(getSettings().hasSelectedApp())) {
                            applyState(NotificationState.DisableNotification);
                            Toast.makeText(getAppContext(), "Please, Select any one app 1st to show notification light on screen.", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (getSettings().getThemeCount() <= 0 || getPreferences().getSelectedThemeId() == -1) {
                            applyState(NotificationState.DisableNotification);
                            Toast.makeText(requireContext(), "Please first create and select any theme", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!getPreferences().isNotificationEnabled() || !Intrinsics.areEqual(((ConstraintLayout) findViewById(R.id.clEnableNotification)).getTag(), AccessibilityHelper.getString(getAppContext(), R.string.switch_enable))) {
                                if (getPreferences().getSelectedThemeId() == -1) {
                                    getPreferences().setSelectedThemeId(0);
                                }
                                // Stores the enabled flag; applyState after the switch then shows
                                // the row on.
                                getPreferences().setNotificationEnabled(true);
                                notificationState = NotificationState.EnableNotification;
                                break;
                            }
                        }
                    } else {
                        applyState(NotificationState.DisableNotification);
                        startActivityForResult(new Intent(getAppContext(), NotificationLightPermissionActivity.class), 2024);
                        return;
                    }
                }
                // Reached when the switch was on: clears the stored flag and shows it off.
                getPreferences().setNotificationEnabled(false);
                notificationState = NotificationState.DisableNotification;
                break;
            case R.id.clNonRemovable:
                // The exclusive pair toggles: if non-removable is on (tag not switch_disable), a
                // click selects PhoneUnlock, otherwise NonRemovable. A row whose tag was never set
                // counts as on here. applyState then flips both rows and stores the choice.
                if (!Intrinsics.areEqual(((ConstraintLayout) findViewById(R.id.clNonRemovable)).getTag(), AccessibilityHelper.getString(getAppContext(), R.string.switch_disable))) {
                    notificationState = NotificationState.PhoneUnlock;
                    break;
                } else {
                    notificationState = NotificationState.NonRemovable;
                    break;
                }
            case R.id.clPP:
                Log.i(this.tag, "onClick: clPP");
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark));
                // Opens the privacy policy page in a Custom Tab with the dark primary colour as
                // toolbar; no state changes.
                builder.build().launchUrl(requireContext(), Uri.parse("https://publisher.example/boarder-light-wallpaper-privacy-policy"));
                return;
            case R.id.clPhoneUnlock:
                // Mirror of the non-removable row: if phone unlock is on, a click selects
                // NonRemovable, otherwise PhoneUnlock; an unset tag again counts as on.
                if (!Intrinsics.areEqual(((ConstraintLayout) findViewById(R.id.clPhoneUnlock)).getTag(), AccessibilityHelper.getString(getAppContext(), R.string.switch_disable))) {
                    notificationState = NotificationState.NonRemovable;
                    break;
                } else {
                    notificationState = NotificationState.PhoneUnlock;
                    break;
                }
            case R.id.clSelectApp:
                // Plain startActivity: no result is awaited, so nothing here reacts when the app
                // list closes.
                startActivity(new Intent(getAppContext(), AppListActivity.class));
                return;
            default:
                return;
        }
        applyState(notificationState);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy, so they are dropped before a new
        // view is built.
        clearViewCache();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Only the UI is switched off when no theme is selected; the stored enabled flag is left
        // as it is.
        if (getPreferences().getSelectedThemeId() == -1) {
            applyState(NotificationState.DisableNotification);
        }
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // With ads turned off by config, the placeholder is set to GONE so it takes no space in
        // the layout.
        if (!new ConfigChecker(activity).isEnabled()) {
            ((FrameLayout) findViewById(R.id.fl_adplaceholder)).setVisibility(View.GONE);
        }
    }

    /**
     * All three must hold: overlay drawing, notification listener access and the accessibility
     * service.
     */
    public final boolean isPermissionGranted() {
        return AccessibilityHelper.canDrawOverlays(getAppContext()) && AccessibilityHelper.isNotificationListenerEnabled(getAppContext()) && AccessibilityHelper.isAccessibilityEnabled(getAppContext());
    }

    @SuppressLint({"SetTextI18n"})
    public final void updateDurationLabel(int progress) {
        // Maps SeekBar positions to labels: 0 gives 05s, 1 gives 10s, 2 gives 15s, 3 gives 30s and
        // 4 gives 1m. Any other position leaves the label as it was.
        if (progress == 0) {
            ((TextView) findViewById(R.id.tvDisplayDuration)).setText("0" + (progress + 5) + "s");
            return;
        }
        switch (progress) {
            case 1:
                ((TextView) findViewById(R.id.tvDisplayDuration)).setText((progress + 9) + "s");
                return;
            case 2:
                ((TextView) findViewById(R.id.tvDisplayDuration)).setText((progress + 13) + "s");
                return;
            case 3:
                ((TextView) findViewById(R.id.tvDisplayDuration)).setText((progress + 27) + "s");
                return;
            case 4:
                ((TextView) findViewById(R.id.tvDisplayDuration)).setText("1m");
                return;
            default:
                return;
        }
    }

    /**
     * Enable and Disable set only the main switch tag and its two icons and return without writing
     * preferences. PhoneUnlock and NonRemovable set both rows of the exclusive pair to opposite
     * states and then store the choice through the matching writer singleton.
     */
    public final void applyState(NotificationState notificationState) {
        NotificationPreferences preferences;
        Function1 writer;
        switch (notificationState) {
            case EnableNotification: {
                ((ConstraintLayout) findViewById(R.id.clEnableNotification)).setTag(AccessibilityHelper.getString(getAppContext(), R.string.switch_enable));
                ImageView imageView = (ImageView) findViewById(R.id.ivEnableNotificationDisable);
                Intrinsics.checkNotNullExpressionValue(imageView, "ivEnableNotificationDisable");
                AccessibilityHelper.hide(imageView);
                ImageView imageView2 = (ImageView) findViewById(R.id.ivEnableNotificationEnable);
                Intrinsics.checkNotNullExpressionValue(imageView2, "ivEnableNotificationEnable");
                AccessibilityHelper.show(imageView2);
                return;
            }
            case DisableNotification: {
                ((ConstraintLayout) findViewById(R.id.clEnableNotification)).setTag(AccessibilityHelper.getString(getAppContext(), R.string.switch_disable));
                ImageView imageView3 = (ImageView) findViewById(R.id.ivEnableNotificationDisable);
                Intrinsics.checkNotNullExpressionValue(imageView3, "ivEnableNotificationDisable");
                AccessibilityHelper.show(imageView3);
                ImageView imageView4 = (ImageView) findViewById(R.id.ivEnableNotificationEnable);
                Intrinsics.checkNotNullExpressionValue(imageView4, "ivEnableNotificationEnable");
                AccessibilityHelper.hide(imageView4);
                return;
            }
            case PhoneUnlock: {
                ((ConstraintLayout) findViewById(R.id.clPhoneUnlock)).setTag(AccessibilityHelper.getString(getAppContext(), R.string.switch_enable));
                ImageView imageView5 = (ImageView) findViewById(R.id.ivPhoneUnlockDisable);
                Intrinsics.checkNotNullExpressionValue(imageView5, "ivPhoneUnlockDisable");
                AccessibilityHelper.hide(imageView5);
                ImageView imageView6 = (ImageView) findViewById(R.id.ivPhoneUnlockEnable);
                Intrinsics.checkNotNullExpressionValue(imageView6, "ivPhoneUnlockEnable");
                AccessibilityHelper.show(imageView6);
                ((ConstraintLayout) findViewById(R.id.clNonRemovable)).setTag(AccessibilityHelper.getString(getAppContext(), R.string.switch_disable));
                ImageView imageView7 = (ImageView) findViewById(R.id.ivNonRemovableEnable);
                Intrinsics.checkNotNullExpressionValue(imageView7, "ivNonRemovableEnable");
                AccessibilityHelper.hide(imageView7);
                ImageView imageView8 = (ImageView) findViewById(R.id.ivNonRemovableDisable);
                Intrinsics.checkNotNullExpressionValue(imageView8, "ivNonRemovableDisable");
                AccessibilityHelper.show(imageView8);
                preferences = getPreferences();
                writer = PhoneUnlockPreferenceWriter.INSTANCE;
                break;
            }
            case NonRemovable: {
                ((ConstraintLayout) findViewById(R.id.clPhoneUnlock)).setTag(AccessibilityHelper.getString(getAppContext(), R.string.switch_disable));
                ImageView imageView9 = (ImageView) findViewById(R.id.ivPhoneUnlockDisable);
                Intrinsics.checkNotNullExpressionValue(imageView9, "ivPhoneUnlockDisable");
                AccessibilityHelper.show(imageView9);
                ImageView imageView10 = (ImageView) findViewById(R.id.ivPhoneUnlockEnable);
                Intrinsics.checkNotNullExpressionValue(imageView10, "ivPhoneUnlockEnable");
                AccessibilityHelper.hide(imageView10);
                ((ConstraintLayout) findViewById(R.id.clNonRemovable)).setTag(AccessibilityHelper.getString(getAppContext(), R.string.switch_enable));
                ImageView imageView11 = (ImageView) findViewById(R.id.ivNonRemovableEnable);
                Intrinsics.checkNotNullExpressionValue(imageView11, "ivNonRemovableEnable");
                AccessibilityHelper.show(imageView11);
                ImageView imageView12 = (ImageView) findViewById(R.id.ivNonRemovableDisable);
                Intrinsics.checkNotNullExpressionValue(imageView12, "ivNonRemovableDisable");
                AccessibilityHelper.hide(imageView12);
                preferences = getPreferences();
                writer = NonRemovablePreferenceWriter.INSTANCE;
                break;
            }
            default:
                return;
        }
        // Reached only from PhoneUnlock and NonRemovable; the writer sets the two booleans and
        // commits.
        preferences.write(writer);
    }
}
