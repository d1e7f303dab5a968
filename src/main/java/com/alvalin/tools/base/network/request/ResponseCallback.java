/*
 * Callback base class in which only onSuccess must be implemented. onDisposable, onError and the
 * identity map are optional hooks that RequestHelper calls.
 */
package com.alvalin.tools.base.network.request;

import io.reactivex.disposables.Disposable;

public abstract class ResponseCallback<T> {
    public void onDisposable(Disposable d) {

    }

    public abstract void onSuccess(T data);

    public void onError(Throwable throwable) {

    }

    public Object map(Object data){
        return data;
    }
}
