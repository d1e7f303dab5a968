/*
 * Receives true after the config was saved, or false when saving failed.
 */
package com.alvalin.vctb.business.setting.uhfsetting.save;

import com.alvalin.tools.base.mvp.BaseView;

public interface SaveView extends BaseView {

    void onSaveResult(boolean result);

}
