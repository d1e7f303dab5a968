/*
 * Lets the user change the account password by entering the old password, a new one and the new
 * one again. Two text watchers give live feedback in one shared error TextView. A throttled
 * confirm button runs a fuller check before asking PasswordChangePresenter to send the change. The
 * presenter answers through onPasswordChanged, showError or onTokenExpire, which reuse the message
 * dialog opened before the request. A left-edge swipe panel closes the screen, and every touch
 * goes to SoftKeyboardHelper before normal dispatch.
 */
package com.alvalin.vctb.business.setting.changepassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.utils.SoftKeyboardHelper;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.utils.StringUtils;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;
import com.alvalin.vctb.view.swipe.SwipePanel;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class PasswordChangeActivity extends NfcNotHandledActivity
        implements PasswordChangeView, SoftKeyboardHelper.TouchTargets {

    @BindView(R.id.old_password_edit_text)
    EditText oldPasswordEditText;

    @BindView(R.id.new_password_edit_text)
    EditText newPasswordEditText;

    @BindView(R.id.re_password_edit_text)
    EditText rePasswordEditText;

    @BindView(R.id.error_tips_text_view)
    TextView errorTipsTextView;

    @BindView(R.id.confirm_change_button)
    Button confirmChangeButton;

    /**
     * Created in onCreate; dispatchTouchEvent calls it on every touch.
     */
    private SoftKeyboardHelper touchHelper;


    /**
     * Takes no extras; everything the screen needs comes from user input.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PasswordChangeActivity.class));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initPresenter() {
        // requestChange looks this presenter up with getPresenter(PasswordChangePresenter.class),
        // so it must stay that type.
        presenter = new PasswordChangePresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        // Binding needs the layout set just above, and it must come before initListeners, which
        // attaches watchers and click streams to the bound fields.
        ButterKnife.bind(this);
        initTouchHelper();
        initListeners();
        initSwipePanel();
    }

    private void initTouchHelper() {
        touchHelper = new SoftKeyboardHelper();
        touchHelper.setTargetProvider(this);
    }

    private void initListeners() {
        //check new psw
        newPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String password = editable.toString();
                if (!StringUtils.hasMinLength(password)) {
                    errorTipsTextView.setText(R.string.password_format_error);
                    errorTipsTextView.setVisibility(View.VISIBLE);
                    return;
                }
                if (!StringUtils.isStrongPassword(password)) {
                    errorTipsTextView.setText(R.string.password_format_error);
                    errorTipsTextView.setVisibility(View.VISIBLE);
                    return;
                }
                errorTipsTextView.setVisibility(View.INVISIBLE);
            }
        });
        rePasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newPassword = newPasswordEditText.getText().toString();
                String rePassword = editable.toString();
                if (!StringUtils.hasMinLength(newPassword)) {
                    errorTipsTextView.setText(R.string.password_format_error);
                    errorTipsTextView.setVisibility(View.VISIBLE);
                    return;
                }
                if (!StringUtils.isStrongPassword(newPassword)) {
                    errorTipsTextView.setText(R.string.password_format_error);
                    errorTipsTextView.setVisibility(View.VISIBLE);
                    return;
                }
                if (!TextUtils.equals(newPassword, rePassword)) {
                    // This live mismatch uses hint_wrong_psw2, while validateAndChange uses
                    // repassword_error for the same condition.
                    errorTipsTextView.setText(R.string.hint_wrong_psw2);
                    errorTipsTextView.setVisibility(View.VISIBLE);
                    return;
                }
                errorTipsTextView.setVisibility(View.INVISIBLE);
            }
        });

        // throttleFirst lets the first click through and drops any further clicks within the next
        // second, so a quick double tap starts one validation and at most one request.
        RxView.clicks(confirmChangeButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        validateAndChange();
                    }
                });

    }

    private void initSwipePanel() {
        final SwipePanel swipePanel = new SwipePanel(this);
        // The 100dp edge is converted to pixels for the current screen density.
        swipePanel.setLeftEdgeSize(DensityUtils.dpToPx(this, 100.0F));
        swipePanel.setLeftDrawable(R.drawable.icon_base_back);
        swipePanel.attachTo(findViewById(R.id.password_container));
        // A full swipe in any direction finishes the activity and then closes the panel.
        swipePanel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                finish();
                swipePanel.close(true);
            }
        });
    }


    /**
     * Checks run in a fixed order and stop at the first failure: empty old password, short new
     * password, weak new password, new equal to old, repeat mismatch. For example, an empty old
     * password reports old_password_empty even when the new fields are also wrong. Only when every
     * check passes is the tip hidden and the request sent.
     */
    private void validateAndChange() {
        String oldPassword = oldPasswordEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();
        String rePassword = rePasswordEditText.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            errorTipsTextView.setText(R.string.old_password_empty);
            errorTipsTextView.setVisibility(View.VISIBLE);
            return;
        }
        if (!StringUtils.hasMinLength(newPassword)) {
            errorTipsTextView.setText(R.string.password_format_error);
            errorTipsTextView.setVisibility(View.VISIBLE);
            return;
        }
        if (!StringUtils.isStrongPassword(newPassword)) {
            errorTipsTextView.setText(R.string.password_format_error);
            errorTipsTextView.setVisibility(View.VISIBLE);
            return;
        }
        // Because this runs after the format checks, a new password that matches the old one but
        // is badly formed reports the format error, not old_new_cannot_consistent.
        if (TextUtils.equals(oldPassword, newPassword)) {
            errorTipsTextView.setText(R.string.old_new_cannot_consistent);
            errorTipsTextView.setVisibility(View.VISIBLE);
            return;
        }
        if (!TextUtils.equals(newPassword, rePassword)) {
            errorTipsTextView.setText(R.string.repassword_error);
            errorTipsTextView.setVisibility(View.VISIBLE);
            return;
        }
        errorTipsTextView.setVisibility(View.INVISIBLE);
        requestChange(oldPassword, newPassword);
    }

    private void requestChange(String oldPassword, String newPassword) {
        // Opens the message dialog with empty text; onPasswordChanged or showError later updates
        // this same dialog with the result.
        showDialogMessage("");
        // Returns before the server answers; the outcome arrives later through onPasswordChanged,
        // showError or onTokenExpire.
        getPresenter(PasswordChangePresenter.class).changePassword(oldPassword, newPassword);
    }

    @Override
    public void onPasswordChanged() {
        // Turns the open dialog into a success message. finishAfterSuccess is passed as its
        // listener, and that listener is the only path that closes this screen after a successful
        // change.
        updateDialogWithListener(1L, CountdownDialog.TYPE_SUCCESS,
                getString(R.string.change_password_succ), this::finishAfterSuccess);
    }

    private void finishAfterSuccess() {
        finish();
    }

    @Override
    public void showError(String error) {
        // No listener is passed, so the screen stays open and the user can correct the fields and
        // confirm again.
        updateDialogWithListener(2L, CountdownDialog.TYPE_FAIL, error, null);
    }

    @Override
    public void onTokenExpire() {
        // The dialog opened in requestChange is dismissed first, and then the inherited
        // token-expiry logout runs.
        dismissMessageDialog();
        logoutOnTokenExpired();
    }

    @Override
    public View[] getExcludedViews() {
        // An empty array: the helper gets no views to exclude.
        return new View[0];
    }

    @Override
    public int[] getEditTextIds() {
        // Lists the old and new password fields as the helper's edit-text targets; the repeat
        // field is not among them.
        return new int[]{R.id.old_password_edit_text, R.id.new_password_edit_text};
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each touch first. Its result is ignored, and the return value always
        // comes from normal dispatch.
        touchHelper.dispatchTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
