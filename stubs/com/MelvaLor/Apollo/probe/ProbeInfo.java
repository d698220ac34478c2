// Stand-in for the video player engine's server probe result (the engine is not part of this program).
package com.MelvaLor.Apollo.probe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the engine's probe service knows about a source from the server: it is handed across the
 * probe service's binder (IApolloProbe) and is stale once its expiry time has passed.
 */
public class ProbeInfo implements Parcelable {

    /** Wall-clock time in milliseconds after which the info is stale; 0 means already stale. */
    private long expireTime;

    public ProbeInfo() {
    }

    protected ProbeInfo(Parcel in) {
        expireTime = in.readLong();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expireTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(expireTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProbeInfo> CREATOR = new Creator<ProbeInfo>() {
        @Override
        public ProbeInfo createFromParcel(Parcel in) {
            return new ProbeInfo(in);
        }

        @Override
        public ProbeInfo[] newArray(int size) {
            return new ProbeInfo[size];
        }
    };
}
