package com.alvalin.vctb.utils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a task's map off the main thread and hands its result, or its failure, to the task on the
 * main thread.
 */
public class AsyncRunner {

    public abstract static class Task<I, O> {

        /** Runs on a background thread; a null result counts as a failure. */
        public abstract O map(I input);

        public abstract void onSuccess(O result);

        public void onError(Throwable error) {
            if (error != null) {
                error.printStackTrace();
            }
        }
    }

    public static <I, O> void subscribeAsync(final Task<I, O> task, I input) {
        Flowable.just(input)
                .subscribeOn(Schedulers.io())
                .map(task::map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task::onSuccess, task::onError);
    }
}
