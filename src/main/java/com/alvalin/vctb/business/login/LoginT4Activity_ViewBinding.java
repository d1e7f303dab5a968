/*
 * Binds LoginT4Activity's views by id and clears them again. The constructor looks up each view in
 * source and writes it into the activity's package-private fields. findRequiredViewAsType throws
 * when an id is missing or its view has the wrong type, so layout and fields must match. unbind
 * nulls the same fields and may be called only once.
 */
package com.alvalin.vctb.business.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

/**
 * @Name : LoginT4Activity_ViewBinding
 */

public class LoginT4Activity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null means the bindings are already cleared.
     */
    private LoginT4Activity activity;

    @UiThread
    public LoginT4Activity_ViewBinding(LoginT4Activity activity, View source) {
        this.activity = activity;

        // The quoted field description is used only in the error thrown when the view cannot be
        // found.
        activity.pswViewSwitchButton = Utils.findRequiredViewAsType(source, R.id.psw_view_switch_button, "field 'pswViewSwitchButton'", ImageView.class);
        activity.accountNameEditView = Utils.findRequiredViewAsType(source, R.id.account_edit_text, "field 'accountNameEditView'", EditText.class);
        activity.passwordEditView = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditView'", EditText.class);
        activity.verificationCodeEditText = Utils.findRequiredViewAsType(source, R.id.verification_code_edit_text, "field 'verificationCodeEditText'", EditText.class);
        activity.verificationCodeImg = Utils.findRequiredViewAsType(source, R.id.verification_code_image_view, "field 'verificationCodeImg'", ImageView.class);
        activity.errorTips = Utils.findRequiredViewAsType(source, R.id.error_tips_text_view, "field 'errorTips'", TextView.class);
        activity.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", Button.class);
        activity.versionInfoTextView = Utils.findRequiredViewAsType(source, R.id.version_info_text_view, "field 'versionInfoTextView'", TextView.class);
        activity.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
        activity.serviceTextView = Utils.findRequiredViewAsType(source,R.id.service_text_view,"field 'serviceTextView'",TextView.class);
        activity.privacyTextView = Utils.findRequiredViewAsType(source,R.id.privacy_text_view,"field 'privacyTextView'",TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginT4Activity activity = this.activity;
        if (activity == null) {
            // A second unbind throws instead of failing silently.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are cleared, so later calls see the cleared
        // state.
        this.activity = null;

        // Nulling every bound field releases the activity's references to the view hierarchy.
        activity.pswViewSwitchButton = null;
        activity.accountNameEditView = null;
        activity.passwordEditView = null;
        activity.verificationCodeEditText = null;
        activity.verificationCodeImg = null;
        activity.errorTips = null;
        activity.loginButton = null;
        activity.versionInfoTextView = null;
        activity.checkBox = null;
        activity.serviceTextView = null;
        activity.privacyTextView = null;
    }
}
