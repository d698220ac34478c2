// Stand-in for the maker's process-interaction library (not taken from any registry): a business message sent
// between processes, a name and an android.os.Message.
package com.taobao.process.interaction.data;

import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

public class IpcMessage implements Parcelable {
    public String biz;
    public Message bizMsg;

    public IpcMessage() {
    }

    protected IpcMessage(Parcel in) {
        biz = in.readString();
        bizMsg = in.readParcelable(Message.class.getClassLoader());
    }

    public static final Creator<IpcMessage> CREATOR = new Creator<IpcMessage>() {
        @Override
        public IpcMessage createFromParcel(Parcel in) {
            return new IpcMessage(in);
        }

        @Override
        public IpcMessage[] newArray(int size) {
            return new IpcMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(biz);
        dest.writeParcelable(bizMsg, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
