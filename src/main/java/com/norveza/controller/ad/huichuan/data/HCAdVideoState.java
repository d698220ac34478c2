/*
 * Tracks one ad video's playback: the prepared, error and complete flags, the latest position and
 * duration, the furthest position reached, and the total time viewed. Positions change only
 * through setCurrentVideoProgress, or when onComplete jumps to the end. The viewing time is summed
 * in segments that start at mLastPosition: onPrepared resets it to 0, and onResume moves it to the
 * current position. onPause, onQuit and onComplete add the distance from it to the current
 * position, or to the duration. For example, prepare, progress 5000, pause gives 5000; resume,
 * progress 8000, quit gives 8000.
 */
package com.norveza.controller.ad.huichuan.data;

/**
 * 广告视频播放状态。非线程安全。
 */
public class HCAdVideoState {

    private boolean mIsPrepared = false;

    private boolean mIsError = false;

    private boolean mIsComplete = false;

    private int mErrorCode;

    private int mErrorExtra;

    private long mStartPlayTimestamp;

    private long mMaxPlayTime;

    private long mPlayTime;

    private long mDuration;

    private long mCurrentPosition;

    private long mLastPosition;

    public HCAdVideoState() {
    }

    public boolean isPrepared() {
        return mIsPrepared;
    }

    public boolean isError() {
        return mIsError;
    }

    public boolean isComplete() {
        return mIsComplete;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getErrorExtra() {
        return mErrorExtra;
    }

    public long getMaxPlayTime() {
        return mMaxPlayTime;
    }

    /**
     * Returns the timestamp as text, "0" until onPrepared has run.
     */
    public String getStartPlayTimestamp() {
        return String.valueOf(mStartPlayTimestamp);
    }

    public void setCurrentVideoProgress(long currentPos, long duration) {
        mCurrentPosition = currentPos;
        mDuration = duration;
        // Keeps the furthest position reported, so seeking back never lowers it.
        if (mMaxPlayTime < currentPos) {
            mMaxPlayTime = currentPos;
        }
    }

    public void onError(int code, int extra) {
        mIsError = true;
        mErrorCode = code;
        mErrorExtra = extra;
    }

    public void onComplete() {
        long duration = mDuration;
        mCurrentPosition = duration;
        mIsComplete = true;
        // Counts up to the full duration, not just to the last reported position, so the time
        // after the last progress report is included.
        mPlayTime += (duration - mLastPosition);
    }

    public void onPrepared() {
        mIsPrepared = true;
        // The start timestamp and segment start are reset together, so a second onPrepared
        // restarts the segment at position 0.
        mStartPlayTimestamp = System.currentTimeMillis();
        mLastPosition = 0;
    }

    public void onPause() {
        // Pausing advances mLastPosition, so pausing twice without a resume in between
        // counts each segment only once.
        mPlayTime += (mCurrentPosition - mLastPosition);
        mLastPosition = mCurrentPosition;
    }

    public void onResume() {
        // Starts a new segment here, so time skipped while paused or seeking is not counted.
        mLastPosition = mCurrentPosition;
    }

    public void onQuit() {
        // Quitting after onPause without an onResume adds nothing for the already counted segment.
        mPlayTime += (mCurrentPosition - mLastPosition);
    }

    public long getVideoViewTime() {
        return mPlayTime;
    }
}
