/*
 * Contract for cards that the widget's autoplay can start and stop.
 */
package com.talvovex.xchannel;

public interface XChannelPlayable {
    /*是否能play*/
    boolean isPlayable();

    // 播放
    boolean play();

    //  停止
    void stop();

}
