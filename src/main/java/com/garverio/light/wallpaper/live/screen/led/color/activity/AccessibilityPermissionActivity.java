/*
 * Screen that walks the user through turning on an accessibility service. onCreate inflates the
 * binding and wires the enable button to showPermissionDialog. In that dialog, Allow opens the
 * system accessibility settings with request code 1002, but only while the terms checkbox is
 * ticked. When that settings screen returns, onActivityResult asks AccessibilityHelper whether the
 * service is now on; if it is, the activity returns RESULT_OK and finishes. mBinding is set in
 * onCreate, and getBinding throws if it is read before then.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import kotlin.jvm.internal.Intrinsics;

import unnamed.AccessibilityBinding;
import unnamed.AccessibilityHelper;
import unnamed.BaseActivity;

public final class AccessibilityPermissionActivity extends BaseActivity {
    /**
     * Set only through setBinding in onCreate; read through getBinding, which fails while this is
     * still null.
     */
    public AccessibilityBinding mBinding;
    public String tag = "AccessibilityPermissionActivity";

    public final void showPermissionDialog() {
        Dialog editDialog = new Dialog(this);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(R.layout.accessibility_permission_dialog);
        Window window = editDialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own drawing visible instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Window dialogWindow = editDialog.getWindow();
        Intrinsics.checkNotNull(dialogWindow);
        // WRAP_CONTENT for both width and height, so the dialog sizes to its layout.
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // Cancel button's dismiss.
        editDialog.setCancelable(false);
        editDialog.setCanceledOnTouchOutside(false);

        // If show throws, the error is logged and the method goes on to attach the listeners
        // below.
        try {
            editDialog.show();
        } catch (Exception e) {
            String logTag = this.tag;
            Log.e(logTag, "showPermissonDialog: ", (Throwable) e);
        }

        View view = editDialog.findViewById(R.id.cbTermsAccept);
        CheckBox checkBox = (CheckBox) view;
        // This listener only logs the new state; the Allow handler reads the checkbox itself at
        // click time.
        CompoundButton.OnCheckedChangeListener checkedListener = (CompoundButton.OnCheckedChangeListener) (new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                String logTag = AccessibilityPermissionActivity.this.tag;
                StringBuilder message = (new StringBuilder()).append("showPermissonDialog: isChecked: ").append(isChecked);
                Log.i(logTag, message.toString());
            }
        });
        checkBox.setOnCheckedChangeListener(checkedListener);
        view = editDialog.findViewById(R.id.tvCancel);
        TextView textView = (TextView) view;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                editDialog.dismiss();
            }
        });
        view = editDialog.findViewById(R.id.tvAllow);
        textView = (TextView) view;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The checkbox is read again on each click; while it is unticked, Allow does
                // nothing and the dialog stays open.
                CheckBox permissionCheckBox = editDialog.findViewById(R.id.cbTermsAccept);
                if (permissionCheckBox.isChecked()) {
                    try {
                        // Request code 1002 is matched in onActivityResult; a failure to start
                        // settings is swallowed, so the click then has no effect.
                        AccessibilityPermissionActivity.this.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 1002);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code from settings is ignored and the service state is queried directly; if
        // it is still off, the activity stays open.
        if (requestCode == 1002) {
            if (AccessibilityHelper.isAccessibilityEnabled(this)) {
                this.setResult(RESULT_OK, new Intent());
                this.finish();
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccessibilityBinding binding = AccessibilityBinding.inflate(this.getLayoutInflater());
        this.setBinding(binding);
        this.setContentView(this.getBinding().getRoot());
        this.getBinding().enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AccessibilityPermissionActivity.this.showPermissionDialog();
            }
        });
    }

    public final AccessibilityBinding getBinding() {
        AccessibilityBinding binding = this.mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        return binding;
    }

    public final void setBinding(AccessibilityBinding binding) {
        this.mBinding = binding;
    }
}
