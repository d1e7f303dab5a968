/*
 * Queries a vid read by a hardware barcode scanner and opens the resulting web page. onCodeScanned
 * takes the text after the last slash as the vid and asks QueryByNfcPresenter for its info. The
 * presenter answers through showWebPage, showError or onQueryFailed. queryInProgress is set before
 * each query and cleared by each of those three callbacks, so scans that arrive in between are
 * dropped.
 */
package com.alvalin.vctb.business.action.query.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.query.nfc.QueryByNfcPresenter;
import com.alvalin.vctb.business.action.query.nfc.QueryByNfcView;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;

public class QueryByScannerActivity extends NfcNotHandledActivity implements QueryByNfcView {

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.scan_tip_text_view)
    TextView scanTipTextView;

    /**
     * True from the start of a query until its outcome is handled; while it is set, onCodeScanned
     * ignores input.
     */
    private boolean queryInProgress;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, QueryByScannerActivity.class));
    }

    @Override
    public void initPresenter() {
        presenter = new QueryByNfcPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_query_by_nfc);
        ButterKnife.bind(this);
        initViews();
        initPdaDevice();
    }

    private void initViews() {
        String name = getString(R.string.barcode_scanner);
        scanTipTextView.setText(R.string.barcode_scanner_hint);
        String barTitle = getString(R.string.scan_to_query_with_function, name);
        appBarLayout.setTitleText(this, barTitle);
    }

    @Override
    public void showWebPage(String url, String version) {
        dismissMessageDialog();
        WebActivity.start(this, url, version);
        queryInProgress = false;
    }

    @Override
    public void showError(String errorMessage) {
        updateDialogWithListener(2L, CountdownDialog.TYPE_FAIL, errorMessage, new CountdownDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                // The flag is cleared only when the error dialog closes, so scans made during the
                // countdown are ignored.
                queryInProgress = false;
            }
        });
    }

    @Override
    protected void onCodeScanned(String message) {
        if (queryInProgress) {
            return;
        }

        // An empty message shows a toast without setting the flag, so the next scan is accepted at
        // once.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToast(getContext(), getString(R.string.vid_not_empty));
            return;
        }

        // The text after the last slash is the vid: "a/b/12345 " gives "12345". With no slash,
        // lastIndexOf gives -1, so the whole trimmed message is used.
        String vid = message.substring(message.lastIndexOf("/") + 1).trim();
        queryInProgress = true;
        showDialogMessage(getString(R.string.verifying));
        getPresenter(QueryByNfcPresenter.class).queryVidInfo(vid);
    }

    @Override
    public void onQueryFailed() {
        // Clears the dialog and the flag before handing over to logoutOnTokenExpired.
        dismissMessageDialog();
        queryInProgress = false;
        logoutOnTokenExpired();
    }

}
