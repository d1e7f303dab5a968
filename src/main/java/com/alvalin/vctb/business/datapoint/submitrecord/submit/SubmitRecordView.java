package com.alvalin.vctb.business.datapoint.submitrecord.submit;

import com.alvalin.tools.base.mvp.BaseView;

/**
 * View of SubmitRecordPresenter; the record list implements it.
 */
public interface SubmitRecordView extends BaseView {
}
