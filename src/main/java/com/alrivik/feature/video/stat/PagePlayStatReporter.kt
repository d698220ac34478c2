package com.alrivik.feature.video.stat

import android.util.Log
import android.util.LruCache
import cms.PelreTo
import com.alibaba.fastjson.JSON
import com.efs.tracing.SpanBuilder
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.efs.tracing.Tracer

object PagePlayStatReporter {

    /**
     * Bounded to 256 URLs, so older pages drop out and stop passing the transcode-only check
     * below.
     */
    private val pageCache: LruCache<String, Boolean> = LruCache<String, Boolean>(256)

    private val tracer: Tracer

    init {
        val options = TraceOptions()
        options.bid = "quark-videoplayer-info"
        val builder = TraceProvider.getInstance().newTracerBuilder("quark_video_play")
        builder.setConfig(options)
        tracer = builder.build()
    }

    fun cachePageUrl(pageUrl: String) {
        pageCache.put(pageUrl, true)
    }

    fun reportPlayStat(data: HashMap<String, String>) {
        val pageUrl = data["an_pg_url"]
        //开关关闭时不上报
        if (pageUrl == null || !PelreTo.getBoolean(
                "cms_video_play_stat_enable",
                true
            )
        ) {
            return
        }
        // Pages with a non-empty hid skip both the cached-page filter and the blacklist when the
        // all-search-page switch is on.
        val hasHid = data["hid"]
        //支持所有主搜页上报
        val isAllSearchPageEnabled =
            PelreTo.getBoolean(
                "cms_video_play_stat_enable_all_search_page",
                true
            ) && !hasHid.isNullOrEmpty()
        if (!isAllSearchPageEnabled) {
            //开关打开时只上报已缓存的页面
            if (PelreTo.getBoolean("cms_video_play_stat_enable_only_transcode", false)
                && pageCache.get(pageUrl) == null
            ) {
                return
            }
            // A malformed blacklist JSON is swallowed here, so the report still goes out.
            try {
                //命中黑名单时不上报
                val blackList =
                    PelreTo.getString("cms_video_play_stat_blacklist", "")
                if (!blackList.isNullOrEmpty()) {
                    for (black in JSON.parseArray(blackList, String::class.java)) {
                        // Substring match: any URL containing a blacklist entry is dropped.
                        if (pageUrl.contains(black)) {
                            return
                        }
                    }
                }
            } catch (err: Exception) {
                //ignore
            }
        }

        // Type 0 marks a dimension and types 1 to 3 mark avg, sum and count indicators. The
        // default sends five dimensions and five avg indicators.
        val keyListStr = PelreTo.getString(
            "cms_video_play_stat_key_list",
            "[{\"key\":\"an_title\",\"type\":0},{\"key\":\"a_result\",\"type\":0},{\"key\":\"uc-biz-sm_hid\",\"type\":0},{\"key\":\"uc-biz-sm_pos\",\"type\":0},{\"key\":\"uc-biz-sm_video_id\",\"type\":0},{\"key\":\"an_t3_ed\",\"type\":1},{\"key\":\"an_t3\",\"type\":1},{\"key\":\"an_play_dur\",\"type\":1},{\"key\":\"an_play_t_dur\",\"type\":1},{\"key\":\"a_duration\",\"type\":1}]"
        )
        try {
            val keyList = JSON.parseArray(keyListStr, StatKey::class.java)
            val span = SpanBuilder("quark_video_play_info", tracer)
                .startSpan()
            var dimIndex = 0
            var indAvgIndex = 0
            var indSumIndex = 0
            var indCntIndex = 0
            // Attribute names are numbered per type in list order. With the default list, an_title
            // becomes dim_0 and an_t3_ed becomes indavg_0, so reordering the config renames the
            // reported fields.
            for (statKey in keyList) {
                // A missing key is sent as an empty string, which keeps later indexes in place.
                val value = data[statKey.key] ?: ""
                when (statKey.type) {
                    // Entries with a type outside 0 to 3 are skipped and use no index.
                    0 -> {
                        span.setAttribute("dim_$dimIndex", value)
                        dimIndex++
                    }

                    1 -> {
                        span.setAttribute("indavg_$indAvgIndex", value)
                        indAvgIndex++
                    }

                    2 -> {
                        span.setAttribute("indsum_$indSumIndex", value)
                        indSumIndex++
                    }

                    3 -> {
                        span.setAttribute("indcnt_$indCntIndex", value)
                        indCntIndex++
                    }
                }
            }
            span.setUrl(pageUrl)
            span.end()
            span.toMap().toString()
        } catch (e: Exception) {
            Log.e("VideoPlayStatHelper", "upload error: ", e)
        }
    }
}
