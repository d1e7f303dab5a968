/*
 * Receives the loaded UHF configuration, or null when loading failed, so implementations must
 * handle null.
 */
package com.alvalin.vctb.business.setting.uhfsetting.config;

import androidx.annotation.Nullable;

import com.alvalin.tools.base.mvp.BaseView;
import com.alvalin.vctb.network.model.uhf.UHFConfig;

public interface ConfigView extends BaseView {

    void showConfig(@Nullable UHFConfig config);

}
