/*
 * Collects playback statistics for one player instance as string key and value pairs. Event
 * methods such as onPlay, updateSeekState and updateBufferState stamp the ms elapsed since
 * construction into the map, or add counts, durations and media details to fields. collectStat
 * then copies those fields into the same map and hands it out once. All times come from
 * ApolloSDK.getApolloTimeMs(). Play time is summed from segments that onRealPlayStart opens and
 * onRealPlayEnd closes; pause, stop, error, completion and buffer start all close the open
 * segment.
 */
package com.uc.apollo.media.impl;

import com.MelvaLor.Apollo.ApolloSDK;

import java.util.HashMap;

public class StatisticHelper {
    private static final String TAG = "MediaPlayerSystem";
    private long mCreateTimeMs = -1; //创建时间
    /**
     * Holds every reported stat. setStat overwrites an existing key, and collectStat returns this
     * same instance.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    private HashMap<String, String> mSettings = new HashMap<String, String>();

    //播放时间
    private long mPlayStartTimeMs = -1;
    /**
     * Start of the current real-play segment. Any value that is not positive means no segment is
     * open, which is what onRealPlayStart and onRealPlayEnd test for.
     */
    private long mPlayTimeMs = -1;
    private long mPlayTotalTime = 0; // 累计时间统计
    /**
     * Time from the first onPlay to onStopped, overwritten on each stop.
     */
    private long mPlayTotalDurTime = 0;

    //seek
    private long mSeekTimeStartMs = -1; //开始seek
    /**
     * Completed seek durations in ms joined by a pipe, for example 120|340.
     */
    private String mSeekTimeStr = "";
    /**
     * The current:target position pair of each seek joined by a pipe, for example
     * 0:5000|7000:2000.
     */
    private String mSeekDetailStr = "";
    private long mSeekTotalTimes = 0;
    private int mSeekStartCount = 0;
    private int mSeekDoneCount = 0;

    //缓冲
    private long mBufferingTimeMs = -1;
    private int mBufferStartCount = 0;
    private int mBufferEndCount = 0;
    /**
     * Completed buffering durations in ms, joined by a pipe in the same way as the seek durations.
     */
    private String mBuffingTimeStr = "";
    private long mBuffingTotalTime = 0;

    // 准备
    enum PrepareState {
        Idle,
        Preparing,
        Prepared,
        Error
    }

    private PrepareState mPrepareState = PrepareState.Idle;
    // seek 状态
    enum SeekState {
        Idle,
        Seeking,
        SeekDone
    }

    private SeekState mSeekState = SeekState.Idle;
    // 缓冲状态
    enum BufferingState {
        Idle,
        BufferStart,
        Buffering,
        BufferEnd
    }

    private BufferingState mBufferState = BufferingState.Idle;
    private boolean mFirstBufferStarted = false; //首次开始缓冲
    private boolean mFirstBufferEnded = false; //首次缓冲结束

    //媒体类型
    private int mAudioTrackCount = 0;
    private int mVideoTrackCount = 0;

    //媒体格式
    private long mDuration = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mBitrate;
    // 播放结果
    private int mResult = -1; //结果 0 正常，其他值失败
    private int mEndPosition = -1; //结束时的位置
    private String mUrl = "";
    private int mErrorCode = 0;
    private int mFps = 0;

    private long mPlayerId = 0;
    private int mChannel = 0;
    private int mSampleRate = 0;

    /**
     * Set by collectStat; from then on collectStat returns an empty map.
     */
    private boolean mCommited = false;

    private boolean mFirstStarted = false;
    private int mSeekInBufferingCount = 0; //seek 与缓冲同时出现

    private String mPlayerType = "";
    private int mPlayerTypeChooseReason = 0;

    private String mVersion = "1.0.1.100";

    /**
     * The creation time is the base for every value written by addStatWithTimeMs.
     */
    StatisticHelper() {
        mCreateTimeMs = ApolloSDK.getApolloTimeMs();
    }

    /**
     * Stores type as a decimal string under b_type.
     */
    private void setBusinessType(int type, int cdnType) {
        String valueS = String.valueOf(type);
        setStat("b_type", valueS);
    }

    /**
     * Splits at the first equals sign only, so k=a=b stores key k with value a=b. Text without an
     * equals sign is dropped.
     */
    private void addStat(String statStr) {
        if (statStr.contains("=")) {
            String[] value = statStr.split("=", 2);
            setStat(value[0], value[1]);
        }
    }

    private void setStat(String statS, String valueS) {
        map.put(statS, valueS);
    }

    private void updateSetting(HashMap<String, String> settings) {
        mSettings = settings;
    }

    //打时间戳
    public void addStatWithTimeMs(String statName) {
        // Stores the ms since construction. For example, created at 1000 and called at 3500 gives
        // 2500. Nothing is stored when the creation time is not positive.
        if (mCreateTimeMs > 0) {
            setStat(statName, String.valueOf(ApolloSDK.getApolloTimeMs() - mCreateTimeMs));
        }
    }

    public void updatePlayerTypeChooseReason(int reason) {
        mPlayerTypeChooseReason = reason;
    }

    public void setPlayerType(String playerType) {
        mPlayerType = playerType;
    }

    public void updatePreparedState(PrepareState state) {
        mPrepareState = state;
    }

    public void updateVideoSource(String url) {
        mUrl = url;
    }

    public void updatePlayDuration(long playDuration) {
        mPlayTotalDurTime = playDuration;
    }

    public HashMap<String, String> collectStat(String isUrlChange) {
        // Results are handed out once; a second call returns a new empty map and leaves the stored
        // stats untouched.
        if (mCommited) {
            return new HashMap<String, String>();
        }
        setStat("a_version", mVersion);
        setStat("an_mpt_reason", String.valueOf(mPlayerTypeChooseReason));
        setStat("a_p_t", mPlayerType);

        setStat("a_playdur", String.valueOf(mPlayTotalDurTime));
        setStat("an_play_t_dur", String.valueOf(mPlayTotalDurTime));
        setStat("an_play_dur", String.valueOf(mPlayTotalTime));

        // If a buffer start or a prepare is still open at collection time, an_t3_ed records the ms
        // since construction at this moment.
        if (mBufferState == BufferingState.BufferStart || mPrepareState == PrepareState.Preparing) {
            addStatWithTimeMs("an_t3_ed");
        }

        // A seek that never reached SeekDone is reported as the ms elapsed since it began.
        if (mSeekState == SeekState.Seeking && mSeekTimeStartMs > 0) {
            long time = ApolloSDK.getApolloTimeMs() - mSeekTimeStartMs;
            setStat("an_seek_ed", String.valueOf(time));
        }

        if (mSeekTotalTimes > 0) {
            if (mSeekDoneCount > 0) {
                // Integer average over completed seeks: for example, 900 ms over 3 seeks gives
                // 300. Nothing is written when the done count is 0.
                setStat("an_seek_av_dur", String.valueOf(mSeekTotalTimes / mSeekDoneCount));
            }
            setStat("an_seek_t_dur", String.valueOf(mSeekTotalTimes));
            setStat("an_seek_dur", mSeekTimeStr);
        }
        if (!mSeekDetailStr.isEmpty()) {
            setStat("an_seek_detail", mSeekDetailStr);
        }
        if (mSeekStartCount > 0) {
            setStat("an_seek_start_c", String.valueOf(mSeekStartCount));
        }
        if (mSeekDoneCount > 0) {
            setStat("an_seek_over_c", String.valueOf(mSeekDoneCount));
        }
        // An open buffering interval reports its length so far. A seek during buffering moves the
        // state to Idle, so no length is reported in that case.
        if (mBufferState == BufferingState.BufferStart || mBufferState == BufferingState.Buffering) {
            if (mBufferingTimeMs > 0) {
                long time = ApolloSDK.getApolloTimeMs() - mBufferingTimeMs;
                setStat("an_buf_ed", String.valueOf(time));
            }
        }
        if (!mBuffingTimeStr.isEmpty()) {
            setStat("an_buf_dur", mBuffingTimeStr);
        }
        if (mBuffingTotalTime > 0) {
            setStat("an_buf_t_dur", String.valueOf(mBuffingTotalTime));
        }
        if (mBufferStartCount > 0) {
            setStat("an_buf_s_c", String.valueOf(mBufferStartCount));
        }
        if (mBufferEndCount > 0) {
            setStat("an_buf_c_c", String.valueOf(mBufferEndCount));
        }

        //媒体格式
        if (mAudioTrackCount > 0) {
            setStat("an_at_exists", "1");
            setStat("an_as_c", String.valueOf(mAudioTrackCount));
        }
        if (mVideoTrackCount > 0) {
            setStat("an_vt_exists", "1");
        }
        if (mDuration > 0) {
            setStat("a_duration", String.valueOf(mDuration));
        }
        setStat("a_width", String.valueOf(mWidth));
        setStat("a_height", String.valueOf(mHeight));
        // mResult becomes 0 only through onPlayCompleted. Otherwise the error code is reported,
        // which is 0 if none was set.
        if (mResult == 0) {
            setStat("a_result", String.valueOf(mResult));
        } else {
            setStat("a_result", String.valueOf(mErrorCode));
        }
        if (mBitrate > 0) {
            setStat("a_bitrate", String.valueOf(mBitrate));
        }
        if (mFps > 0) {
            setStat("a_fps", String.valueOf(mFps));
        }

        if (mEndPosition > 0) {
            setStat("a_endpos", String.valueOf(mEndPosition));
        }
        if (mHeight > 0 && mWidth > 0) {
            // Width divided by height as a float, for example 1920 by 1080 gives 1.7777778. It is
            // written only when both sides are positive.
            float value = mWidth * 1.0f / mHeight;
            setStat("an_vc_sar", String.valueOf(value));
        }

        setStat("a_url", mUrl);
        addStatWithTimeMs("a_end_time");

        if (mPlayerId > 0) {
            setStat("an_instance_id", String.valueOf(mPlayerId));
        }

        if (mChannel > 0) {
            setStat("an_a_ch", String.valueOf(mChannel));
        }

        if (mSampleRate > 0) {
            setStat("an_a_sr", String.valueOf(mSampleRate));
        }

        if (mSeekInBufferingCount > 0) {
            setStat("an_seek_in_buffering_count", String.valueOf(mSeekInBufferingCount));
        }

        // Marks the map as handed out, so later calls return an empty map.
        mCommited = true;
        return map;
    }

    public void onRealPlayStart() {
        // A start is ignored while a segment is already open, so repeated starts don't reset the
        // timer.
        if (mPlayTimeMs > 0) {
            return;
        }
        mPlayTimeMs = ApolloSDK.getApolloTimeMs();
    }

    public void onRealPlayEnd() {
        if (mPlayTimeMs > 0) {
            // Adds the open segment to the total and resets the start to 0. For example, a start
            // at 2000 and an end at 5000 adds 3000. With no open segment nothing changes.
            long playTime = ApolloSDK.getApolloTimeMs() - mPlayTimeMs;
            mPlayTotalTime += playTime;
            mPlayTimeMs = 0;
        }
    }

    public void onPlay() {
        // an_f_start is stamped only on the first call.
        if (!mFirstStarted) {
            addStatWithTimeMs("an_f_start");
            mFirstStarted = true;
        }
        // Only the first play sets the start time, and it is never cleared, so onStopped always
        // measures from the first play.
        if (mPlayStartTimeMs > 0) {
            return;
        }
        mPlayStartTimeMs = ApolloSDK.getApolloTimeMs();
    }

    public void onStopped() {
        // Closes any open segment before the overall duration is computed.
        onRealPlayEnd();
        if (mPlayStartTimeMs > 0) {
            long totalPlayTime = ApolloSDK.getApolloTimeMs() - mPlayStartTimeMs;
            updatePlayDuration(totalPlayTime);
        }
    }

    public void onPaused() {
        onRealPlayEnd();
    }

    public void onError() {
        onRealPlayEnd();
    }

    public void onCompleted() {
        onRealPlayEnd();
    }

    public void onPrepare() {
        addStatWithTimeMs("an_f_prepare");
    }

    public void onPrepared() {
        addStatWithTimeMs("an_t1");
    }

    public void onStartRenderFrame() {
        addStatWithTimeMs("an_t2");
        addStatWithTimeMs("an_t3");
    }

    public void onPlayCompleted() {
        // 数据全部走完
        addStatWithTimeMs("an_f_spc");
        mResult = 0;
    }

    private void updateMediaType(int audioTrackCount, int videoTrackCount) {
        mAudioTrackCount = audioTrackCount;
        mVideoTrackCount = videoTrackCount;
    }

    public void updateVideoInfo(int duration, int width, int height) {
        mDuration = duration;
        mWidth = width;
        mHeight = height;
    }

    public void updateVideoBitRate(int bitrate) {
        mBitrate = bitrate;
    }

    public void updateErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void updateFps(int fps) {
        mFps = fps;
    }

    public void updateEndPosition(int endPos) {
        mEndPosition = endPos;
    }

    /**
     * Seeking records the start time, counts the seek and appends current:target to the detail
     * string. SeekDone closes a timed seek. In every case the new state is stored last.
     */
    public void updateSeekState(SeekState state, long currentPosition, long targetPosition) {
        StringBuilder seekDetail = new StringBuilder();
        if (state == SeekState.Seeking) {
            mSeekTimeStartMs = ApolloSDK.getApolloTimeMs();
            mSeekStartCount++;

            if (mSeekDetailStr == "") {
                mSeekDetailStr = seekDetail.append(String.valueOf(currentPosition)).append(":").append(String.valueOf(targetPosition)).toString();
            } else {
                mSeekDetailStr = mSeekDetailStr + seekDetail.append("|").append(String.valueOf(currentPosition)).append(":").append(String.valueOf(targetPosition)).toString();
            }
            // A seek during buffering adds to mSeekInBufferingCount and discards the buffering
            // interval. The buffer state drops to Idle and its start time to 0, so the next
            // BufferEnd adds no duration.
            if (mBufferState == BufferingState.BufferStart || mBufferState == BufferingState.Buffering) {
                mSeekInBufferingCount++;
                mBufferingTimeMs = 0;
                mBufferState = BufferingState.Idle;
            }
        } else if (state == SeekState.SeekDone) {
            // A SeekDone with no timed Seeking adds neither a duration nor a count. For example, a
            // start at 1000 and a done at 1250 appends 250 and adds one to the done count.
            if (mSeekTimeStartMs > 0) {
                long time = ApolloSDK.getApolloTimeMs() - mSeekTimeStartMs;

                if (mSeekTimeStr == "") {
                    mSeekTimeStr = "" + time;
                } else {
                    mSeekTimeStr = mSeekTimeStr + "|" + time;
                }

                mSeekTotalTimes += time;
                mSeekTimeStartMs = 0;
                mSeekDoneCount++;
            }
        }
        mSeekState = state;
    }

    public void updateBufferState(BufferingState state) {
        // A repeated report of the same state is ignored, so a second BufferStart neither counts
        // again nor resets the start time.
        if (mBufferState == state) {
            return;
        }
        mBufferState = state;
        if (mBufferState == BufferingState.BufferStart) {
            mBufferingTimeMs = ApolloSDK.getApolloTimeMs();
            mBufferStartCount++;
            if (!mFirstBufferStarted) {
                mFirstBufferStarted = true;
                addStatWithTimeMs("an_fu_bs");
            }
            // Buffering interrupts real play, so the open play segment is closed here.
            onRealPlayEnd();
        } else if (mBufferState == BufferingState.BufferEnd) {
            // No duration is added when the start time was cleared, for example by a seek during
            // buffering, but the end is still counted.
            if (mBufferingTimeMs > 0) {
                long time = ApolloSDK.getApolloTimeMs() - mBufferingTimeMs;
                if (mBuffingTimeStr == "") {
                    mBuffingTimeStr = mBuffingTimeStr + time;
                } else {
                    mBuffingTimeStr = mBuffingTimeStr + "|" + time;
                }
                mBuffingTotalTime += time;
            }
            if (!mFirstBufferEnded) {
                mFirstBufferEnded = true;
                addStatWithTimeMs("an_f_be");
            }
            mBufferEndCount++;
            mBufferingTimeMs = 0;
        }
    }

    public void updatePlayerId(long playerId) {
        mPlayerId = playerId;
    }

    public void updateChannel(int channel) {
        mChannel = channel;
    }

    public void updateSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    /**
     * Handles only the key rw.instance.add_stat. Its value is split on ampersands into key=value
     * pairs, so a=1&b=2 stores a and b. A piece that does not split into exactly two parts, such
     * as c or d=1=2, is skipped. Returns true when the value yields any pieces. Null arguments,
     * other keys, an empty value, or a value such as a lone ampersand that splits into nothing all
     * return false.
     */
    public boolean setOption(String srcKey, String srcValue) {
        if (srcKey != null && srcValue != null) {
            switch (srcKey) {
                case "rw.instance.add_stat":
                    if (!srcValue.isEmpty()) {
                        String[] info = srcValue.split("&");
                        if (info.length > 0) {
                            for (String in : info) {
                                String[] keyValue = in.split("=");
                                if (keyValue.length == 2) {
                                    setStat(keyValue[0], keyValue[1]);
                                }
                            }
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
