/*
 * Declares the commands the bridge issues to the player, each tagged with the ActionReason that
 * caused it, plus timer tick forwarding. pause reports whether playback actually paused, which
 * decides if the bridge records a temporary pause.
 */
package com.alrivik.feature.audio.player.event;

/**
 * 处理事件的抽象，对事件进行分析，并生成相应的播放操作，例如关闭播放器，停止播放等
 * 播放器事件回调接口定义
 */
public interface PlayerEventCallback {

    void exit(ActionReason fromEvent);

    void next(ActionReason fromEvent);

    void onTimerTick(int remainTimeS, int totalTimeS);

    void openPlayer(ActionReason fromEvent);

    /**
     * 暂停事件被调用
     *
     * @param fromEvent 事件如从通知栏暂停，从媒体按钮，如头插，或耳机上暂停
     * @return 返回是否真正暂停成功了，因为由于播放状态的问题，会有成功失败
     */
    boolean pause(ActionReason fromEvent);

    void prev(ActionReason fromEvent);

    void resume(ActionReason fromEvent);

    void togglePlayState(ActionReason fromEvent);

    /**
     * No-op implementation; pause returns false, so under the bridge no temporary pause is ever
     * recorded and nothing auto-resumes.
     */
    class PlayerEventCallbackImpl implements PlayerEventCallback {

        @Override
        public void exit(ActionReason fromEvent) {

        }

        @Override
        public void next(ActionReason fromEvent) {

        }

        @Override
        public void onTimerTick(int remainTimeS, int totalTimeS) {

        }

        @Override
        public void openPlayer(ActionReason fromEvent) {

        }

        @Override
        public boolean pause(ActionReason fromEvent) {
            return false;
        }

        @Override
        public void prev(ActionReason fromEvent) {

        }

        @Override
        public void resume(ActionReason fromEvent) {

        }

        @Override
        public void togglePlayState(ActionReason fromEvent) {

        }
    }
}
