package com.alvalin.vctb.view.dialog.dialogfragment;

import android.view.View;

import com.alvalin.vctb.R;

/**
 * The confirm button dismisses and then calls yes. While callback is null, it only dismisses.
 */
final class ConfirmDialogFragment$10 extends ViewConvertListener {
    ConfirmDialogFragment.ConfirmCallback callback;

    @Override
    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
        viewHolder.setOnClickListener2(R.id.confirm_button, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.yes();
                }
            }
        });
    }
}
