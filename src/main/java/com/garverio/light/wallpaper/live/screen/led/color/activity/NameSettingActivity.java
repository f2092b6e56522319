/*
 * Edits the user-name settings: an on/off flag, the text, its size and its font, each written
 * through PrefsHelper as soon as it changes. initState puts saved values into the views before
 * bindListeners attaches the text watcher, so restoring the saved text does not write it back;
 * initSizeBar likewise sets progress before adding its listener. The on/off state is shown by
 * which of two icons is visible, and tapping the visible one flips it. A medium ad is requested in
 * onCreate only when ads are enabled and the device is online, and onResume hides the ad container
 * whenever ads are off.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.model.FontModel;

import java.util.ArrayList;

import unnamed.AdSize;
import unnamed.AppUtils;
import unnamed.AdLoader;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.FontAdapter;
import unnamed.PrefsHelper;

public class NameSettingActivity extends BaseActivity implements View.OnClickListener {
    public NameSettingActivity activity;
    public ImageView disableButton, enableButton, backButton;
    public EditText nameInput;
    public SeekBar sizeBar;
    public RecyclerView fontList;
    /**
     * One entry per name in AppUtils.fontFileNameForListing, in the same order, filled once by
     * initFontList.
     */
    public ArrayList<FontModel> fontModels = new ArrayList<>();
    public FrameLayout adContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_name_setting);
        this.activity = this;
        this.initViews();
        this.initState();
        this.bindListeners();

        // Looked up whatever the ad setting is, because onResume uses it to hide the container
        // when ads are off.
        this.adContainer = findViewById(R.id.fl_adplaceholder);
        if (new ConfigChecker(activity).isAdsEnabled()) {
            if (AppUtils.isNetworkConnected(activity)) {
                // Both callbacks just return null, so the outcome of the load does not change this
                // screen.
                new AdLoader(activity).load(AdSize.Medium, adContainer, null, true, false, b -> {
                    return null;
                }, () -> {
                    return null;
                });
            }
        }
    }

    public final void initViews() {
        this.backButton = this.findViewById(R.id.ivActyBack);
        this.disableButton = this.findViewById(R.id.ivNameDisable);
        this.enableButton = this.findViewById(R.id.ivNameEnable);
        this.nameInput = this.findViewById(R.id.etUserName);
        this.sizeBar = this.findViewById(R.id.sbNameSize);
        this.fontList = this.findViewById(R.id.rv_font);
    }

    public final void initState() {
        // A missing key is treated the same as a stored false: the name shows as disabled.
        if (PrefsHelper.contains(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.IsNameEnable") && PrefsHelper.getBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.IsNameEnable")) {
            this.disableButton.setVisibility(View.INVISIBLE);
            this.enableButton.setVisibility(View.VISIBLE);
        } else {
            this.disableButton.setVisibility(View.VISIBLE);
            this.enableButton.setVisibility(View.INVISIBLE);
        }

        // A saved name is put back with the cursor at its end, so "Sam" leaves the cursor at 3; a
        // missing or empty value leaves the field blank with the NameHint text.
        if (PrefsHelper.contains(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.UserNameString") && !PrefsHelper.getString(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.UserNameString").isEmpty()) {
            this.nameInput.setText(PrefsHelper.getString(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.UserNameString"));
            this.nameInput.setSelection(PrefsHelper.getString(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.UserNameString").length());
        } else {
            this.nameInput.setHint(this.activity.getResources().getString(R.string.NameHint));
        }
        // Size is restored and saved through the scaled bar; fonts follow in a three-column grid.
        this.initSizeBar(this.sizeBar, "com.garverio.light.wallpaper.live.screen.led.color.UserNameStringSize");

        GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 3);
        this.fontList.setLayoutManager(layoutManager);
        this.initFontList();
    }

    public final void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.disableButton.setOnClickListener(this);
        this.enableButton.setOnClickListener(this);
        this.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke saves the trimmed text, so "  Sam " is stored as "Sam" while the
                // field keeps its spaces; clearing the field stores an empty string.
                PrefsHelper.putString(getActivity(), "com.garverio.light.wallpaper.live.screen.led.color.UserNameString", s.toString().trim());
                if (s.toString().trim().isEmpty()) {
                    getNameInput().setHint(getActivity().getResources().getString(R.string.NameHint));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done the soft keyboard is hidden; returning false also lets the default
                // action handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                return false;
            }
        });
    }

    public final void initSizeBar(SeekBar seekBar, String key) {
        // The stored size is ten times the bar's progress
        seekBar.setProgress(PrefsHelper.getInt(this.activity, key) / 10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saved on every step of a drag, not only when the touch ends.
                PrefsHelper.putInt(getActivity(), key, progress * 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so if ads are switched off after onCreate the container is still
        // hidden.
        if (!new ConfigChecker(activity).isAdsEnabled()) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ivNameDisable is the icon shown while the name is off: tapping it stores true and
            // swaps the icons, and ivNameEnable does the reverse.
            case R.id.ivNameDisable:
                PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.IsNameEnable", true);
                this.disableButton.setVisibility(View.INVISIBLE);
                this.enableButton.setVisibility(View.VISIBLE);
                break;

            case R.id.ivNameEnable:
                PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.IsNameEnable", false);
                this.disableButton.setVisibility(View.VISIBLE);
                this.enableButton.setVisibility(View.INVISIBLE);
                break;

            case R.id.ivActyBack:
                this.onBackPressed();
                break;
        }
    }

    public final void initFontList() {
        // Font list positions are indexes into AppUtils.fontFileNameForListing, so the click handler can
        // map a position straight back to an asset file.
        for (int i = 0; i < AppUtils.fontFileNameForListing.length; i++) {
            FontModel fontModel = new FontModel();
            fontModel.setFont_name(AppUtils.fontFileNameForListing[i]);
            this.fontModels.add(fontModel);
        }

        FontAdapter fontAdapter = new FontAdapter(this, this.fontModels);
        this.fontList.setAdapter(fontAdapter);
        fontAdapter.setOnItemClickListener(new FontAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the asset file list directly, and the chosen font is
                // previewed on the name field.
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), AppUtils.fontFileNameForListing[position]);
                getNameInput().setTypeface(typeface);
                // The font is stored as its position in the list, so reordering fontFileNameForListing
                // changes which font saved settings refer to.
                PrefsHelper.putInt(getActivity(), "com.garverio.light.wallpaper.live.screen.led.color.UserNameStringType", position);
            }
        });

    }

    public NameSettingActivity getActivity() {
        return this.activity;
    }

    private EditText getNameInput() {
        return this.nameInput;
    }
}
