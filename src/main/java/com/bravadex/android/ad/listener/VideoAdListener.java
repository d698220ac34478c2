package com.bravadex.android.ad.listener;

/**
 * Playback state callbacks for ad video; onVideoError carries a code and message.
 */
public interface VideoAdListener {

    /** 视频播放start */
    void onVideoStart();

    /** 视频播放stop 播放停止之后的状态 */
    void onVideoStop();

    /** 视频播放pause 正在播放中点击暂停产生的状态 */
    void onVideoPause();

    /** 视频播放resume 面板隐藏状态下，点击播放产生的状态 */
    void onVideoResume();

    /** 视频播放completed 播放完成的状态 */
    void onVideoCompleted();

    /**
     * 视频播放错误
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onVideoError(int code, String message);
}
