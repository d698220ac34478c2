/*
 * Moves a DataSource across a Parcel by writing a mode int followed by the fields of either a URI
 * source or a file-descriptor source. The static createFromParcel reads the same fields in the
 * same order, and CREATOR wraps the result. A source of any other kind is written as -1 and read
 * back as null. File-descriptor sources come back as ParcelDataSourceFD, which keeps the received
 * ParcelFileDescriptor open until its reset closes it.
 */
package com.uc.apollo.media.service;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.uc.apollo.media.impl.DataSource;
import com.uc.apollo.media.impl.DataSourceFD;
import com.uc.apollo.media.impl.DataSourceURI;

import java.io.IOException;

public class ParcelableMediaPlayerSource implements Parcelable {
    private DataSource mMediaPlayerSource;
    private static final int SOURCE_MODE_URI = 0;
    private static final int SOURCE_MODE_FD = 1;

    public ParcelableMediaPlayerSource(DataSource mediaPlayerSource) {
        mMediaPlayerSource = mediaPlayerSource;
    }

    public DataSource getMediaPlayerSource() {
        return mMediaPlayerSource;
    }

    @Override
    public String toString() {
        return mMediaPlayerSource.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeToParcel(mMediaPlayerSource, parcel, flags);
    }

    /**
     * Reads must mirror writeToParcel exactly: mode, then title, pageUri, uri and headers, or fd,
     * offset and length. Any other mode returns null without reading further.
     */
    public static DataSource createFromParcel(Parcel parcel) {
        final int mode = parcel.readInt();
        if (mode == SOURCE_MODE_URI) {
            DataSourceURI source = new DataSourceURI();
            source.title = parcel.readString();
            source.pageUri = parcel.readString();
            source.uri = Uri.CREATOR.createFromParcel(parcel);
            // Passing null uses the default class loader for the map's values.
            source.headers = parcel.readHashMap(null);
            return source;
        } else if (mode == SOURCE_MODE_FD) {
            final DataSourceFD source;
            // The ParcelFileDescriptor is kept inside the source so that the raw descriptor stays
            // valid while it is in use.
            source = new ParcelDataSourceFD(parcel.readFileDescriptor());
            source.offset = parcel.readLong();
            source.length = parcel.readLong();
            return source;
        }
        return null;
    }

    public static void writeToParcel(DataSource mMediaPlayerSource, Parcel parcel, int flags) {
        if (mMediaPlayerSource instanceof DataSourceURI) {
            parcel.writeInt(SOURCE_MODE_URI);
            DataSourceURI source = (DataSourceURI) mMediaPlayerSource;
            parcel.writeString(source.title);
            parcel.writeString(source.pageUri);
            source.uri.writeToParcel(parcel, flags);
            parcel.writeMap(source.headers);
        } else if (mMediaPlayerSource instanceof DataSourceFD) {
            parcel.writeInt(SOURCE_MODE_FD);
            DataSourceFD source = (DataSourceFD) mMediaPlayerSource;
            parcel.writeFileDescriptor(source.fd);
            parcel.writeLong(source.offset);
            parcel.writeLong(source.length);
        } else {
            // -1 matches neither mode, so the reading side returns a null source.
            parcel.writeInt(-1);
        }
    }

    public static final Parcelable.Creator<ParcelableMediaPlayerSource> CREATOR = new Parcelable.Creator<ParcelableMediaPlayerSource>() {

        @Override
        public ParcelableMediaPlayerSource createFromParcel(Parcel parcel) {
            // The wrapped source can be null, so getMediaPlayerSource can return null.
            return new ParcelableMediaPlayerSource(ParcelableMediaPlayerSource.createFromParcel(parcel));
        }

        @Override
        public ParcelableMediaPlayerSource[] newArray(int size) {
            return new ParcelableMediaPlayerSource[size];
        }
    };

    private static class ParcelDataSourceFD extends DataSourceFD {
        ParcelFileDescriptor mParcelFileDescriptor;

        ParcelDataSourceFD(ParcelFileDescriptor parcelFileDescriptor) {
            mParcelFileDescriptor = parcelFileDescriptor;
            this.fd = parcelFileDescriptor.getFileDescriptor();
        }

        @Override
        public void reset() {
            super.reset();
            if (mParcelFileDescriptor != null) {
                try {
                    // A failure to close is ignored. Nulling the field afterwards means a second
                    // reset does not close it again.
                    mParcelFileDescriptor.close();
                } catch (IOException e) {
                }
                mParcelFileDescriptor = null;
            }
        }
    }

}
