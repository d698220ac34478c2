/*
 * A Parcelable holder for sixteen public string fields that describe a mini app or game. The
 * parcel constructor and writeToParcel handle the fields in the same fixed order, so a parcel
 * written by one is read back field for field by the other. Subclasses add their own fields by
 * calling super(in) and super.writeToParcel first, then appending theirs. isOffline is the only
 * logic here and is derived from appUrl.
 */
package com.uc.miniprogram.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BaseAppInfo implements Parcelable {

    /**
     * 小游戏 AppId
     */
    public String appId;

    public String clientId;

    /**
     * 小游戏的图标
     */
    public String appIcon;

    /**
     * 小游戏的名称
     */
    public String appName;

    /**
     * 小游戏的访问路径
     */
    public String appUrl;

    /**
     * 小游戏的描述
     */
    public String appDes;

    /**
     * 小程序的额外参数
     */
    public String extraJson;

    public String launchOptionsQuery;

    /**
     * 小程序的版本号
     */
    public String version;

    /**
     * zip 包地址
     */
    public String zipUrl;

    /**
     * 业务ID
     */
    public String bizId;

    /**
     * 业务数据
     */
    public String bizData;

    /**
     * 额外参数
     */
    public String extraData;

    public String window;

    /**
     * 小游戏的入口
     */
    public String pageEntrance;

    /**
     * sandbox 目录名称
     */
    public String sandboxDir;

    public BaseAppInfo() {

    }

    /**
     * Must read in exactly the order writeToParcel writes, or every later field gets the wrong
     * value. When a field is added, update both methods at the same position.
     */
    protected BaseAppInfo(Parcel in) {
        appId = in.readString();
        clientId = in.readString();
        appIcon = in.readString();
        appName = in.readString();
        appUrl = in.readString();
        appDes = in.readString();
        extraJson = in.readString();
        launchOptionsQuery = in.readString();
        version = in.readString();
        zipUrl = in.readString();
        bizId = in.readString();
        bizData = in.readString();
        extraData = in.readString();
        window = in.readString();
        pageEntrance = in.readString();
        sandboxDir = in.readString();
    }

    public boolean isOffline() {
        return TextUtils.isEmpty(appUrl);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings are
        // written.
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
        dest.writeString(window);
        dest.writeString(pageEntrance);
        dest.writeString(sandboxDir);
    }

    /**
     * Rebuilds instances through the protected parcel constructor. Subclasses declare their own
     * CREATOR so that unparceling yields the subclass.
     */
    public static final Creator<BaseAppInfo> CREATOR = new Creator<BaseAppInfo>() {
        @Override
        public BaseAppInfo createFromParcel(Parcel in) {
            return new BaseAppInfo(in);
        }

        @Override
        public BaseAppInfo[] newArray(int size) {
            return new BaseAppInfo[size];
        }
    };
}
