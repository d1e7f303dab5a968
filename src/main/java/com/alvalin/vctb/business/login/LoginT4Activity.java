/*
 * Login screen that collects an account, a password and a four-character verification code, checks
 * them locally and passes them to LoginPresenter. The presenter answers through the LoginView
 * callbacks onLoginSuccess and showError, which turn the progress dialog into a timed countdown.
 * When the countdown ends, the screen either posts LoginSuccessEvent and opens MainT4Activity, or
 * clears the code and reloads its image. onCreate binds the views before setting up the keyboard
 * helper, the click streams and Glide. The first onResume then shows the keyboard and loads the
 * verification image.
 */
package com.alvalin.vctb.business.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.tools.base.mvp.PresenterHolder;
import com.alvalin.tools.base.network.request.HttpClient;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.business.login.flow.LoginPresenter;
import com.alvalin.vctb.business.login.flow.LoginView;
import com.alvalin.vctb.business.login.event.LoginSuccessEvent;
import com.alvalin.vctb.business.main.MainT4Activity;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.utils.SoftKeyboardHelper;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * @Name : LoginT4Activity
 */

public class LoginT4Activity extends NfcNotHandledActivity implements LoginView, SoftKeyboardHelper.TouchTargets {

    /**
     * Starts this screen from any Context, without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginT4Activity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.psw_view_switch_button)
    ImageView pswViewSwitchButton;

    @BindView(R.id.account_edit_text)
    EditText accountNameEditView;

    @BindView(R.id.password_edit_text)
    EditText passwordEditView;

    @BindView(R.id.verification_code_edit_text)
    EditText verificationCodeEditText;

    @BindView(R.id.verification_code_image_view)
    ImageView verificationCodeImg;

    @BindView(R.id.error_tips_text_view)
    TextView errorTips;

    @BindView(R.id.login_button)
    Button loginButton;

    @BindView(R.id.version_info_text_view)
    TextView versionInfoTextView;

    @BindView(R.id.checkBox)
    CheckBox checkBox;

    @BindView(R.id.service_text_view)
    TextView serviceTextView;

    @BindView(R.id.privacy_text_view)
    TextView privacyTextView;


    /**
     * Seconds the success dialog counts down before the user is taken to the main screen.
     */
    private static final int SUCCESS_COUNTDOWN_SECONDS = 1;
    /**
     * Seconds the failure dialog counts down before the form resets.
     */
    private static final int ERROR_COUNTDOWN_SECONDS = 2;

    /**
     * Tracks the password field's display state, which starts hidden and is flipped by
     * togglePasswordVisibility.
     */
    private boolean passwordVisible = false;
    /**
     * Built in initGlide and required by refreshVerificationCode.
     */
    private RequestOptions requestOptions;
    private SoftKeyboardHelper keyboardHelper;
    /**
     * Makes onResume show the keyboard and load the code image only the first time, not on every
     * return to this screen.
     */
    private boolean resumedOnce;

    @Override
    public void initPresenter() {
        // login later finds this presenter through getPresenter(LoginPresenter.class).
        PresenterHolder<LoginPresenter> presenterHolder = new PresenterHolder<>();
        presenterHolder.addPresenter(new LoginPresenter());
        this.presenter = presenterHolder;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_t4);
        // Views must be bound before the following setup calls, since they read or subscribe to
        // the bound fields.
        ButterKnife.bind(this);
        initKeyboardHelper();
        updateVersionInfo();
        bindClicks();
        // requestOptions is ready here before the first refreshVerificationCode, which runs in
        // onResume after onCreate.
        initGlide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumedOnce) {
            resumedOnce = true;
            SoftKeyboardHelper.showKeyboard(this, accountNameEditView);
            refreshVerificationCode();
        }
    }

    private void updateVersionInfo() {
        // When the feature flag is on, the version label keeps its layout text.
        if(ServerConfig.isFeatureEnabled()){
            return;
        }
        // A fixed suffix is added to the version name before it is formatted into the version_name
        // string.
        String versionName = ServerConfig.getVersionName() + "_2020-09-09";
        String versionInfo = getString(R.string.version_name, versionName);
        versionInfoTextView.setText(versionInfo);
    }

    private void initGlide() {
        // Skipping both the memory and the disk cache makes every load fetch a new verification
        // image instead of showing a stored one.
        requestOptions = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // Load images through the app's shared OkHttp client
        Glide.get(this)
                .getRegistry()
                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClient.getInstance().getOkHttpClient()));
    }


    /**
     * The helper asks this activity, through TouchTargets, which fields and views matter for its
     * touch handling.
     */
    private void initKeyboardHelper() {
        keyboardHelper = new SoftKeyboardHelper();
        keyboardHelper.setTargetProvider(this);
    }


    private void bindClicks() {
        // throttleFirst drops extra taps within one second, so a double tap does not reload the
        // image twice or send two logins. The other three views are not throttled.
        RxView.clicks(verificationCodeImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    onVerificationCodeClick(o);
                });

        RxView.clicks(loginButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    onLoginClick(o);
                });

        RxView.clicks(pswViewSwitchButton)
                .subscribe(o -> {
                    onPswSwitchClick(o);
                });

        RxView.clicks(serviceTextView)
                .subscribe(o -> {
                    onServiceClick(o);
                });

        RxView.clicks(privacyTextView)
                .subscribe(o -> {
                    onPrivacyClick(o);
                });
    }

    /**
     * The emitted click object is ignored by each of these handlers.
     */
    private void onVerificationCodeClick(Object object) throws Exception {
        refreshVerificationCode();
    }

    private void onLoginClick(Object object) throws Exception {
        submitLogin();
    }

    private void onPswSwitchClick(Object object) throws Exception {
        togglePasswordVisibility();
    }

    private void onServiceClick(Object object) throws Exception {
        // Opens the terms page in WebActivity, choosing the Chinese or English page with
        // LocaleUtils.isChinese.
        WebActivity.start(this, LocaleUtils.isChinese()?"https://cdn.example/Toolchain/Work/html/user_cn.html":"https://cdn.example/Toolchain/Work/html/user_en.html","");
    }

    private void onPrivacyClick(Object object) throws Exception {
        // Opens the privacy page the same way, also choosing its language with
        // LocaleUtils.isChinese.
        WebActivity.start(this, LocaleUtils.isChinese()?"https://cdn.example/Toolchain/Work/html/profile_cn.html":"https://cdn.example/Toolchain/Work/html/profile_en.html","");
    }

    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pswViewSwitchButton.setImageResource(R.drawable.icon_eye_open);
        } else {
            passwordEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pswViewSwitchButton.setImageResource(R.drawable.icon_eye_close);
        }
        // Puts the caret back at the end of the password after the display mode changes.
        passwordEditView.setSelection(passwordEditView.getText().toString().length());
    }

    private void refreshVerificationCode() {
        // With caching turned off, each call downloads a new image from getVerifyCodeUrl into the
        // image view.
        Glide.with(this).applyDefaultRequestOptions(requestOptions)
                .load(ServerConfig.getVerifyCodeUrl()).into(verificationCodeImg);
    }

    /**
     * The checks run in order and stop at the first failure, showing that message. For example, an
     * account of "  " trims to empty and shows username_empty, and a code of "12345" shows
     * verification_code_wrong. The agreement checkbox is checked last.
     */
    private void submitLogin() {
        String account = accountNameEditView.getText().toString().trim();
        String password = passwordEditView.getText().toString().trim();
        String verificationCode = verificationCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            errorTips.setText(R.string.username_empty);
            errorTips.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            errorTips.setText(R.string.password_empty);
            errorTips.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            errorTips.setText(R.string.verification_code_empty);
            errorTips.setVisibility(View.VISIBLE);
            return;
        }
        if (verificationCode.length() != 4) {
            errorTips.setText(R.string.verification_code_wrong);
            errorTips.setVisibility(View.VISIBLE);
            return;
        }

        if(!checkBox.isChecked()){
            errorTips.setText(R.string.agreement_text_error_hint);
            errorTips.setVisibility(View.VISIBLE);
            return;
        }
        // INVISIBLE hides the tip but keeps its space, so the layout does not shift.
        errorTips.setVisibility(View.INVISIBLE);
        login(account, password, verificationCode);
    }

    private void login(String account, String password, String verificationCode) {
        // The dialog is shown before the request, because onLoginSuccess and showError later
        // update this same dialog.
        showDialogMessage(getString(R.string.logining));
        getPresenter(LoginPresenter.class).login(account, password, verificationCode);
    }

    @Override
    public void onLoginSuccess() {
        // After a one-second success countdown, navigateHomeAfterLogin runs.
        updateDialogWithListener(SUCCESS_COUNTDOWN_SECONDS,
                CountdownDialog.TYPE_SUCCESS,
                getString(R.string.login_success),
                () -> navigateHomeAfterLogin());
    }

    @Override
    public void showError(String message) {
        // After a two-second countdown showing the presenter's message, the form resets.
        updateDialogWithListener(ERROR_COUNTDOWN_SECONDS,
                CountdownDialog.TYPE_FAIL,
                message,
                () -> resetAfterError());
    }

    private void resetAfterError() {
        // Clears the typed code and loads a new image, so the next attempt starts with a fresh
        // code.
        verificationCodeEditText.setText("");
        refreshVerificationCode();
    }

    private void navigateHomeAfterLogin() {
        // The event is posted before the new screen starts and this one finishes.
        EventBus.getDefault().post(new LoginSuccessEvent());
        MainT4Activity.start(this);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the keyboard helper before normal dispatch.
        keyboardHelper.dispatchTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int[] getEditTextIds() {
        // These three fields are the edit targets reported to the keyboard helper.
        return new int[]{R.id.account_edit_text, R.id.password_edit_text, R.id.verification_code_edit_text};
    }

    @Override
    public View[] getExcludedViews() {
        // No views are excluded from the keyboard helper's touch handling.
        return new View[0];
    }

    @Override
    public void onBackPressed() {
        // Move the app to the background instead of leaving the login screen
        goToHomeScreen();
    }

    public void goToHomeScreen() throws SecurityException {
        // A HOME intent with NEW_TASK opens the launcher and leaves this activity in its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
