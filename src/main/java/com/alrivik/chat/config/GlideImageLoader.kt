/*
 * Loads a resource bitmap into a DownloadTarget in one of two ways. With syncLocal set, it decodes
 * the local file on the calling thread, sampled down toward the target size, and reports success
 * or failure at once. Otherwise it hands Glide the local path, or the remote uri when no path
 * exists, and the result arrives through GlideBackupTarget. Only the remote-uri fallback opens a
 * trace span, which that target closes with the load outcome.
 */
package com.alrivik.chat.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.chat.config.download.DownloadConfig
import com.alrivik.chat.config.download.DownloadTarget
import com.alrivik.chat.trace.TraceSpanHelper
import app.delegate2.TraceDelegateHolder
import io.IoUtils
import app.context2.Logger2 as Logger
import java.util.UUID
import kotlin.math.roundToInt

internal class GlideImageLoader : ImageLoader {
    override fun load(context: Context, resInfo: ResInfo, resource: Resource?, config: DownloadConfig, target: DownloadTarget) {
        // In the synchronous branch Glide is not used, and a missing resource or path leaves
        // bitmap null and ends in onFailed.
        if (config.syncLocal) {
            var bitmap: Bitmap? = null
            resource?.path?.let { path ->
                val size = getSize(target)
                try {
                    val tmp = BitmapFactory.Options().also {
                        it.inJustDecodeBounds = true
                    }
                    // This first pass reads only the image bounds into outWidth and outHeight, so
                    // the sample size is chosen before any pixels are allocated.
                    BitmapFactory.decodeFile(path, tmp)
                    tmp.inJustDecodeBounds = false
                    if (size > 0 && size != Int.MAX_VALUE) {
                        // The sample size is the shorter side divided by the wanted size, rounded:
                        // a 1200x800 file with size 200 gives 800/200 = 4. BitmapFactory treats
                        // results below 1 as 1, so small images decode at full size.
                        tmp.inSampleSize = (tmp.outHeight.coerceAtMost(tmp.outWidth).toFloat() / size).roundToInt()
                    }
                    bitmap = BitmapFactory.decodeFile(path, tmp)
                } catch (e: Exception) {
                    Logger.f("decodeAsset error: ", e)
                } finally {
                    IoUtils.closeQuietly(null)
                }
            }
            // The target is marked loaded even when decoding failed, before either callback fires.
            target.isLoaded = true
            bitmap?.let {
                target.onSuccess(it)
            } ?: target.onFailed()
        } else {
            // only the fallback load from the remote uri is traced
            val needReport = resource?.path == null
            val model = resource?.path ?: resInfo.uri
            var spanId: String? = null
            if (needReport) {
                val extraMap = mutableMapOf<String, Any>()
                extraMap["dim_0"] = resInfo.bizId.bizKey
                extraMap["dim_1"] = resInfo.bizId.agentKey
                extraMap["url"] = resInfo.uri
                extraMap["target_size"] = "${target.width}x${target.height}"
                spanId = "${UUID.randomUUID()}"
                val spanBuilder = TraceDelegateHolder.delegate.startTrace(
                    "chat_running_trace",
                    spanId, "chat_glide_backup_load", 1.0
                )
                // The span times out after 120 seconds if Glide never calls back.
                spanBuilder.setTimeoutMillis(120_000)
                extraMap.forEach { (key, value) ->
                    spanBuilder.setAttribute(key, value)
                }
                spanBuilder.startSpan()
            }
            Glide.with(context)
                .asBitmap()
                .load(model)
                .into(GlideBackupTarget(target, spanId, target.width, target.height))
        }
    }        

    class GlideBackupTarget(
        private val target: DownloadTarget,
        private val spanId: String?,
        width: Int, height: Int
    ) : CustomTarget<Bitmap>(width, height) {
        override fun onLoadCleared(placeholder: Drawable?) {
            target.onCleared()
        }

        /**
         * Both callbacks report under the same span id with the outcome. spanId is null for
         * local-path loads, so those report nothing.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            target.onFailed()
            spanId?.let {
                TraceSpanHelper.reportRunningSpan(traceName = "chat_glide_backup_load", traceId = it, result = false)
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            target.onSuccess(resource)
            spanId?.let {
                TraceSpanHelper.reportRunningSpan(traceName = "chat_glide_backup_load", traceId = it, result = true)
            }
        }
    }
}
