/*
 * Wraps one Apollo MediaPlayer as an audio-only IAudioEngine and tracks playback in its own
 * numeric state (0 to 6), kept in an AudioStateInfo next to the player's own state. The public
 * calls (start, pause, seekTo, stop) and the player callbacks in MediaPlayerListenerImp all check
 * getAllowedNextStateList before changing that state, and they report each change to the
 * OnInnerPlayListener. A new start resets the player, sets per-load options and the data source,
 * then calls prepareAsync. onPrepared then marks the info prepared, may seek to the bean's initial
 * position, and starts playback unless the bean is flagged isNotDirectPlay.
 */
package com.alrivik.feature.audio.engine.apollo;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.uc.apollo.media.MediaPlayer;
import com.uc.apollo.media.MediaPlayerListener;
import com.uc.apollo.media.base.MediaPlayerID;
import com.uc.apollo.media.impl.DataSource;
import com.uc.apollo.media.impl.MediaPlayerState;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.engine.IAudioEngine;
import com.alrivik.feature.audio.engine.IOfflineVoiceDownloadListener;
import com.alrivik.feature.audio.engine.IVoiceChangeable;
import com.alrivik.feature.audio.engine.OnInnerPlayListener;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.stat.AudioStatHelper;
import com.alrivik.feature.video.ApolloInitializer;

import app.context2.AppContextHolder;

import app.video.VideoUtil;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApolloAudioEngine implements IAudioEngine {

    private static final String TAG = "ApolloAudioEngine";

    /**
     * One player is created in the constructor and reused for every bean; it is reset before each
     * new data source and only torn down by destroy.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Shared by the public methods and the listener callbacks: it holds the state number, url,
     * bean, position, durations and the prepared flag.
     */
    private AudioStateInfo mStateInfo;
    private OnInnerPlayListener mInnerListener;
    /**
     * Holds the last positive speed given to setSpeed and starts at 1.0; getSpeed returns it
     * without asking the player.
     */
    private float mCurPlaySpeed = 1.0f;
    /**
     * This field and mLastErrorTime let onError drop a repeat error for the same URL that arrives
     * within 500 ms of the last one it handled.
     */
    private String mLastErrorUrl;
    private long mLastErrorTime;

    /**
     * Apollo is initialised before the player is created, and the listener is attached before the
     * first reset, so callbacks from every later prepare reach MediaPlayerListenerImp.
     */
    public ApolloAudioEngine() {
        mStateInfo = new AudioStateInfo();
        ApolloInitializer.init(AppContextHolder.getAppContext());
        mMediaPlayer = MediaPlayer.create(false, MediaPlayerID.nextFakeDomID());
        mMediaPlayer.setOption("rw.instance.audio_nograph", String.valueOf(1));
        mMediaPlayer.setOption("rw.instance.enable_audio_mode", String.valueOf(1));
        mMediaPlayer.setListener(new MediaPlayerListenerImp());
        mMediaPlayer.reset();
    }

    @Override
    public void downloadOfflineTTSRes(TTSVoice variant,
                                      IOfflineVoiceDownloadListener listener) {

    }

    @Override
    public void start(List<AudioPlayBean> list, int pos, boolean clearPlaylist) {

    }

    /**
     * A bean with neither fid nor url is ignored. States 4 and 5 drop to 0 and load the bean as
     * new; 0 loads it; 1, 3 and 6 resume a prepared load; state 2 reaches the default branch and
     * only logs.
     */
    @Override
    public void start(AudioPlayBean playBean, boolean force) {
        if (null == playBean || (TextUtils.isEmpty(playBean.getFid()) && TextUtils
                .isEmpty(playBean.getUrl()))) {
            return;
        }
        switch (mStateInfo.getState()) {
            case 4:
            case 5:
                mStateInfo.setState(0);
                // fall through: restart from the idle state
            case 0: {
                try {
                    if (mInnerListener != null) {
                        mInnerListener.onIdle();
                    }
                    // From state 0 the allowed list is {1, 5}, so this check passes whenever the
                    // state is 0. The branch clears per-bean fields, including prepared, so
                    // onPrepared later sees an unprepared state 1.
                    if (getAllowedNextStateList(mStateInfo)
                            .contains(1)) {
                        mMediaPlayer.reset();
                        mStateInfo.setUrl(playBean.getUrl());
                        mStateInfo.setPlayBean(playBean);
                        mStateInfo.setCurPos(0);
                        mStateInfo.setDuration(0);
                        mStateInfo.setPlayableDuration(0);
                        mStateInfo.setPrepared(false);
                        mStateInfo.setState(1);
                        if (mInnerListener != null) {
                            mInnerListener.onBuffering(false);
                        }

                        // A fresh UUID goes into ext_info and to AudioStatHelper, so both carry
                        // the same value for this load; the cache key is the URL path taken by
                        // VideoUtil.extractUrlPath.
                        String randomVer = UUID.randomUUID().toString();
                        mMediaPlayer.setOption("rw.instance.ext_info", "|v:" + randomVer);
                        mMediaPlayer.setOption("rw.instance.cache_key", VideoUtil.extractUrlPath(playBean.getUrl()));
                        mMediaPlayer.setOption("rw.instance.config_dest_url", "0");
                        AudioStatHelper.saveApolloPublicArgs(mMediaPlayer, randomVer, playBean);
                        mMediaPlayer.setDataSource(AppContextHolder.getAppContext(), Uri.parse(playBean.getUrl()),
                                playBean.getHeaders(), null,
                                null);
                        // prepareAsync returns at once, and playback continues in onPrepared.
                        mMediaPlayer.prepareAsync();
                    } else {
                        Log.e(TAG,
                                "currentState: " + mStateInfo.getState() + " ignore, not allowed start!");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "setDataSource exception.", e);
                    // Url and bean are cleared, so isPlayingSameBean returns false for this bean
                    // afterwards, and the player reports that it stopped.
                    mStateInfo.setUrl(null);
                    mStateInfo.setPlayBean(null);
                    mStateInfo.setState(5);
                    if (mInnerListener != null) {
                        mInnerListener.onStop();
                    }
                }
            }
            break;
            case 1:
            case 3:
            case 6:
                // Example: after onPrepared with isNotDirectPlay set, the state is 6 and prepared
                // is true, so this call starts the player and moves to 2. In state 1 before
                // preparing, prepared is false and the call only logs.
                if (mStateInfo.isPrepared()) {
                    mMediaPlayer.start();
                    mStateInfo.setState(2);
                    if (mInnerListener != null) {
                        mInnerListener.onStart();
                    }
                } else {
                    Log.e(TAG, "preparing, waiting ...");
                }
                break;
            default:
                Log.e(TAG, "unknown status!");
                break;
        }
    }

    @Override
    public void rePlay() {

    }

    @Override
    public void pause() {
        // Pause is allowed from 2, from 6, and from 1 once prepared. In state 2 the player is
        // paused and onPause later sets state 3. In the other allowed states only an end of
        // buffering is reported and the state stays the same.
        if (getAllowedNextStateList(mStateInfo).contains(3)) {
            if (2 == mStateInfo.getState()) {
                mMediaPlayer.pause();
            } else {
                mInnerListener.onBuffering(false);
            }
        } else {
            Log.e(TAG,
                    "pause, currentState: " + mStateInfo.getState() + ", pause not allowed!");
        }
    }

    @Override
    public void seekTo(int progress) {
        // Seeking is allowed from 0, prepared 1, 2, 3 and 6. The state moves to 1 at once, and
        // onSeekComplete later moves it to 2 or 3 depending on what the player reports.
        if (getAllowedNextStateList(mStateInfo).contains(1)) {
            mMediaPlayer.seekTo(progress);
            mStateInfo.setState(1);
            if (mInnerListener != null) {
                mInnerListener.onBuffering(false);
            }
        } else {
            Log.e(TAG,
                    "seekTo, currentState: " + mStateInfo.getState()
                            + ", seekTo not allowed!");
        }
    }

    @Override
    public void setSpeed(float speed) {
        // A zero or negative speed is ignored, so neither the stored speed nor the player option
        // changes.
        if (speed > 0) {
            mCurPlaySpeed = speed;
            mMediaPlayer.setOption("rw.instance.set_playback_speed", String.valueOf(speed));
        }
    }

    @Override
    public float getSpeed() {
        return mCurPlaySpeed;
    }

    @Override
    public void stop(String msg) {
        // Stop is allowed from every state except 4 and 5, so a second stop, or a stop after
        // completion, only logs.
        if (getAllowedNextStateList(mStateInfo).contains(5)) {
            mMediaPlayer.stop();
            mStateInfo.setState(5);
            if (mInnerListener != null) {
                mInnerListener.onStop();
            }
        } else {
            Log.e(TAG, "stop, currentState: " + mStateInfo.getState() + ", stop not allowed!");
        }
    }

    @Override
    public AudioStateInfo getStateInfo() {
        // Position and duration are read from the player on each call; both become -1 when
        // isRunning is false.
        mStateInfo.setCurPos(getCurPos());
        mStateInfo.setDuration(getDuration());
        return mStateInfo;
    }

    @Override
    public String getUrl() {
        return mStateInfo.getUrl();
    }

    @Override
    public boolean isPlayingSameBean(AudioPlayBean playBean) {
        // Matching is by fid when the argument has one, and by url only otherwise. Example: fid
        // "a" against a current fid "b" is false even if the urls are equal.
        if (null == playBean || null == mStateInfo.getPlayBean()) {
            return false;
        }
        if (!TextUtils.isEmpty(playBean.getFid())) {
            return TextUtils.equals(playBean.getFid(), mStateInfo.getPlayBean().getFid());
        }
        return TextUtils.equals(playBean.getUrl(), mStateInfo.getPlayBean().getUrl());
    }

    @Override
    public boolean isPlaying() {
        // This reads the player's own state, not mStateInfo, so it can differ from the engine
        // state, for example while the engine is in 1 after a seek.
        return MediaPlayerState.STARTED == mMediaPlayer.state();
    }

    @Override
    public boolean isRunning() {
        // True for every player state except IDLE and ERROR; getDuration and getCurPos return -1
        // whenever this is false.
        MediaPlayerState state = mMediaPlayer.state();
        return state != MediaPlayerState.IDLE && state != MediaPlayerState.ERROR;
    }

    @Override
    public int getDuration() {
        if (isRunning()) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public int getCurPos() {
        if (isRunning()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public boolean keepAlive() {
        return true;
    }

    @Override
    public boolean needProgress() {
        return true;
    }

    @Override
    public void destroy() {
        // The player is stopped, released and destroyed in that order; mStateInfo and the listener
        // are left as they are.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer.destroy();
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void setListener(OnInnerPlayListener listener) {
        mInnerListener = listener;
    }

    @Override
    public IVoiceChangeable asVoiceChanger() {
        return null;
    }

    // Returns the states that may follow the current state of the given info.
    private List<Integer> getAllowedNextStateList(AudioStateInfo stateInfo) {
        int currentState = stateInfo.getState();
        List<Integer> allowedNextStateList = new ArrayList<>();

        // A new list is built on each call. State 1 allows 1, 2, 3 and 5 only once prepared, and
        // otherwise 6 and 5. States 4 and 5 allow only 0. An unknown state gives an empty list, so
        // every check against it fails.
        switch (currentState) {
            case 0: {
                allowedNextStateList.add(1);
                allowedNextStateList.add(5);
            }
            break;
            case 1: {
                if (stateInfo.isPrepared()) {
                    allowedNextStateList.add(1);
                    allowedNextStateList.add(2);
                    allowedNextStateList.add(3);
                    allowedNextStateList.add(5);
                } else {
                    allowedNextStateList.add(6);
                    allowedNextStateList.add(5);
                }
            }
            break;
            case 2: {
                allowedNextStateList.add(1);
                allowedNextStateList.add(3);
                allowedNextStateList.add(4);
                allowedNextStateList.add(5);
            }
            break;
            case 3: {
                allowedNextStateList.add(1);
                allowedNextStateList.add(2);
                allowedNextStateList.add(5);
            }
            break;
            case 4:
            case 5: {
                allowedNextStateList.add(0);
            }
            break;
            case 6: {
                allowedNextStateList.add(1);
                allowedNextStateList.add(2);
                allowedNextStateList.add(3);
                allowedNextStateList.add(5);
            }
            break;
            default:
        }

        return allowedNextStateList;
    }

    /**
     * Turns player callbacks into engine state changes and listener calls; the callbacks with
     * empty bodies leave the state untouched.
     */
    private class MediaPlayerListenerImp implements MediaPlayerListener {

        @Override
        public void onSetDataSource(final String source, final String mime,
                final Uri streamUri, final Map<String, String> headers) {
        }

        @Override
        public void onSetDataSource(final FileDescriptor fd, final long offset,
                final long length) {
        }

        @Override
        public void onPrepareBegin() {
        }

        @Override
        public void onPrepared(final int playableDuration, final int width, final int height) {
            // The playable duration is stored even when the transition below is rejected.
            mStateInfo.setPlayableDuration(playableDuration);
            // Only an unprepared state 1, which start() sets before prepareAsync, allows 6, so a
            // late prepare callback in any other state only logs.
            if (getAllowedNextStateList(mStateInfo).contains(6)) {
                mStateInfo.setPrepared(true);
                mStateInfo.setState(6);
                if (mInnerListener != null) {
                    mInnerListener.onBuffering(true);
                }

                if (null != mStateInfo.getPlayBean() && mStateInfo.getPlayBean().getInitPosition() > 0) {
                    // The bean's initial position is multiplied by 1000 before it is passed to the
                    // player's seekTo.
                    mMediaPlayer.seekTo(mStateInfo.getPlayBean().getInitPosition() * 1000);
                }

                // Unless the bean is flagged isNotDirectPlay, the state moves from 6 to 1 and the
                // player starts, and onStart then sets 2. A flagged bean stays in 6 until start()
                // resumes it.
                if (!(null != mStateInfo.getPlayBean() && mStateInfo.getPlayBean()
                        .isNotDirectPlay())) {
                    if (getAllowedNextStateList(mStateInfo)
                            .contains(1)) {
                        mStateInfo.setState(1);
                        mMediaPlayer.start();
                    } else {
                        Log.e(TAG,
                                "onPrepared, currentState: " + mStateInfo.getState()
                                        + ", STATE_PLAYING not allowed!");
                    }
                }
            } else {
                Log.e(TAG,
                        "onPause, currentState: " + mStateInfo.getState() + ", onPause not allowed!");
            }
        }

        @Override
        public void onStart() {
            // Accepted from prepared 1, from 3 and from 6, whose lists contain 2; from 0, 2, 4 or
            // 5 it only logs.
            if (getAllowedNextStateList(mStateInfo).contains(2)) {
                mStateInfo.setState(2);
                if (mInnerListener != null) {
                    mInnerListener.onStart();
                }
            } else {
                Log.e(TAG,
                        "onStart, currentState: " + mStateInfo.getState() + ", onStart not allowed!");
            }
        }

        @Override
        public void onSeekTo(final int positionMS) {
        }

        @Override
        public void onSeekComplete() {
            // The list is computed once from the state before this callback, which is usually 1
            // after seekTo.
            List<Integer> allowedNextStateList = getAllowedNextStateList(mStateInfo);

            if (mMediaPlayer.isPlaying()) {
                if (allowedNextStateList.contains(2)) {
                    mStateInfo.setState(2);
                } else {
                    Log.e(TAG,
                            "onSeekComplete, currentState: " + mStateInfo.getState()
                                    + ", STATE_PLAYING not allowed!");
                    return;
                }
            } else {
                // If the player is neither playing nor paused, the state is left as it is, but an
                // end of buffering is still reported.
                if (MediaPlayerState.PAUSED == mMediaPlayer.state()) {
                    if (allowedNextStateList.contains(3)) {
                        mStateInfo.setState(3);
                    } else {
                        Log.e(TAG,
                                "onSeekComplete, currentState: " + mStateInfo.getState()
                                        + ", STATE_PAUSE not allowed!");
                        return;
                    }
                }
            }

            if (mInnerListener != null) {
                mInnerListener.onBuffering(true);
            }
        }

        @Override
        public void onPause() {
            if (getAllowedNextStateList(mStateInfo).contains(3)) {
                mStateInfo.setState(3);
                if (mInnerListener != null) {
                    mInnerListener.onPause();
                }
            } else {
                Log.e(TAG,
                        "onPause, currentState: " + mStateInfo.getState() + ", onPause not allowed!");
            }
        }

        @Override
        public void onCompletion() {
            // Only state 2 allows 4, so completion is reported only while the engine is marked as
            // playing; the listener receives the shared mStateInfo itself.
            if (getAllowedNextStateList(mStateInfo).contains(4)) {
                mStateInfo.setState(4);
                if (mInnerListener != null) {
                    mInnerListener.onCompletion(mStateInfo);
                }
            } else {
                Log.e(TAG,
                        "onCompletion, currentState: " + mStateInfo.getState()
                                + ", STATE_ENDED not allowed!");
            }
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onInfo(final int infoId, final int arg1, final long extra,
                final String msg, final HashMap<String, String> data) {
        }

        @Override
        public void onError(final int what, final int extra, final String msg) {

            // An error that arrives with no data source is dropped without changing state or
            // telling the listener.
            DataSource dataSource = mMediaPlayer.getDataSource();
            if (dataSource == null) {
                return;
            }

            // 过滤出来重复一致的error消息
            String currentUrl = DataSource.Tools.getUrl(dataSource);
            long current = System.currentTimeMillis();
            // Example: errors for one URL at 1000 ms and 1300 ms, so the second is dropped. The
            // stored time stays 1000 because it is updated only for handled errors, so a third
            // error at 1600 ms (600 ms later) is handled.
            if (currentUrl.equals(mLastErrorUrl)) {
                if (current - mLastErrorTime < 500) {
                    return;
                }
            }
            mLastErrorUrl = currentUrl;
            mLastErrorTime = current;

            // Errors in state 4 or 5 are only logged; in the other states the engine moves to 5
            // and forwards what and extra to the listener.
            if (getAllowedNextStateList(mStateInfo).contains(5)) {
                mStateInfo.setState(5);
                if (mInnerListener != null) {
                    final String errorMsg =
                            "apolloAudioPlayer error: what = " + what + ", extra = " + extra;
                    mInnerListener.onError(errorMsg, what, extra);
                }
            } else {
                Log.e(TAG,
                        "onError, currentState: " + mStateInfo.getState()
                                + ", STATE_STOP not allowed!");
            }
        }

        @Override
        public void onDurationChanged(final int duration) {
        }

        @Override
        public void onVideoSizeChanged(final int width, final int height) {
        }

        @Override
        public void onEnterFullScreen(final boolean fullScreen) {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onMessage(final int what, final int arg1, final Object data) {
        }

        @Override
        public Object getSibling() {
            return null;
        }

        @Override
        public void setSibling(final Object sibling) {
        }
    }

}
