/*
 * Shows a loading dialog with an optional message. The create overloads fill in defaults of no
 * title, not cancelable and no cancel listener. The last overload builds, configures and shows the
 * dialog, and returns null for a null context. The message is captured in the constructor and
 * applied in onCreate, which inflates dialog_progress and shows or hides the loadingText view.
 */
package com.alvalin.vctb.view.dialog.loading;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvalin.vctb.R;

public class LoadingDialog extends Dialog {

    /**
     * Used for inflation in onCreate; it is the context passed to create, which may be a Service.
     */
    private Context context;
    private String message = null;

    public LoadingDialog(Context context, int theme, CharSequence text) {
        super(context, theme);
        this.context = context;

        // Stored as a String; null leaves the loading text INVISIBLE in onCreate.
        if (text!=null) this.message = String.valueOf(text);
    }

    public static LoadingDialog create(Context context, CharSequence message) {
        return create(context, null, message);
    }

    public static LoadingDialog create(Context context, CharSequence title, CharSequence message) {
        return create(context, title, message, false);
    }

    public static LoadingDialog create(Context context, CharSequence title, CharSequence message,
                                       boolean cancelable) {
        return create(context, title, message, cancelable, null);
    }

    public static LoadingDialog create(Context context, CharSequence title,
                                       CharSequence message, boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        if (context == null) {
            return null;
        }

        // R.style.LoadingDialog supplies the window styling, and the title is only set when it is
        // non-null.
        LoadingDialog dialog = new LoadingDialog(context, R.style.LoadingDialog, message);

        if (title!=null) {
            dialog.setTitle(title);
        }
        dialog.setCancelable(cancelable);
        // Null clears any cancel listener; with cancelable false, back and outside taps cannot
        // trigger it, though cancel() still can.
        dialog.setOnCancelListener(cancelListener);

        // A Service has no activity window token, so the dialog needs an overlay window type
        // (from Android 8 the only one an app may use). That type requires the overlay permission.
        if (context instanceof Service) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // The dialog is already showing on return, so callers only need dismiss() to close it.
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View loadView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        TextView loadText = loadView.findViewById(R.id.loadingText);
        // INVISIBLE rather than GONE keeps the layout the same size with or without a message.
        if (loadText!=null && message !=null) {
            loadText.setVisibility(View.VISIBLE);
            loadText.setText(message);
        } else {
            assert loadText != null;
            loadText.setVisibility(View.INVISIBLE);
        }

        setContentView(loadView);
        super.onCreate(savedInstanceState);
    }
}
