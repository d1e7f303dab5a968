/*
 * Connects each view field of ConfirmSettingActivity to its view in the layout, and clears those
 * fields again on unbind. The constructor looks up every id under source with
 * Utils.findRequiredViewAsType, which fails, naming the quoted field, when a view is missing or of
 * another type. unbind nulls the same fields and works once: a second call finds target already
 * cleared and throws.
 */
package com.alvalin.vctb.business.setting.sensorsetting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.alvalin.vctb.R;

public class ConfirmSettingActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; the null value marks the bindings as cleared.
     */
    private ConfirmSettingActivity target;

    /**
     * Must run on the UI thread; source is the view tree that contains all the listed ids.
     */
    @UiThread
    public ConfirmSettingActivity_ViewBinding(ConfirmSettingActivity target, View source) {
        this.target = target;

        // The string argument only labels the field in the failure message; the id and class
        // decide which view is found and how it is cast.
        target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", TextInputLayout.class);
        target.verificationLayout = Utils.findRequiredViewAsType(source, R.id.verification_layout, "field 'verificationLayout'", TextInputLayout.class);
        target.parameterTitle = Utils.findRequiredViewAsType(source, R.id.parameter_title, "field 'parameterTitle'", TextView.class);
        target.tempSettingStatus = Utils.findRequiredViewAsType(source, R.id.temp_setting_status, "field 'tempSettingStatus'", TextView.class);
        target.tempIntervalTextView = Utils.findRequiredViewAsType(source, R.id.temp_interval, "field 'tempIntervalTextView'", TextView.class);
        target.tempDelayTextView = Utils.findRequiredViewAsType(source, R.id.temp_delay, "field 'tempDelayTextView'", TextView.class);
        target.tempRuntimeTextView = Utils.findRequiredViewAsType(source, R.id.temp_runtime, "field 'tempRuntimeTextView'", TextView.class);
        target.tempMinTextView = Utils.findRequiredViewAsType(source, R.id.temp_min, "field 'tempMinTextView'", TextView.class);
        target.tempMaxTextView = Utils.findRequiredViewAsType(source, R.id.temp_max, "field 'tempMaxTextView'", TextView.class);
        target.tempSettingParaLayout = Utils.findRequiredViewAsType(source, R.id.temp_setting_para_layout, "field 'tempSettingParaLayout'", LinearLayout.class);
        target.humiditySettingStatus = Utils.findRequiredViewAsType(source, R.id.humidity_setting_status, "field 'humiditySettingStatus'", TextView.class);
        target.humidityIntervalTextView = Utils.findRequiredViewAsType(source, R.id.humidity_interval, "field 'humidityIntervalTextView'", TextView.class);
        target.humidityDelayTextView = Utils.findRequiredViewAsType(source, R.id.humidity_delay, "field 'humidityDelayTextView'", TextView.class);
        target.humidityRuntime = Utils.findRequiredViewAsType(source, R.id.humidity_runtime, "field 'humidityRuntime'", TextView.class);
        target.humiditySettingParaLayout = Utils.findRequiredViewAsType(source, R.id.humidity_setting_para, "field 'humiditySettingParaLayout'", LinearLayout.class);
        target.accelerateTitleTextView = Utils.findRequiredViewAsType(source, R.id.accelerate_title_text_view, "field 'accelerateTitleTextView'", TextView.class);
        target.accelerateSettingStatus = Utils.findRequiredViewAsType(source, R.id.accelerate_setting_status, "field 'accelerateSettingStatus'", TextView.class);
        target.accelerateTriggerType = Utils.findRequiredViewAsType(source, R.id.accelerate_trigger_type, "field 'accelerateTriggerType'", TextView.class);
        target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
        target.verificationCodeEditText = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCodeEditText'", EditText.class);
        target.verificationCodeImageView = Utils.findRequiredViewAsType(source, R.id.verification_code_image_view, "field 'verificationCodeImageView'", ImageView.class);
        target.submitSettingButton = Utils.findRequiredViewAsType(source, R.id.submit_setting_button, "field 'submitSettingButton'", Button.class);
    }

    /**
     * Lets the activity release its view references; subclasses overriding it must call through.
     */
    @Override
    @CallSuper
    public void unbind() {
        ConfirmSettingActivity target = this.target;
        // Guards against a second unbind, which would otherwise silently null fields of a target
        // it no longer holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the guard above trips on any later call.
        this.target = null;

        // Every field set in the constructor is nulled here, including views the activity never
        // reads.
        target.passwordLayout = null;
        target.verificationLayout = null;
        target.parameterTitle = null;
        target.tempSettingStatus = null;
        target.tempIntervalTextView = null;
        target.tempDelayTextView = null;
        target.tempRuntimeTextView = null;
        target.tempMinTextView = null;
        target.tempMaxTextView = null;
        target.tempSettingParaLayout = null;
        target.humiditySettingStatus = null;
        target.humidityIntervalTextView = null;
        target.humidityDelayTextView = null;
        target.humidityRuntime = null;
        target.humiditySettingParaLayout = null;
        target.accelerateTitleTextView = null;
        target.accelerateSettingStatus = null;
        target.accelerateTriggerType = null;
        target.passwordEditText = null;
        target.verificationCodeEditText = null;
        target.verificationCodeImageView = null;
        target.submitSettingButton = null;
    }
}
