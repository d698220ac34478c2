// Stand-in for the maker's process-interaction library (not taken from any registry): a remote call's result value.
package com.taobao.process.interaction.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteCallResult implements Parcelable {
    private final Object result;

    public RemoteCallResult(Object result) {
        this.result = result;
    }

    protected RemoteCallResult(Parcel in) {
        result = in.readValue(RemoteCallResult.class.getClassLoader());
    }

    public static final Creator<RemoteCallResult> CREATOR = new Creator<RemoteCallResult>() {
        @Override
        public RemoteCallResult createFromParcel(Parcel in) {
            return new RemoteCallResult(in);
        }

        @Override
        public RemoteCallResult[] newArray(int size) {
            return new RemoteCallResult[size];
        }
    };

    public Object getResult() {
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
