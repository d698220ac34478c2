/*
 * Packs a string and a byte array into a Parcel and unpacks them through CREATOR, string first and
 * then bytes.
 */
package com.uc.apollo.media.impl;

import android.os.Parcel;
import android.os.Parcelable;

public class StartProvisioningParam implements Parcelable {
    public String mUrl;
    public byte[] mData;

    public StartProvisioningParam(String url, byte[] data) {
        mUrl = url;
        mData = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeByteArray(mData);
    }

    public static final Creator<StartProvisioningParam> CREATOR = new Creator<StartProvisioningParam>() {
        public StartProvisioningParam createFromParcel(Parcel p) {
            return new StartProvisioningParam(p);
        }

        public StartProvisioningParam[] newArray(int size) {
            return new StartProvisioningParam[size];
        }
    };

    /**
     * Must read in writeToParcel's order, string before byte array, or the values land in the
     * wrong fields.
     */
    protected StartProvisioningParam(Parcel in) {
        mUrl = in.readString();
        mData = in.createByteArray();
    }
}
