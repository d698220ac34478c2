/*
 * Holds serializable records of render choices, grouped as intensity-bearing effect or filter
 * entries, mosaic entries and text-styling entries. Each record carries render, node and tab ids
 * plus a timestamp. Because the hierarchy is sealed, `when` over the text subclasses must be
 * exhaustive. The build methods turn a record into a FilterNode or MosaicNode only when it is the
 * matching subtype and return null otherwise, so a caller can map a mixed list and drop the nulls.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import kotlinx.serialization.Serializable

@Deprecated("请使用 Draft")
@Serializable
sealed class RenderData {
    abstract val renderId: String

    abstract val nodeId: String
    abstract val tabId: String

    /**
     * Every subclass defaults this to System.currentTimeMillis() at construction unless a value is
     * supplied. Two records made at different moments therefore differ under data-class equals
     * even if all other fields match.
     */
    abstract val timeStamp: Long

    @Serializable
    sealed class RenderIntensityData: RenderData() {
        abstract val nodeWithIntensityId: String

        abstract val localResourcePath: String
        abstract val mutuallyExclusive: Boolean
        abstract val intensityKey: String
        /**
         * Passed unchanged into FilterNode by buildFilterNode, with no range check here.
         */
        abstract val intensityValue: Float

        @Serializable
        data class EffectNodeData(
            override val renderId: String,
            override val nodeWithIntensityId: String,
            override val nodeId: String,
            override val tabId: String,
            override val localResourcePath: String,
            override val mutuallyExclusive: Boolean,
            override val intensityKey: String,
            override val intensityValue: Float,
            override val timeStamp: Long = System.currentTimeMillis()
        ) : RenderIntensityData()


        @Serializable
        data class FilterNodeData(
            override val renderId: String,
            override val nodeWithIntensityId: String,
            override val nodeId: String,
            override val tabId: String,
            override val localResourcePath: String,
            override val mutuallyExclusive: Boolean,
            override val intensityKey: String,
            override val intensityValue: Float,
            override val timeStamp: Long = System.currentTimeMillis()
        ) : RenderIntensityData()
    }

    @Serializable
    data class MosaicNodeData(
        override val renderId: String,
        override val nodeId: String,
        override val tabId: String,
        val localResourcePath: String,
        val canvasWidth: Float?,
        val canvasHeight: Float?,
        val layer: Int = 0,
        override val timeStamp: Long = System.currentTimeMillis()
    ) : RenderData()

    @Serializable
    sealed class RenderTextData: RenderData() {
        companion object {
            /**
             * Node ids starting with this prefix mark default styles that have no resource file.
             */
            const val DEF_NODE_KEY_PREFIX = "def_without_resource"
        }

        abstract val localResourcePath: String?

        /**
         * 检查这个样式，是否是默认的无资源的样式
         * 如果是，则设置 localResourcePath 为 null
         */
        open fun checkDef(): RenderTextData {
            // Example: nodeId "def_without_resource_bold" yields a copy with a null path, while
            // "font_3" returns this same instance untouched.
            return if (nodeId.startsWith(DEF_NODE_KEY_PREFIX)) {
                copy(path = null)
            } else {
                this
            }
        }

        /**
         * Dispatches on the concrete subtype to its generated data-class copy. All other fields,
         * timeStamp and the shape defaults included, are kept. A new RenderTextData subclass must
         * get a branch here, or the `when` stops compiling.
         */
        fun copy(
            path: String?
        ): RenderTextData {
            return when(this) {
                is TextNodeEffectData -> copy(localResourcePath = path)
                is TextNodeShapeData -> copy(localResourcePath = path)
                is TextNodeFontData -> copy(localResourcePath = path)
            }
        }

        @Serializable
        data class TextNodeEffectData(
            override val renderId: String,
            override val nodeId: String,
            override val tabId: String,
            override val localResourcePath: String?,
            override val timeStamp: Long = System.currentTimeMillis()
        ) : RenderTextData() {
            /**
             * Narrows the return type. The cast holds because copy(path) always rebuilds the
             * receiver's own subclass.
             */
            override fun checkDef(): TextNodeEffectData {
                return super.checkDef() as TextNodeEffectData
            }
        }

        @Serializable
        data class TextNodeFontData(
            override val renderId: String,
            override val nodeId: String,
            override val tabId: String,
            override val localResourcePath: String?,
            override val timeStamp: Long = System.currentTimeMillis()
        ) : RenderTextData() {
            override fun checkDef(): TextNodeFontData {
                return super.checkDef() as TextNodeFontData
            }
        }

        @Serializable
        data class TextNodeShapeData(
            override val renderId: String,
            override val nodeId: String,
            override val tabId: String,
            override val localResourcePath: String?,
            override val timeStamp: Long = System.currentTimeMillis(),
            val defFontPath: String? = null,
            val defEffectPath: String? = null
        ) : RenderTextData() {
            override fun checkDef(): TextNodeShapeData {
                return super.checkDef() as TextNodeShapeData
            }
        }
    }

    /**
     * Only FilterNodeData converts. EffectNodeData also carries an intensity, but it yields null
     * here.
     */
    fun buildFilterNode(): FilterNode? {
        return if (this is RenderIntensityData.FilterNodeData) {
            FilterNode(this.renderId, this.localResourcePath, this.intensityValue)
        } else {
            null
        }
    }

    /**
     * Only MosaicNodeData converts; every other record yields null.
     */
    fun buildMosaicNode(): MosaicNode? {
        return if (this is MosaicNodeData) {
            MosaicNode(this.renderId, this.localResourcePath, this.canvasWidth, this.canvasHeight, this.layer)
        } else {
            null
        }
    }
}
