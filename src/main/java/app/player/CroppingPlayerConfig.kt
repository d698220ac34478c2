/*
 * Display configuration for a cropping player. Its constructor values back the overridden index,
 * scale mode, source and type properties, and it crops clearly portrait videos. isEnabled is
 * always false.
 */
package app.player

import btype.BType2
import btype.BTypeCode
import com.alrivik.feature.video.constant.VideoConstant

/**
 * 裁切播放器的配置
 *
 * @property initScaleMode 初始的缩放模式
 * @property playFrom2 视频播放来源
 * @property playType2 视频播放类型
 * @property index2 index
 */
open class CroppingPlayerConfig(
    private val initScaleMode: VideoConstant.VideoScaleMode,
    private val playFrom2: BTypeCode,
    private val playType2: BType2,
    private val index2: Int
) : PlayerDisplayConfig() {
    /**
     * The base constructor runs with its defaults, so its own stored fields hold FIT, CODE_105001,
     * TYPE_1002 and 0; these getters return this class's values instead.
     */
    override val index: Int
        get() = index2
    override val scaleMode: VideoConstant.VideoScaleMode
        get() = initScaleMode

    override val playFrom: BTypeCode
        get() = playFrom2

    override val playType: BType2
        get() = playType2

    override fun getScaleModeFor(width: Int, height: Int): VideoConstant.VideoScaleMode {
        // Crops only when the height exceeds width by more than 20%: width 1000 with height 1300
        // crops (1200 < 1300), while height 1200 gives FIT because the test is strict.
        return if (width * 1.2f < height) VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
               else VideoConstant.VideoScaleMode.FIT
    }

    override val isEnabled: Boolean
        get() = false
}
