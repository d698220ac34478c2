/*
 * Describes render operations as a sealed, serializable hierarchy of intensity-based effect and
 * filter data, mosaic data and text data, each carrying the shared optId, tabId and tabMutex.
 * Every concrete class fixes its serialized type name with @SerialName, so polymorphic encoding
 * uses those strings as discriminators, and renaming one stops previously stored data from
 * decoding. The timeStamp field defaults to the current clock time when an instance is built, or
 * when decoded input lacks it.
 */
package render.data

import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 渲染数据
 */
@Serializable
sealed class RenderDataV2 {

    /**
     * Each subclass derives this unless it is passed in. Effect and filter join renderId and
     * intensityKey, so "r1" and "k" give "r1_k" and two entries with both values equal share an
     * id. Mosaic reuses renderId. Text appends timeStamp, so "t" at 1000 gives "t_1000", which is
     * why timeStamp is declared before optId there.
     */
    abstract val optId: String
    /**
     * Defaults to true for mosaic and text; the effect and filter classes require the caller to
     * supply it.
     */
    abstract val tabMutex: Boolean
    /**
     * Mosaic defaults to "mosaic" and text to "text"; effect and filter have no default.
     */
    abstract val tabId: String

    /**
     * 强度渲染r数据
     */
    @Serializable
    sealed class IntensityRenderData : RenderDataV2() {
        /**
         * 特效渲染数据
         */
        @Serializable
        @SerialName("com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.data.RenderDataV2.IntensityRenderData.EffectRenderData")
        data class EffectRenderData(
            val renderId: String,
            val intensityKey: String, //强度Key
            override val optId: String = "${renderId}_$intensityKey",
            override val tabId: String,
            override val tabMutex: Boolean,
            val intensityValue: Float, //强度值
            val refResourceId: String, //引用资源Id
            val timeStamp: Long = System.currentTimeMillis(), //时间戳
            val maxIntensity: Float, //最大强度值
            val minIntensity: Float, //最小强度值
        ) : IntensityRenderData()

        /**
         * 滤镜渲染数据
         */
        @Serializable
        @SerialName("com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.data.RenderDataV2.IntensityRenderData.FilterRenderData")
        data class FilterRenderData(
            val renderId: String,
            val intensityKey: String, //强度Key
            override val optId: String = "${renderId}_$intensityKey",
            override val tabId: String,
            override val tabMutex: Boolean,
            val intensityValue: Float, //强度值
            val refResourceId: String, //引用资源Id
            val timeStamp: Long = System.currentTimeMillis(), //时间戳
            val maxIntensity: Float, //最大强度值
            val minIntensity: Float, //最小强度值
            val source: String = ""
        ) : IntensityRenderData()
    }

    /**
     * 马赛克渲染数据
     */
    @Serializable
    @SerialName("com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.data.RenderDataV2.MosaicRenderData")
    data class MosaicRenderData(
        val renderId: String,
        override val optId: String = renderId,
        override val tabId: String = "mosaic",
        override val tabMutex: Boolean = true,
        val refResourceId: String, //引用资源Id
        val canvasWidth: Float?,//画布宽度
        val canvasHeight: Float?,//画布高度
        val layer: Int = 0, //图层
        val timeStamp: Long = System.currentTimeMillis(), //时间戳
    ) : RenderDataV2()

    /**
     * 文字渲染数据
     */
    @Serializable
    @SerialName("com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.data.RenderDataV2.TextRenderData")
    data class TextRenderData(
        val renderId: String,
        val fontRefId: String? = null, //字体引用Id
        val effectRefId: String? = null, //特效引用Id
        val shapeRefId: String? = null, //形状引用Id
        val textData: TextData,
        val timeStamp: Long = System.currentTimeMillis(), //时间戳
        override val optId: String = renderId + "_$timeStamp",
        override val tabMutex: Boolean = true,
        override val tabId: String = "text",
    ) : RenderDataV2()
}
