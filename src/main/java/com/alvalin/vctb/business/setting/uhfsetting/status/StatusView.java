/*
 * Shows whether UHF is enabled; false also stands for a failed check.
 */
package com.alvalin.vctb.business.setting.uhfsetting.status;

import com.alvalin.tools.base.mvp.BaseView;

public interface StatusView extends BaseView {

    void showStatus(boolean enabled);

}
