/*
 * Parcelable carrier of a session id byte array and an expiration time, so both can be passed
 * through a Parcel and rebuilt on the other side.
 */
package com.uc.apollo.media.impl;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionExpirationUpdateParam implements Parcelable {
    public byte[] mSessionId;
    public long mExpirationTime;

    public SessionExpirationUpdateParam(byte[] sessionId, long expirationTime) {
        mSessionId = sessionId;
        mExpirationTime = expirationTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, byte array then long, must match the read order in the Parcel
        // constructor.
        dest.writeByteArray(mSessionId);
        dest.writeLong(mExpirationTime);
    }

    /**
     * Standard creator the platform uses to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SessionExpirationUpdateParam> CREATOR = new Parcelable.Creator<SessionExpirationUpdateParam>() {
        @Override
        public SessionExpirationUpdateParam createFromParcel(Parcel in) {
            return new SessionExpirationUpdateParam(in);
        }

        @Override
        public SessionExpirationUpdateParam[] newArray(int size) {
            return new SessionExpirationUpdateParam[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them; a null session id written there
     * comes back as null.
     */
    protected SessionExpirationUpdateParam(Parcel in) {
        mSessionId = in.createByteArray();
        mExpirationTime = in.readLong();
    }
}
