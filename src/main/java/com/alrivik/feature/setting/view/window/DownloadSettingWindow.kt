/*
 * Builds and handles the download settings page: rows for the web and cloud download folders, an
 * optional row for changing the folder, switches for WiFi-only, video auto upload, m3u8 conversion
 * and completion tips, and a thread-count picker. initSettingItems turns a list of SettingItemData
 * into row views through SettingItemViewBuilder and gives them to a MainSettingView.
 * onSettingItemClick routes each row tap by its SettingId. Most values are kept outside the
 * window, in AppPaths, SettingsManager, SharedPrefs and VideoCacheCloudManager, and the properties
 * at the bottom of the class read them on every access. Folder and thread changes come back later
 * through callbacks into the companion functions, which log stats, save the result and refresh the
 * view.
 */
package com.alrivik.feature.setting.view.window

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import app.download.folder.ResultCallback
import app.prefs2.SharedPrefs
import app.setting.SettingId
import app.setting.SettingItemData
import app.setting.SettingItemViewBuilder
import app.stat4.PageIdentity
import app.stat4.SpmUtils
import app.task.AppPaths
import com.bririlin.browser.R
import com.uc.apollo.Settings
import com.uc.util.base.assistant.ExceptionReporter
import message.EventDispatcher
import message.MessageIds
import settings.SettingsManager
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.PathConfig
import downloadtask.DownloadTaskCreator
import threadconfig.ThreadConfigProvider
import settingstat.ConditionResult
import com.alrivik.feature.downloadpage.videocache.VideoCacheCloudManager
import com.alrivik.feature.setting.view.item.ArrowButtonDescWithTwoTitleSettingItemView
import com.alrivik.feature.setting.view.item.SettingItemView
import com.alrivik.feature.setting.view.settingview.MainSettingView
import settingview.SettingView
import download.dialog.ThreadCountDialog
import placeholder.SafUtils
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder

@SuppressLint("ViewConstructor")
class DownloadSettingWindow(
    context: Context,
    windowCallback: DefaultSettingWindow.SettingWindowCallback
) : DefaultSettingWindow(context, windowCallback), PageIdentity {
    /**
     * Builds row views from SettingItemData on every initSettingItems call, and keeps the built
     * views so they can be searched after building and re-themed in onThemeChanged.
     */
    private val settingAdapter = SettingItemViewBuilder(context, null)
    private val settingView: SettingView = MainSettingView(getContext())
    /**
     * Fixed CloudDrive folder under the download root; it is computed once when the window is
     * created, so a later change of the root does not show up here.
     */
    private val cloudDrivePath: String = "${PathConfig.getDownloadRootPath()}${File.separator}CloudDrive"

    init {
        // The callback is set before the rows are built so that row taps reach onSettingItemClick;
        // the list view then fills the content layer.
        settingView.setSettingViewCallback(this)
        initSettingItems()
        contentLayer.addView(settingView.settingView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Rebuilds the whole row list from the currently stored values, and is called again after the
     * download path changes so the shown path refreshes. Rows are added in display order, and two
     * of them are conditional, so the set of ids present can vary.
     */
    fun initSettingItems() {
        val settingItemDataList = buildList {
            // The default SD card path is used as a regex, and its first match is replaced by a
            // short label. For example, the path /storage/emulated/0/Download with default
            // /storage/emulated/0 becomes SD卡/Download. The result is passed as the subtitle
            // argument.
            add(
                createSettingItemData(
                    VIEW_TYPE_DESC,
                    SettingId.WEB_DOWNLOAD_DIR,
                    "网页下载目录",
                    "",
                    "",
                    true,
                    AppPaths.getDownloadPath().replaceFirst(
                        Regex(PathConfig.getDefaultSdcardPath()), "SD卡"
                    )
                )
            )
            add(
                createSettingItemData(
                    VIEW_TYPE_DESC,
                    SettingId.CLOUD_DOWNLOAD_DIR,
                    "网盘下载目录",
                    "",
                    "",
                    true,
                    cloudDrivePath.replaceFirst(
                        Regex(PathConfig.getDefaultSdcardPath()), "SD卡"
                    )
                )
            )
            // The row for changing the web folder is added only when scoped storage is off; when
            // scoped storage is on, the MODIFY_WEB_DOWNLOAD_DIR click branch cannot be reached.
            if (!SafUtils.isScopedStorage()) {
                add(
                    createSettingItemData(
                        VIEW_TYPE_TOP,
                        SettingId.MODIFY_WEB_DOWNLOAD_DIR,
                        "修改网页下载目录",
                        "",
                        "",
                        true
                    )
                )
            }
            // Switch rows carry their state as the string form of a Boolean, such as "true"; the
            // click handlers pass new values the same way through updateValue.
            add(
                createSettingItemData(
                    VIEW_TYPE_NORMAL,
                    SettingId.WIFI_ONLY,
                    "仅 WiFi 下载",
                    AppPaths.isWifiOnly().toString(),
                    "",
                    true
                )
            )
            // Shows the stored thread count clamped into the allowed range, not the raw stored
            // value.
            add(
                createSettingItemData(
                    VIEW_TYPE_THREAD_NUMBER,
                    SettingId.THREAD_NUM,
                    "下载线程数",
                    curThreadNumInLimit.toString(),
                    "",
                    true
                )
            )
            add(
                createSettingItemData(
                    VIEW_TYPE_NORMAL,
                    SettingId.AUTO_UPLOAD_VIDEO,
                    "开启视频缓存自动上传至网盘",
                    mAutoUploadVideo.toString(),
                    "",
                    true,
                )
            )
            // The m3u8 conversion row exists only when m3u8 support is enabled in AppPaths.
            if (AppPaths.isM3u8Enabled()) {
                add(
                    createSettingItemData(
                        VIEW_TYPE_NORMAL,
                        SettingId.M3U8_AUTO_TRANSFER,
                        context.getString(R.string.download_m3u8_auto_transfer_mp4),
                        m3u8AutoTransferMp4.toString(),
                        "",
                        true
                    )
                )
            }
            // The value is mNeverShowCompleteTips, which is true when the stored never-show flag
            // is false, so the switch reads on while completion tips still appear.
            add(
                createSettingItemData(
                VIEW_TYPE_NORMAL,
                SettingId.COMPLETE_TIPS,
                "下载完成提示",
                mNeverShowCompleteTips.toString(),
                "",
                true
            ))
        }
        settingAdapter.buildItems(settingItemDataList)
        settingView.setAdapter(settingAdapter)

        // After building, the thread-count row has its own current value passed back through
        // updateValue, the same path later changes use.
        settingAdapter.itemViews.find { it.key == SettingId.THREAD_NUM }?.run {
            updateValue(value)
        }
        // Directory subtitles can be long paths, so they are cut at the start to one line, which
        // keeps the end of the path visible.
        settingAdapter.itemViews.filterIsInstance<ArrowButtonDescWithTwoTitleSettingItemView>()
            .forEach { it.subTitleView.apply {
                ellipsize = TextUtils.TruncateAt.START
                maxLines = 1
            } }
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        // Re-themes the row views that the adapter built.
        settingAdapter.applyTheme()
    }

    override fun getTitleText(): String {
        return "下载设置"
    }

    /**
     * Each branch logs a stat and then acts. Switch branches compute the inverted value first,
     * save it and push its string form into the tapped row. When settingItemView is null, the
     * display update is skipped but the stored value still changes.
     */
    override fun onSettingItemClick(settingItemView: SettingItemView?, id: Int, curValue: Any?) {
        when (id) {
            SettingId.WEB_DOWNLOAD_DIR -> {
                StatAgent.trackEvent(ConditionResult.WEB_DOWNLOAD_DIR_CLICK)
                // Both directory rows open a file browser at the folder rather than changing it.
                openFileBrowser(AppPaths.getDownloadPath())
            }
            SettingId.CLOUD_DOWNLOAD_DIR -> {
                StatAgent.trackEvent(ConditionResult.CLOUD_DOWNLOAD_DIR_CLICK)
                openFileBrowser(cloudDrivePath)
            }
            SettingId.MODIFY_WEB_DOWNLOAD_DIR -> {
                StatAgent.trackEvent(ConditionResult.MODIFY_DOWNLOAD_PATH_CLICK)
                // The current path is captured before the request so the callback can compare it
                // with the chosen one.
                val originAddress = AppPaths.getDownloadPath()
                val resultCallback = ResultCallback { value ->
                    onDownloadPathChanged(originAddress, this@DownloadSettingWindow, value)
                }
                // Asks the handler of REQUEST_DOWNLOAD_PATH to pick a folder; the choice arrives
                // later in resultCallback.
                EventDispatcher.getInstance()
                    .post(MessageIds.REQUEST_DOWNLOAD_PATH, 0, 0, resultCallback)
            }
            SettingId.WIFI_ONLY -> {
                // The new state is the inverse of the stored one, and it is written both to the
                // thread config provider and to SettingsManager.
                val isWifiOnly = !AppPaths.isWifiOnly()
                StatAgent.trackEventWithMap(
                    ConditionResult.WIFI_ONLY_SWITCH,
                    buildResultStats(isWifiOnly)
                )
                try {
                    // Writes row id 4 with thread_num set to 1 for WiFi-only and 0 otherwise.
                    // Calling insert and then update keeps the row current whether or not it
                    // already existed. Any exception from the provider is caught, so the
                    // SettingsManager write below still runs.
                    val mValues = ContentValues()
                    mValues.put("id", "4")
                    mValues.put("thread_num", "" + if (isWifiOnly) 1 else 0)
                    ThreadConfigProvider.getAppContext().contentResolver.insert(
                        Uri.parse(ThreadConfigProvider.CONTENT_URI), mValues
                    )
                    ThreadConfigProvider.getAppContext().contentResolver.update(
                        Uri.parse(ThreadConfigProvider.CONTENT_URI), mValues, "id = ? ",
                        arrayOf("4")
                    )
                } catch (e: Exception) {
                }
                SettingsManager.getInstance()
                    .setBoolean("download_wifi_switch", isWifiOnly)
                // The row is refreshed by reading AppPaths again rather than by using isWifiOnly.
                settingItemView?.updateValue(AppPaths.isWifiOnly().toString())
            }
            SettingId.THREAD_NUM -> {
                StatAgent.trackEvent(ConditionResult.THREAD_NUM_CLICK)
                // The clamped current count is captured so the dialog result can be compared with
                // the value the user saw.
                val oldThreadNum = curThreadNumInLimit
                ThreadCountDialog(context) { newThreadNum ->
                    onThreadNumChanged(oldThreadNum, this@DownloadSettingWindow, settingItemView, newThreadNum)
                }.show()
            }
            SettingId.AUTO_UPLOAD_VIDEO -> {
                // Setting mAutoUploadVideo writes the auto_video_save_cloud preference, and the
                // row then shows the value read back through the getter.
                val newAutoUpload = !mAutoUploadVideo
                StatAgent.trackEventWithMap(ConditionResult.AUTO_UPLOAD_VIDEO_SWITCH, buildResultStats(newAutoUpload))
                mAutoUploadVideo = newAutoUpload
                settingItemView?.updateValue(mAutoUploadVideo.toString())
            }
            SettingId.M3U8_AUTO_TRANSFER -> {
                val newAutoTransfer = !m3u8AutoTransferMp4
                StatAgent.trackEventWithMap(ConditionResult.M3U8_AUTO_TRANSFER_SWITCH, buildResultStats(newAutoTransfer))
                SettingsManager.getInstance()
                    .setBoolean("DOWNLOAD_M3U8_AUTO_TRANSFER_MP4", newAutoTransfer)
                settingItemView?.updateValue(newAutoTransfer.toString())
            }
            SettingId.COMPLETE_TIPS -> {
                // Toggles the shown switch; the setter stores the inverse, so turning the switch
                // off saves the never-show flag as true.
                val neverShowCompleteTips = !mNeverShowCompleteTips
                StatAgent.trackEventWithMap(ConditionResult.COMPLETE_TIPS_SWITCH, buildResultStats(neverShowCompleteTips))
                mNeverShowCompleteTips = neverShowCompleteTips
                settingItemView?.updateValue(mNeverShowCompleteTips.toString())
            }
        }
    }

    /**
     * Returns a stat map with one result entry, "1" for true and "0" for false. The map is mutable
     * so callers can merge it into larger maps.
     */
    private fun buildResultStats(isSuccess: Boolean): MutableMap<String, String> {
        val resultStatMap = mutableMapOf("result" to if (isSuccess) "1" else "0")
        return resultStatMap
    }

    /**
     * Builds a JSON parameter object (path, step-back disabled, immersive view mode, stat entry),
     * URL-encodes it as UTF-8 and posts the resulting URL as OPEN_URL for another handler to open.
     * If building or encoding throws, the error is reported and the URL is posted without encoded
     * parameters.
     */
    private fun openFileBrowser(path: String) {
        var encodedParams: String
        try {
            val paramsObject = JSONObject().apply {
                put("path", path)
                val expandParamsObject = JSONObject().apply {
                    put("enableStepGoBack", false)
                }
                put("expandParams", expandParamsObject)
                val viewModeParamsObject = JSONObject().apply {
                    put("immerse", true)
                }
                put("flutter_view_mode", viewModeParamsObject)
                val statParamsObject = JSONObject().apply {
                    put("entry", "quark_download")
                }
                put("statParams", statParamsObject)
            }
            val paramsStr = paramsObject.toString()
            encodedParams = URLEncoder.encode(paramsStr, "UTF-8")
        } catch (e: Exception) {
            ExceptionReporter.report(e)
            encodedParams = ""
        }
        val url =
            "https://www.app.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=file_browser&qk_params=${encodedParams}"
        EventDispatcher.getInstance().post(MessageIds.OPEN_URL, 0, 0, url)
    }

    /**
     * Fills one SettingItemData; subTitle defaults to null, and only the directory rows pass a
     * value for it.
     */
    private fun createSettingItemData(
        viewType: Byte, id: Int, title: String, value: String, hint: String,
        enable: Boolean, subTitle: String? = null,
    ): SettingItemData {
        return SettingItemData().apply {
            this.viewType = viewType
            this.id = id
            this.title = title
            this.value = value
            this.hint = hint
            this.enable = enable
            this.subTitle = subTitle
        }
    }

    /**
     * The stored thread count forced into [min, max]. For example, with limits 1..8 a stored 12
     * reads as 8 and a stored 0 reads as 1.
     */
    private val curThreadNumInLimit: Int
        get() = AppPaths.getThreadNum().coerceIn(AppPaths.getMinThreadNum(), AppPaths.getMaxThreadNum())

    /**
     * Read on every access, so each tap sees the current stored value.
     */
    private val m3u8AutoTransferMp4: Boolean
        get() = AppPaths.isM3u8AutoTransfer()

    /**
     * Reads from VideoCacheCloudManager but writes the auto_video_save_cloud shared preference.
     */
    private var mAutoUploadVideo: Boolean
        get() = VideoCacheCloudManager.getInstance().isAutoSaveEnabled
        set(value) {
            VideoCacheCloudManager.getInstance()
            SharedPrefs.putBoolean("auto_video_save_cloud", value)
        }

    /**
     * An inverted view of the never-show flag: it reads true when the flag is false, and the
     * setter stores the opposite of the value it is given.
     */
    private var mNeverShowCompleteTips: Boolean
        get() = !SettingsManager.getInstance().getBoolean("setting_download_complete_banner_never_show_again", false)
        set(value) = SettingsManager.getInstance().setBoolean(
            "setting_download_complete_banner_never_show_again", !value
        )

    override fun getPageName(): String {
        return "Page_download_seting"
    }

    override fun getSpm(): String {
        return SpmUtils.of("9102168", "0", "0")
    }

    companion object {

        /**
         * Row kinds passed as viewType: NORMAL for switches, TOP for the folder-change row,
         * THREAD_NUMBER for the thread row and DESC for the directory rows.
         */
        private const val VIEW_TYPE_NORMAL: Byte = 0
        private const val VIEW_TYPE_TOP: Byte = 1
        private const val VIEW_TYPE_THREAD_NUMBER: Byte = 6
        private const val VIEW_TYPE_DESC: Byte = 11

        /**
         * Runs when the thread dialog returns; the window is passed in so this function can reach
         * its private buildResultStats. A choice outside the allowed range falls back to the old
         * count. For example, with limits 1..8 and an old count of 3, choosing 10 saves 3 with
         * result 0, while choosing 5 saves 5 with result 1. The stat keeps the chosen number as
         * final_num even when it was rejected, and the count is written every time, even when
         * unchanged.
         */
        private fun onThreadNumChanged(
            oldThreadNum: Int,
            window: DownloadSettingWindow,
            settingItemView: SettingItemView?,
            newThreadNum: Int,
        ) {
            val resultStatMap = mutableMapOf(
                "original_num" to oldThreadNum.toString(),
                "final_num" to newThreadNum.toString(),
            )
            var finalThreadNum = newThreadNum
            if (finalThreadNum > AppPaths.getMaxThreadNum() || finalThreadNum < AppPaths.getMinThreadNum()) finalThreadNum =
                oldThreadNum
            val isSuccess = finalThreadNum != oldThreadNum
            SettingsManager.getInstance()
                .setInt("download_cur_thread_num", finalThreadNum)
            resultStatMap.putAll(window.buildResultStats(isSuccess))
            StatAgent.trackEventWithPriorityAndMap(
                19999,
                ConditionResult.THREAD_NUM_CHANGED,
                resultStatMap
            )
            settingItemView?.updateValue(finalThreadNum.toString())
        }


        /**
         * Runs when a folder is chosen. The result is 1 when the chosen path differs from the
         * original, and a null choice is logged as an empty final_address. The path is then stored
         * in SettingsManager and DownloadTaskCreator, the global download cache option is set from
         * AppPaths, and the rows are rebuilt so the new path is shown.
         */
        private fun onDownloadPathChanged(
            originAddress: String,
            window: DownloadSettingWindow,
            finalAddress: String?,
        ) {

            val resultStatMap = mutableMapOf(
                "origin_address" to originAddress,
                "final_address" to (finalAddress ?: ""),
            )
            resultStatMap.putAll(window.buildResultStats(originAddress != finalAddress))
            StatAgent.trackEventWithPriorityAndMap(
                19999,
                ConditionResult.DOWNLOAD_PATH_CHANGED,
                resultStatMap
            )
            SettingsManager.getInstance().setString("download_cur_download_path", finalAddress)
            DownloadTaskCreator.setDownloadPath(finalAddress)
            Settings.setGlobalOption("rw.global.download_cache_dir", AppPaths.getDownloadPath())
            window.initSettingItems()
        }
    }
}
