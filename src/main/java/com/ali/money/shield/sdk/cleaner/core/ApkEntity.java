package com.ali.money.shield.sdk.cleaner.core;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The package name, version and label of one apk, either installed or read from an apk file.
 * The icon is not sent across processes.
 */
public class ApkEntity implements Parcelable {
    private String packageName;
    private int versionCode;
    private String versionName;
    private String label;
    private Drawable icon;

    public ApkEntity() {
    }

    protected ApkEntity(Parcel in) {
        this.packageName = in.readString();
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.label = in.readString();
    }

    public static final Creator<ApkEntity> CREATOR = new Creator<ApkEntity>() {
        @Override
        public ApkEntity createFromParcel(Parcel in) {
            return new ApkEntity(in);
        }

        @Override
        public ApkEntity[] newArray(int size) {
            return new ApkEntity[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeInt(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.label);
    }
}
