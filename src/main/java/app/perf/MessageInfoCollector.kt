/*
 * Builds a string map describing one Handler message for performance stats. collectInfo fills
 * "target" from the handler's text. It then either records the runnable callback through
 * collectRunnable or, for plain messages, the what value. For the two event dispatcher handlers it
 * also adds the matching MessageIds field name under "addition".
 */
package app.perf

import android.os.Handler
import android.os.Message
import app.download3.DownloadTask2
import message.EventDispatcher
import event.EventDispatcher2
import message.MessageIds
import com.alrivik.services.download.DownloaderStatHelper
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import java.lang.reflect.Field
import java.net.URLEncoder
import java.util.Objects

/**
 * 消息追踪工具
 */
object MessageInfoCollector {

    /**
     * ThreadManager.RealRunnable wrappers are peeled recursively; a null runnable at any depth
     * leaves "callback" unset.
     */
    private fun collectRunnable(item: Runnable?, result: MutableMap<String, String>) {
        if (item == null) {
            return
        }

        // 递归拿到真实的Runnable
        if (item is ThreadManager.RealRunnable) {
            collectRunnable(item.getRunnable(), result)
        }
        // 下载任务的变化监听
        else if (item is DownloaderStatHelper.StateChangeRunnable) {
            val task: DownloadTask2? = item.getTask()
            var url: String
            try {
                url = URLUtil.formatUrl(task?.url) ?: ""
                // Any failure here leaves url empty; encoding also turns "^" into %5E, so the URL
                // cannot clash with the separator used below.
                url = URLEncoder.encode(url, "UTF-8")
            } catch (throwable: Throwable) {
                url = ""
            }
            val filePath = if (task == null || task.targetPath == null) "" else task.targetPath
            var bizType = ""
            if (task != null) {
                val headers = task.responseHeaders
                if (headers != null) {
                    val value = headers["biz_type"]
                    if (value != null) {
                        bizType = value
                    }
                }
            }
            result["callback"] = item.javaClass.name
            // A missing path or biz_type leaves an empty piece, as in "url^^".
            result["addition"] = url + "^" + filePath + "^" + bizType
        } else {
            result["callback"] = item.javaClass.name
        }
    }

    fun collectInfo(
        msgId: Int,
        handler: Handler?,
        callback: Runnable?,
        msg: Any?,
    ): Map<String, String> {
        val result: MutableMap<String, String> = LinkedHashMap()
        if (handler != null) {
            val str = handler.toString()
            // E.g. "android.os.Handler (a.B) {3f}" gives "android.os.Handler(a.B)"; without the
            // parenthesised part the name ends in "()".
            val matchResult = Regex("([\\w$.]+)( \\((.+)\\))?( \\{(\\w+)?\\})?").find(str)
            result["target"] = if (matchResult != null) {
                val (target, _, objName) = matchResult.destructured
                "$target($objName)"
            } else handler.javaClass.name
        }
        // With neither handler nor callback the map stays empty; a handler without a callback
        // takes the message path below.
        if (callback != null || handler == null) {
            if (callback != null) {
                result["what"] = msgId.toString()
                collectRunnable(callback, result)
            }
        } else {
            var what = msgId
            if (handler is EventDispatcher.DispatchHandler || handler is EventDispatcher2.ScheduleHandler) {
                what = (msg as Message).what
                var addition = ""
                try {
                    // The first declared field of MessageIds whose static value equals msgId names
                    // the message; with no match the stored text ends in a bare dot.
                    val enumClass = MessageIds::class.java
                    val fields: Array<Field> = enumClass.declaredFields
                    for (field in fields) {
                        if (field == null) {
                            continue
                        }
                        if (Objects.equals(field[null], msgId)) {
                            addition = field.name
                            break
                        }
                    }
                } catch (ignored: ClassNotFoundException) {
                } catch (ignored: IllegalAccessException) {
                }
                result["addition"] = MessageIds::class.java.name + "." + addition
            }
            result["what"] = what.toString()
        }
        return result
    }
}
