/*
 * Finds the camera sample list for a sub-tab, trying the remote CMS config first and the hardcoded
 * config only when no remote entry matches. Remote items get the download directory. Hardcoded
 * items are marked as assets and start resolving their file paths right away. Either way, the list
 * is then rotated so that a new group of items leads after each interval. The last rotation time
 * and the group id are kept in KeyValueStore per sub-tab.
 */
package app.camera4

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.support.KeyValueStore
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData
import java.io.File

class CameraSampleRepository {

    /**
     * Example: with recycleNum 3, a config of 7 items, stored group 1, and more than intervalHours
     * since the last rotation, the group becomes 2, start becomes 6, and the order is 6, 0, 1, 2,
     * 3, 4, 5. On first use the stored time is -1, so the group moves from -1 to 0 and the order
     * stays as it is. A negative intervalHours or recycleNum skips rotation.
     */
    private fun rotateSampleGroup(data: CameraSampleCmsData, subTabId: String) {
        val intervalHours = data.intervalHours
        val recycleNum = data.recycleNum
        if (intervalHours >= 0 && recycleNum >= 0) {
            val lastShowTimeMs = KeyValueStore.getInstance()
                .getLong("camera_last_show_sample_time$subTabId", -1)
            var groupId = KeyValueStore.getInstance().getInt("camera_last_show_sample_group_id$subTabId", -1)
            val recycleNum = data.recycleNum
            // With intervalHours of 0, any elapsed time advances the group on every call. The
            // group id keeps growing, and i % size wraps it.
            if (System.currentTimeMillis() - lastShowTimeMs > intervalHours * 60 * 60 * 1000) {
                groupId += 1
                KeyValueStore.getInstance().putInt("camera_last_show_sample_group_id$subTabId", groupId)
                KeyValueStore.getInstance().putLong("camera_last_show_sample_time$subTabId", System.currentTimeMillis())
            }
            val start = (if (groupId < 0) 0 else groupId) * recycleNum

            // Leaves the order untouched when config is null; an empty config would fail on i % 0
            // only if the loop ran, which it does not since size is 0.
            val size = data.config?.size ?: return
            val list = mutableListOf<CameraSampleCMSItem>()
            for (i in start until start + size) {
                list.add(data.config!![i % size])
            }
            data.config = list
        }
    }

    fun getSampleData(subTabId: String): CameraSampleCmsData? {
        val cmsData = CMSService.getInstance().getMultiDataConfig(
            "camera_sample_list_data",
            CameraSampleCmsData::class.java
        )
        if (cmsData?.bizDataList != null && cmsData.bizDataList.isNotEmpty()) {
            for (sampleData in cmsData.bizDataList) {
                // The first entry whose subTabId matches wins; later entries with the same id are
                // ignored.
                if (sampleData.subTabId == subTabId) {
                    // 附上下载的目录路径
                    sampleData.saveDir = cmsData.torleNiaSavePath
                    if (sampleData.config?.isNotEmpty() == true) {
                        for (item in sampleData.config!!) {
                            item.saveDir = sampleData.saveDir
                        }
                    }
                    rotateSampleGroup(sampleData, subTabId)
                    return sampleData
                }
            }
        }
        val cmsHardData = CMSService.getInstance().getMultiHardcodeDataConfig(
            "camera_sample_list_data",
            CameraSampleCmsData::class.java
        )
        if (cmsHardData?.bizDataList != null && cmsHardData.bizDataList.isNotEmpty()) {
            for (sampleData in cmsHardData.bizDataList) {
                if (sampleData.subTabId == subTabId) {
                    KeyValueStore.getInstance().putInt("camera_last_show_sample_group_id", 0)
                    sampleData.isAsset = true
                    if (sampleData.config?.isNotEmpty() == true) {
                        for (item in sampleData.config!!) {
                            item.saveDir = cmsHardData.torleNiaSavePath
                            // Each load creates fresh futures. A path already cached in
                            // KeyValueStore comes back as a completed future.
                            item.filePathFuture = getSampleFileFuture(item.sampleImage)
                            item.inAssets = true
                        }
                    }
                    rotateSampleGroup(sampleData, subTabId)
                    return sampleData
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Returns null for a null or empty name. A cached path is used only while its file still
         * exists; otherwise SampleFileResolver starts a background lookup whose future completes
         * later.
         */
        fun getSampleFileFuture(sampleImage: String?): ListenableFuture<String>? {
            if (sampleImage.isNullOrEmpty()) {
                return null
            }
            val cached = KeyValueStore.getInstance()
                .getString("camera_sample_file_cache$sampleImage", "")
            if (cached.isNullOrEmpty() || !File(cached).exists()) {
                return CallbackToFutureAdapter.getFuture(SampleFileResolver(sampleImage))
            } else {
                return Futures.immediateFuture(File(cached).absolutePath)
            }
        }
    }
}
