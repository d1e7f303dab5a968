package com.alvalin.vctb.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when a touch goes down outside the edit texts and views a screen lists.
 */
public class SoftKeyboardHelper {

    /**
     * What a screen lists: getEditTextIds gives the ids of the edit texts that keep the
     * keyboard, getExcludedViews further views whose touches leave it alone.
     */
    public interface TouchTargets {

        int[] getEditTextIds();

        View[] getExcludedViews();
    }

    private TouchTargets targetProvider;

    public void setTargetProvider(TouchTargets targetProvider) {
        this.targetProvider = targetProvider;
    }

    /**
     * Looks at a touch before the activity dispatches it and never consumes it; true when it hid
     * the keyboard.
     */
    public boolean dispatchTouch(Activity activity, MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN || targetProvider == null) {
            return false;
        }
        for (int id : targetProvider.getEditTextIds()) {
            if (isTouchInside(activity.findViewById(id), ev)) {
                return false;
            }
        }
        for (View view : targetProvider.getExcludedViews()) {
            if (isTouchInside(view, ev)) {
                return false;
            }
        }
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            return false;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    private static boolean isTouchInside(View view, MotionEvent ev) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    /** Focuses the edit text and opens the keyboard on it. */
    public static void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
