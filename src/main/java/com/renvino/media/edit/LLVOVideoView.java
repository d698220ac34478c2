/*
 * Wraps an LLVOMediaPlayer in a FrameLayout that creates its own render surface and opens a player
 * only once both a composition and a surface are present. When HardwareUtil.isVerLessThan(18) is
 * true the surface comes from a SurfaceView holder; otherwise it comes from a TextureView's
 * SurfaceTexture. Surface callbacks open the player when a size is reported and release it when
 * the surface is destroyed. Settings made before preparation (looping, range, volume, options,
 * seek, start) are kept in fields and in mTargetState, then replayed by the inner prepared
 * listener. mCurrentState tracks what the player has reached, and mTargetState tracks what the
 * caller asked for.
 */
package com.renvino.media.edit;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renvino.media.HardwareUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 视频播放
 */
public class LLVOVideoView extends FrameLayout {
    /**
     * Values for mCurrentState and mTargetState; isInPlaybackState counts only PREPARED, PLAYING,
     * PAUSED and PLAYBACK_COMPLETED as states in which the player may be queried or controlled.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    //播放状态
    private int mCurrentState = STATE_IDLE;
    /**
     * The requested state survives release(false), so a player reopened by openPlayer starts
     * playing on its own once prepared if start was called earlier.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Holds either a SurfaceView or a TextureView, chosen in init; it is typed as View so both
     * kinds fit.
     */
    private View mSurfaceView;
    private Surface mSurface;   //渲染视频的Surface
    private LLVOComposition mComposition;   //媒体资源
    private LLVOMediaPlayer mMediaPlayer;   //播放器
    /**
     * Pending seek position; 0 means none, because onPrepared seeks only when this is above 0, and
     * a seek on a live player resets it to 0.
     */
    private long mSeekWhenPrepared;     //seek指示
    /**
     * -1 means no range was set; both values are still passed to setRange on every prepare, even
     * while they are -1.
     */
    private long mRangeStartWhenPrepared = -1;      //开始时间
    private long mRangeEndWhenPrepared = -1;        //结束时间
    private boolean mLoopingWhenPrepared;   //是否循环播放
    private float mLeftVolumeWhenPrepared = 1.0f;   //左音量
    private float mRightVolumeWhenPrepared = 1.0f;  //右音量
    private LLVOMediaPlayer.IOnErrorListener mOnErrorListener;      //出错监听器
    private LLVOMediaPlayer.IOnCompletionListener mOnCompletionListener;    //播放完成监听
    private LLVOMediaPlayer.IOnPreparedListener mOnPreparedListener;        //准备完成监听
    private LLVOMediaPlayer.IOnProgressListener mOnProgressListener;        //播放进度监听
    private LLVOMediaPlayer.IOnLoopListener mOnLoopListener;                // 视频循环播放通知
    /**
     * Keyed by option type, so a later setOption with the same type replaces the earlier value;
     * every entry is reapplied on each prepare.
     */
    private Map<String, String> mOptions = new HashMap<>(); //播放选项

    public LLVOVideoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (HardwareUtil.isVerLessThan(18)) {
            mSurfaceView = new SurfaceView(getContext());
            ((SurfaceView) mSurfaceView).getHolder().addCallback(mSurfaceViewCallback);
        } else {
            mSurfaceView = new TextureView(getContext());
            ((TextureView) mSurfaceView).setSurfaceTextureListener(mTextureViewCallback);
        }
        // The surface view fills the whole frame.
        FrameLayout.LayoutParams surfaceLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(surfaceLP);
        addView(mSurfaceView);
    }

    private boolean isInPlaybackState() {
        // 只有当mMediaPlayer不为空且播放状态不是ERROR、IDLE或PREPARING时，才是正常的播放状态
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    /**
     * 侦听SurfaceView变化，回调方法中关闭或打开播放器
     * 也就是surface准备阶段和销毁阶段，surface是渲染视频的媒介
     * TextureView也是同样的处理方式
     */
    private SurfaceHolder.Callback mSurfaceViewCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Only stores the surface; the player is opened from surfaceChanged, which delivers a
            // size.
            mSurface = holder.getSurface();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Each size report reopens the player through openPlayer, which releases any current
            // player first, so a resize rebuilds playback from the stored settings.
            onSizeChanged(width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The surface is cleared before release, so a later setComposition returns early in
            // openPlayer instead of opening a player on a dead surface.
            mSurface = null;
            //销毁，就清理播放器
            release(true);
        }
    };

    private TextureView.SurfaceTextureListener mTextureViewCallback = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Wraps the texture in a new Surface; onSurfaceTextureDestroyed releases it.
            mSurface = new Surface(surface);
            // On this path the player opens as soon as the texture is available.
            // onSurfaceTextureSizeChanged does nothing, so a resize does not reopen the player
            // here as it does for the SurfaceView.
            onSizeChanged(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Keeps a reference so the player is stopped and released before the Surface it
            // renders to is released.
            Surface oldSurface = mSurface;
            mSurface = null;
            //释放播放器，因为视图不再存在
            release(true);
            if (oldSurface != null) {
                oldSurface.release();
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Width and height are ignored; any size report just triggers openPlayer.
     */
    private void onSizeChanged(int width, int height) {
        openPlayer();
    }

    /**
     * 打开播放器
     */
    private void openPlayer() {
        // setComposition, setSurface and the surface callbacks all call this, so the player opens
        // once both inputs are present, whichever arrives last.
        if (mComposition == null || mSurface == null) {
            return;
        }

        // 先将之前的播放器释放一下
        release(false);

        //实例化播放器，设置好LLVOComposition数据源
        mMediaPlayer = new LLVOMediaPlayer();
        mMediaPlayer.setDataSource(mComposition);
        mMediaPlayer.setSurface(mSurface);
        // 设置一些监听
        mMediaPlayer.setOnPreparedListener(mInnerPrepareListener);
        mMediaPlayer.setOnCompletionListener(mInnerCompletionListener);
        mMediaPlayer.setOnErrorListener(mInnerOnErrorListener);
        // The inner prepared, completion and error listeners are always installed for state
        // tracking, and they forward to the caller's listeners; progress and loop listeners are
        // passed straight through only when set.
        if (mOnProgressListener != null) {
            mMediaPlayer.setOnProgressListener(mOnProgressListener);
        }
        if (mOnLoopListener != null) {
            mMediaPlayer.setOnLoopListener(mOnLoopListener);
        }
        //异步准备播放器
        mMediaPlayer.prepareAsync();
        // onPrepared later moves this state to PREPARED.
        mCurrentState = STATE_PREPARING;
    }

    /**
     * 释放播放器，同时也会回到IDLE状态
     *
     * @param clearTargetState 是否清空目标状态
     */
    private void release(boolean clearTargetState) {
        // With no player nothing changes, mTargetState included.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /**
     * 获取当前播放的位置
     */
    public long getCurrentPosition() {
        // Returns 0 until the player is prepared.
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * 获取视频总时长
     */
    public long getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }

        // Returns -1 rather than 0 when no duration is available.
        return -1;
    }

    public int getVideoDisplayHeight() {
        if (isInPlaybackState()) {
            // The array is read as {width, height}; null or any other length yields 0.
            int[] displaySize = mMediaPlayer.getVideoDisplaySize();
            if (displaySize != null && displaySize.length == 2) {
                return displaySize[1];
            }
        }
        return 0;
    }

    public int getVideoDisplayWidth() {
        if (isInPlaybackState()) {
            int[] displaySize = mMediaPlayer.getVideoDisplaySize();
            if (displaySize != null && displaySize.length == 2) {
                return displaySize[0];
            }
        }
        return 0;
    }

    public int getVideoHeight() {
        if (isInPlaybackState()) {
            int[] videoSize = mMediaPlayer.getVideoSize();
            if (videoSize != null && videoSize.length == 2) {
                return videoSize[1];
            }
        }
        return 0;
    }

    public int getVideoWidth() {
        if (isInPlaybackState()) {
            int[] videoSize = mMediaPlayer.getVideoSize();
            if (videoSize != null && videoSize.length == 2) {
                return videoSize[0];
            }
        }
        return 0;
    }

    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    public void pause() {
        // Only a playing player is paused, but the target is set to PAUSED regardless, so a pause
        // before preparation keeps onPrepared from starting playback.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public void seekTo(long msec) {
        // Defaults to key-frame-based seeking.
        seekTo(msec, true);
    }

    public void setComposition(LLVOComposition composition) {
        // A null composition makes openPlayer return early, so the current player is left running.
        this.mComposition = composition;
        //打开视频
        openPlayer();
    }

    public void setLooping(boolean looping) {
        if (isInPlaybackState()) {
            mMediaPlayer.setLooping(looping);
        }
        // Also stored so the setting is reapplied after any reopen.
        this.mLoopingWhenPrepared = looping;

    }

    public void setOnCompletionListener(LLVOMediaPlayer.IOnCompletionListener completionListener) {
        // Not given to the player; the inner completion listener forwards to it.
        this.mOnCompletionListener = completionListener;
    }

    public void setOnErrorListener(LLVOMediaPlayer.IOnErrorListener errorListener) {
        this.mOnErrorListener = errorListener;
        if (isInPlaybackState()) {
            // On a live player this replaces the inner error listener, so that player no longer
            // shows the toast; the next openPlayer installs the inner listener again, which
            // forwards to this one.
            mMediaPlayer.setOnErrorListener(errorListener);
        }
    }

    public void setOnLoopListener(LLVOMediaPlayer.IOnLoopListener loopListener) {
        this.mOnLoopListener = loopListener;
        if (isInPlaybackState()) {
            mMediaPlayer.setOnLoopListener(loopListener);
        }
    }

    public void setOnPreparedListener(LLVOMediaPlayer.IOnPreparedListener preparedListener) {
        // Called by the inner listener before the stored looping, range, volume and options are
        // applied.
        this.mOnPreparedListener = preparedListener;
    }

    public void setOnProgressListener(LLVOMediaPlayer.IOnProgressListener progressListener) {
        this.mOnProgressListener = progressListener;
        if (isInPlaybackState()) {
            mMediaPlayer.setOnProgressListener(progressListener);
        }
    }

    public void setOption(String type, String data) {
        if (isInPlaybackState()) {
            mMediaPlayer.setOption(type, data);
        }
        // Applied at once to a live player and always stored for later prepares.
        mOptions.put(type, data);
    }

    public void setRange(long startTimeMs, long endTimeMs) {
        if (isInPlaybackState()) {
            mMediaPlayer.setRange(startTimeMs, endTimeMs);
        }
        this.mRangeStartWhenPrepared = startTimeMs;
        this.mRangeEndWhenPrepared = endTimeMs;
    }

    public void setSurface(Surface surface) {
        // A null surface makes openPlayer return early, leaving the existing player untouched.
        this.mSurface = surface;
        //打开视频
        openPlayer();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (isInPlaybackState()) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
        this.mLeftVolumeWhenPrepared = leftVolume;
        this.mRightVolumeWhenPrepared = rightVolume;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // Recorded even before preparation, so onPrepared starts playback once the player is
        // ready.
        mTargetState = STATE_PLAYING;
    }

    public void stopPlayback() {
        // Clears the target state so a later reopen does not start playback on its own.
        release(true);
    }

    private LLVOMediaPlayer.IOnErrorListener mInnerOnErrorListener = new LLVOMediaPlayer.IOnErrorListener() {
        @Override
        public void onError(LLVOMediaPlayer player, int errType, int errCode) {
            // Shows the error type and code to the user, then passes them to the caller's
            // listener.
            Toast.makeText(getContext(), "视频播放出错,错误码:(" + errType + "," + errCode + ")", Toast.LENGTH_SHORT).show();
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(player, errType, errCode);
            }
        }
    };

    private LLVOMediaPlayer.IOnCompletionListener mInnerCompletionListener = new LLVOMediaPlayer.IOnCompletionListener() {
        @Override
        public void onCompletion(LLVOMediaPlayer player) {
            // Both states become COMPLETED, so a reopen does not start playback again.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(player);
            }
        }
    };

    private LLVOMediaPlayer.IOnPreparedListener mInnerPrepareListener = new LLVOMediaPlayer.IOnPreparedListener() {
        @Override
        public void onPrepared(LLVOMediaPlayer player) {

            // Skips a callback that arrives after release has cleared mMediaPlayer.
            if (mMediaPlayer == null) {
                return;
            }

            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(player);
            }
            // Stored settings are replayed in this order: looping, range, seek to range start,
            // volume, options, then start and the pending seek.
            mMediaPlayer.setLooping(mLoopingWhenPrepared);
            mMediaPlayer.setRange(mRangeStartWhenPrepared, mRangeEndWhenPrepared);
            // With a range of 2000 to 5000 the player seeks to 2000 first; a start of 0 or -1
            // skips this seek.
            if (mRangeStartWhenPrepared > 0) {
                mMediaPlayer.seekTo(mRangeStartWhenPrepared);
            }
            mMediaPlayer.setVolume(mLeftVolumeWhenPrepared, mRightVolumeWhenPrepared);
            Set<String> options = mOptions.keySet();
            String value;
            for (String key : options) {
                value = mOptions.get(key);
                mMediaPlayer.setOption(key, value);
            }
            // start() now passes isInPlaybackState, because mCurrentState is already PREPARED.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
            // Runs after the range-start seek, so a pending seek to 3000 with a range start of
            // 2000 ends at 3000; seekTo then resets mSeekWhenPrepared to 0.
            if (mSeekWhenPrepared > 0) {
                seekTo(mSeekWhenPrepared, true);
            }
        }
    };

    public void seekTo(long position, boolean based_key_frame) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(position, based_key_frame);
            // Cleared so a later prepare does not repeat the seek; before preparation only the
            // latest requested position is kept.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = position;
        }
    }
}
