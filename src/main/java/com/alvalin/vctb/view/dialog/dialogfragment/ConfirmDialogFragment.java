/*
 * Static helpers that build and show dialogs through NiceDialog. Each one picks a layout and
 * supplies a ViewConvertListener whose convert fills text and wires clicks on the ViewHolder. It
 * then sets a width and the outside-cancel flag and shows the dialog on the given FragmentManager.
 * Every button that reports back dismisses the dialog and then calls yes or no on the
 * ConfirmCallback, which may be null. Close, ignore and cancel buttons only dismiss, so the caller
 * hears nothing from them. The nested listener classes hold the same kind of wiring as reusable
 * types, with package-private fields for the callback and, in one case, the content.
 */
package com.alvalin.vctb.view.dialog.dialogfragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.alvalin.vctb.R;

/**
 * Holds no state: every method is static and each call builds a fresh NiceDialog instance, so two
 * calls show two separate dialogs.
 */
public class ConfirmDialogFragment {

    /**
     * Delegates to showNormalDialog with the fixed tip title; content, rightText and leftText are
     * string resource ids, and the right button answers yes, the left no.
     */
    public static void showTipDialog(FragmentManager manager, int content, int rightText, int leftText, ConfirmCallback callback) {
        showNormalDialog(manager, R.string.dialog_tip_title, content, rightText, leftText, callback);
    }

    public static void showNormalDialog(FragmentManager manager, int title, int message, int rightText, int leftText, ConfirmCallback callback) {
        // Shares the dialog_normal layout with showNormalTextDialog; width 40 and
        // setCancelOutside(false) are applied after the listener and before show.
        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_normal)
                .setListener(new ViewConvertListener() {
                    // convert receives the holder for the dialog's inflated layout and the dialog
                    // itself; each click handler captures dialog so it can dismiss it.
                    @Override
                    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
                        // Resource ids are positive, so passing 0 skips setText and the title
                        // keeps whatever text the layout gives it.
                        if (title > 0) {
                            viewHolder.setText(R.id.title, title);
                        }
                        viewHolder.setText(R.id.message, message);
                        viewHolder.setText(R.id.btn_left, leftText);
                        viewHolder.setText(R.id.btn_right, rightText);
                        // Dismiss runs before the callback, so the dialog is already closed when
                        // no or yes runs; with a null callback the button just closes the dialog.
                        viewHolder.setOnClickListener(R.id.btn_left, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.no();
                                }
                            }
                        });
                        viewHolder.setOnClickListener(R.id.btn_right, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.yes();
                                }
                            }
                        });
                    }
                })
                .setWidth(40)
                .setCancelOutside(false)
                .show(manager);
    }

    /**
     * Same dialog as showNormalDialog, but message is a ready String rather than a resource id;
     * the title check, button labels and the left-no, right-yes mapping are identical.
     */
    public static void showNormalTextDialog(FragmentManager manager, int title, String message, int rightText, int leftText, ConfirmCallback callback) {

        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_normal)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
                        if (title > 0) {
                            viewHolder.setText(R.id.title, title);
                        }
                        viewHolder.setText(R.id.message, message);
                        viewHolder.setText(R.id.btn_left, leftText);
                        viewHolder.setText(R.id.btn_right, rightText);
                        viewHolder.setOnClickListener(R.id.btn_left, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.no();
                                }
                            }
                        });
                        viewHolder.setOnClickListener(R.id.btn_right, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.yes();
                                }
                            }
                        });
                    }
                })
                .setWidth(40)
                .setCancelOutside(false)
                .show(manager);
    }

    /**
     * Only the content text is set, so both button labels come from dialog_devices_detail; the
     * width is 30 rather than 40.
     */
    public static void showDevicesDetailDialog(FragmentManager manager, String content, ConfirmCallback callback) {

        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_devices_detail)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
                        viewHolder.setText(R.id.content_text_view, content);
                        // The close button dismisses without a callback, so closing here is
                        // distinct from pressing the left (no) button.
                        viewHolder.setOnClickListener(R.id.close_dialog_button, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        viewHolder.setOnClickListener(R.id.left_button, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.no();
                                }
                            }
                        });
                        viewHolder.setOnClickListener(R.id.right_button, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.yes();
                                }
                            }
                        });
                    }
                })
                .setWidth(30)
                .setCancelOutside(false)
                .show(manager);
    }

    /**
     * Like showDevicesDetailDialog, but with the dialog_work layout and caller-chosen button
     * labels passed as string resource ids.
     */
    public static void showWorkDialog(FragmentManager manager, String content, int rightText, int leftText, ConfirmCallback callback) {

        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_work)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
                        viewHolder.setText(R.id.content_text_view, content);
                        viewHolder.setOnClickListener(R.id.close_dialog_button, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        viewHolder.setText(R.id.left_button, leftText);
                        viewHolder.setOnClickListener(R.id.left_button, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.no();
                                }
                            }
                        });
                        // The right button again answers yes and the left no, the same as in the
                        // normal dialogs.
                        viewHolder.setText(R.id.right_button, rightText);
                        viewHolder.setOnClickListener(R.id.right_button, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.yes();
                                }
                            }
                        });
                    }
                })
                .setWidth(30)
                .setCancelOutside(false)
                .show(manager);
    }

    /**
     * Single-button dialog: the confirm button is the only one wired, and it always answers yes,
     * so no() is not called from this dialog.
     */
    public static void showSensorConfigConfirmDialog(FragmentManager manager, String content, ConfirmCallback callback) {

        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_sensor_config_confirm)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
                        viewHolder.setText(R.id.content_text_view, content);
                        viewHolder.setOnClickListener(R.id.confirm_button, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.yes();
                                }
                            }
                        });
                    }
                })
                .setWidth(30)
                .setCancelOutside(false)
                .show(manager);
    }

    /**
     * Nothing is written into dialog_gps_failed, so all text comes from the layout; confirm
     * dismisses and answers yes.
     */
    public static void showGpsFailedDialog(FragmentManager manager, ConfirmCallback callback) {

        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_gps_failed)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
                        viewHolder.setOnClickListener(R.id.confirm_button, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.yes();
                                }
                            }
                        });
                    }
                })
                .setWidth(30)
                .setCancelOutside(false)
                .show(manager);
    }

    /**
     * The only dialog here that passes true to setCancelOutside (it stays cancelable, the
     * DialogFragment default) and sets no width. The camera entry calls yes and the file entry
     * calls no.
     */
    public static void showChooseImageDialog(FragmentManager manager, ConfirmCallback callback) {

        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_choose_image)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
                        viewHolder.setOnClickListener(R.id.tv_camera, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.yes();
                                }
                            }
                        });
                        viewHolder.setOnClickListener(R.id.tv_file, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.no();
                                }
                            }
                        });
                        // Cancel dismisses without any callback, so the caller gets neither yes
                        // nor no for this choice.
                        viewHolder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setCancelOutside(true)
                .show(manager);
    }

    /**
     * Reports a batch bind result: the strings are built from context's resources when convert
     * runs, not when this method is called, with totalNum and failNum as the format arguments.
     */
    public static void showBindCollectionVidErrorDialog(Context context, int totalNum, int failNum, FragmentManager manager, ConfirmCallback callback) {

        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_bind_collection_vid_error)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
                        Resources resources = context.getResources();
                        String total = resources.getString(R.string.data_point_bind_collection_dialog_text1, totalNum);
                        String fail = resources.getString(R.string.data_point_bind_collection_dialog_text2, failNum);
                        viewHolder.setText(R.id.total, total);
                        viewHolder.setText(R.id.fail, fail);
                        // Ignore and close both only dismiss; the caller learns nothing when the
                        // user leaves this way.
                        viewHolder.setOnClickListener(R.id.ignore, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        viewHolder.setOnClickListener(R.id.close, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // Everything failed: offer to clean the data instead of resubmitting
                        if (totalNum == failNum) {
                            // For example, totalNum 5 and failNum 5 switch the button to the
                            // clean-data label and show the clean hint, while 5 and 2 keep the
                            // layout's own text; 0 and 0 also count as all failed.
                            viewHolder.setText(R.id.resubmit, resources.getString(R.string.clean_data_button));
                            viewHolder.setText(R.id.tips_text_view, resources.getString(R.string.clean_vid_data_hint));
                        }
                        // Resubmit answers yes in both modes, so the callback itself must tell
                        // resubmitting from cleaning, for instance by comparing the same counts;
                        // no() is never called from this dialog.
                        viewHolder.setOnClickListener(R.id.resubmit, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.yes();
                                }
                            }
                        });
                    }
                })
                .setWidth(40)
                .setCancelOutside(false)
                .show(manager);
    }

    /**
     * Two-way answer from a dialog. Which control means yes depends on the caller: the right
     * button in the normal dialogs, camera in the image chooser, top in TopBottomButtonsListener.
     */
    public interface ConfirmCallback {

        void no();

        void yes();
    }

    /**
     * Reusable convert for a layout with close, top and bottom buttons; callback is assigned
     * through the field after construction, and while it is null the top and bottom buttons only
     * dismiss.
     */
    static final class TopBottomButtonsListener extends ViewConvertListener {
        ConfirmCallback callback;

        @Override
        protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
            viewHolder.setOnClickListener(R.id.close_dialog_button, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            viewHolder.setOnClickListener(R.id.top_button, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.yes();
                    }
                }
            });
            viewHolder.setOnClickListener(R.id.bottom_button, new View.OnClickListener() {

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

    /**
     * The single-confirm wiring of showSensorConfigConfirmDialog and showGpsFailedDialog as a
     * type; the layout must contain confirm_button, and only yes is ever called.
     */
    static final class ConfirmButtonListener extends ViewConvertListener {
        ConfirmCallback callback;

        @Override
        protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
            viewHolder.setOnClickListener(R.id.confirm_button, new View.OnClickListener() {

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

    /**
     * The title and both button labels are fixed string resources; only content comes from the
     * caller. It is read once when convert runs, so changing the field afterwards does not update
     * the shown text.
     */
    static final class GpsYesNoListener extends ViewConvertListener {
        String content;
        ConfirmCallback callback;

        @Override
        protected void convert(ViewHolder viewHolder, BaseDialog dialog) {
            viewHolder.setText(R.id.title_text_view, R.string.gps_dialog_title);
            viewHolder.setText(R.id.content_text_view, content);
            viewHolder.setOnClickListener(R.id.close_dialog_button, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Right is labelled dialog_yes and answers yes, left is labelled dialog_no and answers
            // no, matching the right-yes convention of the normal dialogs.
            viewHolder.setText(R.id.right_button, R.string.dialog_yes);
            viewHolder.setOnClickListener(R.id.right_button, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.yes();
                    }
                }
            });
            viewHolder.setText(R.id.left_button, R.string.dialog_no);
            viewHolder.setOnClickListener(R.id.left_button, new View.OnClickListener() {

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
}
