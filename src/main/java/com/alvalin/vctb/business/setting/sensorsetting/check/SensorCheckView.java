package com.alvalin.vctb.business.setting.sensorsetting.check;

import com.alvalin.tools.base.mvp.BaseView;

public interface SensorCheckView extends BaseView {

    /**
     * Receives false both when no sensor tag was met on this device and when the lookup fails.
     */
    void showSensorState(boolean sensorState);

}
