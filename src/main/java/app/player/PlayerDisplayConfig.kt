/*
 * Base display configuration for a video player. Constructor arguments, each with a default, fill
 * open properties that subclasses may override with getters, and getScaleModeFor picks a scale
 * mode from a video's size. With no arguments it is enabled, FIT, source CODE_105001, type
 * TYPE_1002 and index 0.
 */
package app.player

import btype.BType2
import btype.BTypeCode
import com.alrivik.feature.video.constant.VideoConstant

/**
 * 播放器显示配置
 *
 * @param playFrom 视频播放来源
 * @param playType 视频播放类型
 */
open class PlayerDisplayConfig(
    enabled: Boolean = true,
    initScaleMode: VideoConstant.VideoScaleMode = VideoConstant.VideoScaleMode.FIT,
    playFrom: BTypeCode = BTypeCode.CODE_105001,
    playType: BType2 = BType2.TYPE_1002,
    index: Int = 0
) {
    /**
     * Each property is stored from its constructor argument, but a subclass that overrides it with
     * a getter makes the stored value go unread.
     */
    open val index: Int = index
    open val scaleMode: VideoConstant.VideoScaleMode = initScaleMode
    open val playFrom: BTypeCode = playFrom
    open val playType: BType2 = playType

    /**
     * 根据视频分辨率决定视频应该以何种方式显示
     *
     * @param width 视频宽度
     * @param height 视频高度
     * @return 视频缩放模式
     */
    open fun getScaleModeFor(width: Int, height: Int): VideoConstant.VideoScaleMode {
        // For any width and height the result here is FIT; CroppingPlayerConfig overrides this
        // method to crop tall videos.
        return if (width > height) VideoConstant.VideoScaleMode.FIT else VideoConstant.VideoScaleMode.FIT
    }

    /**
     * 是否启用
     */
    open val isEnabled: Boolean = enabled
}
