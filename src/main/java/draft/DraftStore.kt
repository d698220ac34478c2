/*
 * Keeps a draft as a folder named after the draft with a ".draft" suffix, holding the current
 * draft.json, a history folder of saved snapshots plus history.json, image resources, and a
 * temps/key_storage folder for string values. Every public method runs inside one ReentrantLock,
 * so file work from several threads is serialized. Because the lock is reentrant, reset can call
 * isComplete while already holding it. Snapshots are JSON-encoded with the primary store:
 * saveCommit stores one under its SHA-1 hex, loadCommit decodes it, and restoreCommit copies it
 * over draft.json.
 */
package draft

import history.DraftDocument
import app.config2.ServiceLazyHolder
import app.files.FileHandle
import app.files.FileInfoProvider
import app.files.FileServiceHolder
import app.files.resolvePath
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.copyDirectory
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.copyFile
import encoding.toBytes
import io.ktor.util.sha1
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import io.ktor.util.hex
import kotlinx.io.buffered
import kotlinx.io.readString

class DraftStore(path: FileHandle, draftName: String) {
    private val draftDir = path.resolvePath(draftName + ".draft")
    private val draftJsonPath = draftDir.resolvePath("draft.json")
    private val historyDir = draftDir.resolvePath("history")
    private val historyJsonPath = historyDir.resolvePath("history.json")
    private val exifJsonPath = draftDir.resolvePath("exif.json")
    private val resourceDir = draftDir.resolvePath("resource")
    /**
     * The only public path, so callers can locate image files directly; each image is stored under
     * its key as the file name.
     */
    val imagesDir = resourceDir.resolvePath("images")

    private val tempsDir = draftDir.resolvePath("temps")
    private val keyStorageDir = tempsDir.resolvePath("key_storage")

    private val fileSystem: FileInfoProvider = FileServiceHolder.instance

    private val lock = ReentrantLock()

    fun copyImage(srcPath: FileHandle, imageKey: String) {
        lock.withLock {
            copyFile(fileSystem, srcPath, imagesDir.resolvePath(imageKey))
        }
    }

    /**
     * Content-addressed: identical DraftData encodes to identical JSON and so to the same id, e.g.
     * saving an unchanged draft twice returns the same id and writes the file once.
     */
    fun saveCommit(draftData: DraftData): String {
        lock.withLock {
            val jsonStr = ServiceLazyHolder.getPrimaryStore()
                .encodeToString(DraftData.serializer(), draftData)
            // The commit id is derived from the serialized content
            val eTag = hex(sha1(jsonStr.toBytes()))

            val historyFile = historyDir.resolvePath(eTag)

            // An existing file with this name already holds the same JSON, so it is not rewritten.
            if (!fileSystem.exists(historyFile)) {
                fileSystem.sink(historyFile, false).buffered().use { it.write(jsonStr.encodeToByteArray()) }
            }

            return eTag
        }
    }

    fun writeImage(imageBytes: ByteArray, imageKey: String) {
        lock.withLock {
            fileSystem.sink(imagesDir.resolvePath(imageKey), false).buffered().use { sink ->
                sink.write(imageBytes)
            }
        }
    }

    fun hasImage(key: String): Boolean {
        lock.withLock {
            return fileSystem.exists(imagesDir.resolvePath(key))
        }
    }

    /**
     * Does nothing if the draft already looks complete; otherwise it builds the folder tree,
     * parents before children.
     */
    fun reset() {
        lock.withLock {
            if (isComplete()) return

            fileSystem.createDirectories(draftDir, true)
            fileSystem.createDirectories(historyDir, true)
            fileSystem.createDirectories(resourceDir, true)
            fileSystem.createDirectories(imagesDir, true)
            fileSystem.createDirectories(tempsDir, true)
        }
    }

    /**
     * Removes one stored value by its key from temps/key_storage.
     */
    @Throws(IOException::class)
    fun deleteKeyStorage(key: String) {
        lock.withLock {
            fileSystem.delete(keyStorageDir.resolvePath(key), false)
        }
    }

    /**
     * Requires draft.json, history.json and the images folder; temps and exif.json are not
     * checked.
     */
    fun isComplete(): Boolean {
        lock.withLock {
            return fileSystem.exists(draftJsonPath) &&
                    fileSystem.exists(draftJsonPath) &&
                    fileSystem.exists(historyJsonPath) &&
                    fileSystem.exists(imagesDir)
        }
    }

    /**
     * Writes data as template.json and copies the kept images into resource/images under dstPath,
     * the layout importResources reads back.
     */
    fun exportTemplate(
        dstPath: FileHandle,
        data: DraftData,
        keepImageKeys: List<String>
    ) {
        lock.withLock {
            if (!fileSystem.exists(dstPath)) {
                fileSystem.createDirectories(dstPath, true)
            }

            // 写入template.json
            val jsonStr = ServiceLazyHolder.getPrimaryStore()
                .encodeToString(DraftData.serializer(), data)
            fileSystem.sink(dstPath.resolvePath("template.json"), false).buffered().use { it.write(jsonStr.encodeToByteArray()) }

            // 创建资源目录
            fileSystem.createDirectories(dstPath.resolvePath("resource"), true)
            fileSystem.createDirectories(dstPath.resolvePath("resource").resolvePath("images"), true)

            // 拷贝图片资源
            val exportImageDir = dstPath.resolvePath("resource").resolvePath("images")
            // toSet makes a key listed twice copy once; keys with no image file in this draft are
            // skipped silently.
            keepImageKeys.toSet().forEach { imageKey ->
                if (fileSystem.exists(imagesDir.resolvePath(imageKey))) {
                    copyFile(fileSystem, imagesDir.resolvePath(imageKey), exportImageDir.resolvePath(imageKey))
                }
            }
        }
    }

    @Throws(IOException::class)
    fun importResources(templatePath: FileHandle) {
        lock.withLock {
            // Copies the template's whole resource folder, images included, into this draft's
            // resource folder.
            copyDirectory(fileSystem, templatePath.resolvePath("resource"), resourceDir)
        }
    }

    /**
     * Returns the whole file stored under key as one string, the counterpart of saveKey.
     */
    fun readKey(key: String): String {
        lock.withLock {
            val keyPath = keyStorageDir.resolvePath(key)

            return fileSystem.source(keyPath).buffered().use { it.readString() }
        }
    }

    fun loadCommit(commitId: String): DraftData {
        lock.withLock {
            val filePath = historyDir.resolvePath(commitId)
            val filStr = fileSystem.source(filePath).buffered().use { it.readString() }
            // The text is parsed to a JSON tree first, then decoded into DraftData.
            return ServiceLazyHolder.getPrimaryStore().decodeFromJsonElement(
                DraftData.serializer(),
                ServiceLazyHolder.getPrimaryStore().parseToJsonElement(filStr),
            )
        }
    }

    /**
     * Copies the snapshot file over draft.json without decoding, so the current draft becomes
     * exactly that saved JSON.
     */
    fun restoreCommit(commitId: String) {
        lock.withLock {
            val filePath = historyDir.resolvePath(commitId)
            copyFile(fileSystem, filePath, draftJsonPath)
        }
    }

    fun saveKey(key: String, storage: String) {
        lock.withLock {
            // Creates the key folder on every call, so saveKey works before reset has built the
            // tree.
            fileSystem.createDirectories(keyStorageDir, true)
            val filePath = keyStorageDir.resolvePath(key)

            fileSystem.sink(filePath, false).buffered().use { it.write(storage.encodeToByteArray()) }
        }
    }

    /**
     * Overwrites history.json, one of the files isComplete requires.
     */
    fun saveHistory(draftHistoryData: DraftDocument) {
        lock.withLock {
            val jsonStr = ServiceLazyHolder.getPrimaryStore()
                .encodeToString(DraftDocument.serializer(), draftHistoryData)

            fileSystem.sink(historyJsonPath, false).buffered().use { it.write(jsonStr.encodeToByteArray()) }
        }
    }

    /**
     * Overwrites draft.json only; it does not add a snapshot to history, which needs a separate
     * saveCommit call.
     */
    fun saveDraft(draftData: DraftData) {
        lock.withLock {
            val jsonStr = ServiceLazyHolder.getPrimaryStore()
                .encodeToString(DraftData.serializer(), draftData)

            fileSystem.sink(draftJsonPath, false).buffered().use { it.write(jsonStr.encodeToByteArray()) }
        }
    }

    companion object

}
