/*
 * Wraps one root view and caches its children by id in a SparseArray, so repeated lookups skip
 * findViewById; setText and setOnClickListener both go through that cache, and instances come only
 * from create.
 */
package com.alvalin.vctb.view.dialog.dialogfragment;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    private SparseArray<View> views;
    private View rootView;


    private ViewHolder(View view) {
        this.rootView = view;
        views = new SparseArray<>();
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T findView(int viewId) {
        // An id not found under the root is stored as null and searched again on every call; the
        // unchecked cast means a wrong target type fails at the caller.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    public void setText(int viewId, String content) {
        TextView view = findView(viewId);
        view.setText(content);
    }

    public void setText(int viewId, int textId) {
        TextView view = findView(viewId);
        view.setText(textId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
    }

}
