package com.alvalin.vctb.view.dialog.dialogfragment;

import android.view.View;

import com.alvalin.vctb.R;

/**
 * Yes/no dialog with a fixed GPS title and fixed labels. Right calls yes and left calls no, each
 * after dismissing.
 */
final class ConfirmDialogFragment$11 extends ViewConvertListener {
    String content;
    ConfirmDialogFragment.ConfirmCallback callback;

    @Override
    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
        viewHolder.setText2(R.id.title_text_view, R.string.gps_dialog_title);
        viewHolder.setText3(R.id.content_text_view, content);
        // Close only dismisses and reports nothing. content is shown as given, so it should be
        // assigned before the view is converted.
        viewHolder.setOnClickListener2(R.id.close_dialog_button, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        viewHolder.setText2(R.id.right_button, R.string.dialog_yes);
        viewHolder.setOnClickListener2(R.id.right_button, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.yes();
                }
            }
        });
        viewHolder.setText2(R.id.left_button, R.string.dialog_no);
        viewHolder.setOnClickListener2(R.id.left_button, new View.OnClickListener() {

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
