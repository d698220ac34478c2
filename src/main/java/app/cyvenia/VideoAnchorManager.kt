/*
 * Keeps per-series anchor data and the history of shown guide bubbles as JSON strings in the
 * "VIDEO_CLOUD_SET_ANCHOR" preferences. Anchor data is keyed by the episode's parent directory
 * fid. prefetchAnchor loads it on a background thread and attaches it to the PlayerCallBackData,
 * and saveAnchorAsync later writes that object's data back under the same fid. Stored values are
 * parsed again from preferences on every access. Limits and thresholds come from a config model
 * that is created once, and shouldShowGuide combines them with the stored bubble timestamps.
 */
package app.cyvenia

import app.context2.AppContextHolder
import app.prefs2.PrefsUtil
import com.alibaba.fastjson.JSON
import com.alrivik.feature.video.anthology.VideoAnthologyHelper
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.setanchor.VideoAnchorData
import com.alrivik.feature.video.setanchor.VideoAnchorPlayData
import com.alrivik.feature.video.setanchor.CyveNiaCMSModel
import com.ucweb.common.util.thread.ThreadManager

object VideoAnchorManager {
    /**
     * Created on first access and then reused, so every threshold below reads this same instance.
     */
    private val cmsModel: CyveNiaCMSModel by lazy {
        CyveNiaConfigProvider()() as CyveNiaCMSModel
    }
    /**
     * Evaluated once on first access; the result is cached for the life of the object.
     */
    private val guideEnabled by lazy {
        ThumbnailSeekerFeatureProvider()()
    }

    /**
     * Does nothing when the episode has no parent dir fid or there is no anchor data. The whole
     * map is re-read, the entry is replaced and everything is written back; saves run one at a
     * time so none of them is lost.
     */
    @Synchronized
    private fun saveAnchor(data: PlayerCallBackData) {
        val parentDirFid = data.anthologyInfo?.parentDirFid ?: return
        data.anchorPlayData?.data?.let {
            val map = HashMap(anchorMap)
            // Each map value is itself a JSON string, so the preference holds JSON strings nested
            // inside one JSON object.
            map[parentDirFid] = JSON.toJSONString(it)
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "VIDEO_CLOUD_SET_ANCHOR", "video_cloud_set_anchor_data", JSON.toJSONString(map))
        }
    }

    // Anchor data stored per parent directory fid, serialized as JSON
    private val anchorMap: HashMap<String, String>
        get() = (JSON.parseObject(
            PrefsUtil.getStringIn(AppContextHolder.getContext(), "VIDEO_CLOUD_SET_ANCHOR", "video_cloud_set_anchor_data", null),
            HashMap::class.java
        ) as? HashMap<String, String>) ?: HashMap()

    /**
     * Adds one entry per call with the current time; shouldShowGuide compares the size of this
     * list with guideCount and the entries with guideMinPeriod.
     */
    fun saveBubbleTimestamp() {
        val list = ArrayList(bubbleTimestamps)
        list += System.currentTimeMillis()
        PrefsUtil.putStringIn(
            AppContextHolder.getContext(),
            "VIDEO_CLOUD_SET_ANCHOR",
            "video_cloud_set_anchor_bubble_timestamp",
            JSON.toJSONString(list)
        )
    }

    /**
     * Falls back to an empty list when nothing is stored or the parsed value is not a List.
     */
    private val bubbleTimestamps: List<Long>
        get() = (JSON.parseObject(
            PrefsUtil.getStringIn(AppContextHolder.getContext(), "VIDEO_CLOUD_SET_ANCHOR", "video_cloud_set_anchor_bubble_timestamp", null),
            List::class.java
        ) as? List<Long>) ?: listOf()

    fun shouldShowGuide(data: PlayerCallBackData): Boolean {
        // The episode list must be non-empty and contain enough episodes after the current one. If
        // the current episode is not in the list, indexOf gives -1 and it counts as index 0. For
        // example, with 10 episodes and the current one at index 6, 10 - 6 - 1 = 3 remain, which
        // passes for guideShowEpLeftOver 3 and fails for 4.
        var enable = (data.anthologyInfo != null && !data.lorlaLor.isNullOrEmpty()) && run {
            val list = data.lorlaLor!!
            val current = list.indexOf(data.anthologyInfo!!).coerceAtLeast(0)
            list.size - current - 1 >= cmsModel.guideShowEpLeftOver
        } && isAnthologyEligible(data)
        if (!enable) {
            return false
        }
        // Before any bubble has been shown, the guide is allowed without checking count or period.
        if (bubbleTimestamps.isEmpty()) {
            return true
        }
        if (bubbleTimestamps.size >= cmsModel.guideCount) {
            return false
        }
        // Every earlier bubble must be at least guideMinPeriod hours old; with 24 the limit is
        // 86,400,000 ms, so a bubble shown 10 hours ago blocks the guide.
        bubbleTimestamps.forEach { time ->
            // guideMinPeriod is given in hours
            if (System.currentTimeMillis() - time < cmsModel.guideMinPeriod * 3600000) {
                return false
            }
        }
        return true
    }

    fun prefetchAnchor(callBackData: PlayerCallBackData) {
        if (!cmsModel.isEnable) {
            return
        }
        val anthologyInfo = callBackData.anthologyInfo ?: return
        val pfid = anthologyInfo.parentDirFid ?: return
        // Skips loading when the attached play data already belongs to this parent fid.
        if (pfid == callBackData.anchorPlayData?.pfid) {
            return
        }
        ThreadManager.execute {
            // pfid is non-null here; episodes without a parent dir fid return early above.
            loadAnchor(pfid, callBackData)
        }
    }

    /**
     * Always attaches a new VideoAnchorPlayData for the fid, even when nothing is stored, so
     * prefetchAnchor's fid check stops repeated loads. Its data is set only when a stored entry
     * exists.
     */
    private fun loadAnchor(pfid: String, data: PlayerCallBackData) {
        val playData = VideoAnchorPlayData(pfid)
        anchorMap[pfid]?.let {
            playData.data = JSON.parseObject(it, VideoAnchorData::class.java)
        }
        data.anchorPlayData = playData
    }

    /**
     * Runs off the calling thread; because saveAnchor is synchronized, overlapping saves are
     * applied one after another.
     */
    fun saveAnchorAsync(callBackData: PlayerCallBackData) {
        ThreadManager.execute {
            saveAnchor(callBackData)
        }
    }

    /**
     * Multiplies the config value by 1000 to give milliseconds, e.g. headMax 90 gives 90,000.
     */
    val headMaxMs: Int
        get() = 1000 * cmsModel.headMax

    val tailMaxMs: Int
        get() = 1000 * cmsModel.tailMax

    val guideShowAt2: Int
        get() = cmsModel.guideShowAt

    /**
     * Multiplying by 1000L makes the product a Long.
     */
    val guideShowDurationMs: Long
        get() = cmsModel.guideShowDuration * 1000L

    /**
     * The duration must be strictly greater than durationMin. The sceneType check comes last, so
     * the first list element is read only after every other condition has passed.
     */
    fun isAnthologyEligible(data: PlayerCallBackData): Boolean {
        return cmsModel.isEnable
                && data.durationSec > cmsModel.durationMin
                && VideoAnthologyHelper.shouldShowMultiEntry(data.lorlaLor)
                && guideEnabled
                && data.lorlaLor!![0].sceneType != 100
    }
}
