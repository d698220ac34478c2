/*
 * Chooses, from CMS config, a loading animation to show before cloud video playback and how many
 * seconds it lasts, and limits how often each file id gets it per day. The config is read lazily
 * from the first CMS entry, and its lottie file name is turned into a full path once. Show times
 * per file id are kept in a volatile map and saved as JSON in prefs. loadTodayTimestamps must run
 * before the cap can count anything: until then recordShow does nothing and hasShownToday reports
 * false. queryLoadingData answers a Flutter method channel, and getShowableLoadingData does the
 * same check natively but has no video-length limit.
 */
package com.alrivik.feature.video.cloud.gardadex

import android.text.format.DateUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.uc.sdk.cms.data.CMSMultiData
import com.alrivik.feature.clouddrive.member.MemberModel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

import app.context2.AppContextHolder
import app.prefs2.PrefsUtil
import app.veltefen.CmsMultiDataInitializer
import btype.BTypeCode

object VelteFenLoadingManager {
    /**
     * Built once, on first access, by CmsMultiDataInitializer; null means no config is available
     * and every check below then declines to show.
     */
    private val cmsMultiData = lazy<CMSMultiData<VelteFenLoadingData>?> {
        CmsMultiDataInitializer().invoke() as CMSMultiData<VelteFenLoadingData>?
    }
    /**
     * Lazy so getCmsLoadingData runs only once; calling it again would put the save path in front
     * of the already rewritten lottieFile a second time.
     */
    private val loadingDataHolder = lazy { getCmsLoadingData() }
    /**
     * Volatile so a map set by loadTodayTimestamps on one thread is seen by readers on others; the
     * HashMap it points to is still mutated without locking.
     */
    @Volatile
    private var showTimestamps: HashMap<String, List<Long>>? = null

    private val loadingData
        get() = loadingDataHolder.value

    // 把上一天的数据重置，只保留今天的时间戳
    fun loadTodayTimestamps() {
        // Stored as fileId to a list of epoch millis; the "{}" default parses to an empty map, so
        // after the first load the field is non-null.
        val list = JSON.parseObject(
            PrefsUtil.getStringIn(
                AppContextHolder.getAppContext(),
                "VIDEO_CLOUD_PLAY_LOADING",
                "video_cloud_play_normal_loading_show_timestamp",
                "{}"
            ), HashMap::class.java
        ) as? HashMap<String, List<Long>>
        list?.let {
            // Keys are removed after the loop, because removing them inside forEach would throw
            // ConcurrentModificationException; replacing the value of an existing key at 55 does
            // not change the map's structure.
            val emptyStampIdList = mutableListOf<String>()
            it.forEach { entry ->
                val todayTimestamps = mutableListOf<Long>()
                for (tp in entry.value as Iterable<Number>) {
                    val timestamp = tp.toLong()
                    // Example: an entry holding one timestamp from yesterday and one from today
                    // keeps only today's; an entry holding only yesterday's is dropped.
                    if (DateUtils.isToday(timestamp)) {
                        todayTimestamps.add(timestamp)
                    }
                }
                if (todayTimestamps.isEmpty()) {
                    emptyStampIdList.add(entry.key)
                } else {
                    it[entry.key] = todayTimestamps
                }
            }
            emptyStampIdList.forEach { id -> it.remove(id) }
            // The pruned map is published first and then written back, so the stored data also
            // loses earlier days.
            showTimestamps = it
            PrefsUtil.putStringIn(
                AppContextHolder.getAppContext(),
                "VIDEO_CLOUD_PLAY_LOADING",
                "video_cloud_play_normal_loading_show_timestamp", JSON.toJSONString(it)
            )
        }
    }

    /**
     * A null cap counts as already shown, so without a showCount config the loading never appears;
     * any error also counts as shown. Example: with a cap of 2 and two timestamps today, this
     * returns true.
     */
    private fun hasShownToday(fileId: String, configMaxShowCnt: Int?): Boolean {
        try {
            if (null == configMaxShowCnt) {
                return true
            }
            val timestamps = showTimestamps
            val timestampList = timestamps?.get(fileId) ?: return false
            // The day is checked again because the map may have been loaded before midnight while
            // the process is still running.
            val todayShowCnt = timestampList.count { DateUtils.isToday(it) }
            return todayShowCnt >= configMaxShowCnt
        } catch (e: Exception) {
            Log.e("VelteFenLoadingManager", "hasTodayShown error", e)
            return true
        }
    }

    // 记录展示过的时间戳
    fun recordShow(fileId: String) {
        // A copy of the list is made, the current time is added, and the whole map is saved again
        // on every call.
        val timestamps = showTimestamps
        if (timestamps != null) {
            val timeStampList = (timestamps[fileId]?.toMutableList() ?: mutableListOf())
            timeStampList.add(System.currentTimeMillis())
            timestamps[fileId] = timeStampList
            PrefsUtil.putStringIn(
                AppContextHolder.getAppContext(),
                "VIDEO_CLOUD_PLAY_LOADING",
                "video_cloud_play_normal_loading_show_timestamp", JSON.toJSONString(timestamps)
            )
        }
    }

    private fun getCmsLoadingData(): VelteFenLoadingData? {
        // Only the first biz entry is used, and it is changed in place. Example: a name "a.json"
        // with save path "/x" becomes "/x/a.json". A blank name stays blank.
        return cmsMultiData.value?.bizDataList?.getOrNull(0)?.apply {
            lottieFile = if (lottieFile.isNotBlank()) {
                cmsMultiData.value!!.torleNiaSavePath + File.separator + lottieFile
            } else {
                lottieFile
            }
        }
    }

    /**
     * Returns -1 when the config is off, when playFrom matches none of the four codes, or when
     * that code's own switch is off; 103001 has no switch of its own. Callers show the loading
     * only when the result is above 0.
     */
    private fun getSizeDuration(loadingData: VelteFenLoadingData?, playFrom: Int, sizeByte: Long): Int {
        var durationSecond = -1
        if (loadingData?.isEnable() == true) {
            when (playFrom) {
                BTypeCode.CODE_103002.code -> {
                    if (loadingData.isCloudImmediateEnable()) {
                        durationSecond = loadingData.getCloudImmediateSizeDurationConfig().findDurationForSize(sizeByte)
                    }
                }

                BTypeCode.CODE_103003.code -> {
                    if (loadingData.isPlaylistAutoEnable()) {
                        durationSecond = loadingData.getPlaylistAutoSizeDurationConfig().findDurationForSize(sizeByte)
                    }
                }

                BTypeCode.CODE_103004.code -> {
                    if (loadingData.isPlaylistManualEnable()) {
                        durationSecond = loadingData.getPlaylistManualSizeDurationConfig().findDurationForSize(sizeByte)
                    }
                }

                BTypeCode.CODE_103001.code -> {
                    durationSecond = loadingData.getDefaultSizeDurationConfig().findDurationForSize(sizeByte)
                }
            }
        }
        return durationSecond
    }

    /**
     * Returns the shared cached config with its duration overwritten, so every accepted call
     * changes that one instance. It needs no SVIP or ZVIP membership, an enabled config, a
     * positive duration, an existing lottie file and a count below the daily cap.
     */
    fun getShowableLoadingData(fileId: String?, playFrom: Int, sizeByte: Long): VelteFenLoadingData? {
        if (fileId == null) {
            return null
        }
        val loadingData = loadingData
        val durationSeconds = getSizeDuration(loadingData, playFrom, sizeByte)
        return if (shouldShowLoading() && durationSeconds > 0) {
            loadingData?.run {
                if (isLottieExist() && !hasShownToday(fileId, showCount)) {
                    this.apply { duration = durationSeconds }
                } else {
                    null
                }
            }
        } else {
            null
        }
    }

    fun queryLoadingData(call: MethodCall, result: MethodChannel.Result) {
        // fileSize arrives as a string; if it does not parse, or any argument is missing, the
        // reply is {"enable": 0}.
        val fileId = call.argument<String>("fid")
        val playFrom = call.argument<Int>("playFrom")
        val sizeByte = call.argument<String>("fileSize")?.toLongOrNull()
        val videoDurationSeconds = call.argument<Int>("duration")

        var data: VelteFenLoadingData? = null
        if (fileId != null && playFrom != null && sizeByte != null && videoDurationSeconds != null) {
            val loadingData = loadingData
            val durationSeconds = getSizeDuration(loadingData, playFrom, sizeByte)

            // The !! is reached only when loadingData is non-null, because shouldShowLoading() is
            // false for null and && stops there. Example: with durationLimit 60, a 45-second video
            // gets no loading.
            data = if (shouldShowLoading() && videoDurationSeconds >= loadingData!!.durationLimit && durationSeconds > 0) {
                loadingData?.run {
                    if (isLottieExist() && !hasShownToday(fileId, showCount)) {
                        this.apply { duration = durationSeconds }
                    } else {
                        null
                    }
                }
            } else {
                null
            }
        }

        // Flutter receives enable 1 with the display fields, or only enable 0.
        result.success(if (data != null) {
            mapOf(
                "enable" to 1,
                "duration" to data.duration,
                "loadingText" to data.loadingText,
                "lottieFile" to data.lottieFile,
                "svipEntryTip" to data.svipEntryTip,
                "svipEntry" to data.svipEntry,
                "fullScreenClickable" to data.fullScreenClickable
            )
        } else {
            mapOf("enable" to 0)
        })
    }

    /**
     * Members with SVIP or ZVIP never get it; it also needs the config to be present and enabled.
     */
    fun shouldShowLoading(): Boolean {
        return !MemberModel.getInstance().isSvipOrZVip && loadingData?.isEnable() == true
    }
}
