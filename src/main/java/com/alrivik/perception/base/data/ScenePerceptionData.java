package com.alrivik.perception.base.data;

/**
 * One scene perception record; T is the parsed extra, whose class ExtraType picks by type code.
 */
public class ScenePerceptionData<T> {

    private T mExtra;

    private String mSceneId;
    private String mAppId;
    private String mChannelId;
    private String mPushId;
    private String mType;
    /**
     * Copied as a raw long; the unit is not fixed here.
     */
    private long mTTime;
    private String mBusiness;
    private String mStyle;


    public String getAppId() {
        return mAppId;
    }

    public String getBusiness() {
        return mBusiness;
    }

    public String getChannelId() {
        return mChannelId;
    }

    /**
     * Null until setExtra is called, for example when ExtraType had no class for the type.
     */
    public T getExtra() {
        return mExtra;
    }

    public String getPushId() {
        return mPushId;
    }

    public String getSceneId() {
        return mSceneId;
    }

    public String getStyle() {
        return mStyle;
    }

    public long getTTime() {
        return mTTime;
    }

    public String getType() {
        return mType;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public void setBusiness(String mBusiness) {
        this.mBusiness = mBusiness;
    }

    public void setChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public void setExtra(T mExtra) {
        this.mExtra = mExtra;
    }

    public void setPushId(String mPushId) {
        this.mPushId = mPushId;
    }

    public void setSceneId(String mSceneId) {
        this.mSceneId = mSceneId;
    }

    public void setStyle(String mStyle) {
        this.mStyle = mStyle;
    }

    public void setTTime(long mTTime) {
        this.mTTime = mTTime;
    }

    public void setType(String mType) {
        this.mType = mType;
    }
}
