package com.alvalin.tools.base.mvp;

import java.util.ArrayList;
import java.util.List;

/**
 * Several presenters of one screen, held as the screen's one presenter: the screen attaches to and
 * detaches from all of them, and finds each by its class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PresenterHolder<T extends BasePresenter> extends BasePresenter {

    private final List<T> presenters = new ArrayList<>();

    public void addPresenter(T presenter) {
        presenters.add(presenter);
    }

    @Override
    public void attachView(BaseView view) {
        super.attachView(view);
        for (T presenter : presenters) {
            presenter.attachView(view);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        for (T presenter : presenters) {
            presenter.detachView();
        }
    }

    /** The held presenter of that class, or null. */
    public <P> P get(Class<P> type) {
        for (T presenter : presenters) {
            if (type.isInstance(presenter)) {
                return type.cast(presenter);
            }
        }
        return null;
    }
}
