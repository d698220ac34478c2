/*
 * Maps each URL to the first URL seen with the same first three path segments. Later URLs sharing
 * that prefix resolve to the earlier URL, and entries are never removed.
 */
package com.talvovex.home.tab.editor.card

import android.net.Uri
import android.util.Log

object PathPrefixUrlCache {
    private val cache: MutableMap<String, String> = LinkedHashMap()

    fun resolveCachedUrl(newUrl: String): String {
        var key: String?

        try {
            // 通过Uri解析路径段，提取路径前缀（忽略参数等动态部分）
            val uri = Uri.parse(newUrl)
            val pathSegments = uri.getPathSegments()
            // 取前三个层级拼接为path-prefix
            key = pathSegments.take(3).joinToString("/")
        } catch (e: Exception) {
            Log.e("UrlCache", "解析URL前缀失败: " + e.message)
            key = null
        }

        // 查找缓存：有则替换，无则存入
        var finalUrl = newUrl
        if (key != null) {
            val cached = cache.get(key)
            if (cached != null) {
                finalUrl = cached
            } else {
                cache.put(key, newUrl)
            }
        }
        cache.size
        return finalUrl
    }
}
