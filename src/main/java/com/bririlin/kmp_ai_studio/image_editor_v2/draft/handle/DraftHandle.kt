/*
 * Wraps one editor draft: it keeps the current draft data and its commit history in memory, sends
 * all disk work to a DraftStore, and runs each operation that touches the store or the cache under
 * one shared ReentrantLock. In saveDraft, createCommit and restoreCommit, the in-memory fields are
 * assigned only after the store call returns, so a store exception leaves them as they were.
 * Loaded commits are kept in a map that starts with the root commit. Methods nest, for example
 * getCurrentImageRef calls loadCommit and buildImageRef, which calls readMeta; this works because
 * the lock is reentrant.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import app.config2.ServiceLazyHolder
import app.files.joinPaths
import app.files.resolvePath
import app.files.fromPath as toPath
import app.network2.FileUtils2
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.asImageKeys
import draft.DraftStore
import history.DraftDocument
import history.DraftHistoryEntry
import image.result.AsResult
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class DraftHandle(
    draftData: DraftData,
    draftHistoryData: DraftDocument,
    draftFileManager: DraftStore,
    lock: ReentrantLock
) {
    /**
     * Reassigned only by saveDraft and restoreCommit.
     */
    var currentDraft: DraftData = draftData
        private set
    var draftHistory: DraftDocument = draftHistoryData
        private set
    /**
     * Public, so callers can also acquire it; since it is reentrant, a thread holding it can still
     * call these methods.
     */
    val draftLock = lock

    private val fileManager = draftFileManager

    /**
     * Entries are added only by loadCommit and never removed here.
     */
    private val draftCache = mutableMapOf(
        draftHistoryData.rootCommitId to draftData
    )

    fun saveDraft(draftData: DraftData): AsResult<Unit> = AsResult.runAsResult {
        draftLock.withLock {
            fileManager.saveDraft(draftData)
            currentDraft = draftData
        }
    }

    /**
     * The store writes the current draft to dst, keeping only the listed image keys; the returned
     * template pairs that path, converted to a kotlinx.io Path through its string form, with the
     * current draft.
     */
    fun duplicateTo(dst: String, keepImageKeys: List<String> = emptyList()): AsResult<DraftTemplate> =
        AsResult.runAsResult {
            draftLock.withLock {
                val path = dst.toPath()
                fileManager.exportTemplate(path, currentDraft, keepImageKeys)
                DraftTemplate(kotlinx.io.files.Path(path.toString()), currentDraft)
            }
        }

    fun saveTemplate(template: DraftTemplate): AsResult<Unit> = AsResult.runAsResult {
        draftLock.withLock {
            // Only resources are imported from the template's path; its draft data is not applied
            // to currentDraft.
            fileManager.importResources(template.path.toString().toPath())
        }
    }

    fun createCommit(map: Map<String, String>?): AsResult<String> = AsResult.runAsResult {
        draftLock.withLock {
            // The store is called first because the new entry needs the id it returns.
            val commitId = fileManager.saveCommit(currentDraft)
            // The new entry's parent is the commit that was current before.
            draftHistory = draftHistory.copy(
                commitId,
                commits = draftHistory.commits + DraftHistoryEntry(
                    commitId,
                    draftHistory.currentCommitId,
                    currentDraft.createTime,
                    map
                )
            )
            commitId
        }
    }

    fun restoreCommit(commitId: String): AsResult<Unit> = AsResult.runAsResult {
        draftLock.withLock {
            // If the store restore throws, neither field changes; if loading then fails,
            // currentDraft and draftHistory keep their old values.
            fileManager.restoreCommit(commitId)
            currentDraft = loadCommit(commitId).getOrThrow()
            draftHistory = draftHistory.copy(commitId)
        }
    }

    fun loadCommit(commitId: String): AsResult<DraftData> = AsResult.runAsResult {
        draftLock
            .withLock {
                // On a cache miss the commit is read from the store and cached; if that read
                // throws, nothing is cached.
                val re = draftCache[commitId] ?: run {
                    val de = fileManager.loadCommit(commitId)
                    draftCache[commitId] = de
                    de
                }
                re
            }
    }

    /**
     * Takes no lock, since it only builds a path under the images directory.
     */
    fun resolveImagePath(key: String): String {
        return fileManager.imagesDir.resolvePath(key).toString()
    }

    fun readMeta(key: String): AsResult<DraftImageRefExtra> = AsResult.runAsResult {
        draftLock.withLock {
            // The metadata is kept as an encoded string under the key and decoded with
            // primaryStore.
            ServiceLazyHolder.primaryStore
                .decodeFromString(
                    DraftImageRefExtra.Companion.serializer(),
                    fileManager.readKey(key)
                )
        }
    }

    /**
     * 参考最新的一个层记录建立ImageRef
     */
    fun buildImageRef(draftData: DraftData): AsResult<DraftImageRef> = AsResult.runAsResult {
        draftLock.withLock {
            // 参考最新的一个层记录建立ImageRef
            val skippedLayers = ArrayList<DraftLayer>()
            val layers = draftData.layers
            val meta = readMeta(draftData.image).getSuccessValue()

            // 自顶层向下查找第一个已存在的图片, 途经的层记入列表; 都不存在时使用底图
            for ((imageKey, layer) in layers.asImageKeys(draftData.baseImage).zip(
                layers
                    .asReversed()
                    .asSequence()
            )) {
                if (fileManager.hasImage(imageKey)) {
                    return@withLock DraftImageRef(
                        draftData.image,
                        resolveImagePath(imageKey),
                        skippedLayers, meta
                    )
                }
                skippedLayers.add(layer)
            }
            // Reached when no layer image exists; every layer is then in skippedLayers and the
            // base image is used.
            DraftImageRef(
                draftData.image,
                resolveImagePath(draftData.baseImage),
                skippedLayers, meta
            )
        }
    }

    /**
     * 参考最新的一个层记录建立ImageRef
     */
    fun getCurrentImageRef(): AsResult<DraftImageRef> = AsResult.runAsResult {
        draftLock.withLock {
            // Uses the draft stored for the history's current commit, not the currentDraft field.
            buildImageRef(loadCommit(draftHistory.currentCommitId).getOrThrow()).getOrThrow()
        }
    }

    fun importImage(key: String, srcPath: String): AsResult<Unit> = AsResult.runAsResult {
        draftLock.withLock {
            val fromPath = srcPath.toPath()
            fileManager.copyImage(fromPath, key)
        }
    }

    fun saveImageBytes(key: String, imageBytes: ByteArray): AsResult<Unit> = AsResult.runAsResult {
        draftLock.withLock {
            fileManager.writeImage(imageBytes, key)
        }
    }

    fun writeMeta(key: String, extra: DraftImageRefExtra?): AsResult<Unit> = AsResult.runAsResult {
        draftLock.withLock {
            // A null extra deletes the stored metadata instead of writing an empty record.
            if (extra == null) {
                fileManager.deleteKeyStorage(key)
            } else {
                fileManager.saveKey(
                    key,
                    ServiceLazyHolder.primaryStore.encodeToString(
                        DraftImageRefExtra.Companion.serializer(),
                        extra.copy(updateTime = System.currentTimeMillis().toString())
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Computed once, when the companion object is first initialized.
         */
        val draftRootDir: String =
            joinPaths(FileUtils2.getAppSubDir("AIStudio"), "EditorDraft").toString()
    }
}
