// Stand-in for the maker's file downloader (not taken from any registry): one state change of a task, as sent to its
// listener (and parcelled across processes). Status codes: 1 pending, 2 connecting, 3 connected, 4 started,
// -5 progress... see FileDownloadController.
package com.uc.quark.filedownloader.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.uc.quark.filedownloader.FileDownloadTask;
import com.uc.quark.filedownloader.FileDownloadTaskList;

public class MessageSnapshot implements Parcelable {
    private final int id;
    private final byte status;
    private final long sofarBytes;
    private final long totalBytes;
    private final String etag;
    private final boolean resuming;
    private final Throwable throwable;
    private final int retryingTimes;
    private final int preCreateProgress;
    private transient FileDownloadTask task;

    public MessageSnapshot(FileDownloadTask task, byte status, boolean resuming, Throwable throwable,
                           int retryingTimes) {
        this.task = task;
        this.id = task.getId();
        this.status = status;
        this.sofarBytes = task.getSoFarBytes();
        this.totalBytes = task.getTotalBytes();
        this.etag = task.getEtag();
        this.resuming = resuming;
        this.throwable = throwable;
        this.retryingTimes = retryingTimes;
        this.preCreateProgress = 0;
    }

    protected MessageSnapshot(Parcel in) {
        id = in.readInt();
        status = in.readByte();
        sofarBytes = in.readLong();
        totalBytes = in.readLong();
        etag = in.readString();
        resuming = in.readByte() != 0;
        throwable = (Throwable) in.readSerializable();
        retryingTimes = in.readInt();
        preCreateProgress = in.readInt();
    }

    public static final Creator<MessageSnapshot> CREATOR = new Creator<MessageSnapshot>() {
        @Override
        public MessageSnapshot createFromParcel(Parcel in) {
            return new MessageSnapshot(in);
        }

        @Override
        public MessageSnapshot[] newArray(int size) {
            return new MessageSnapshot[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte(status);
        dest.writeLong(sofarBytes);
        dest.writeLong(totalBytes);
        dest.writeString(etag);
        dest.writeByte((byte) (resuming ? 1 : 0));
        dest.writeSerializable(throwable);
        dest.writeInt(retryingTimes);
        dest.writeInt(preCreateProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public FileDownloadTask getTask() {
        if (task == null) {
            FileDownloadTask.TaskHandle handle = FileDownloadTaskList.getInstance().get(id);
            task = handle != null ? handle.getTask() : null;
        }
        return task;
    }

    public long getLargeSofarBytes() {
        return sofarBytes;
    }

    public long getLargeTotalBytes() {
        return totalBytes;
    }

    public String getEtag() {
        return etag;
    }

    public boolean isResuming() {
        return resuming;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public int getRetryingTimes() {
        return retryingTimes;
    }

    public int getPreCreateProgress() {
        return preCreateProgress;
    }
}
