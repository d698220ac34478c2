/*
 * Filters and caps projection logging before handing messages to ULog. Every level method shares
 * one counter, and once it reaches maxCount nothing more is logged for the life of the process.
 * Fixed noisy player messages are dropped, and progress messages are thinned out. The tag is shown
 * as TAG alone when empty, otherwise as "QuarkProj-tag".
 */
package com.alrivik.feature.video.proj

import android.text.TextUtils
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog

class ProjLog {
    companion object {
        const val TAG = "QuarkProj"
        /**
         * Counts messages actually written across all levels and is never reset.
         */
        private var curCount = 0
        private const val reduceFactor = 8
        @JvmStatic
        var progressCount = 0
        private const val reduceProgressLogCount = 100
        /**
         * Read from CMS on the first log call; a non-numeric value falls back to 10000.
         */
        val maxCount: Int by lazy {
            val cnt = CMSService.getInstance().getParamConfig("cms_proj_use_log_max_count", "10000")
            try {
                val count = Integer.parseInt(cnt)
                ULog.d(TAG, "max ulog $count")
                count
            } catch (e: Throwable) {
                ULog.e(TAG, "max ulog parse failed, use default")
                10000
            }
        }

        private fun isFiltered(s: String): Boolean {
            if (s == "hit" || s.startsWith("player stat") || s.startsWith("player volume") || s.startsWith("player uri")) {
                return true
            }
            // The first 100 progress messages pass, then only every 8th: count 104 passes, 105 to
            // 111 are dropped.
            if (s.startsWith("player progress")) {
                progressCount++
                return progressCount > reduceProgressLogCount && progressCount % reduceFactor != 0
            }
            return false
        }

        @JvmStatic
        fun d(tag: String, msg: String) {
            // The cap is checked first, so after the cap is hit isFiltered is skipped and
            // progressCount stops advancing.
            if (curCount < maxCount && !isFiltered(msg)) {
                curCount++
                ULog.d(if (TextUtils.isEmpty(tag)) TAG else "$TAG-$tag", msg.toString())
            }
        }

        @JvmStatic
        fun e(tag: String, msg: String) {
            if (curCount < maxCount && !isFiltered(msg)) {
                curCount++
                ULog.e(if (TextUtils.isEmpty(tag)) TAG else "$TAG-$tag", msg.toString())
            }
        }

        @JvmStatic
        fun i(tag: String, msg: String) {
            if (curCount < maxCount && !isFiltered(msg)) {
                curCount++
                ULog.i(if (TextUtils.isEmpty(tag)) TAG else "$TAG-$tag", msg.toString())
            }
        }

        @JvmStatic
        fun v(tag: String, msg: String) {
            if (curCount < maxCount && !isFiltered(msg)) {
                curCount++
                ULog.v(if (TextUtils.isEmpty(tag)) TAG else "$TAG-$tag", msg.toString())
            }
        }

        @JvmStatic
        fun w(tag: String, msg: String) {
            if (curCount < maxCount && !isFiltered(msg)) {
                curCount++
                ULog.w(if (TextUtils.isEmpty(tag)) TAG else "$TAG-$tag", msg.toString())
            }
        }

        // The long names the cast handlers use.
        @JvmStatic
        fun debug(tag: String, msg: String) = d(tag, msg)

        @JvmStatic
        fun warn(tag: String, msg: String) = w(tag, msg)
    }
}
