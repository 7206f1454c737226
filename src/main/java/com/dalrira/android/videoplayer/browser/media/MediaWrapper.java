package com.dalrira.android.videoplayer.browser.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local video. Its location is the string of its file:// Uri; times are in ms.
 */
public class MediaWrapper extends BaseSelectionWrapper implements Parcelable {
    private Uri mUri;
    private String mTitle;
    private long mTime;
    private long mLength;
    private long mFileSize;
    private long mLastModified;

    public MediaWrapper(Uri uri, String title, long length, long fileSize, long lastModified) {
        mUri = uri;
        mTitle = title;
        mLength = length;
        mFileSize = fileSize;
        mLastModified = lastModified;
    }

    public String getLocation() {
        return mUri.toString();
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public long getLength() {
        return mLength;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public void setLastModified(long lastModified) {
        mLastModified = lastModified;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaWrapper && getLocation().equals(((MediaWrapper) o).getLocation());
    }

    @Override
    public int hashCode() {
        return getLocation().hashCode();
    }

    @Override
    public String toString() {
        return "MediaWrapper{" + mUri + ", " + mTitle + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(mUri, flags);
        out.writeString(mTitle);
        out.writeLong(mTime);
        out.writeLong(mLength);
        out.writeLong(mFileSize);
        out.writeLong(mLastModified);
    }

    public static final Parcelable.Creator<MediaWrapper> CREATOR = new Parcelable.Creator<MediaWrapper>() {
        public MediaWrapper createFromParcel(Parcel in) {
            MediaWrapper mw = new MediaWrapper((Uri) in.readParcelable(Uri.class.getClassLoader()), in.readString(), 0, 0, 0);
            mw.mTime = in.readLong();
            mw.mLength = in.readLong();
            mw.mFileSize = in.readLong();
            mw.mLastModified = in.readLong();
            return mw;
        }

        public MediaWrapper[] newArray(int size) {
            return new MediaWrapper[size];
        }
    };
}
