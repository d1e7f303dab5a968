package com.alvalin.tools.base.mvp;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;

/**
 * What every presenter needs of its screen: a context, and the lifecycle that ends its requests.
 */
public interface BaseView {

    Context getContext();

    LifecycleProvider<ActivityEvent> getLifecycleProvider();
}
