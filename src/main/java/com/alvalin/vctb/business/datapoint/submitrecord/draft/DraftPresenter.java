package com.alvalin.vctb.business.datapoint.submitrecord.draft;

import com.alvalin.tools.base.mvp.BasePresenter;

/**
 * Held by the record list next to its other presenters; the list calls none of its members.
 */
public class DraftPresenter extends BasePresenter<DraftView, DraftPresenter> {
}
