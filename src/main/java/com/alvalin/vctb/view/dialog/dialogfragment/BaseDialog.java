package com.alvalin.vctb.view.dialog.dialogfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alvalin.vctb.R;

/**
 * Dialog built from a layout: getLayoutId() is inflated and handed to convert, which fills in the
 * texts and buttons. The layouts draw their own box, so the window background is cleared. Layout,
 * margin and outside-touch flag are kept across recreation; the subclass keeps its own state.
 */
public abstract class BaseDialog extends DialogFragment {

    protected int layoutId;
    /**
     * Margin on each side of the window in dp; 0 keeps the theme's width.
     */
    private int margin;
    private boolean cancelOutside = true;

    public abstract int getLayoutId();

    public abstract void convert(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlvalinDialog);
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt("layoutId");
            margin = savedInstanceState.getInt("margin");
            cancelOutside = savedInstanceState.getBoolean("cancelOutside");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        convert(ViewHolder.create(view), this);
        return view;
    }

    /**
     * Sizes the window: screen width minus the margin on both sides, e.g. 1080 px at 3x density
     * with setWidth(30) gives 1080 - 180 = 900 px.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(cancelOutside);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            if (margin > 0) {
                int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
                params.width = getResources().getDisplayMetrics().widthPixels - 2 * marginPx;
            }
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layoutId", layoutId);
        outState.putInt("margin", margin);
        outState.putBoolean("cancelOutside", cancelOutside);
    }

    public BaseDialog setWidth(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseDialog setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
