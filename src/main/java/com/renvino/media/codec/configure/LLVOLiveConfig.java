package com.renvino.media.codec.configure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a single live-push flag; written as one int.
 */
public class LLVOLiveConfig implements Parcelable {

    public boolean useAdapterPush;

    public LLVOLiveConfig() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans cross the parcel as int 1 or 0; the constructor treats anything but 1 as false.
        dest.writeInt(useAdapterPush ? 1 : 0);
    }

    public LLVOLiveConfig(Parcel in) {
        useAdapterPush = in.readInt() == 1;
    }

    public static final Creator<LLVOLiveConfig> CREATOR = new Creator<LLVOLiveConfig>() {
        @Override
        public LLVOLiveConfig createFromParcel(Parcel in) {
            return new LLVOLiveConfig(in);
        }

        @Override
        public LLVOLiveConfig[] newArray(int size) {
            return new LLVOLiveConfig[size];
        }
    };
}
