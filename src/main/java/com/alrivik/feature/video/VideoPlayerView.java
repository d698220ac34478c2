package com.alrivik.feature.video;

import android.os.Bundle;
import android.view.View;

import com.MelvaLor.Apollo.annotations.NonNull;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;

import java.util.List;

import util.pool2.MessageHandler;
import presenter.PresenterAware;

/**
 * 播放器表现层界面的抽象定义
 *
 */
public interface VideoPlayerView extends PresenterAware, MessageHandler, VideoPlayer {

    /**
     * 获取视图ID
     */
    int getViewId();

    PlayerCallBackData getPlayerData();

    /** Same as {@link #getPlayerData()}, as the controllers name it. */
    default PlayerCallBackData getPlayerCallBackData() {
        return getPlayerData();
    }

    /** Same as {@link #openVideo(String, java.util.Map)}, as the shell player code names it. */
    default void setDataSource(String url, java.util.Map<String, String> headers) {
        openVideo(url, headers);
    }

    /** A separate audio track url for the video, handed to the player core as its audio play url option. */
    default void setAudioUrl(String url) {
        app.video.VideoUtil.setVideoOption(this, "rw.instance.set_audio_play_url", url);
    }

    /** Same as {@link #setAudioUrl(String)}, as the shell play path names it. */
    default void setAudioPlayUrl(String url) {
        setAudioUrl(url);
    }

    /** The speed-up state the page passes (a PlayerCallBackData.SpeedUpStatus ordinal) into the player data. */
    default void setSpeedUpState(int state) {
        PlayerCallBackData data = getPlayerCallBackData();
        PlayerCallBackData.SpeedUpStatus[] values = PlayerCallBackData.SpeedUpStatus.values();
        if (data != null && state >= 0 && state < values.length) {
            data.setSpeedUpStatus(values[state]);
        }
    }

    void release();

    boolean isPrepared();

    void change();

    void refresh();

    void setVideoTitle(String title);

    boolean canPlay();

    void prepare();

    List<View> findViewById(int res);

    void restoreState(Bundle savedStates);

    void setLooping(boolean b);

    /**
     * 获取当前播放的地址
     */
    String getVideoUrl();

    String getPageUrl();

    /** Background play for this player, as VideoController decides it per page url. */
    void setBackgroundPlay(boolean backgroundPlay);

    boolean isBgPlayEnabled();

    String getTitle();

    void setMuted(boolean b);

    void setPlayWhenReady(boolean b);

    int getVideoWidth();

    int getVideoHeight();

    boolean isVideo();

    void onPrepared();

    List<Resolution> getResolutions();
    void setResolutions(List<Resolution> resolutions);

    Resolution getCurrentResolution();

    /**
     * 设置当前的分辨率
     *
     * @param resolution 要设置的分辨率
     */
    void setResolution(Resolution resolution);

    /**
     * 获取播放的音轨
     */
    VideoAnthologyVideoInfo.Audio getAudio();

    /**
     * 设置播放的音轨
     * @param audio 设置音轨
     */
    void setAudioTrack(@NonNull VideoAnthologyVideoInfo.Audio audio);

    void onPlayStart();

    /**
     * 获取视频ID
     */
    String getVideoId();

    /**
     * 设置显示的模式
     */
    void setDisplayMode(int displayMode);

    void setState(int state);

    void onVideoChanged();

    void onThemeChanged();

    int getWindowId();

    /** The resolutions the page offers for this video, kept in the player data. */
    void setResolutionList(List<Resolution> list);
}
