/*
 * Reports whether a frequency band index was stored or rejected.
 */
package com.alvalin.vctb.business.setting.uhfsetting.frequency;

import com.alvalin.tools.base.mvp.BaseView;

public interface FrequencyView extends BaseView {

    void onFrequencySaved();

    void onFrequencyInvalid();

}
