/*
 * Base class for the view-binding callback, made Parcelable so that NiceDialog can keep it in its
 * saved state. writeToParcel writes nothing, and createFromParcel returns an instance whose
 * convert is empty. A listener rebuilt from a Parcel through this CREATOR therefore binds no
 * views.
 */
package com.alvalin.vctb.view.dialog.dialogfragment;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewConvertListener implements Parcelable {

    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            return new ViewConvertListener(source) {
                @Override
                protected void convert(ViewHolder holder, BaseDialog baseDialog) { }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };

    public ViewConvertListener() {

    }

    protected ViewConvertListener(Parcel in) {

    }

    protected abstract void convert(ViewHolder holder, BaseDialog baseDialog);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
