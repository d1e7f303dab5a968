package com.alvalin.vctb.business.datapoint.submitrecord.draft;

import com.alvalin.tools.base.mvp.BaseView;

/**
 * View of DraftPresenter; the record list implements it.
 */
public interface DraftView extends BaseView {
}
