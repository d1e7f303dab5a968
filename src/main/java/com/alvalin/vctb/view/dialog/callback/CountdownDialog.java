/*
 * Shows a non-cancelable tip dialog that, after showCountdown, displays a success or failure icon
 * and a message, then closes itself when an RxJava timer runs out. onCreate inflates dialog_tips
 * and binds the views, so showCountdown and setMessage need onCreate to have run first, for
 * example through show(). Closing goes through finishCountdown, which is reached from timer
 * completion, the cancel view or a nonpositive time. It dismisses the dialog, invokes the listener
 * given to showCountdown and disposes the timer. The back key does not close the dialog; it only
 * calls the public callback field.
 */
package com.alvalin.vctb.view.dialog.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvalin.vctb.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class CountdownDialog extends AlertDialog {

    /**
     * Only TYPE_SUCCESS is tested for; any other type value is treated as failure.
     */
    public static int TYPE_SUCCESS = 0;
    public static int TYPE_FAIL = 1;

    private ProgressBar progressBar;
    private TextView messageView;
    private Button confirmButton;
    private ImageView successIcon;
    private ImageView failIcon;
    private ImageView cancelView;
    private Disposable countdownDisposable;
    /**
     * Called only from onBackPressed; separate from pendingCallback, which fires when the
     * countdown ends.
     */
    public DismissCallback callback;
    /**
     * Set by showCountdown and never cleared, so every later finishCountdown, including one from
     * the cancel view, calls it.
     */
    private DismissCallback pendingCallback;

    public CountdownDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View container = View.inflate(getContext(), R.layout.dialog_tips, null);

        progressBar = container.findViewById(R.id.progress);
        successIcon = container.findViewById(R.id.imageview);
        failIcon = container.findViewById(R.id.fail_imageview);
        cancelView = container.findViewById(R.id.cancel_text_view);
        messageView = container.findViewById(R.id.message);
        confirmButton = container.findViewById(R.id.confirm_button);

        // setView must come before super.onCreate, which builds the AlertDialog content from the
        // stored view.
        setView(container);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        cancelView.setOnClickListener(v -> onCancelClick(v));
        super.onCreate(savedInstanceState);
    }


    private void onCancelClick(View view) {
        finishCountdown();
    }

    @Override
    public void setMessage(CharSequence message) {
        // Writes to the custom message view, so it throws if called before onCreate has bound
        // messageView.
        messageView.setText(message);
        super.setMessage(message);
    }

    @Override
    public void show() {
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            // Showing a window for a finishing Activity can fail for lack of a valid window token,
            // so the call is skipped.
            if (activity.isFinishing()) {
                return;
            }
        }

        super.show();
    }

    public void showCountdown(long countdownTime, int type, String message, DismissCallback listener) {

        // Zero or negative time closes at once and calls any listener stored by an earlier
        // showCountdown, not this one, because pendingCallback is only set further down.
        if (countdownTime<=0) {
            finishCountdown();
            return;
        }

        progressBar.setVisibility(View.GONE);
        // On success the cancel view is INVISIBLE, so it keeps its space in the layout; on failure
        // it stays tappable and lets the user end the countdown early.
        cancelView.setVisibility(type==TYPE_SUCCESS ? View.INVISIBLE : View.VISIBLE);
        // Only the matching icon is made visible; the other icon's visibility is left unchanged.
        if (type==TYPE_SUCCESS) {
            successIcon.setVisibility(View.VISIBLE);
        } else {
            failIcon.setVisibility(View.VISIBLE);
        }
        messageView.setText(message);
        this.pendingCallback = listener;

        startCountdown(countdownTime);
    }

    private void startCountdown(long seconds) {

        // Emits seconds, seconds-1, ... 0 at one-second steps, then completes. For example,
        // seconds = 3 gives 3, 2, 1, 0 over about three seconds. On completion finishCountdown
        // runs on the main thread.
        countdownDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)//设置 0 延迟，每隔一秒发送一条数据
                .take(1 + seconds)//设置循环次数
                .map(aLong -> {
                    return seconds - aLong;
                })//上游来一个数据转换一个
                .observeOn(AndroidSchedulers.mainThread())//指定下面运行在主线程
                .doOnEach(new Subscriber<Long>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        handleValue(aLong);
                    }

                    @Override
                    public void onError(Throwable err) {
                    }

                    @Override
                    public void onComplete() {
                        finishCountdown();
                    }

                    public void handleValue(Long value) {
                    }
                })
                .subscribe();

    }


    /**
     * Dismisses before calling the listener, so the listener runs with the dialog already closed;
     * disposing last is harmless after completion because the stream has ended.
     */
    private void finishCountdown() {
        dismiss();
        if (pendingCallback!=null) {
            pendingCallback.dismissCallback();
        }
        disposeTimer();
    }


    private void disposeTimer() {
        if (countdownDisposable != null) {
            // Nulling the reference makes repeated calls, such as a cancel tap after completion,
            // do nothing.
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a call to super.onBackPressed the dialog stays open, so closing on back is left
        // to the callback.
        if (callback != null) {
            callback.dismissCallback();
        }
    }

    public interface DismissCallback {
        void dismissCallback();
    }
}
