/*
 * A Parcelable snapshot of one task group's notification state (type, state code, texts, counts,
 * icons and needForeground), passed from the helper to the upload/download service in an intent.
 * The helper reads only taskType, stateCode and needForeground.
 */
package com.alrivik.feature.clouddrive.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationData implements Parcelable {
    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {

        @Override
        public NotificationData createFromParcel(Parcel parcel) {
            return new NotificationData(parcel);
        }

        @Override
        public NotificationData[] newArray(int i) {
            return new NotificationData[i];
        }
    };
    /**
     * Text fields default to "" when built through the String constructor, but a parcel can
     * restore them as null.
     */
    public String content = "";
    public long finishCount;
    public int multiTaskIcon = -1;
    /**
     * When no item in a list has this set, onUpdateTaskState drops foreground and cancels the
     * keep-alive jobs and alarms.
     */
    public boolean needForeground = false;
    public long remainCount;
    public int singleTaskIcon = -1;
    /**
     * buildTaskStatParams maps -1, 1, 2 and 3 to fail, underway, pause and finish; other values
     * give an empty status.
     */
    public int stateCode;
    public String stateStr = "";
    public String subtitle = "";
    /**
     * Lower-cased in buildTaskStatParams, so it must be non-null there.
     */
    public String taskType;
    public String tips = "";
    public String title = "";
    public long totalCount;

    public NotificationData(String str) {
        this.taskType = str;
    }

    @Override
    public String toString() {
        return "NotificationData{taskType='" + this.taskType + '\'' + ", stateCode=" + this.stateCode + ", stateStr='" + this.stateStr + '\'' + ", title='" + this.title + '\'' + ", subtitle='" + this.subtitle + '\'' + ", content='" + this.content + '\'' + ", tips='" + this.tips + '\'' + ", totalCount=" + this.totalCount + ", finishCount=" + this.finishCount + ", remainCount=" + this.remainCount + ", singleTaskIcon=" + this.singleTaskIcon + ", multiTaskIcon=" + this.multiTaskIcon + ", needForeground=" + this.needForeground + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor field for field; adding
     * a field means changing both in the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.taskType);
        parcel.writeInt(this.stateCode);
        parcel.writeString(this.stateStr);
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.content);
        parcel.writeString(this.tips);
        parcel.writeLong(this.totalCount);
        parcel.writeLong(this.finishCount);
        parcel.writeLong(this.remainCount);
        parcel.writeInt(this.singleTaskIcon);
        parcel.writeInt(this.multiTaskIcon);
        // The boolean goes into the parcel as one byte, and any non-zero byte reads back as true.
        parcel.writeByte(this.needForeground ? (byte) 1 : 0);
    }

    protected NotificationData(Parcel parcel) {
        this.taskType = parcel.readString();
        this.stateCode = parcel.readInt();
        this.stateStr = parcel.readString();
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        this.content = parcel.readString();
        this.tips = parcel.readString();
        this.totalCount = parcel.readLong();
        this.finishCount = parcel.readLong();
        this.remainCount = parcel.readLong();
        this.singleTaskIcon = parcel.readInt();
        this.multiTaskIcon = parcel.readInt();
        this.needForeground = parcel.readByte() != 0;
    }
}
