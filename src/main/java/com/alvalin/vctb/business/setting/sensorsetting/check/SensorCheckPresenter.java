package com.alvalin.vctb.business.setting.sensorsetting.check;

import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.vctb.utils.AsyncRunner;
import com.alvalin.vctb.utils.auth.DeviceConfig;

public class SensorCheckPresenter extends BasePresenter<SensorCheckView, SensorCheckPresenter> {

    /**
     * Checks off the calling thread whether this device has met a sensor tag (the flag the NFC
     * query sets), then passes the result to the view.
     */
    public void checkSensorState() {
        final SensorCheckView view = getView(SensorCheckPresenter.class);
        AsyncRunner.subscribeAsync(new AsyncRunner.Task<String, Boolean>() {
            @Override
            public Boolean map(String param) {
                return DeviceConfig.isDeviceSensor();
            }

            @Override
            public void onSuccess(Boolean sensorState) {
                view.showSensorState(sensorState);
            }

            // A failed lookup is shown as no sensor, so the view still gets a state.
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.showSensorState(false);
            }
        }, "");
    }
}
