package com.uc.base.process_launcher;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * One extra file handed to a child process in its connection bundle: the id the child looks it up
 * by, the descriptor, and the region of the file (offset and size) that is meant.
 */
public final class FileDescriptorInfo implements Parcelable {
    public static final Parcelable.Creator<FileDescriptorInfo> CREATOR = new FileDescriptorInfoCreator();

    public final int id;
    public final ParcelFileDescriptor fd;
    public final long offset;
    public final long size;

    /** Reads the fields in the order writeToParcel writes them. */
    FileDescriptorInfo(final Parcel parcel) {
        this.id = parcel.readInt();
        this.fd = parcel.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        this.offset = parcel.readLong();
        this.size = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return Parcelable.CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(this.id);
        parcel.writeParcelable(this.fd, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        parcel.writeLong(this.offset);
        parcel.writeLong(this.size);
    }
}
