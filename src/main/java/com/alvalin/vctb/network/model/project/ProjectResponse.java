package com.alvalin.vctb.network.model.project;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Projects of a business unit.
 */
public class ProjectResponse {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One project. Parcelable so the list can be passed between screens.
     */
    public static class ListBean implements Parcelable {

        private String id;
        private String name;
        /**
         * True when the project is stopped and no data may be collected for it.
         */
        private boolean projectStop;

        public ListBean() {
        }

        protected ListBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            projectStop = in.readByte() != 0;
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isProjectStop() {
            return projectStop;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeByte((byte) (projectStop ? 1 : 0));
        }

        /**
         * The spinner shows this text.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
