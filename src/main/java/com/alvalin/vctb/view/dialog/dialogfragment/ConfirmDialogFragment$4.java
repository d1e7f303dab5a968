package com.alvalin.vctb.view.dialog.dialogfragment;

import android.view.View;

import com.alvalin.vctb.R;

/**
 * Three buttons: top calls yes, bottom calls no, and close only dismisses. With callback left
 * null, every button only dismisses.
 */
final class ConfirmDialogFragment$4 extends ViewConvertListener {
    ConfirmDialogFragment.ConfirmCallback callback;

    @Override
    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
        viewHolder.setOnClickListener2(R.id.close_dialog_button, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        viewHolder.setOnClickListener2(R.id.top_button, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.yes();
                }
            }
        });
        viewHolder.setOnClickListener2(R.id.bottom_button, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.no();
                }
            }
        });
    }
}
