/*
 * Parcelable creator for FileDescriptorInfo: it rebuilds one instance through the Parcel
 * constructor and allocates typed arrays of the requested length for unparceling.
 */
package com.uc.base.process_launcher;

import android.os.Parcel;
import android.os.Parcelable;

public final class FileDescriptorInfoCreator implements Parcelable.Creator<FileDescriptorInfo> {
    @Override
    public final FileDescriptorInfo createFromParcel(final Parcel parcel) {
        return new FileDescriptorInfo(parcel);
    }

    @Override
    public final FileDescriptorInfo[] newArray(final int n) {
        return new FileDescriptorInfo[n];
    }
}
