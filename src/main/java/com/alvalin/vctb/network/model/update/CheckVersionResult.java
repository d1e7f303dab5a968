package com.alvalin.vctb.network.model.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of the app version check. Parcelable so it can be handed to the update dialog.
 */
public class CheckVersionResult implements Parcelable {

    /**
     * 1 for a forced update, 0 for an optional one; any other value means the check failed.
     */
    private int update;
    /**
     * Download address of the latest APK.
     */
    private String url;
    private String latestVersion;
    private String description;
    /**
     * MD5 of the latest APK, in hex.
     */
    private String latestAppHash;

    public CheckVersionResult() {
    }

    protected CheckVersionResult(Parcel in) {
        update = in.readInt();
        url = in.readString();
        latestVersion = in.readString();
        description = in.readString();
        latestAppHash = in.readString();
    }

    public static final Creator<CheckVersionResult> CREATOR = new Creator<CheckVersionResult>() {
        @Override
        public CheckVersionResult createFromParcel(Parcel in) {
            return new CheckVersionResult(in);
        }

        @Override
        public CheckVersionResult[] newArray(int size) {
            return new CheckVersionResult[size];
        }
    };

    public int getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getLatestAppHash() {
        return latestAppHash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(update);
        dest.writeString(url);
        dest.writeString(latestVersion);
        dest.writeString(description);
        dest.writeString(latestAppHash);
    }
}
