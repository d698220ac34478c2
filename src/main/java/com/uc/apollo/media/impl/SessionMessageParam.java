/*
 * Moves a session id, an int message type and a message body across a Parcel. They are written and
 * read in one fixed order: id bytes, then type, then body bytes. CREATOR rebuilds instances
 * through the protected Parcel constructor.
 */
package com.uc.apollo.media.impl;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionMessageParam implements Parcelable {
    public byte[] mSessionId;
    public int mMessageType;
    public byte[] mMessage;

    public SessionMessageParam(byte[] sessionId, int messageType, byte[] message) {
        mSessionId = sessionId;
        mMessageType = messageType;
        mMessage = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mSessionId);
        dest.writeInt(mMessageType);
        dest.writeByteArray(mMessage);
    }

    public static final Parcelable.Creator<SessionMessageParam> CREATOR = new Parcelable.Creator<SessionMessageParam>() {
        public SessionMessageParam createFromParcel(Parcel p) {
            return new SessionMessageParam(p);
        }

        public SessionMessageParam[] newArray(int size) {
            return new SessionMessageParam[size];
        }
    };

    /**
     * Reads the fields in the exact order writeToParcel wrote them, because reordering either side
     * would shift every later value.
     */
    protected SessionMessageParam(Parcel in) {
        mSessionId = in.createByteArray();
        mMessageType = in.readInt();
        mMessage = in.createByteArray();
    }
}
