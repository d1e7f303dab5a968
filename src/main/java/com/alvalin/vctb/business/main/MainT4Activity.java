/*
 * Home screen after login. It shows the stored account, business and device names, lists the
 * businesses that can be opened, and registers the scanning hardware SDK that matches the device
 * configuration. One holder carries two presenters, one for NFC registration and one for loading
 * the business list; list results come back through showBuList, showError and onTokenExpire.
 * Device registration runs on every resume, while the first list load, the permission request and
 * the network check happen only on the first resume. A login-success event refreshes the header
 * text and reloads the list. The event subscription and the network receiver are set up in
 * onCreate and released in onDestroy.
 */
package com.alvalin.vctb.business.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.common.register.OnRegisterNotifier;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.tools.base.mvp.PresenterHolder;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.broadcast.NetworkStateReceiver;
import com.alvalin.vctb.business.action.query.menu.SelectQueryOperationActivity;
import com.alvalin.vctb.business.datapoint.SelectProjectActivity;
import com.alvalin.vctb.business.login.event.LoginSuccessEvent;
import com.alvalin.vctb.business.login.nfc.NfcLoginPresenter;
import com.alvalin.vctb.business.login.nfc.TokenSignAction;
import com.alvalin.vctb.business.main.bulist.BuListPresenter;
import com.alvalin.vctb.business.main.bulist.BuListView;
import com.alvalin.vctb.business.setting.profile.UserCenterActivity;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.network.model.bu.BuResponse;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class MainT4Activity extends NfcNotHandledActivity implements BuListView {

    /**
     * The bound fields are package-private because the binding class in this package assigns them
     * directly; making them private would break binding.
     */
    @BindView(R.id.role_name_text_view)
    TextView roleNameTextView;

    @BindView(R.id.account_name_text_view)
    TextView accountNameTextView;

    @BindView(R.id.device_name_text_view)
    TextView deviceNameTextView;

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;

    @BindView(R.id.query_button)
    RelativeLayout scanToQueryButton;

    @BindView(R.id.business_recycler_view)
    RecyclerView businessRecyclerView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * This list is the adapter's data source. showBuList replaces its contents in place, and item
     * clicks pass the list and position on to the project screen.
     */
    private ArrayList<BuResponse> businessList = new ArrayList<>();
    private BaseQuickAdapter<BuResponse, BaseViewHolder> adapter;
    private NetworkStateReceiver networkReceiver;
    /**
     * Holds the time of the last back press that only showed the exit hint. It starts at 0, so the
     * first press always shows the hint.
     */
    private long lastBackPressTime;
    private RxPermissions permissionHelper;
    /**
     * Makes onResume's one-time work run on the first resume only; later resumes only re-register
     * the device.
     */
    private boolean firstResume = true;
    /**
     * A swipe to refresh reloads the list without the loading dialog, since the swipe indicator
     * already shows progress.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = this::reloadBusinessList;

    public static void start(Context context) {
        Intent starter = new Intent(context, MainT4Activity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_t4);
        // Binding must happen before showAccountInfo and the other setup calls, because they all
        // touch bound views.
        ButterKnife.bind(this);
        // The subscription lets onLoginSuccessEvent receive LoginSuccessEvent posts; it is removed
        // in onDestroy.
        EventBus.getDefault().register(this);
        permissionHelper = new RxPermissions(this);
        AlvaLinSensorSDK.onCreate(this);

        showAccountInfo();
        bindClicks();
        initBusinessList();
        registerNetworkReceiver();
    }

    @Override
    public void initPresenter() {
        // Both presenters go into one holder, and later code fetches each one by class through
        // getPresenter.
        PresenterHolder multiPresenter = new PresenterHolder<>();
        multiPresenter.addPresenter(new NfcLoginPresenter());
        multiPresenter.addPresenter(new BuListPresenter());
        presenter = multiPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume, so a change to the stored app id or device
        // settings takes effect when the screen returns.
        registerDevice();

        if (firstResume) {
            firstResume = false;
            loadBusinessList();
            requestPermissions();
            checkNetwork();
        }
    }

    private void showAccountInfo() {
        accountNameTextView.setText(getString(R.string.account_name_title, DeviceConfig.getUserName()));
        roleNameTextView.setText(getString(R.string.main_bu_title, DeviceConfig.getBuName()));
        String deviceType = DeviceConfig.getDeviceType();
        // The stored device type string is mapped to a DeviceType, and that type supplies the
        // string resource for the device's display name.
        int deviceNameRes = DeviceType.getDeviceType(deviceType).getDeviceNameRes();
        String deviceName = getString(deviceNameRes);
        deviceNameTextView.setText(getString(R.string.device_title, deviceName));
    }

    /**
     * The query button is throttled with throttleFirst over one second: the first tap opens the
     * query screen and further taps within that second are dropped.
     */
    private void bindClicks() {
        appBarLayout.setBtnOnClickListener(new AlvaLinBarLayout.RightIconClickListener() {
            @Override
            public void onRightIconClick() {
                UserCenterActivity.start(MainT4Activity.this);
            }
        });

        //点击扫码查询
        RxView.clicks(scanToQueryButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onScanQueryClick();
            }
        });
    }

    private void initBusinessList() {
        refreshLayout.setOnRefreshListener(refreshListener);

        businessRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows only the business name, bound from the item_select_business layout.
        adapter = new BaseQuickAdapter<BuResponse, BaseViewHolder>(R.layout.item_select_business, businessList) {

            @Override
            protected void convert(BaseViewHolder helper, BuResponse item) {
                String buName = item.getName();
                TextView text = helper.getView(R.id.device_type_text_view);
                text.setText(buName);
            }
        };
        adapter.setOnItemClickListener(MainT4Activity.this::onBusinessItemClick);

        // The header and empty views are attached before the adapter is set on the RecyclerView.
        // The empty view shows while businessList has no items.
        addHeaderView();
        addEmptyView();

        businessRecyclerView.setAdapter(adapter);
    }

    private void onBusinessItemClick(BaseQuickAdapter adapter, View view, int position) {
        SelectProjectActivity.start(this, businessList, position);
    }

    private void loadBusinessList() {
        // The loading dialog opened here is dismissed by showBuList, showError or onTokenExpire,
        // whichever the presenter calls.
        showLoading(getString(R.string.loading_datapoint_list));
        getPresenter(BuListPresenter.class).loadBuList();
    }

    private void checkNetwork() {
        //没网提示
        if (!LocaleUtils.isNetworkAvailable(this)) {
            showNoNetworkHint();
        }
    }

    /**
     * 进入页面就注册设备
     */
    private void registerDevice() {
        String signKey = ServerConfig.getSignKey();
        // If the account's business has no app id stored, the sign key is used as the app id
        // instead.
        String appId = DeviceConfig.getBuAppId();//App ID是账号所属业务端的App ID
        if (TextUtils.isEmpty(appId)) {
            appId = signKey;
        }

        // With the phone sensor scanner enabled, the sensor SDK is initialised and registered
        // first, and reader registration waits for the sensor's register callback.
        if (DeviceConfig.isDeviceSensor()) {//开启了手机扫码枪
            String finalAppId = appId;
            OnRegisterNotifier notifier = new OnRegisterNotifier() {
                @Override
                public void onRegisterResult(int result, String msg) {
                    // The result code and message are ignored, so reader registration runs whether
                    // sensor registration succeeded or failed.
                    registerReader(signKey, finalAppId);
                }
            };
            AlvaLinSensorSDK.init(signKey, appId);
            AlvaLinSensorSDK.register(notifier, new TokenSignAction());
        } else {
            registerReader(signKey, appId);
        }
    }

    private void registerReader(String signKey, String appId) {
        String deviceType = DeviceConfig.getDeviceType();
        // A C4050 device registers the UHF SDK; every other device type goes through the NFC
        // presenter.
        if (DeviceType.getDeviceType(deviceType) == DeviceType.C4050) {
            AlvaLinUHFSDK.registerSDK(this, signKey, appId, new TokenSignAction());
        } else {
            // NFC读卡器
            NfcLoginPresenter nfcLoginPresenter = getPresenter(NfcLoginPresenter.class);
            // Registration is skipped when the holder returns no NFC presenter.
            if (nfcLoginPresenter != null) {
                nfcLoginPresenter.registerNfcSdk(signKey, appId);
            }
        }
    }

    private void onScanQueryClick() {
        // checkNetworkAndToast returns true when there is no network, after showing a toast, so
        // the query screen opens only when the network is available.
        if (checkNetworkAndToast(this)) {
            return;
        }
        SelectQueryOperationActivity.start(this);
    }

    private boolean checkNetworkAndToast(Context context) {
        if (!LocaleUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, getString(R.string.no_network_hint));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 监听网络变化
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkStateReceiver();
        // The receiver listens for connectivity change broadcasts and is unregistered in
        // onDestroy.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void requestPermissions() {
        this.permissionHelper
                .request(
                        Manifest.permission.NFC,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(MainT4Activity::onPermissionResult);
    }

    /**
     * The grant result is not acted on; the screen works the same whether or not the permissions
     * were granted.
     */
    private static void onPermissionResult(Boolean granted) throws Exception {
        //no need to do anything
    }

    /**
     * 接收登录成功通知
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        showAccountInfo();
        loadBusinessList();
        appBarLayout.setBoxIconVisible(this);
    }


    private void showNoNetworkHint() {
        ToastUtils.show(MainT4Activity.this, R.string.no_network_hint);
    }

    @Override
    public void showBuList(ArrayList<BuResponse> buResponses) {
        dismissLoading();
        refreshLayout.setRefreshing(false);
        // A null result only stops the indicators and leaves the current list in place; an empty
        // list clears it, and the empty view appears.
        if (buResponses == null) {
            return;
        }
        this.businessList.clear();
        this.businessList.addAll(buResponses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        // The message is not displayed; only the refresh indicator and the loading dialog are
        // stopped.
        refreshLayout.setRefreshing(false);
        dismissLoading();
    }

    @Override
    public void onTokenExpire() {
        refreshLayout.setRefreshing(false);
        dismissLoading();
        // logoutOnTokenExpired runs after the indicators are cleared.
        logoutOnTokenExpired();
    }

    private void addHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.item_header_bu_list,
                (ViewGroup) this.businessRecyclerView.getParent(), false);
        this.adapter.addHeaderView(headerView);
    }

    private void addEmptyView() {
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_data,
                (ViewGroup) this.businessRecyclerView.getParent(), false);
        this.adapter.setEmptyView(emptyView);
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 10000 ms shows the hint and records that time. A second press at
        // 11500 ms exits because 12000 is later than 11500. A press at 12500 ms instead shows the
        // hint again and resets the time.
        if (this.lastBackPressTime + 2000L > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            ToastUtils.show(MainT4Activity.this, R.string.home_activity_double_click_exit);
            this.lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the receiver registered in onCreate; it must be paired with
        // registerNetworkReceiver.
        unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
    }

    private void reloadBusinessList() {
        getPresenter(BuListPresenter.class).loadBuList();
    }

}
