/*
 * DoodleResultSubscriber calls an implementation directly with 0, or passes it to a screen crop.
 */
package app.doodle.weather;

/**
 * 图片亮度回调
 */

public interface LuminanceListener {
    void accept(double luminance);
}
