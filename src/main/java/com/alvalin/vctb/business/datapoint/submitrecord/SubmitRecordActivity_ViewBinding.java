/*
 * ButterKnife binding for the activity. The constructor looks up the recycler and refresh layout
 * in the source view and assigns them to the activity's fields. unbind nulls those fields and may
 * run only once.
 */
package com.alvalin.vctb.business.datapoint.submitrecord;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

public class SubmitRecordActivity_ViewBinding implements Unbinder {
    private SubmitRecordActivity target;

    @UiThread
    public SubmitRecordActivity_ViewBinding(SubmitRecordActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or has the wrong type, and names
        // the field in the message.
        target.recordRecyclerView = Utils.findRequiredViewAsType(source, R.id.record_recycler_view, "field 'recordRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubmitRecordActivity target = this.target;
        // Clearing target on the first call makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recordRecyclerView = null;
        target.refreshLayout = null;
    }
}
