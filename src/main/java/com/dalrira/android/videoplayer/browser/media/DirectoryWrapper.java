/*
 * Holds a named group of MediaWrapper items that can be sent through a Parcel. The item list may
 * stay null until it is needed. getItems creates it on first use, while removeItem does nothing on
 * a null list. Parceling writes the raw group name and then the list, and the Parcel constructor
 * reads them back in that order.
 */
package com.dalrira.android.videoplayer.browser.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class DirectoryWrapper extends BaseSelectionWrapper implements Parcelable{
    private static final String TAG = "DirectoryWrapper";

    private ArrayList<MediaWrapper> items;
    private String mGroup;

    public DirectoryWrapper(String name, ArrayList<MediaWrapper> items) {
        this.mGroup = name;
        this.items = items;
    }

    public void addItem(MediaWrapper item) {
        // The list is created on demand, so an item added before getItems() is kept.
        if (item == null) return;
        getItems().add(item);
    }

    public void removeItem(MediaWrapper item) {
        if (items == null || item == null) return;
        items.remove(item);
    }

    public String getGroup() {
        // A null or empty name reads as "NONE". For example, new DirectoryWrapper(null,
        // list).getGroup() gives "NONE", but writeToParcel still writes the null.
        return TextUtils.isEmpty(mGroup) ? "NONE" : mGroup;
    }

    public ArrayList<MediaWrapper> getItems() {
        if (items == null)
            items = new ArrayList<>();
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mGroup);
        out.writeTypedList(items);
    }

    public static final Parcelable.Creator<DirectoryWrapper> CREATOR = new Parcelable.Creator<DirectoryWrapper>() {
        public DirectoryWrapper createFromParcel(Parcel in) {
            return new DirectoryWrapper(in);
        }

        public DirectoryWrapper[] newArray(int size) {
            return new DirectoryWrapper[size];
        }
    };

    /**
     * The fields must be read in the same order writeToParcel wrote them, or the name and the list
     * would be misread.
     */
    protected DirectoryWrapper(Parcel in) {
        mGroup = in.readString();
        items = in.createTypedArrayList(MediaWrapper.CREATOR);
    }
}
