/*
 * Shows the app's current version and lets the user ask the server for an update. A throttled
 * button click checks connectivity and then asks LauncherPresenter to check the version. The
 * presenter answers through the LauncherView callbacks: forced and optional updates open
 * UpdateDialogFragment with a flag, while no update or a failure shows a toast. A full swipe from
 * the left edge finishes the screen.
 */
package com.alvalin.vctb.business.setting.versioninfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.launcher.update.callback.UpdateActionCallback;
import com.alvalin.vctb.business.launcher.update.presenter.LauncherPresenter;
import com.alvalin.vctb.business.launcher.update.presenter.LauncherView;
import com.alvalin.vctb.business.launcher.update.download.UpdateDialogFragment;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.network.model.update.CheckVersionResult;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.view.swipe.SwipePanel;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class VersionInfoActivity extends NfcNotHandledActivity implements LauncherView {

    /**
     * Launches the screen with an explicit intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VersionInfoActivity.class));
    }

    @BindView(R.id.current_version_text_view)
    TextView currentVersionTextView;

    @BindView(R.id.check_update_button)
    Button checkUpdateButton;

    /**
     * Passed to every update dialog; both handlers are empty, so ignoring a version or dismissing
     * a dialog leaves this screen unchanged.
     */
    private UpdateActionCallback updateCallback = new UpdateActionCallback() {
        @Override
        public void onVersionIgnored(String version) {

        }

        @Override
        public void onUpdateDismissed(boolean isForceUpdate) {

        }
    };

    @Override
    public void initPresenter() {
        // checkForUpdate fetches the presenter as a LauncherPresenter, so the instance created
        // here must keep that type.
        presenter = new LauncherPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        // Binding must follow setContentView so the ids resolve, and must precede initViews, which
        // reads the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {

        currentVersionTextView.setText(getString(R.string.current_version_info, ServerConfig.getVersionName()));

        // An empty app id hides the button, although the click subscription below is still set up.
        if (TextUtils.isEmpty(ServerConfig.getAppId())) {
            checkUpdateButton.setVisibility(View.GONE);
        }

        // throttleFirst passes only the first click in each one-second window: taps at 0 ms and
        // 400 ms start one check, and a tap at 1200 ms starts another.
        RxView.clicks(checkUpdateButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object ignored) throws Exception {
                        checkForUpdate();
                    }
                });

        setupSwipeBack();
    }

    private void setupSwipeBack() {
        final SwipePanel swipeLayout = new SwipePanel(this);
        // The swipe-sensitive strip is 100 dp wide, converted to pixels for this screen's density.
        swipeLayout.setLeftEdgeSize(DensityUtils.dpToPx(this, 100.0F));
        swipeLayout.setLeftDrawable(R.drawable.icon_base_back);
        swipeLayout.attachTo(findViewById(R.id.version_container));
        swipeLayout.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                VersionInfoActivity.this.finish();
                swipeLayout.close(true);
            }
        });
    }

    private void checkForUpdate() {
        // When offline, only a toast appears and the presenter is never asked.
        if (!LocaleUtils.isNetworkAvailable(this)) {
            ToastUtils.show(VersionInfoActivity.this, getString(R.string.no_network_hint));
            return;
        }
        getPresenter(LauncherPresenter.class).checkVersion();
    }

    @Override
    public void onForcedUpdate(CheckVersionResult result) {
        showForceUpdateDialog(result);
    }

    @Override
    public void onOptionalUpdate(CheckVersionResult result) {
        showOptionalUpdateDialog(result);
    }

    @Override
    public void onNoUpdate() {
        ToastUtils.show(VersionInfoActivity.this,
                getString(R.string.version_update_already_latest));
    }

    @Override
    public void onCheckFailed(String errorMessage) {
        // The presenter's error message is ignored and a fixed server-error text is shown instead.
        ToastUtils.show(VersionInfoActivity.this, R.string.version_update_server_error);
    }

    private void showForceUpdateDialog(CheckVersionResult result) {
        // Skips the dialog while the activity is finishing; the result travels under
        // "VERSIONINFO", and "ISMUST" true marks the update as forced.
        if (!isFinishing()) {
            Bundle b = new Bundle();
            b.putParcelable("VERSIONINFO", result);
            b.putBoolean("ISMUST", true);
            UpdateDialogFragment.newInstance(b).setUpdateCallback(updateCallback).show(getSupportFragmentManager(), "dialog");
        }
    }

    private void showOptionalUpdateDialog(CheckVersionResult result) {
        if (!isFinishing()) {
            Bundle b = new Bundle();
            b.putParcelable("VERSIONINFO", result);
            // Builds the same bundle as the forced dialog, except that "ISMUST" false marks the
            // update as optional.
            b.putBoolean("ISMUST", false);
            UpdateDialogFragment.newInstance(b).setUpdateCallback(updateCallback).show(getSupportFragmentManager(), "dialog");
        }
    }
}
