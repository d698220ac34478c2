/*
 * Adapts the media engine's event callbacks for one MediaPlayer. Each callback calls a MediaPlayer
 * method, updates the player's PlayerCallBackData, or sends a numbered message through
 * player.handleMessage or, for some events, straight to player.messageHandler. onInfo and
 * onExtraInfo switch on the event code, and onExtraInfo also turns a map of anchor offsets into
 * AnchorPoint views and detects loop playback from them. Messages carry their values in a
 * MessageData under numbered keys.
 */
package com.alrivik.feature.video.player;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.video.MediaPlayerListenerBase;
import com.alrivik.feature.video.player.view.AnchorPoint;
import com.alrivik.feature.video.seekpreview.local.LocalSeekPreviewInfo;
import com.alrivik.feature.video.seekpreview.local.bean.MediaCacheInfo;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import logging.EventLogger;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import preview.PreviewCallback;
import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class PlayerCallbackImpl implements MediaPlayerListenerBase.MediaEventListener {
    final MediaPlayer player;

    PlayerCallbackImpl(MediaPlayer mediaPlayer) {
        super();
        this.player = mediaPlayer;
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onPlayEnd() {
        this.player.onPlayFinished();
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onVisibilityChange(boolean isVisible) {
        this.player.onVisibilityChanged(isVisible);
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onAudioStateChange(boolean isAudioPlaying) {
        this.player.onAudioStateChanged(isAudioPlaying);
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onScaleChange(float width, float height) {
        // Stores the engine's width and height scale factors as given; no message is sent.
        this.player.callbackData.setScaleFactors(width, height);
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onCacheLog(String state, long userId, long tsId) {
        // Only state travels, under key 92; the message goes to the message handler directly with
        // code 300041 rather than through player.handleMessage.
        MessageData message = MessageData.obtain();
        message.put(92, state);
        this.player.messageHandler.handleMessage(300041, message, null);
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onRefreshRequest() {
        // Only raises the flag; the refresh itself is left to whatever reads needsRefresh.
        this.player.needsRefresh = true;
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onExtraInfo(int key, int arg, Object payload) {
        MediaPlayer player = this.player;
        // Key 1011 clears the anchor views whatever payload is. Pending flags are reset only when a
        // Uri is supplied.
        if (1011 == key) {
            if (payload instanceof Uri) {
                player.resetPendingFlags(((Uri) payload).toString());
            }
            player.callbackData.setViews(null);
            return;
        }
        if (1016 == key) {
            player.handleMessage(10014, null, null);
            return;
        }
        if (key == 1015) {
            player.handleMessage(10204, null, null);
            return;
        }
        // Key 1007 always sends 10205 first; onHookStarted follows only when the inner check
        // passes.
        if (key == 1007) {
            player.handleMessage(10205, null, null);
            if (payload instanceof Boolean && !(Boolean) payload) {
                // onHookStarted runs only for an explicit Boolean false. A null or non-Boolean one
                // skips it.
                player.onHookStarted();
            }
            return;
        }
        // Past this point only 1012, 1003 and 1004 are handled; every other key returns with no
        // effect.
        if (key != 1012) {
            if (1003 == key) {
                VideoStatReporter.onDataAttach(player.callbackData.getPlayerId(), player.callbackData);
                return;
            }
            if (1004 == key) {
                VideoStatReporter.accumulatePlayTime(player.callbackData.getPlayerId());
                return;
            }
            return;
        }
        // A 1012 payload that is not a Map is ignored. Entry keys and values must be Integers, or
        // the casts throw ClassCastException.
        if (payload instanceof Map) {
            int duration = player.getDuration();
            Map map = (Map) payload;
            int baseValue = VideoUtil.baseValue;
            List<AnchorPoint> list = null;
            // With a zero or negative duration no anchors are built, the method returns below, and
            // the previously set views stay unchanged.
            if (duration > 0) {
                List<AnchorPoint> arrayList = new ArrayList<>(map.size());
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    AnchorPoint anchorPoint = new AnchorPoint(duration, ((Integer) entry.getKey()).intValue(), ((Integer) entry.getValue()).intValue());
                    if (anchorPoint.isValid()) {
                        arrayList.add(anchorPoint);
                    }
                }
                list = arrayList;
            }
            if (list == null || list.isEmpty()) {
                return;
            }
            // When caching is on and the preview is a LocalSeekPreviewInfo, anchors whose span
            // (endMs minus startMs) is at most getMaxSegmentDuration are dropped: with 10000 ms,
            // an anchor from 5000 to 12000 (span 7000) goes. The emptiness check ran before this
            // filter, so a fully filtered list still replaces the views below.
            if (player.callbackData.isCacheEnabled()) {
                PreviewCallback speedUpInfo = player.callbackData.getSpeedUpInfo();
                if ((speedUpInfo instanceof LocalSeekPreviewInfo)) {
                    long minTsDuration = ((LocalSeekPreviewInfo) speedUpInfo).getMaxSegmentDuration();
                    Iterator<AnchorPoint> iter = list.iterator();
                    while (iter.hasNext()) {
                        AnchorPoint anchorPoint2 = iter.next();
                        if (anchorPoint2.endMs - anchorPoint2.startMs <= minTsDuration) {
                            iter.remove();
                        }
                    }
                }
            }
            PlayerCallBackData callbackData = player.callbackData;
            callbackData.setViews(list);
            // a single anchor spanning the whole video means loop playback
            boolean isLoopPlay = list.size() == 1 ? Math.abs(list.get(0).endMs - list.get(0).startMs - list.get(0).widthMs) < 500.0f : false;
            boolean wasLoopPlay = callbackData.isLoopPlay();
            // 29016 is sent only on the off-to-on change, while a change either way sends 84 to
            // the manipulator and 10507 to the player; the flag is stored first, so those handlers
            // read the new value.
            boolean loopStarted = isLoopPlay && !wasLoopPlay;
            callbackData.setLoopPlay(isLoopPlay);
            if (loopStarted) {
                player.handleMessage(29016, null, null);
            }
            if (isLoopPlay != wasLoopPlay) {
                Manipulator manipulator = player.manipulator;
                if (manipulator != null) {
                    manipulator.dispatchMessage(84, null, null);
                }
                player.handleMessage(10507, null, null);
            }
        }
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onHostNotify() {
        // Goes to the message handler directly, not through player.handleMessage.
        MessageHandler messageHandler = this.player.messageHandler;
        messageHandler.handleMessage(310027, null, null);
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onReload() {
        this.player.handleReload();
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public boolean onInfo(int what, int extra, long param2, String info, HashMap<String, String> params) {
        MediaPlayer player = this.player;
        // Code 3 is handled in the final else branch; every path, including the early exits,
        // returns true.
        if (what != 3) {
            if (what == 621) {
                // The index is stored and recorded, then the manipulator gets 84 and 10507 is
                // sent, the same pair that is sent when loop playback toggles.
                player.callbackData.setExpIndex(extra);
                player.callbackData.recordSpeedUp(extra);
                Manipulator manipulator = player.manipulator;
                if (manipulator != null) {
                    manipulator.dispatchMessage(84, null, null);
                }
                player.handleMessage(10507, null, null);
            } else if (what == 626) {
                player.handleMessage(10083, null, null);
            } else if (what == 628) {
                EventLogger.log("#MediaPlayer#", info, false, RuntimeSettings.sIsForeground, "");
            } else if (what == 635) {
                Objects.toString(params);
                MessageData message = MessageData.obtain();
                message.put(2, extra);
                message.put(18, info);
                player.handleMessage(10403, message, null);
            } else if (what == 601) {
                MediaPlayer.setProgressEnabled(player, false);
            } else if (what == 602) {
                VideoStatReporter.setFirstFrameTime(player.callbackData.getPlayerId(), extra);
            } else if (what == 623) {
                MediaPlayer.applyCachedState(player, info);
            } else if (what == 624) {
                Objects.toString(params);
                if (player.callbackData.isCacheEnabled()) {
                    PreviewCallback speedUpInfo = player.callbackData.getSpeedUpInfo();
                    // Video info is pushed to the preview only for a positive video type and
                    // index, and only when caching is enabled.
                    if (speedUpInfo != null && player.callbackData.getVideoType() > 0 && player.callbackData.getVideoIndex() > 0) {
                        speedUpInfo.setVideoInfo(player.callbackData);
                    }
                    if ((speedUpInfo instanceof LocalSeekPreviewInfo)) {
                        LocalSeekPreviewInfo localSeekPreviewInfo = (LocalSeekPreviewInfo) speedUpInfo;
                        // info is expected to be JSON for MediaCacheInfo; a null result skips the
                        // update, and malformed text makes fastjson throw out of onInfo.
                        MediaCacheInfo mediaCacheInfo = (MediaCacheInfo) JSON.parseObject(info, MediaCacheInfo.class);
                        if (mediaCacheInfo != null) {
                            VideoStatReporter.reportSeekPreviewActive(player.callbackData);
                            localSeekPreviewInfo.setCacheDir(mediaCacheInfo.dir);
                            localSeekPreviewInfo.setSegments(mediaCacheInfo.mTsInfos);
                        }
                    }
                }
            } else if (what == 701) {
                // Code 701 calls onPlayerStarted only while the data says playing and the video
                // has not started yet.
                if (MediaPlayer.isVideoStarted(player) || !player.callbackData.isPlaying()) {
                    return true;
                }
                MediaPlayer.onPlayerStarted(player);
            } else if (what == 702) {
                // Code 702 needs the opposite start state. Unlike code 3, stopPlayback here runs
                // on every qualifying event, not only when low latency was just switched on.
                if (!MediaPlayer.isVideoStarted(player) || !player.callbackData.isPlaying()) {
                    return true;
                }
                if (!player.callbackData.isLowLatency()) {
                    player.callbackData.setLowLatency(true);
                    Manipulator manipulator2 = player.manipulator;
                    if (manipulator2 != null) {
                        manipulator2.dispatchMessage(92, null, null);
                    }
                }
                MediaPlayer.stopPlayback(player);
            } else if (what == 630) {
                MessageData message2 = MessageData.obtain();
                message2.put(90, extra);
                message2.put(91, params);
                player.messageHandler.handleMessage(300040, message2, null);
            } else if (what == 631) {
                MediaPlayer.getResolutionParser(player).parse(player.callbackData, info);
            } else if (what == 632) {
                MessageHandler handler2 = player.messageHandler;
                handler2.handleMessage(300013, null, null);
            } else if (what == 633) {
                MessageData message3 = MessageData.obtain();
                message3.put(16, info);
                player.handleMessage(10230, message3, null);
            } else if (what == 901) {
                // The percentage is skipped only while the data says playing but the video has not
                // started.
                if (MediaPlayer.isVideoStarted(player) || !player.callbackData.isPlaying()) {
                    player.callbackData.setBufferPercent(extra);
                }
            } else if (what == 902 || what == 903) {
                MediaPlayer.startTimerOnce(player);
            }
        } else {
            // Sends 10083, the same code sent for 626, then 10105 directly to the message handler;
            // the low-latency switch, manipulator message 92 and stopPlayback happen only while
            // the flag is still off, so only the first time.
            player.handleMessage(10083, null, null);
            MessageHandler handler4 = player.messageHandler;
            handler4.handleMessage(10105, null, null);
            if (!player.callbackData.isLowLatency()) {
                player.callbackData.setLowLatency(true);
                Manipulator manipulator4 = player.manipulator;
                if (manipulator4 != null) {
                    manipulator4.dispatchMessage(92, null, null);
                }
                MediaPlayer.stopPlayback(player);
            }
        }
        return true;
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public boolean onError(int what, int extra, String errorDesc) {
        MediaPlayer player = this.player;
        // State is updated before the message is sent, so handlers see playback as stopped.
        player.callbackData.setPlaying(false);
        player.callbackData.setPauseOnLeave(true);
        MessageData message = MessageData.obtain();
        message.put(44, what);
        message.put(12, extra);
        String errorText;
        // The bounds are inclusive: -5000 and -5999 both get the net_prilatia text, while -1004
        // falls through to the switch.
        if (extra >= -5999 && extra <= -5000) {
            errorText = ResourceUtil.getString(R.string.video_error_tips_net_prilatia);
        } else {
            switch (extra) {
                case -1094995529:
                case -541478725:
                case -5:
                    errorText = ResourceUtil.getString(R.string.video_error_tips_read);
                    break;
                case -1004:
                    errorText = ResourceUtil.getString(R.string.video_error_tips_net);
                    break;
                case -16:
                case -15:
                case -14:
                case -13:
                    errorText = ResourceUtil.getString(R.string.video_error_tips_format);
                    break;
                case -104:
                case -2:
                case 0:
                    errorText = ResourceUtil.getString(R.string.video_error_tips_unknown);
                    break;
                default:
                    // every other code gets the generic playback message
                    errorText = ResourceUtil.getString(R.string.video_error_tips_play);
                    break;
            }
        }
        message.put(13, errorText);
        player.handleMessage(10013, message, null);
        // The message is recycled right after handleMessage returns, so handlers must not keep it.
        message.recycle();
        return false;
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onCompletion() {
        this.player.handleMessage(10011, null, null);
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onPause() {
        this.player.handleMessage(10010, null, null);
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onPrepareBegin() {
        MediaPlayer player = this.player;
        // Calls onPlayerStarted only when native controls are shown; otherwise the start of
        // preparation has no effect here.
        if (player.callbackData.isNativeControlShown()) {
            MediaPlayer.onPlayerStarted(player);
        }
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onPrepared(int duration, int mediaWidth, int mediaHeight) {
        // Milliseconds are truncated to whole seconds: 90500 becomes 90. The third size argument
        // is always 0 here.
        this.player.callbackData.setDurationSec(duration / 1000);
        this.player.onVideoSizeReady(mediaWidth, mediaHeight, 0);
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onSeekComplete() {
        this.player.handleMessage(10601, null, null);
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onStart() {
        MediaPlayer player = this.player;
        VideoStatReporter.onDataAttach(player.callbackData.getPlayerId(), player.callbackData);
        MessageData message = MessageData.obtain();
        // The flag is read before markStarted, so it is true on the first start and false
        // afterwards.
        message.put(26, !player.callbackData.isStarted());
        player.callbackData.markStarted();
        player.handleMessage(10009, message, null);
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onDestroy() {
        MediaPlayer player = this.player;
        player.markReady();
    }

    @Override // com.alrivik.feature.video.MediaPlayerListenerBase.MediaEventListener
    public void onBufferingUpdate(int percent) {
        MediaPlayer player = this.player;
        // Progress reporting is disabled in both branches, and a percent below the current
        // progress is otherwise ignored. With progress 40, a percent of 35 changes nothing else,
        // while 50 is stored as the play position and 10057 is sent.
        if (percent < MediaPlayer.getProgress(player)) {
            MediaPlayer.setProgressEnabled(player, false);
            return;
        }
        MediaPlayer.setProgressEnabled(player, false);
        player.callbackData.setPlayPosition(percent);
        player.handleMessage(10057, null, null);
    }
}
