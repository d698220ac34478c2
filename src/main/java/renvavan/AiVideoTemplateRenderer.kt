/*
 * Turns an AI video template into libpag objects ready for playback: a PAGFile with images, videos
 * and a watermark swapped in or added, and a PAGTimeline carrying the video textures and audio.
 * renderTemplate wraps applyTemplateLayers, times it and reports the outcome, and turns any thrown
 * error into a failed RenderResult. applyTemplateLayers keeps a fixed order: load the native
 * library, validate, load the file, edit layers, and prepare the timeline last. Expected failures
 * come back as an error code rather than an exception.
 */
package renvavan

import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.text.TextUtils
import android.util.Log
import app.cms.CmsUtil
import app.download3.ApplicationContextHolder
import app.trace5.RenvaVanTraceHelper
import app.trace5.AivEditLoadLogTask
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import com.alrivik.feature.searchpage.aistudio.video.RenvaVanMaterialModel
import com.ucweb.common.util.thread.ThreadManager
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGImageLayer
import org.libpag.PAGLoaderEnv
import org.libpag.extra.PAGAudio
import org.libpag.extra.PAGEnv
import org.libpag.extra.PAGTimeline
import org.libpag.extra.PAGVideo

/**
 * 根据视频模版信息构建 libpag 渲染数据
 */
object AiVideoTemplateRenderer {
    /**
     * 根据模版构建参数构建libpag渲染所需的PAGFile和PAGTimeline对象
     */
    @JvmStatic
    fun renderTemplate(params: RenderParams): RenderResult {
        // Elapsed time and outcome are reported on both paths, so success, a coded failure and a
        // thrown failure each produce one trace.
        val startTime = System.currentTimeMillis()
        try {
            // Set before any PAGAudio is built, so audio decoding has a cache directory.
            PAGEnv.audioCacheDirPath = RenvaVanMaterialModel.getInstance()
                .audioTempDir
            val result = applyTemplateLayers(
                params.videoTemplate,
                params.isKeepWatermark,
                params.isAddWatermark
            )
            val endTime = System.currentTimeMillis()
            RenvaVanTraceHelper.trackPagCreate(
                endTime - startTime,
                result.errCode,
                result.isSuccess,
                params.extraParams
            )
            return result
        } catch (eLocal: Throwable) {
            // dim_0 and dim_1 are kept only when they are strings; a missing map or another type
            // gives null. The default RenderResult returned below carries errCode 0, which sets
            // thrown failures apart from the coded ones.
            val dim_0 = if (params.extraParams == null) null else params.extraParams["dim_0"] as? String
            val dim_1 = if (params.extraParams == null) null else params.extraParams["dim_1"] as? String
            ThreadManager.submit(
                AivEditLoadLogTask(
                    dim_0,
                    dim_1,
                    eLocal.message
                )
            )
            val endTime = System.currentTimeMillis()
            RenvaVanTraceHelper.trackPagCreate(
                endTime - startTime,
                0,
                false,
                params.extraParams
            )
            return RenderResult()
        }
    }

    @JvmStatic
    private fun applyTemplateLayers(
        videoTemplate: AiVideoTemplate?,
        isKeepWatermark: Boolean,
        isAddWatermark: Boolean
    ): RenderResult {
        // Must run before any PAG object is created.
        PAGLoaderEnv.loadLibrary()
        val result = RenderResult()

        // 校验模板资源完整性，异常提前返回
        if (videoTemplate == null || !videoTemplate.isTemplateValid() || !videoTemplate.isMaterialValid()) {
            // An invalid template or material gives 100002 and a PAG file that fails to load gives
            // 1000015; both return before any timeline exists.
            result.errCode = 100002
            return result
        }
        // 加载PAG模板素材PAGFile对象
        val pag = videoTemplate.pagMaterial
        val pagFile = PAGFile.Load(
            RenvaVanMaterialModel.getInstance()
                .resolvePath(pag?.id, 1, true)
        )
        if (pagFile == null) {
            result.errCode = 1000015
            return result
        }
        // Unless the watermark is kept, every layer named by the template's watermark field is
        // removed.
        if (!isKeepWatermark && !videoTemplate.watermark.isNullOrEmpty()) {
            val choose = pagFile.getLayersByName(videoTemplate.watermark)
            if (choose != null) {
                for (layer in choose) {
                    pagFile.removeLayer(layer)
                }
            }
        }
        // 初始化libpag
        val pagTimeline = PAGTimeline()
        pagTimeline.init()

        // 素材图片替换
        val replaces = videoTemplate.replaces
        // A replacement is skipped when its image index is unknown or its material path is empty.
        // Otherwise the image is loaded from disk into editable slot replaceIndex with the given
        // scale mode.
        if (!replaces.isEmpty()) {
            for (replace in replaces) {
                val image = videoTemplate.getImage(replace.index) ?: continue
                val path = RenvaVanMaterialModel.getInstance()
                    .resolvePath(image.materialId, 2, true)
                if (TextUtils.isEmpty(path)) {
                    continue
                }
                val pagImage = PAGImage.FromPath(path)
                pagImage.setScaleMode(replace.scaleType)
                pagFile.replaceImage(replace.replaceIndex, pagImage)
            }
        }
        // 视频素材替换
        val videoReplaces = videoTemplate.videoReplaces
        if (!videoReplaces.isEmpty()) {
            // libpag 初始化 EGLContext
            pagTimeline.makeEGLContext()
            for (videoReplace in videoReplaces) {
                val video = videoTemplate.getVideo(videoReplace.index) ?: continue
                // 获取视频素材地址
                val path = RenvaVanMaterialModel.getInstance()
                    .resolvePath(video.materialId, 5, true)
                if (TextUtils.isEmpty(path)) {
                    continue
                }
                // 获取被替换素材序号
                val replaceIndex = videoReplace.replaceIndex
                val layers = pagFile.getLayersByEditableIndex(
                    replaceIndex,
                    5
                )
                if (layers == null || layers.isEmpty()) {
                    continue
                }
                // Only the first layer at that editable index is used. The video is cut to that
                // layer's start and duration, so it plays only during the layer's span.
                val layer = layers[0]
                layer.disableSkipStatic(true)
                var picStartInVideo = layer.startTime()
                var picDurationInVideo = layer.duration()
                val pagVideo = PAGVideo(path, picStartInVideo, picDurationInVideo)
                if (!pagVideo.isVaild) {
                    // 对象解析失败。
                    continue
                }
                pagTimeline.addPagVideo(pagVideo)
                // The timeline decodes the video, and the file gets an image wrapping the
                // timeline's texture at the video's own width and height.
                val textureSurface = pagTimeline.getTextureSurface(pagVideo)
                val pagImage = PAGImage.FromTexture(
                    textureSurface.textureId,
                    textureSurface.target, pagVideo.width, pagVideo.height
                )
                pagImage.setScaleMode(videoReplace.scaleType)
                pagFile.replaceImage(replaceIndex, pagImage)
            }
            pagTimeline.releaseEGLContext()
        }

        // 视频音乐替换
        var hasVideoAudio = false
        // Music comes from a video material's audio, clipped to the span of the layer at
        // music.replaceIndex; if any lookup fails, hasVideoAudio stays false.
        val music = videoTemplate.music
        if (music != null) {
            val videoIndex = music.index
            val replaceIndex = music.replaceIndex
            val videoClipScale = videoTemplate.getVideo(videoIndex)
            if (videoClipScale != null) {
                val path = RenvaVanMaterialModel.getInstance()
                    .resolvePath(videoClipScale.materialId, 5, true)
                if (!TextUtils.isEmpty(path)) {
                    val layers =
                        pagFile.getLayersByEditableIndex(replaceIndex, 5)
                    if (layers != null && layers.isNotEmpty()) {
                        val layer = layers[0]
                        val startTime = layer.startTime()
                        val duration = layer.duration()
                        val pagAudio = PAGAudio(path, startTime, duration)
                        pagTimeline.addPagAudio(pagAudio)
                        hasVideoAudio = true
                    }
                }
            }
        }
        // Falls back to the template's embedded audio over the whole file duration; a template
        // without audio bytes ends up silent.
        if (!hasVideoAudio) {
            //保持原音逻辑，获取pag模板的音乐并设置
            val audioData = pagFile.audioBytes()
            if (audioData != null) {
                val duration = pagFile.duration()
                val pagAudio = PAGAudio(audioData, 0, duration)
                pagTimeline.addPagAudio(pagAudio)
            }
        }

        // 添加水印
        if (isAddWatermark) {
            val fileW = pagFile.width()
            val fileH = pagFile.height()

            // The watermark's height becomes the shorter side times the CMS ratio (default 0.07),
            // and it sits bottom-right with 3% padding. For a 1080x1920 file and a 300x200 image:
            // reference 1080, target height 75.6, scale 0.378, padding 32.4, so x = 1080 - 113.4 -
            // 32.4 = 934.2 and y = 1920 - 75.6 - 32.4 = 1812.
            if (fileW > 0 && fileH > 0) {
                val bitmap = BitmapFactory.decodeResource(
                    ApplicationContextHolder.getContext().resources, R.drawable.ai_video_watermask
                )
                val watermarkImage = PAGImage.FromBitmap(bitmap)

                if (watermarkImage == null) {
                    Log.e("AiVideoTemplatePAG ", "PAGImage加载为空")
                } else if (watermarkImage.width() > 0 && watermarkImage.height() > 0) {
                    // The layer spans the whole file duration, so the watermark shows in every
                    // frame.
                    val imageLayer = PAGImageLayer.Make(
                        watermarkImage.width(),
                        watermarkImage.height(),
                        pagFile.duration()
                    )

                    imageLayer.setImage(watermarkImage)
                    val referSizePx = minOf(fileW, fileH)
                    val targetHeightRatio =
                        CmsUtil.getParamConfig("cms_ai_studio_watermark_height_ratio", 0.07f)
                    val targetHeightPx = referSizePx * targetHeightRatio
                    val scale = targetHeightPx / watermarkImage.height()
                    val paddingRatio = 0.03f
                    val paddingPx = referSizePx * paddingRatio
                    val matrix = Matrix()
                    // Scale is posted before translate, so the offset is in file pixels and is not
                    // scaled itself.
                    matrix.postScale(scale, scale)
                    val translateX = fileW - (watermarkImage.width() * scale) - paddingPx
                    val translateY = fileH - (watermarkImage.height() * scale) - paddingPx
                    matrix.postTranslate(translateX, translateY)
                    imageLayer.setMatrix(matrix)
                    pagFile.addLayer(imageLayer)
                } else {
                    Log.e(
                        "AiVideoTemplatePAG",
                        "PAGImage 尺寸异常: " + watermarkImage.width() + "x" + watermarkImage.height()
                    )
                }
            } else {
                Log.e("AiVideoTemplatePAG ", "Invalid size: $fileW x $fileH")
            }
        }
        // Runs only after all audio and video are added; the result is marked successful even when
        // some replacements were skipped.
        pagTimeline.prepare()
        result.pagTimeline = pagTimeline
        result.pagFile = pagFile
        result.isSuccess = true
        return result
    }

    /**
     * extraParams goes unchanged to the trace and supplies dim_0 and dim_1 on failure.
     */
    class RenderParams(
        val videoTemplate: AiVideoTemplate,
        val isKeepWatermark: Boolean,
        val extraParams: Map<String, Any?>?,
        val isAddWatermark: Boolean
    )

    /**
     * [isSuccess]渲染PAG对象结构成功与否
     *
     * [errCode]渲染失败错误码
     *
     * [pagFile]渲染成功的PAGFile对象
     *
     * [pagTimeline]渲染成功的PAGTimeline对象
     */
    class RenderResult(
        var isSuccess: Boolean = false,
        var errCode: Int = 0,
        var pagFile: PAGFile? = null,
        var pagTimeline: PAGTimeline? = null
    ) {
        override fun toString(): String {
            return "Result(isSuccess=$isSuccess, errCode=$errCode, pagFile=$pagFile, pagTimeline=$pagTimeline)"
        }

        /**
         * Equality and hash cover all four fields, and the PAG objects are compared with their own
         * equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RenderResult) return false

            if (isSuccess != other.isSuccess) return false
            if (errCode != other.errCode) return false
            if (pagFile != other.pagFile) return false
            if (pagTimeline != other.pagTimeline) return false

            return true
        }

        override fun hashCode(): Int {
            var result = isSuccess.hashCode()
            result = 31 * result + errCode
            result = 31 * result + (pagFile?.hashCode() ?: 0)
            result = 31 * result + (pagTimeline?.hashCode() ?: 0)
            return result
        }
    }
}
