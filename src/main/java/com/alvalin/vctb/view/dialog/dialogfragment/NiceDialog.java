/*
 * Builds a dialog fragment whose layout and view binding are supplied at runtime.
 * newInstance().setLayoutId(...).setListener(...) configure it, and convert forwards BaseDialog's
 * ViewHolder to the listener. The listener is stored as a Parcelable on state save, read back on
 * recreation and dropped in onDestroyView.
 */
package com.alvalin.vctb.view.dialog.dialogfragment;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public class NiceDialog extends BaseDialog {

    private ViewConvertListener listener;

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        // Null when never set or after onDestroyView; the layout is then shown without any
        // binding.
        if (listener != null) {
            listener.convert(holder, dialog);
        }
    }

    public static NiceDialog newInstance() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            listener = savedInstanceState.getParcelable("listener");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

}
