package com.alvalin.vctb.business.action.query.uhf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.prosdk.rfid.callback.UHFSingleCallBack;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.query.nfc.QueryByNfcPresenter;
import com.alvalin.vctb.business.action.query.nfc.QueryByNfcView;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.business.setting.uhfsetting.ChipType;
import com.alvalin.vctb.business.setting.uhfsetting.UhfPower;
import com.alvalin.vctb.network.api.NfcErrorMessages;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;

/**
 * Query screen of the C4050's UHF reader: the trigger reads one tag, whose vid is queried like an
 * NFC tag's and whose page then opens. Only one read or query runs at a time.
 */
public class QueryByUHFActivity extends NfcNotHandledActivity implements QueryByNfcView {

    /**
     * Key-event device id of the UHF trigger (key 139), as in RfidActivity.
     */
    private static final int TRIGGER_UHF = 8;

    /**
     * Set when the trigger starts a read. Cleared on success, after the error dialog is dismissed,
     * or on query failure.
     */
    private boolean queryInProgress;

    public static void start(Context context) {
        context.startActivity(new Intent(context, QueryByUHFActivity.class));
    }

    @Override
    public void initPresenter() {
        presenter = new QueryByNfcPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_by_uhf);
        initUhf();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The first press only; auto-repeat while the trigger is held does not read again.
        if (event.getKeyCode() == 139 && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0 && event.getDeviceId() == TRIGGER_UHF) {
            readTag();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads one tag with the chip type, power and alarm of the saved UHF settings (MR6P, 30 dBm
     * and alarm on while none are saved).
     */
    private void readTag() {
        if (queryInProgress) {
            return;
        }
        queryInProgress = true;
        UHFConfig config = UserInfo.getUHFConfig();
        showDialogMessage(getString(R.string.nfc_verifying));
        AlvaLinUHFSDK.setPower(config != null ? config.getPower() : UhfPower.DBM30.getPower());
        AlvaLinUHFSDK.setAlarm(config == null || config.isAlarm());
        ChipType chipType = ChipType.fromName(config != null ? config.getChipType() : null);
        AlvaLinUHFSDK.readSingleTag(chipType.getUhfChipType(), new UHFSingleCallBack() {
            @Override
            public void onSuccess(VerifyResult verifyResult) {
                if (verifyResult.getCode() != 1) {
                    showError(NfcErrorMessages.getNfcErrorMessage(QueryByUHFActivity.this, verifyResult.getCode()));
                    return;
                }
                dismissMessageDialog();
                showDialogMessage(getString(R.string.verifying));
                getPresenter(QueryByNfcPresenter.class).queryVidInfo(verifyResult.getVid());
            }
        });
    }

    @Override
    public void showWebPage(String url, String version) {
        dismissMessageDialog();
        WebActivity.start(this, url, "");
        queryInProgress = false;
    }

    @Override
    public void showError(String message) {
        // The flag is reset only when the countdown dismisses the dialog, so trigger presses
        // during the countdown are ignored.
        updateDialogWithListener(2L, CountdownDialog.TYPE_FAIL, message, new CountdownDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                queryInProgress = false;
            }
        });
    }

    @Override
    public void onQueryFailed() {
        dismissMessageDialog();
        queryInProgress = false;
        logoutOnTokenExpired();
    }
}
