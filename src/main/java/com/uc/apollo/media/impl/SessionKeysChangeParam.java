/*
 * Carries a session id, a list of key entries and a flag across a Parcel. writeToParcel flattens
 * each entry into its key id bytes and status code. The Parcel constructor, reached through
 * CREATOR, reads the values back in the same order and rebuilds the entries as
 * MediaDrmBridge.KeyStatus objects.
 */
package com.uc.apollo.media.impl;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionKeysChangeParam implements Parcelable {
    public byte[] mSessionId;
    /**
     * Every element must be a MediaDrmBridge.KeyStatus: writeToParcel casts each one, and the
     * Parcel constructor creates only that type.
     */
    public Object[] mKeysInfo;
    public boolean mHasAdditionalUsableKey;

    public SessionKeysChangeParam(byte[] sessionId, Object[] keysInfo, boolean hasAdditionalUsableKey) {
        mSessionId = sessionId;
        mKeysInfo = keysInfo;
        mHasAdditionalUsableKey = hasAdditionalUsableKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mSessionId);
        // The count goes first so the reader knows how many id and status pairs follow. For
        // example, 2 keys write 2, then id, code, id, code.
        dest.writeInt(mKeysInfo.length);
        for (int i = 0; i < mKeysInfo.length; i++) {
            MediaDrmBridge.KeyStatus status = (MediaDrmBridge.KeyStatus) mKeysInfo[i];
            dest.writeByteArray(status.getKeyId());
            dest.writeInt(status.getStatusCode());
        }
        dest.writeInt(mHasAdditionalUsableKey ? 1 : 0);
    }

    public static final Parcelable.Creator<SessionKeysChangeParam> CREATOR = new Parcelable.Creator<SessionKeysChangeParam>() {
        public SessionKeysChangeParam createFromParcel(Parcel p) {
            return new SessionKeysChangeParam(p);
        }

        public SessionKeysChangeParam[] newArray(int size) {
            return new SessionKeysChangeParam[size];
        }
    };

    protected SessionKeysChangeParam(Parcel in) {
        mSessionId = in.createByteArray();
        int size = in.readInt();
        mKeysInfo = new Object[size];
        for (int i = 0; i < size; i++) {
            byte[] keyId = in.createByteArray();
            int statusCode = in.readInt();
            mKeysInfo[i] = new MediaDrmBridge.KeyStatus(keyId, statusCode);
        }
        // Only 1 reads as true, which matches the 1 or 0 written by writeToParcel.
        mHasAdditionalUsableKey = in.readInt() == 1;
    }
}
