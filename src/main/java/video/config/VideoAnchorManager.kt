/*
 * Stores per-file video anchor data and guide-bubble show times as JSON in shared preferences, and
 * decides whether the anchor guide may show. saveAnchorData and saveBubbleTimestamp each read the
 * stored JSON, add an entry and write the whole value back. The load helpers fall back to empty
 * collections when the parsed result has the wrong type. saveAnchorIfChanged posts
 * dispatchAnchorState, which pushes either the stored record or a bare anchor record into an item
 * store. Guide checks combine CMS config limits, a feature flag, a scene type check and the stored
 * bubble times.
 */
package video.config

import app.context2.AppContextHolder
import app.cloudplayer.PlayerItemUpdate
import com.alibaba.fastjson.JSON
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.alrivik.feature.video.setanchor.CyveNiaCMSModel
import com.ucweb.common.util.thread.ThreadManager
import app.prefs2.PrefsUtil
import java.util.Objects

object VideoAnchorManager {

    private val cmsModelLazy = lazy(CyveNiaConfigProvider())
    private val featureFlag = lazy(ThumbnailSeekerFeatureProvider())

    private val cmsModel: CyveNiaCMSModel
        get() = cmsModelLazy.value as CyveNiaCMSModel


    fun saveAnchorData(data: VideoAnchorPlayData) {
        val pfid = data.pfid
        val anchorData = data.data
        // Null data saves nothing. Otherwise the pfid entry replaces any earlier one and the full
        // map is rewritten.
        anchorData?.let { nonNullData ->
            val cacheMap = HashMap(loadAnchorMap())
            cacheMap[pfid] = JSON.toJSONString(nonNullData)

            Objects.toString(cacheMap[pfid])

            PrefsUtil.putStringIn(
                AppContextHolder.getContext(),
                "VIDEO_CLOUD_SET_ANCHOR",
                "video_cloud_set_anchor_data",
                JSON.toJSONString(cacheMap)
            )
        }
    }


    val headDurationMs: Int
        get() = cmsModel.headMax * 1000

    val tailDurationMs: Int
        get() = cmsModel.tailMax * 1000

    val guideShowAt: Int
        get() = cmsModel.guideShowAt

    fun saveBubbleTimestamp() {
        val timestamps = ArrayList(loadBubbleTimestamps())
        timestamps.add(System.currentTimeMillis())
        PrefsUtil.putStringIn(
            AppContextHolder.getContext(),
            "VIDEO_CLOUD_SET_ANCHOR",
            "video_cloud_set_anchor_bubble_timestamp",
            JSON.toJSONString(timestamps)
        )
    }


    fun dispatchAnchorState(
        pfid: String,
        store: Store<CloudPlayerItemState>
    ) {
        // With nothing stored, the update still carries a record holding only the pfid.
        val initialData = VideoAnchorPlayData(pfid)
        val jsonString = loadAnchorMap()[pfid]
        jsonString?.let {
            val parsedData = JSON.parseObject(it, VideoAnchorData::class.java)
            store.dispatch(
                PlayerItemUpdate(
                    anchorPlayData = initialData.copy(data = parsedData)
                )
            )
        } ?: store.dispatch(
            PlayerItemUpdate(anchorPlayData = initialData)
        )
    }

    fun findAnchorData(pfid: String): VideoAnchorData? {
        val jsonString = loadAnchorMap()[pfid]
        return jsonString?.let { JSON.parseObject(it, VideoAnchorData::class.java) }
    }

    fun shouldShowGuide(
        itemState: CloudPlayerItemState,
        pageState: CloudPlayerPageState
    ): Boolean {
        val sortList = pageState.playTabListState.currentPlayList.playList
        val curIdx = pageState.playTabListState.currentIndex
        val playList = pageState.playTabListState.currentPlayList.playList
        // The entries after the index found for curIdx must reach guideShowEpLeftOver, and an
        // index that isn't found counts as 0. For example, size 10 at index 3 leaves 6.
        val showGuideBanner = curIdx != null && playList.isNotEmpty() &&
                (playList.size - playList.indexOf(curIdx).coerceAtLeast(0) - 1) >= cmsModel.guideShowEpLeftOver

        if(!showGuideBanner || !isEligibleForGuide(itemState.curDuration, sortList.size, pageState))
            return false

        // No bubble shown yet allows the guide, and reaching guideCount blocks it. Any earlier
        // bubble inside guideMinPeriod hours also blocks it; a period of 24 means 86,400,000 ms.
        if (loadBubbleTimestamps().isEmpty()) {
            return true
        } else if (loadBubbleTimestamps().size >= cmsModel.guideCount) {
            return false
        } else {
            for (element in loadBubbleTimestamps()) {
                if (System.currentTimeMillis() - element.toLong() < cmsModel.guideMinPeriod * 3600000) {
                    return false
                }
            }
            return true
        }

    }


    fun isDurationEligible(
        duration: Int,
        pageState: CloudPlayerPageState
    ): Boolean = cmsModel.isEnable && duration > (cmsModel.durationMin * 1000) &&
            (featureFlag.value as Boolean) && pageState.sceneData?.sceneType != 100

    fun isEligibleForGuide(
        duration: Int,
        size: Int,
        pageState: CloudPlayerPageState
    ): Boolean = cmsModel.isEnable && duration > cmsModel.durationMin * 1000 && size > 1 &&
            (featureFlag.value as Boolean) && pageState.sceneData?.sceneType != 100

    fun saveAnchorIfChanged(
        itemStore: Store<CloudPlayerItemState>
    ) {
        val state = itemStore.state.value

        if (!cmsModel.isEnable) return

        val pFid = state.fileModel?.pFid ?: return
        // Skips the work when the state already holds anchor data for this file.
        if (pFid == state.anchorPlayData?.pfid) return

        // The dispatch runs later through ThreadManager.post, not inline.
        ThreadManager.post { dispatchAnchorState(pFid, itemStore) }
    }

    private fun loadAnchorMap(): HashMap<String, String> {
        val jsonString = PrefsUtil.getStringIn(
            AppContextHolder.getContext(),
            "VIDEO_CLOUD_SET_ANCHOR",
            "video_cloud_set_anchor_data",
            null
        )

        @Suppress("UNCHECKED_CAST")
        return (JSON.parseObject(jsonString, HashMap::class.java) as? HashMap<String, String>)
            ?: HashMap()
    }

    private fun loadBubbleTimestamps(): List<Long> {
        val jsonString = PrefsUtil.getStringIn(
            AppContextHolder.getContext(),
            "VIDEO_CLOUD_SET_ANCHOR",
            "video_cloud_set_anchor_bubble_timestamp",
            null
        )
        @Suppress("UNCHECKED_CAST")
        return (JSON.parseObject(jsonString, List::class.java) as? List<Long>)
            ?: emptyList()
    }
}
