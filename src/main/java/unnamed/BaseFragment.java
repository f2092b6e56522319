/*
 * Gives subclasses empty hooks to override, one click handler for any views they register, and
 * preference and database objects that are created on first use from the fragment's context. When
 * the view is torn down, the preference callbacks are dropped.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the notification light pages: inflates getLayoutId() and runs the setup hooks once the
 * view exists; refreshState runs again on every resume.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private NotificationPreferences preferences;
    private AppRuleDatabase settings;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are set up before listeners and preference observers attach to them, and the
        // ad is loaded last.
        setupViews();
        setupListeners();
        observePreferences();
        loadAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    public void onDestroyView() {
        // Clears the preference callbacks together with the view. If no hook has used the
        // preferences yet, getPreferences creates the object here first.
        getPreferences().clearCallbacks();
        super.onDestroyView();
    }

    public void setupViews() {
    }

    public void setupListeners() {
    }

    public void observePreferences() {
    }

    public void loadAd() {
    }

    public void refreshState() {
    }

    public void clearViewCache() {
    }

    @Override
    public void onClick(View v) {
    }

    public void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public Context getAppContext() {
        return requireContext().getApplicationContext();
    }

    public NotificationPreferences getPreferences() {
        // Created on first use through requireContext, which throws while the fragment is not
        // attached. The same object is then reused.
        if (preferences == null) {
            preferences = new NotificationPreferences(requireContext());
        }
        return preferences;
    }

    public AppRuleDatabase getSettings() {
        // Built lazily like the preferences, with the same attached-fragment requirement.
        if (settings == null) {
            settings = new AppRuleDatabase(requireContext());
        }
        return settings;
    }
}
