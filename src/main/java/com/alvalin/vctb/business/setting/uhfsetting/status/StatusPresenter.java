/*
 * Reads whether the device is a UHF device and shows the answer on a StatusView. The task's map
 * calls DeviceConfig.isDeviceUhf() and ignores its empty-string parameter, and onSuccess unboxes
 * the result into showStatus. onError shows false, so a failed check looks the same as a non-UHF
 * device.
 */
package com.alvalin.vctb.business.setting.uhfsetting.status;

import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.vctb.utils.AsyncRunner;
import com.alvalin.vctb.utils.auth.DeviceConfig;

public class StatusPresenter extends BasePresenter<StatusView, StatusPresenter> {

    public void loadStatus() {
        final StatusView view = getView(StatusPresenter.class);
        AsyncRunner.subscribeAsync(new AsyncRunner.Task() {
            @Override
            public Object map(Object param) {
                return loadEnabled(param);
            }

            @Override
            public void onSuccess(Object obj) {
                reportEnabled((Boolean) obj);
            }

            public Boolean loadEnabled(Object param) {
                return DeviceConfig.isDeviceUhf();
            }

            public void reportEnabled(Boolean enabled) {
                view.showStatus(enabled);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.showStatus(false);
            }
        }, "");
    }
}
