package downloadstat

import com.alrivik.chat.config.download.DownloadResult
import com.alrivik.chat.config.download.DownloadTask2

/*
 * Trace maps for chat resource downloads, with the keys of app.download.stat.DownloadStatMapper
 * (source_url, file_name, id; then success, path, code, message). Trace maps hold strings only: a
 * missing value is "".
 */

/** The task's file fields. */
fun DownloadTask2.toFileMap(): MutableMap<String, String> {
    val map = LinkedHashMap<String, String>()
    map["source_url"] = url
    map["file_name"] = fileName
    map["id"] = id?.toString() ?: ""
    return map
}

/** The task's file fields followed by the outcome. */
fun DownloadResult.toResultMap(): MutableMap<String, String> {
    val map = task.toFileMap()
    map["success"] = if (success) "1" else "0"
    map["path"] = path ?: ""
    map["code"] = errorCode ?: ""
    map["message"] = errorMsg ?: ""
    return map
}
