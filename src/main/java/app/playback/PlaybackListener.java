package app.playback;

public interface PlaybackListener {

    /**
     * 缓冲状态发生变化
     */
    void onBufferChanged(int status);

    /**
     * 播放速度发生变化
     */
    void onSpeedChanged(int status);

    /**
     * Reports a control change at index; hasNext tells whether another entry follows.
     */
    void onControlChanged(int index, boolean hasNext);
}
