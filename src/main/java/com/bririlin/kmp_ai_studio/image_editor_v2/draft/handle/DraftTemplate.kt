/*
 * Wraps a draft template stored in a directory. loadTemplate decodes that directory's
 * template.json into DraftData and keeps the path. An instance can merge its layers into another
 * draft, zip its directory into a temp archive, or publish asynchronously, reporting progress
 * through a float flow.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp.base.utils.FileZipUtils
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.addLayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import kotlinx.io.readString
import app.config2.ServiceLazyHolder
import image.result.AsResult
import app.network2.RequestIdGenerator

class DraftTemplate(val path: Path, val templateData: DraftData) {

    // Adds every template layer to the draft, stamping layers and draft with the same time.
    fun refreshLayerTimestamps(draftData: DraftData): DraftData {
        // One timestamp is taken before the loop, so every added layer's createTime matches the
        // draft's updateTime; with no template layers the draft comes back unchanged.
        val currentTime = System.currentTimeMillis().toString()
        var nextData = draftData
        templateData.layers.forEach { layer ->
            nextData = nextData.addLayer(
                layer = layer.copy(createTime = currentTime)
            ).copy(updateTime = currentTime)
        }
        return nextData
    }

    // Zips the template directory; returns the archive path, or null when zipping failed.
    fun zipDraft(): String? {
        val outputPath = "${AsRDownloader.getTempDir()}/${RequestIdGenerator.instance.generate()}.zip"
        // A thrown exception counts as failure, the same as a false return.
        val success = runCatching {
            FileZipUtils.instance.zipFile(path.toString(), outputPath, true)
        }.getOrDefault(false)
        return outputPath.takeIf { success }
    }

    fun publish(
        scope: CoroutineScope = createMainScope(),
        title: String,
        tracker: MutableStateFlow<*>? = null
    ): Deferred<AsResult<Unit>> {
        return scope.async {
            @Suppress("UNCHECKED_CAST")
            val progress = tracker as? MutableStateFlow<Float> ?: MutableStateFlow(0f)
            // The boolean from publishTemplate becomes an empty success or a failure carrying this
            // fixed message.
            if (publishTemplate(title, progress, scope)) AsResult.success(Unit) else AsResult.failure("publish_template_failed")
        }
    }

    companion object {
        /**
         * A missing file, read error or decode error is caught and returned as a failure result
         * rather than thrown.
         */
        fun loadTemplate(localUrl: String): AsResult<DraftTemplate> = runCatching {
            val basePath: Path = Path(localUrl)
            val source = SystemFileSystem.source(Path(basePath, "template.json"))
            val jsonData = source.buffered().use { it.readString() }
            val draftData = ServiceLazyHolder.getPrimaryStore().decodeFromString(DraftData.serializer(), jsonData)
            AsResult<DraftTemplate>(DraftTemplate(basePath, draftData))

        }.getOrElse { AsResult.failure(it) }
    }
}
