/*
 * Stores one text config per BizId and save name, implementing StringLoader so that accept writes
 * and load reads the same lazily built path.
 */
package app.http

import app.context2.AppContextHolder
import com.alrivik.chat.config.BizId
import app.file2.FileUtils3
import java.io.File

/**
 * 配置文件的获取与保存
 */
class ConfigFileStorage(private val bizId: BizId, private val saveName: String) : StringLoader {
    /**
     * For example, bizKey "a", agentKey "b" and saveName "c.json" give
     * <dataDir>/files/.ai_chat/chat_a_with_b_config/c.json.
     */
    private val filePath by lazy {
        buildString {
            append(AppContextHolder.getApplicationContext().applicationInfo.dataDir + "/files/.ai_chat")
            append("/chat_${bizId.bizKey}_with_${bizId.agentKey}_config/")
            append(saveName)
        }
    }

    /**
     * Returns true only when the delete or write throws nothing.
     */
    override fun accept(value: String?): Boolean {
        return runCatching {
            val saveFile = File(filePath)
            // An empty or null value deletes the file and nothing is written.
            if (value.isNullOrEmpty()) {
                FileUtils3.delete(saveFile)
            } else {
                // The parent folders are created before writing, so the first save has a directory
                // to write into.
                saveFile.parentFile?.absolutePath.let(FileUtils3::makeDirs)
                FileUtils3.writeText(saveFile, value)
            }
        }.isSuccess
    }

    /**
     * Any exception thrown while reading becomes null.
     */
    override fun load(): String? {
        return runCatching {
            val configFile = File(filePath)
            FileUtils3.readText(configFile)
        }.getOrNull()
    }
}
