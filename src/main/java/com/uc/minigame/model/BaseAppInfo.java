/*
 * Holds an app's descriptive strings (ids, icon, name, url, description, version, zip location and
 * business data) and moves them across Android Parcels. writeToParcel writes the thirteen strings
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Both sequences must stay aligned field for field, and subclasses append their own
 * fields after these.
 */
package com.uc.minigame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BaseAppInfo implements Parcelable {
    public String appId;
    public String clientId;
    public String appIcon;
    public String appName;
    public String appUrl;
    public String appDes;
    public String extraJson;
    public String launchOptionsQuery;
    public String version;
    public String zipUrl;
    public String bizId;
    public String bizData;
    public String extraData;

    /**
     * An app counts as offline whenever appUrl is null or empty, whatever the other fields hold,
     * such as zipUrl.
     */
    public boolean isOffline() {
        return TextUtils.isEmpty(appUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(clientId);
        dest.writeString(appIcon);
        dest.writeString(appName);
        dest.writeString(appUrl);
        dest.writeString(appDes);
        dest.writeString(extraJson);
        dest.writeString(launchOptionsQuery);
        dest.writeString(version);
        dest.writeString(zipUrl);
        dest.writeString(bizId);
        dest.writeString(bizData);
        dest.writeString(extraData);
    }

    public static final Parcelable.Creator<BaseAppInfo> CREATOR = new Parcelable.Creator<BaseAppInfo>() {
        @Override
        public BaseAppInfo createFromParcel(Parcel source) {
            return new BaseAppInfo(source);
        }

        @Override
        public BaseAppInfo[] newArray(int size) {
            return new BaseAppInfo[size];
        }
    };

    /**
     * Reads in exactly the write order above; reordering either side shifts every later field into
     * the wrong member.
     */
    protected BaseAppInfo(Parcel in) {
        this.appId = in.readString();
        this.clientId = in.readString();
        this.appIcon = in.readString();
        this.appName = in.readString();
        this.appUrl = in.readString();
        this.appDes = in.readString();
        this.extraJson = in.readString();
        this.launchOptionsQuery = in.readString();
        this.version = in.readString();
        this.zipUrl = in.readString();
        this.bizId = in.readString();
        this.bizData = in.readString();
        this.extraData = in.readString();
    }

    /**
     * Leaves every field null, so isOffline returns true until appUrl is set.
     */
    public BaseAppInfo() {
    }
}
