/*
 * Loads the stored UHF reader configuration and hands it to a ConfigView. The task passed to
 * AsyncRunner gets its value from map, which reads UserInfo.getUHFConfig() and ignores its
 * empty-string parameter. onSuccess casts that value back and shows it, while onError shows null,
 * so the view has to handle a missing config.
 */
package com.alvalin.vctb.business.setting.uhfsetting.config;

import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.AsyncRunner;

public class ConfigPresenter extends BasePresenter<ConfigView, ConfigPresenter> {

    public void loadConfig() {
        final ConfigView view = getView(ConfigPresenter.class);
        AsyncRunner.subscribeAsync(new AsyncRunner.Task() {
            @Override
            public Object map(Object param) {
                return loadConfigValue(param);
            }

            @Override
            public void onSuccess(Object obj) {
                reportConfig((UHFConfig) obj);
            }

            public UHFConfig loadConfigValue(Object param) {
                return UserInfo.getUHFConfig();
            }

            public void reportConfig(UHFConfig config) {
                view.showConfig(config);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.showConfig(null);
            }
        }, "");
    }
}
