/*
 * Picks a CMS-configured bottom banner item for a scene, passes it to the callback through
 * ThreadManager.post(2), and caps how often each scene may be shown. requestBanner first tries the
 * CMS service's cached multi-data. If no item qualifies, it fetches data from ActivationManager;
 * when that data has items, a background task downloads and unzips the image pack before matching,
 * and otherwise the config task runs. Every match goes through checkAndCountShow, which reads and
 * increments a dated, per-scene counter in SharedPreferences; canShowBanner makes the same check
 * without counting.
 */
package app.camera4

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.webkit.ValueCallback
import app.context2.AppContextHolder
import com.bririlin.browser.R
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSData
import com.uc.sdk.cms.data.CMSMultiData
import com.alrivik.business.channel.ActivationManager
import com.alrivik.config.PrivatePathConfig
import com.alrivik.feature.study.home.tab.biz.VqaBottomTipCmsItem
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import app.file2.FileUtils3
import app.support.KeyValueStore
import util.zip.ZipUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 同问Tab banner 的 CMS 拉取；支持多个场景
 */
object VqaBannerManager {
    // 同问Tab配置同步到本地
    private const val VQA_TAB_BANNER_DATA = "vqa_tab_banner_data"

    // banner显示次数记录, 按天
    private const val VQA_BANNER_COUNT = "camera_show_banner_num"

    /**
     * Holds only the show counters; the path of the unzipped pack is kept in KeyValueStore
     * instead.
     */
    private val preferences: SharedPreferences =
        AppContextHolder.getContext().getSharedPreferences(
            "vqa_banner_preferences",
            Context.MODE_PRIVATE
        )

    /**
     * 根据场景获取banner
     * @param scene 场景
     * @param valueCallback 在主线程回调
     */
    fun requestBanner(scene: String, valueCallback: ValueCallback<VqaBottomTipCmsItem>) {
        // The first cached item whose scene matches and whose count is still under showNum is
        // delivered, and the method returns.
        val cachedData: CMSMultiData<VqaBottomTipCmsItem>? =
            CMSService.getInstance()
                .getMultiDataConfig(VQA_TAB_BANNER_DATA, VqaBottomTipCmsItem::class.java)
        if (cachedData != null && cachedData.bizDataList != null && cachedData.bizDataList.isNotEmpty()) {
            val saveDir = cachedData.torleNiaSavePath
            for (item in cachedData.bizDataList) {
                // Items get the pack path as saveDir only when the config names an image pack.
                if (!TextUtils.isEmpty(cachedData.imgPack)) {
                    item.saveDir = saveDir
                }
                if (item.scene == scene) {
                    // The counter is incremented even when this returns false, so every check
                    // against a capped item still raises the stored count.
                    if (checkAndCountShow(scene, item, true)) {
                        ThreadManager.post(2) { valueCallback.onReceiveValue(item) }
                        return
                    }
                }
            }
        }

        // 拉取cms数据
        val configTask: Runnable = VqaBannerConfigTask(scene, valueCallback)
        // Reached only when the cache had nothing to show. Data with items is handled off the
        // calling thread because downloadTorleNia may do network and file I/O.
        val data = ActivationManager.getInstance()
            .getCmsMultiData(VQA_TAB_BANNER_DATA, VqaBottomTipCmsItem::class.java, true)
        if (data.bizDataList != null && data.bizDataList.isNotEmpty()) {
            ThreadManager.execute { downloadTorleNia(data, configTask, scene, valueCallback) }
        } else {
            // With no items there is nothing to download, so the config task runs on the current
            // thread.
            configTask.run()
        }
    }

    /**
     * Same matching as the cache step of requestBanner, applied to the data passed in.
     * classifyResult and hasQuestionImage are not read, and nothing is called back when no item
     * qualifies.
     */
    fun notifyCachedBanner(
        lastScene: String,
        valueCallback: ValueCallback<VqaBottomTipCmsItem>,
        classifyResult: String,
        data: CMSMultiData<VqaBottomTipCmsItem>?,
        hasQuestionImage: Boolean
    ) {
        if (data != null && data.bizDataList != null && data.bizDataList.isNotEmpty()) {
            val saveDir = data.torleNiaSavePath
            for (item in data.bizDataList) {
                if (!TextUtils.isEmpty(data.imgPack)) {
                    item.saveDir = saveDir
                }
                if (item.scene == lastScene) {
                    if (checkAndCountShow(lastScene, item, true)) {
                        ThreadManager.post(2) { valueCallback.onReceiveValue(item) }
                        return
                    }
                }
            }
        }
    }

    private fun checkAndCountShow(
        scene: String,
        bvcmsItem: VqaBottomTipCmsItem,
        shouldCount: Boolean
    ): Boolean {
        // The formatted current time becomes part of the key, so how often a scene's counter
        // starts again at zero depends on the pattern in R.string.date_format.
        val dateFormat = SimpleDateFormat(
            ResourceUtil.getString(R.string.date_format),
            Locale.getDefault()
        )
        val format = dateFormat.format(Date(System.currentTimeMillis()))
        // For example, date text D and scene S give the key camera_show_banner_numDS; old keys are
        // not removed here.
        val bannerShowNumKey = VQA_BANNER_COUNT + format + scene
        var count = preferences.getInt(bannerShowNumKey, 0)
        if (shouldCount) {
            preferences.edit().putInt(bannerShowNumKey, count + 1).apply()
        }
        // Compares the count read before the increment. With showNum 2, calls see 0 and then 1 and
        // return true, and the third sees 2 and returns false; a showNum of 0 or less never shows.
        return count < bvcmsItem.showNum
    }

    private
    /**
     * 处理CMS数据
     * @param data CMS数据
     * @param configTask 获取配置的任务
     * @param valueCallback 在主线程回调
     */
    fun downloadTorleNia(
        data: CMSMultiData<VqaBottomTipCmsItem>,
        configTask: Runnable,
        scene: String,
        valueCallback: ValueCallback<VqaBottomTipCmsItem>
    ) {
        // 保存图片资源路径
        var savePath: String? = null
        // The unzipped folder path is remembered per pack URL, so a pack is downloaded again only
        // when that path is empty or no longer exists.
        if (!TextUtils.isEmpty(data.imgPack)) {
            // 先从本地获取
            savePath = KeyValueStore.getInstance()
                .getString(VQA_TAB_BANNER_DATA + data.imgPack, "")
            if (TextUtils.isEmpty(savePath) || !File(savePath).exists()) {
                // 本地没有，则从网络下载
                try {
                    val response = Http.get(data.imgPack)
                        .connectTimeout(10 * 1000)
                        .readTimeout(15 * 1000)
                        .execute()

                    if (response.isSuccessful) {
                        var bytes: ByteArray? = response.data()
                        if (bytes != null && bytes.size > 0) {
                            val tmpDir = PrivatePathConfig
                                .getMainDirectoryPath("cms_nu_image_pack")
                            val folder = File.separator
                            // The timestamp keeps each downloaded zip under its own file name.
                            val tmpPath =
                                tmpDir + folder + VQA_TAB_BANNER_DATA + System.currentTimeMillis() + ".zip"
                            // 保存文件到本地
                            FileUtils3.writeBytes(File(tmpPath), bytes, false)
                            // 解压文件
                            savePath =
                                PrivatePathConfig.getMainDirectoryPath("cms_nu_image_pack") + System.currentTimeMillis() + folder + VQA_TAB_BANNER_DATA
                            ZipUtil.extractZipFile(tmpPath, savePath)
                            // 校验是否有数据
                            val file = File(savePath)
                            if (file.exists() && file.listFiles() != null) {
                                val list: Array<File?>? = file.listFiles()
                                // Only a non-empty extracted folder is stored as the pack path; in
                                // every other case savePath ends null and the config task runs
                                // instead.
                                if (list != null && list.isNotEmpty()) {
                                    // 有内容，保存到本地
                                    KeyValueStore.getInstance().putString(
                                        VQA_TAB_BANNER_DATA + data.imgPack,
                                        file.absolutePath
                                    )
                                } else {
                                    savePath = null
                                }
                            } else {
                                savePath = null
                            }
                        } else {
                            savePath = null
                        }
                    } else {
                        savePath = null
                    }
                } catch (e: Exception) {
                    // Any failure while downloading, writing or unzipping also leads to the config
                    // task below rather than a banner.
                    savePath = null
                }
            }
        }

        // 没有图片数据则从cms获取数据
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(data.imgPack)) {
            configTask.run()
            return
        }

        // 从图片包获取数据
        data.torleNiaSavePath = savePath
        for (item in data.bizDataList) {
            if (!TextUtils.isEmpty(data.imgPack)) {
                item.saveDir = savePath
            }
            // If no item for the scene is still under its cap, the method ends without a callback
            // and without running the config task.
            if (item.scene == scene) {
                if (checkAndCountShow(scene, item, true)) {
                    ThreadManager.post(2) { valueCallback.onReceiveValue(item) }
                    return
                }
            }
        }
    }

    /**
     * 是否可以显示banner
     * @return true:可以显示
     */
    fun canShowBanner(scene: String): Boolean {
        // Prefers the CMS service's cached config and falls back to the ActivationManager data.
        val data: CMSData<VqaBottomTipCmsItem> =
            CMSService.getInstance()
                .getMultiDataConfig(VQA_TAB_BANNER_DATA, VqaBottomTipCmsItem::class.java)
                ?: ActivationManager.getInstance()
                    .getCmsMultiData(VQA_TAB_BANNER_DATA, VqaBottomTipCmsItem::class.java, true)
        if (data.bizDataList != null && data.bizDataList.isNotEmpty()) {
            for (item in data.bizDataList) {
                if (item.scene == scene) {
                    // Only the first item for the scene is checked, and because shouldCount is
                    // false this query does not use up a show.
                    return checkAndCountShow(scene, item, false)
                }
            }
        }
        return false
    }
}
