package com.uc.mirror

import java.net.URLEncoder
import java.util.Random
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Small helpers of the cast code: url pieces for the local proxy, key encoding, a shared random source and a worker
 * executor for tasks when no task executor is configured.
 */
class CastUtils {
    companion object {

        @JvmField
        val random: Random = Random()

        /** Runs cast work off the caller's thread; threads are made on demand and reused. */
        @JvmField
        val executor: Executor = Executors.newCachedThreadPool { r -> Thread(r, "cast-worker").apply { isDaemon = true } }

        @JvmStatic
        fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")

        @JvmStatic
        fun equalsIgnoreCase(a: String?, b: String?): Boolean = a?.equals(b, ignoreCase = true) ?: (b == null)

        /**
         * The file part of a url or path (query already removed by callers): with lastSegmentOnly the part after the
         * last '/', otherwise the whole path after scheme and host, without its leading '/'. Null or empty gives "".
         */
        @JvmStatic
        fun getUrlFileName(url: String?, lastSegmentOnly: Boolean): String {
            if (url.isNullOrEmpty()) return ""
            var path: String = url
            val scheme = path.indexOf("://")
            if (scheme >= 0) {
                val slash = path.indexOf('/', scheme + 3)
                path = if (slash < 0) "" else path.substring(slash)
            }
            return if (lastSegmentOnly) path.substring(path.lastIndexOf('/') + 1) else path.trimStart('/')
        }

        /** The url with key=value added to its query, before any '#' fragment. */
        @JvmStatic
        fun appendUrlParam(url: String, key: String, value: String?): String {
            val hash = url.indexOf('#')
            val base = if (hash >= 0) url.substring(0, hash) else url
            val fragment = if (hash >= 0) url.substring(hash) else ""
            val sep = when {
                !base.contains('?') -> "?"
                base.endsWith("?") || base.endsWith("&") -> ""
                else -> "&"
            }
            return base + sep + key + "=" + (value ?: "") + fragment
        }
    }
}
