/*
 * Parcelable holder for download progress: a progress int plus the current and total file sizes.
 * The parcel constructor reads the fields in the same order writeToParcel writes them, one int and
 * then two longs. CREATOR lets Android rebuild single instances and arrays from a Parcel.
 */
package com.ixnetra.xiakeereader.network.download;

import android.os.Parcel;
import android.os.Parcelable;

public class DownLoadBean implements Parcelable {

    private int progress;
    private long currentFileSize;
    private long totalFileSize;

    public DownLoadBean(){

    }

    /**
     * Read order must match writeToParcel; reordering either side would swap currentFileSize and
     * totalFileSize on unparcel.
     */
    protected DownLoadBean(Parcel in) {
        progress = in.readInt();
        currentFileSize = in.readLong();
        totalFileSize = in.readLong();
    }

    public static final Creator<DownLoadBean> CREATOR = new Creator<DownLoadBean>() {
        @Override
        public DownLoadBean createFromParcel(Parcel in) {
            return new DownLoadBean(in);
        }

        @Override
        public DownLoadBean[] newArray(int size) {
            return new DownLoadBean[size];
        }
    };

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeLong(currentFileSize);
        dest.writeLong(totalFileSize);
    }
}
