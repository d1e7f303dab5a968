/*
 * Saves a UHF reader configuration built from chip type, power, frequency number and alarm flag,
 * and reports the outcome to a SaveView. The config object is passed to AsyncRunner as the task
 * parameter. map casts it back and writes it with UserInfo.saveUHFConfig, onSuccess reports true
 * and onError reports false.
 */
package com.alvalin.vctb.business.setting.uhfsetting.save;

import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.AsyncRunner;

public class ConfigSavePresenter extends BasePresenter<SaveView, ConfigSavePresenter> {

    public void saveConfig(String chipType, int power, int freqNumber, boolean alarm) {
        final SaveView view = getView(ConfigSavePresenter.class);
        final UHFConfig uhfConfig = new UHFConfig();
        uhfConfig.setChipType(chipType);
        uhfConfig.setPower(power);
        uhfConfig.setFreqNumber(freqNumber);
        uhfConfig.setAlarm(alarm);
        AsyncRunner.subscribeAsync(new AsyncRunner.Task() {
            @Override
            public Object map(Object param) {
                return saveConfigValue((UHFConfig) param);
            }

            public Object saveConfigValue(UHFConfig config) {
                UserInfo.saveUHFConfig(config);
                // The returned empty string only marks completion; onSuccess ignores it and
                // reports true.
                return "";
            }

            @Override
            public void onSuccess(Object obj) {
                view.onSaveResult(true);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.onSaveResult(false);
            }
        }, uhfConfig);

    }

}
