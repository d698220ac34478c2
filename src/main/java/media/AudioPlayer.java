/*
 * Contract for an audio player: playback control, seeking in milliseconds, per-channel volume,
 * speed, teardown and a non-null name.
 */
package media;

import org.jetbrains.annotations.NotNull;

public interface AudioPlayer {

    void play();

    void pause();

    void seekTo(int timeMs);

    void setVolume(float left, float right);

    /**
     * 设置当前播放速度
     *
     * @param speed 播放速度
     */
    void setSpeed(float speed);

    void destroy();

    @NotNull
    String getName();
}
