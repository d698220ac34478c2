/*
 * Holds the state of one local media file (directory, name, total size, completion flag, completed
 * byte count and MIME type) and carries it across process or component boundaries through
 * Android's Parcel. writeToParcel, the Parcel constructor and readFromParcel all use one field
 * order, so a change to any one of them must be mirrored in the other two.
 */
package com.MelvaLor.Apollo.transform;

import android.os.Parcel;
import android.os.Parcelable;

import com.MelvaLor.Apollo.annotations.Keep;

@Keep
public class LocalFileInfo implements Parcelable {

    public String fileDir;
    public String fileName;
    public long fileSize;
    public boolean isFileCompleted;
    public long completedFileSize;
    public String mimeType;

    /**
     * Builds an entry without progress detail: completedFileSize stays 0 and mimeType stays null.
     */
    LocalFileInfo(String fileDir, String fileName, long size, boolean isCompleted) {
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.fileSize = size;
        this.isFileCompleted = isCompleted;
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel, and it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<LocalFileInfo> CREATOR = new Parcelable.Creator<LocalFileInfo>() {
        @Override
        public LocalFileInfo createFromParcel(Parcel in) {
            return new LocalFileInfo(in);
        }

        @Override
        public LocalFileInfo[] newArray(int size) {
            return new LocalFileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills this existing object from a Parcel, reading in the same order that writeToParcel
     * wrote.
     */
    public void readFromParcel(Parcel src) {
        fileDir = src.readString();
        fileName = src.readString();
        fileSize = src.readLong();
        isFileCompleted = src.readByte() != 0;
        completedFileSize = src.readLong();
        mimeType = src.readString();
    }

    @Override
    public String toString() {
        return "LocalFileInfo{" +
                "fileDir='" + fileDir + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", isFileCompleted=" + isFileCompleted +
                ", completedFileSize=" + completedFileSize +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileDir);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        // The flag travels as a single byte, 1 for true and 0 for false, and readers treat any
        // nonzero byte as true.
        dest.writeByte(isFileCompleted ? (byte) 1 : (byte) 0);
        dest.writeLong(completedFileSize);
        dest.writeString(mimeType);
    }

    LocalFileInfo(String fileDir, String fileName, long size,
                  boolean isCompleted, long completedFileSize,
                  String mimeType) {
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.fileSize = size;
        this.isFileCompleted = isCompleted;
        this.completedFileSize = completedFileSize;
        this.mimeType = mimeType;
    }

    protected LocalFileInfo(Parcel in) {
        fileDir = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
        isFileCompleted = in.readByte() != 0;
        completedFileSize = in.readLong();
        mimeType = in.readString();
    }
}
