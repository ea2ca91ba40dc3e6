/*
 * Carries one browsable group of stations (its id, name, icon value and station count) between
 * screens inside an Intent. It does this by writing those four fields to a Parcel and rebuilding
 * them in the same order.
 */
package com.ixravo.greendao.radio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A province or category of stations: its platform category id, name, icon, and how many stations
 * have been loaded for it so far. Not a table.
 */
public class CategoryBean implements Parcelable {

    private int channelId;
    private String name;
    private int count;
    private int icon;

    public CategoryBean(int channelId, String name, int count, int icon) {
        this.channelId = channelId;
        this.name = name;
        this.count = count;
        this.icon = icon;
    }

    protected CategoryBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes: int, string, int, int. Reordering
        // either side shifts every field.
        this(in.readInt(), in.readString(), in.readInt(), in.readInt());
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(icon);
    }

    public int getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /**
     * This is the only setter. Id, name and icon are fixed at construction, while count changes as
     * more stations arrive.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getIcon() {
        return icon;
    }
}
