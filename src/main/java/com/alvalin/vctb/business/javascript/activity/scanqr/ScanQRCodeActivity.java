/*
 * Scans QR codes to collect a list of vid strings and hands the list back over EventBus as a
 * GetVidListByQRCode event, then finishes. Each decoded result is reduced to a vid and checked;
 * single-scan mode returns on the first accepted vid, while multi-scan mode shows a success dialog
 * and a confirm button to return the list. Every dialog restarts decoding when dismissed, and the
 * back key posts an empty list instead.
 */
package com.alvalin.vctb.business.javascript.activity.scanqr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.activity.scanqr.base.BaseScanQRCodeActivity;
import com.alvalin.vctb.business.javascript.activity.scanqr.event.GetVidListByQRCode;
import com.alvalin.vctb.utils.StringUtils;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ScanQRCodeActivity extends BaseScanQRCodeActivity {

    /**
     * These extra keys double as saved-state keys, so rotation keeps the scanned list, mode and
     * limit.
     */
    public static final String EXTRA_SCAN_MODE = "isSingleScan";
    public static final String EXTRA_MAX = "max";
    public static final String EXTRA_VID_LIST = "vidList";

    private ArrayList<String> vidList = new ArrayList<>();
    private boolean isSingleScan;
    private int max;

    /**
     * vids must not be null; an empty list is not put, and the screen then starts from its own
     * empty list.
     */
    public static void open(Activity activity, ArrayList<String> vids, boolean isSingleScan, int max) {
        Intent intent = new Intent(activity, ScanQRCodeActivity.class);
        if (!vids.isEmpty()) {
            intent.putStringArrayListExtra(EXTRA_VID_LIST, vids);
        }
        intent.putExtra(EXTRA_SCAN_MODE, isSingleScan);
        intent.putExtra(EXTRA_MAX, max);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initParams(savedInstanceState);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_VID_LIST, vidList);
        outState.putBoolean(EXTRA_SCAN_MODE, isSingleScan);
        outState.putInt(EXTRA_MAX, max);
    }

    private void initParams(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<String> list = savedInstanceState.getStringArrayList(EXTRA_VID_LIST);
            if (list != null) {
                vidList = list;
            }
            isSingleScan = savedInstanceState.getBoolean(EXTRA_SCAN_MODE, false);
            max = savedInstanceState.getInt(EXTRA_MAX);
        } else {
            Intent intent = getIntent();
            ArrayList<String> list = intent.getStringArrayListExtra(EXTRA_VID_LIST);
            if (list != null) {
                vidList = list;
            }
            isSingleScan = intent.getBooleanExtra(EXTRA_SCAN_MODE, false);
            // An intent without EXTRA_MAX gives a limit of 1.
            max = intent.getIntExtra(EXTRA_MAX, 1);
        }
    }

    @Override
    public void initPresenter() {

    }

    private void initView() {

        // Only multi-scan mode shows the confirm button; single mode returns automatically on the
        // first accepted vid.
        if (!isSingleScan) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(view -> popBack());
        }
    }

    @Override
    public boolean onResultCallback(final String result) {
        // The decoded text is reduced to a vid by StringUtils.extractVid before any check.
        String vid = StringUtils.extractVid(result);
        verifyVID(vid);

        return false;
    }

    private void verifyVID(final String vid) {
        // Checks run in order and stop at the first failure, each failure showing an error dialog.
        // Example: with max 2 and two vids stored, a new valid vid gets limit_vid_hint.
        if (TextUtils.isEmpty(vid)) {
            showErrorDialog(R.string.vid_not_empty);
            return;
        }

        // Vids shorter than 11 characters are rejected as a bad scan.
        if (vid.length() < 11) {
            showErrorDialog(R.string.qr_code_scan_error);
            return;
        }

        // check duplicate
        if (StringUtils.containsIgnoreCase(vidList, vid)) {
            showErrorDialog(R.string.has_been_added);
            return;
        }

        // check max quantity
        if (vidList.size() >= max) {
            showErrorDialog(R.string.limit_vid_hint);
            return;
        }

        // verify vid
        checkVid(vid);
    }

    /**
     * Adds the vid, then returns the list in single scan mode or shows the success dialog.
     *
     * @param vid vid
     */
    private void checkVid(String vid) {
        vidList.add(vid);

        if (isSingleScan) {
            popBack();
        } else {
            showSuccessDialog();
        }
    }

    private void showSuccessDialog() {
        int number = vidList.size();
        // The title counts the vids collected so far, for example 2 after the second accepted
        // scan.
        String title = getString(R.string.have_n_success, number);
        showSuccessDialog(title, new CountdownDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                restartDecode();
            }
        });
    }

    private void showErrorDialog(@StringRes int id) {
        String message = getString(id);
        showErrorDialog(message, new CountdownDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                restartDecode();
            }
        });
    }

    private void popBack() {
        // The receiver gets the list through EventBus, not as an activity result.
        GetVidListByQRCode vids = new GetVidListByQRCode(vidList);
        EventBus.getDefault().post(vids);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back discards the collected vids and posts an empty list, so the subscriber still
        // receives a result.
        GetVidListByQRCode vids = new GetVidListByQRCode(new ArrayList<String>(1));
        EventBus.getDefault().post(vids);
    }
}
