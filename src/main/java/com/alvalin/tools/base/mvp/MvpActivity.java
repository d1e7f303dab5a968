package com.alvalin.tools.base.mvp;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * A screen with presenters: initPresenter() sets them up, and they see this screen as their view
 * from onCreate until onDestroy. The screen's requests end with its lifecycle.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class MvpActivity extends RxAppCompatActivity implements BaseView {

    protected BasePresenter presenter;

    public abstract void initPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /** This screen's presenter of that class, or null. */
    public <P> P getPresenter(Class<P> type) {
        if (presenter instanceof PresenterHolder) {
            return ((PresenterHolder<?>) presenter).get(type);
        }
        return type.isInstance(presenter) ? type.cast(presenter) : null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LifecycleProvider<ActivityEvent> getLifecycleProvider() {
        return this;
    }
}
