package com.alvalin.vctb.business.datapoint.submitrecord.submit;

import com.alvalin.tools.base.mvp.BasePresenter;

/**
 * Held by the record list next to its other presenters; the list calls none of its members.
 */
public class SubmitRecordPresenter extends BasePresenter<SubmitRecordView, SubmitRecordPresenter> {
}
