/*
 * Plain data holder for one cloud drive message: a file id list, trace id, event time, title,
 * behaviour source, type, and two JSON objects for extra data and device info. Getters and setters
 * only read and write the fields, with no checks, so a list or JSON object passed to a setter is
 * the same object a getter later returns.
 */
package com.alrivik.feature.clouddrive.push.model;

import androidx.annotation.Keep;

import java.util.List;

import org.json.JSONObject;

/**
 * Keep stops code shrinking from removing or renaming this class, so field and accessor names stay
 * as written.
 */
@Keep
public class CloudDriveReceivePCMessageData {
    /**
     * Two type strings declared beside the type field; nothing in this class compares type against
     * them.
     */
    public static final String TYPE_TRANSFER_TEXT = "transfer_text";
    public static final String TYPE_USER_BEHAVIOR = "user_behavior";

    private List<String> fidList;
    private String traceID;
    private long eventTime;
    private String title;
    private String behaviorSource;
    private JSONObject extra;
    private JSONObject deviceInfo;
    private String type;

    public String getBehaviorSource() {
        return behaviorSource;
    }

    public JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    public long getEventTime() {
        return eventTime;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public List<String> getFidList() {
        return fidList;
    }

    public String getTitle() {
        return title;
    }

    public String getTraceID() {
        return traceID;
    }

    public String getType() {
        return type;
    }

    public void setBehaviorSource(String behaviorSource) {
        this.behaviorSource = behaviorSource;
    }

    public void setDeviceInfo(JSONObject deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setFidList(List<String> fidList) {
        this.fidList = fidList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public void setType(String type) {
        this.type = type;
    }
}
