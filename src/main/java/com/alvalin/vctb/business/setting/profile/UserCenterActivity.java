/*
 * Settings hub showing the account name and Bu name from DeviceConfig, the version name, and
 * buttons that open other settings screens, a logout confirmation and two locale-dependent web
 * pages. Two presenters share a PresenterHolder. On the first resume only, they are asked for UHF
 * status and sensor state, and their callbacks reveal the RFID and sensor buttons when the result
 * is true. The RFID button can also be revealed by a FlagHolder EventBus event, so the activity
 * registers in onCreate and unregisters in onDestroy. The code here only makes these buttons
 * visible and never hides them.
 */
package com.alvalin.vctb.business.setting.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.tools.base.mvp.PresenterHolder;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.business.setting.changepassword.PasswordChangeActivity;
import com.alvalin.vctb.business.setting.selectdevice.SelectDeviceTypeActivity;
import com.alvalin.vctb.business.setting.sensorsetting.SensorMainSettingActivity;
import com.alvalin.vctb.business.setting.sensorsetting.check.SensorCheckPresenter;
import com.alvalin.vctb.business.setting.sensorsetting.check.SensorCheckView;
import com.alvalin.vctb.business.setting.uhfsetting.UHFSettingActivity;
import com.alvalin.vctb.business.setting.uhfsetting.status.FlagHolder;
import com.alvalin.vctb.business.setting.uhfsetting.status.StatusPresenter;
import com.alvalin.vctb.business.setting.uhfsetting.status.StatusView;
import com.alvalin.vctb.business.setting.versioninfo.VersionInfoActivity;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.dialogfragment.ConfirmDialogFragment;
import com.alvalin.vctb.view.swipe.SwipePanel;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends NfcNotHandledActivity implements SensorCheckView,
        StatusView {

    /**
     * Starts true and is cleared on the first onResume, so the status and sensor requests run once
     * per activity instance, not again on each return from a child screen.
     */
    private boolean firstResume = true;

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;

    @BindView(R.id.account_name_text_view)
    TextView accountNameTextView;

    @BindView(R.id.org_text_view)
    TextView orgTextView;

    @BindView(R.id.select_device_button)
    Button selectDeviceButton;

    @BindView(R.id.rfid_setting_button)
    Button rfidSettingButton;

    @BindView(R.id.sensor_setting_button)
    Button sensorSettingButton;

    @BindView(R.id.change_password_button)
    Button changePasswordButton;

    @BindView(R.id.version_info_button)
    Button versionInfoButton;

    @BindView(R.id.log_out_button)
    TextView logOutButton;

    @BindView(R.id.privacy_button)
    TextView privacyButton;

    @BindView(R.id.service_button)
    TextView serviceButton;

    /**
     * Takes no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UserCenterActivity.class));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initPresenter() {
        // Both presenters must be added here, because loadUhfStatus and refreshSensorState fetch
        // them from the holder by class.
        PresenterHolder holder = new PresenterHolder();
        holder.addPresenter(new StatusPresenter());
        holder.addPresenter(new SensorCheckPresenter());
        presenter = holder;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_center);
        // Binding must come before initViews and initClickListeners, since both use the bound
        // fields.
        ButterKnife.bind(this);
        // Registered before onResume starts the status and sensor requests; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        initViews();
        initClickListeners();
    }

    private void initViews() {
        // Names are read once while the screen is created, so a later change in DeviceConfig shows
        // only when the activity is created again.
        accountNameTextView.setText(getString(R.string.account_name_title, DeviceConfig.getUserName()));
        orgTextView.setText(getString(R.string.main_bu_title, DeviceConfig.getBuName()));
        // setFlags replaces all paint flags with underline alone, which is why the next line turns
        // anti-aliasing back on.
        logOutButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        logOutButton.getPaint().setAntiAlias(true);

        // The version button shows the version name through a format string, read once here.
        versionInfoButton.setText(getString(R.string.system_version_button, ServerConfig.getVersionName()));

        // Same swipe-back panel as the password screen: a 100dp left edge, where a full swipe
        // finishes the activity and then closes the panel.
        final SwipePanel swipePanel = new SwipePanel(this);
        swipePanel.setLeftEdgeSize(DensityUtils.dpToPx(this, 100.0F));
        swipePanel.setLeftDrawable(R.drawable.icon_base_back);
        swipePanel.attachTo(findViewById(R.id.setting_container));
        swipePanel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                finish();
                swipePanel.close(true);
            }
        });
    }


    private void initClickListeners() {
        // Each button has its own throttled click stream. throttleFirst keeps the first click and
        // drops others within one second, so a quick double tap opens a screen once.
        RxView.clicks(selectDeviceButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        SelectDeviceTypeActivity.start(UserCenterActivity.this);
                    }
                });
        RxView.clicks(logOutButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Logout goes through a confirmation dialog, not straight to DeviceConfig.
                        showLogoutDialog();
                    }
                });
        RxView.clicks(changePasswordButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        openChangePassword();
                    }
                });
        RxView.clicks(versionInfoButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        VersionInfoActivity.start(UserCenterActivity.this);
                    }
                });
        RxView.clicks(sensorSettingButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        SensorMainSettingActivity.launch(UserCenterActivity.this);
                    }
                });
        RxView.clicks(rfidSettingButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        UHFSettingActivity.start(UserCenterActivity.this);
                    }
                });

        RxView.clicks(privacyButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The device language picks the Chinese or English page; WebActivity gets
                        // an empty title.
                        String url = LocaleUtils.isChinese() ?
                                "https://cdn.app.example/docs/html/profile_cn.html" :
                                "https://cdn.app.example/docs/html/profile_en.html";
                        WebActivity.start(UserCenterActivity.this, url, "");
                    }
                });
        RxView.clicks(serviceButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String url = LocaleUtils.isChinese() ?
                                "https://cdn.app.example/docs/html/user_cn.html" :
                                "https://cdn.app.example/docs/html/user_en.html";
                        WebActivity.start(UserCenterActivity.this, url, "");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gating on firstResume keeps the two requests from repeating on every resume.
        if (firstResume) {
            firstResume = false;
            loadUhfStatus();
            refreshSensorState();
        }
    }

    private void loadUhfStatus() {
        getPresenter(StatusPresenter.class).loadStatus();
    }


    private void refreshSensorState() {
        // get sensor state , to show the sensor switch
        getPresenter(SensorCheckPresenter.class).checkSensorState();
    }


    private void showLogoutDialog() {
        // The logout title string is resolved here; the confirm and cancel labels go in as
        // resource ids.
        ConfirmDialogFragment.showWorkDialog(getSupportFragmentManager(),
                getString(R.string.logout_title),
                R.string.logout_confirm, R.string.dialog_no, new ConfirmDialogFragment.ConfirmCallback() {

                    @Override
                    public void yes() {
                        // Order matters: the local session is cleared, the login screen is
                        // started, and only then is this activity finished.
                        DeviceConfig.logout();
                        LoginT4Activity.start(UserCenterActivity.this);
                        finish();
                    }

                    @Override
                    public void no() {

                    }
                });

    }


    private void openChangePassword() {
        PasswordChangeActivity.start(this);
    }

    @Override
    public void showStatus(boolean isUHF) {
        // Reveal-only: a false result leaves the button with whatever visibility it already has.
        if (isUHF) {
            rfidSettingButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSensorState(boolean sensorState) {
        // Same reveal-only rule for the sensor button.
        if (sensorState) {
            sensorSettingButton.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckIsUHFEvent(FlagHolder flagHolder) {
        boolean isUhf = flagHolder.getFlag();
        if (isUhf) {
            rfidSettingButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, which drops the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
