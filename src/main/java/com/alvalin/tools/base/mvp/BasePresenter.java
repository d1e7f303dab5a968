package com.alvalin.tools.base.mvp;

/**
 * A presenter of screen V; P is the presenter's own class, by which a screen finds it. The screen
 * attaches itself before its presenters are used and detaches when it is destroyed.
 */
public class BasePresenter<V extends BaseView, P> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView(Class<P> self) {
        return view;
    }
}
