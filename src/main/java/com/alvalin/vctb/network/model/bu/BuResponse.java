package com.alvalin.vctb.network.model.bu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A business unit the user can work in. Parcelable so the list can be passed between screens.
 */
public class BuResponse implements Parcelable {

    private String id;
    private String name;

    public BuResponse() {
    }

    protected BuResponse(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<BuResponse> CREATOR = new Creator<BuResponse>() {
        @Override
        public BuResponse createFromParcel(Parcel in) {
            return new BuResponse(in);
        }

        @Override
        public BuResponse[] newArray(int size) {
            return new BuResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * The spinner shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
