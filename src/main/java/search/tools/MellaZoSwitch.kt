/*
 * Decides whether a search-page action opens the AI picture or video panel, and wraps a few CMS
 * switches and the local album picker used by that panel. openMellaZo, reached directly or through
 * tryIntercept and handleToolClick, acts only when the new-panel switch is 1. It then accepts a
 * plain "ai_pic" or "ai_video" key, ready jump data, or a search action param passed alone or as
 * the second element of a list. openLocalAlbum builds a picker request whose sample callback turns
 * samples into picker items through createPickerItem. The title bar switch value is read once and
 * cached.
 */
package search.tools

import android.graphics.Color
import android.view.View
import android.webkit.ValueCallback
import app.context2.AppContextHolder
import cms.PelreTo
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.cms.FileSelectConfigManager
import com.alrivik.feature.searchpage.cms.ImageSearchSampleConfig
import com.alrivik.feature.searchpage.cms.ImageSearchSampleManager
import com.alrivik.feature.searchpage.main.SearchPageController.SearchActionParam
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.thread.ThreadManager
import app.sysinfo.DimenUtil
import app.host.HostProvider
import message.EventDispatcher
import message.MessageIds
import picker.PickerRequest
import java.io.File
import java.util.Locale

object MellaZoSwitch {
    /**
     * Empty means not yet read; it is read again for as long as it stays empty.
     */
    private var titleBarSwitchValue: String = ""
    @JvmStatic
    fun openMellaZo(
        data: Any?,
        entry: String?,
        anchorView: View?
    ): Boolean {
        // The switch defaults to 1, so the panel path is on when CMS gives no value.
        return if (PelreTo.getInt("cms_ai_pic_gen_use_new_panel", 1) == 1) {
            if (data == "ai_pic" || data == "ai_video") {
                if (anchorView != null) {
                    SystemUtil.hideKeyboard(AppContextHolder.getContext(), anchorView)
                }
                // After hiding the keyboard for an anchor view, opening waits 300 ms; with no
                // anchor it is posted at once.
                val delayTime = if (anchorView != null) 300L else 0L
                ThreadManager.postDelayed(2, MellaZoPanelOpener(entry), delayTime)
                return true
            }
            if (data is MellaZoJumpData) {
                // A non-empty entry from the caller replaces the entry carried in the jump data.
                if (!entry.isNullOrEmpty()) {
                    data.entry = entry
                }
                HostProvider.getHost()?.getEnvironment()?.openMellaZoPanel(data, data.entry)
                return true
            }
            // 搜索页 → SearchActionParam / List<Object>
            var sap: SearchActionParam? = null
            if (data is SearchActionParam) {
                sap = data
            } else if (data is List<*>) {
                // For a list, only the second element is checked for a search action param.
                val `object` = data.getOrNull(1)
                if (`object` is SearchActionParam) {
                    sap = `object`
                }
            }
            if (sap != null) {
                val toolId: String? = sap.params?.get("tool_id")
                if (toolId == "ai_pic" || toolId == "ai_video") {
                    // Only the "ai_pic" and "ai_video" tool ids are taken over here; any other
                    // tool id falls through to false.
                    val mellaZoJumpData: MellaZoJumpData = MellaZoJumpData().parseFromActionParams(sap)
                    mellaZoJumpData.q = sap.query
                    // tool_id 区分 ai_pic / ai_video:GenType "0"=图 / "3"=视频
                    val isVideo = toolId == "ai_video"
                    mellaZoJumpData.setGenType(if (isVideo) "3" else "0")
                    if (!entry.isNullOrEmpty()) {
                        mellaZoJumpData.entry = entry
                    }
                    // 未指定入口且来源为 launcher 时，视为首页导航栏入口
                    if (mellaZoJumpData.entry.isNullOrEmpty()) {
                        val launcher: String? = sap.params?.get("source")
                        if ("launcher" == launcher) {
                            mellaZoJumpData.entry = "quark_homepage_nav_bar"
                        }
                    }
                    // For the nav bar entry the jump data is dropped and only the entry is passed.
                    // True is returned even when no host or environment is available.
                    HostProvider.getHost()?.getEnvironment()?.openMellaZoPanel(
                        if ("quark_homepage_nav_bar" != mellaZoJumpData.entry) mellaZoJumpData else null,
                        mellaZoJumpData.entry
                    )
                    return true
                }
            }
            // Every other kind of data returns false, so the caller handles the action itself.
            false
        } else {
            false
        }
    }

    /** The new AI picture panel is in use (CMS switch, on by default). */
    @JvmStatic
    fun isEnabled(): Boolean = PelreTo.getInt("cms_ai_pic_gen_use_new_panel", 1) == 1

    /** Lets the AI picture panel take a search-page action; the same as openMellaZo. */
    @JvmStatic
    fun tryIntercept(data: Any?, entry: String?, anchorView: View?): Boolean = openMellaZo(data, entry, anchorView)

    /** A tool key ("ai_pic", "ai_video") clicked: opens the panel when it handles it. */
    @JvmStatic
    fun handleToolClick(key: Any?, entry: String?, anchorView: View?): Boolean = openMellaZo(key, entry, anchorView)

    @JvmStatic
    val isOriginSizeUnselectable: Boolean
        get() {
            // Defaults to true when CMS gives no value.
            return PelreTo.getBoolean("origin_size_can_not_selected", true)
        }

    /** AI搜图：是否允许参考云盘中的图片，默认开。 */
    @JvmStatic
    val isCloudDriveReferEnabled: Boolean
        get() {
            return PelreTo.getBoolean("cms_search_page_mellazo_refer_clouddrive", true)
        }

    fun isTitleBarSwitchOn(): Boolean {
        // The CMS string is fetched on the first call only; later calls reuse the cached value.
        if (titleBarSwitchValue.isEmpty()) {
            titleBarSwitchValue = PelreTo.getString("cms_search_page_title_bar_switch", "1")
        }
        return "1" == titleBarSwitchValue
    }

    fun openLocalAlbum(maxSelectCount: Int, valueCallback: ValueCallback<Any>) {
        // The selectable count comes from the image file-select config; the maxSelectCount
        // argument is only passed to setSelectedIndex below.
        val maxSelectNum: Int = FileSelectConfigManager.getInstance().getImageConfig().maxSelectCount
        val request = PickerRequest(
            true,
            maxSelectNum,
            WelleVex2LayoutCallback(valueCallback)
        )
        request.setCameraEnabled(true)
        request.setShowAlbum(true)
        request.setShowPreview(true)
        request.setClickListener(ConditionResult())
        // The samples section is shown only when the sample manager has at least one sample.
        request.setShowSamples(!ImageSearchSampleManager.getSamples().isEmpty())
        request.setSelectedIndex(maxSelectCount)
        request.setSampleCallback(SampleSelectCallback(valueCallback))
        request.setShowFolder(true)
        request.setLoading(true)
        request.setDismissOnSelect(true)
        request.setTitle("本地相册")
        request.setPreviewWidth(DimenUtil.dpToPx(10.0f))
        request.setPreviewHeight(DimenUtil.dpToPx(10.0f))
        request.setMaxCount(Color.parseColor("#FFF8F8F8"))
        request.setMinSelectedSize(Color.parseColor("#FFF8F8F8"))
        request.setTextColor(Color.parseColor("#FF0D53FF"))
        // Sent synchronously, so the picker request is handled before this call returns.
        EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_IMAGE_PICKER, 0, 0, request)
    }


    fun createPickerItem(sample: ImageSearchSampleConfig.SampleItem): ImagePickerItem? {
        // 样例图片文件不存在时返回 null
        val path = sample.image
        val file: File = File(path)
        // Returns null when the sample's image file does not exist.
        if (!file.exists()) {
            return null
        }
        val pickerItem = ImagePickerItem()
        pickerItem.path = path
        pickerItem.name = file.name
        var suffix: String = ""
        if (!path.isEmpty()) {
            // The suffix is the text after the last dot, lower-cased: "/a/b.JPG" gives "jpg",
            // while a path with no dot or ending in a dot gives "".
            val pos = path.lastIndexOf('.')
            if (pos != -1 && pos != path.length - 1) {
                suffix = path.substring(pos + 1).lowercase(Locale.ROOT)
            }
        }
        pickerItem.extension = suffix
        pickerItem.size = file.length()
        // Marks the item as coming from the sample list.
        pickerItem.source = "sample"
        return pickerItem
    }
}
