/*
 * Mutable snapshot of an engine's playback, holding a state code, url, current bean, duration,
 * playable duration, position, prepared flag, id and list index. setState records whether the most
 * recent call actually changed the state, and callers read that through isStateChange. clear
 * resets part of the fields so the object can be reused for a new item.
 */
package com.alrivik.feature.audio.engine;

public class AudioStateInfo {

    /**
     * State codes for mState, 0 through 6; setState does not check that a value is in this range.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_ENDED = 4;
    public static final int STATE_STOP = 5;
    public static final int STATE_PREPARED = 6;

    /**
     * 播放器当前状态：
     * 0: STATE_IDLE,播放器没有初始化
     * 1: STATE_LOADING, 正在或者暂停正在加载数据
     * 2: STATE_PLAYING,播放器正在播放音视屏
     * 3: STATE_PAUSE, 播放器暂停
     * 4: STATE_ENDED, 播放结束
     * 5: STATE_STOP, stop状态
     * 6: STATE_PREPARED, 播放器解码信息准备完毕
     */
    private int mState = STATE_IDLE;
    private String mUrl;
    private AudioPlayBean mBean;
    /**
     * A value of -1 means unknown; clear restores -1 for duration and position, but not for
     * playable duration.
     */
    private int mDuration = -1;
    private int mPlayableDuration = -1;
    private int mCurPos = -1;
    /**
     * Not touched by clear, so it keeps its old value across resets.
     */
    private boolean mPrepared = false;
    /**
     * 播放器当前状态变化：
     * false：如果mState没有发生变化
     * true：如果mState和之前的不一样，则为true
     */
    private boolean mIsStateChange = false;
    private String mId;
    private int mListIndex;

    /**
     * Resets url, state, duration, position and bean, but leaves playable duration, prepared, id
     * and list index as they were. Because it goes through setState, isStateChange is true
     * afterwards unless the state was already IDLE.
     */
    public void clear() {
        setUrl(null);
        setState(STATE_IDLE);
        setDuration(-1);
        setCurPos(-1);
        setPlayBean(null);
    }

    public int getState() {
        return mState;
    }

    /**
     * A call with the same state sets the change flag to false and returns. For example, PLAYING
     * then PLAYING gives false, and PLAYING then PAUSE gives true. The flag only reflects the most
     * recent call.
     */
    public void setState(int state) {
        if (mState == state) {
            mIsStateChange = false;
            return;
        }
        mIsStateChange = true;
        mState = state;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public AudioPlayBean getPlayBean() {
        return mBean;
    }

    public void setPlayBean(AudioPlayBean bean) {
        mBean = bean;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getPlayableDuration() {
        return mPlayableDuration;
    }

    public void setPlayableDuration(int playableDuration) {
        mPlayableDuration = playableDuration;
    }

    public int getCurPos() {
        return mCurPos;
    }

    public void setCurPos(int mCurPos) {
        this.mCurPos = mCurPos;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void setPrepared(boolean prepared) {
        mPrepared = prepared;
    }

    public boolean isStateChange() {
        return mIsStateChange;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public int getListIndex() {
        return mListIndex;
    }

    public void setListIndex(int index) {
        mListIndex = index;
    }

    /**
     * Prints every field except mPrepared; the bean is printed through its own toString.
     */
    @Override
    public String toString() {
        return "AudioStateInfo{" +
                "mState=" + mState +
                ", mUrl='" + mUrl + '\'' +
                ", mBean=" + mBean +
                ", mDuration=" + mDuration +
                ", mPlayableDuration=" + mPlayableDuration +
                ", mCurPos=" + mCurPos +
                ", mId='" + mId + '\'' +
                ", mListIndex=" + mListIndex +
                ", mIsStateChange=" + mIsStateChange +
                '}';
    }
}
