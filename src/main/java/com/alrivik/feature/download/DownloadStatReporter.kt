package com.alrivik.feature.download

import android.view.View
import android.webkit.ValueCallback
import cms.PelreTo
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.webwindow.WebWindowConstants2
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import message.EventDispatcher
import message.MessageIds
import app.home.toolbar.AccessibleManager

object DownloadStatReporter {

    /**
     * Type codes accepted by handleDownloadStart. Any value other than APK or VIDEO falls through
     * to the normal-download config key.
     */
    private const val DOWNLOAD_TYPE_APK = 1
    private const val DOWNLOAD_TYPE_VIDEO = 2
    private const val DOWNLOAD_TYPE_NORMAL = 3

    /**
     * Called from the toast's 查看 action. It opens the download page first, then records the click
     * with the same stat key used for the toast impression.
     */
    @JvmStatic
    fun reportDownloadEntryClick(
        downloadURL: String?,
        pageURL: String?,
        title: String?,
        mineType: String?,
        view: View
    ) {
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DOWNLOAD_PAGE)
        StatAgent.trackEventWithMap(
            WebWindowConstants2.DOWNLOAD_TOAST_STAT,
            buildStatParams(downloadURL, pageURL, title, mineType)
        )
    }

    /**
     * Every key defaults to false, so unless CMS turns one on, handleDownloadStart takes the toast
     * path.
     */
    /**
     * Whether a normal download started from the download dialog opens (and, for an apk, installs)
     * the file once done. A CMS switch, off by default.
     */
    fun isEnabled(): Boolean {
        return PelreTo.getBoolean("cms_download_dialog_auto_open", false)
    }

    private fun shouldShowDownloadPage(type: Int): Boolean {
        return when (type) {
            DOWNLOAD_TYPE_APK -> PelreTo.getBoolean("cms_show_download_page_on_download_apk_start", false)
            DOWNLOAD_TYPE_VIDEO -> PelreTo.getBoolean("cms_show_download_page_on_download_video_start", false)
            else -> PelreTo.getBoolean("cms_show_download_page_on_download_start", false)
        }
    }

    private fun buildStatParams(
        downloadURL: String?,
        pageURL: String?,
        title: String?,
        mineType: String?
    ): MutableMap<String, String> {
        // Null strings become empty, so every key is always present in the map. The host values
        // are taken from the raw, possibly null, URLs.
        return CloudDriveStats.createUserParams().apply {
            put("down_url", downloadURL ?: "")
            put("down_host", URLUtil.getHost(downloadURL))
            put("url", pageURL ?: "")
            put("host", URLUtil.getHost(pageURL))
            put("title", title ?: "")
            put("download_file_type", mineType ?: "")
        }
    }

    /**
     * Whether the normal download page should be shown when a download starts.
     * Controlled by CMS config "cms_show_download_page_on_download_start".
     */
    fun shouldShowDownloadPageOnStart(): Boolean {
        return shouldShowDownloadPage(DOWNLOAD_TYPE_NORMAL)
    }

    /**
     * Whether the video download page should be shown when a video download starts.
     * Controlled by CMS config "cms_show_download_page_on_download_video_start".
     */
    fun shouldShowVideoDownloadPageOnStart(): Boolean {
        return shouldShowDownloadPage(DOWNLOAD_TYPE_VIDEO)
    }

    /**
     * Handle the after-download-created flow: either open the download
     * page or show the "added to download list" toast, based on CMS config.
     */
    fun handleDownloadStart(
        type: Int,
        downloadURL: String?,
        pageURL: String?,
        title: String?,
        mineType: String?
    ) {
        if (shouldShowDownloadPage(type)) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DOWNLOAD_PAGE)
        } else {
            showAddedToDownloadToast(downloadURL, pageURL, title, mineType)
        }
    }

    fun showAddedToDownloadToast(
        downloadURL: String?,
        pageURL: String?,
        title: String?,
        mineType: String?
    ) {
        StatAgent.trackSimpleEventWithMap(
            WebWindowConstants2.DOWNLOAD_TOAST_STAT,
            buildStatParams(downloadURL, pageURL, title, mineType)
        )
        // Tapping 查看 opens the download page and logs the click with the same params as the
        // impression tracked just above.
        ToastManager.getInstance().showClickableToast(
            "已添加至下载列表",
            "查看",
            2000
        ) { v -> reportDownloadEntryClick(downloadURL, pageURL, title, mineType, v) }
        // Defaults to true, so the toolbar download tip is shown unless CMS disables it. The
        // window is handed to the callback by the SHOW_DOWNLOAD_TIPS handler.
        if (PelreTo.getBoolean("web_toolbar_download_tips_enable", true)) {
            EventDispatcher.getInstance().sendMessageWithArgs(
                MessageIds.SHOW_DOWNLOAD_TIPS, 0, 0,
                ValueCallback { absWindow: AbsWindow -> AccessibleManager.showDownloadTips(absWindow) }
            )
        }
    }
}
