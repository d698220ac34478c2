/*
 * Recognizes camera URLs and opens them, either as the native camera window or as a web page.
 * openCameraPage first resets the launch tracker and reports click stats. With an empty URL, it
 * picks the starting tab from the last saved tab record, or else from CMS default-tab config, and
 * sends OPEN_CAMERA_WINDOW with a window config built around that tab. With a non-empty URL, it
 * rewrites the tracking parameters and opens a web window synchronously. Tab choices travel as
 * strings of the form tab=>subTab.
 */
package app.camera2

import android.text.TextUtils
import android.util.Pair
import app.camera.stat2.CameraLaunchTracker
import app.stat.InitTab
import app.stat.VisualTabStatTask
import app.hostapi.CameraUrlHandlerContract
import lormenix.CameraTabConfig
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.homepage.HomePageStatKeys
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowFlags
import com.alrivik.feature.study.main.tab.CameraTabManager2
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.brivanix.WebCameraUrlInterceptor
import com.alrivik.feature.deeplink.handler.CameraDeepLinkHandler
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import message.EventDispatcher
import message.MessageIds
import settings.SettingsManager
import renneto.RenneToKeys

open class CameraUrlHandler : CameraUrlHandlerContract {
    override fun isCameraUrl(str: String?): Boolean {
        return WebCameraUrlInterceptor.getInstance().shouldIntercept(str)
    }

    override fun openCameraPage(str: String?, fromCms: Boolean): Boolean {
        CameraLaunchTracker.reset()
        // The click time is set after reset so the reset does not wipe it.
        CameraLaunchTracker.clickTime = System.currentTimeMillis()
        StatAgent.onEvent(HomePageStatKeys.CAMERA.toStatInfo())
        ThreadManager.execute(StatReportTask())
        if (TextUtils.isEmpty(str)) {
            // UNIVERSAL is the fallback tab whenever no usable record or config is found.
            var defaultTab: Pair<String, String?> =
                Pair(NorsaNixID.UNIVERSAL.tab, NorsaNixID.UNIVERSAL.subTab)
            val latestCameraTabRecord =
                SettingsManager.getInstance().getString("local_camera_tab_record", null)
            val initTab = if (!TextUtils.isEmpty(latestCameraTabRecord)) {
                // Splitting "a=>b" gives ["a", "b"]; dropLastWhile removes trailing empty pieces,
                // so "a=>" gives ["a"] and "a=>b=>c" gives three pieces, and both fall to the else
                // branch.
                val strArr =
                    latestCameraTabRecord!!.split("=>".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                if (strArr.size == 2) {
                    defaultTab = Pair(strArr[0], strArr[1])
                    var recordTab = InitTab(defaultTab, false)
                    // 上次记录为扫码子tab且云端开启重定向时，改为打开AI_VQA子tab
                    if (recordTab.tab.second == NorsaNixID.QR_CODE.subTab
                        && "1" == CMSService.getInstance().getParamConfig("camera_qrcode_record_redirect", "0")
                    ) {
                        // The redirected tab carries true so the camera window can tell a
                        // redirected record from a plain one.
                        recordTab = InitTab(Pair(NorsaNixID.AI_VQA.tab, NorsaNixID.AI_VQA.subTab), true)
                    }
                    recordTab
                } else {
                    // A malformed record is reported through VisualTabStatTask, and the camera
                    // opens on the UNIVERSAL tab.
                    ThreadManager.execute(VisualTabStatTask(strArr))
                    InitTab(defaultTab, false)
                }
            } else {
                val defaultTabConfig = TabStaticConfigProvider.defaultTabJson
                // The default becomes "ai_vqa=><AI_VQA uniqueTabId>" only when the filtered
                // default tab list has a tab "ai_vqa" with a matching sub id; otherwise, or if
                // anything throws, it is "" and the CMS value alone decides.
                val defaultValue: String = try {
                    // 默认配置中存在AI_VQA子tab时以其作为默认值
                    val propKey = NorsaNixID.AI_VQA.uniqueTabId
                    val filterList = TabStaticConfigProvider.filterTabs(
                        TabStaticConfigProvider.getTabList("default"),
                        null
                    )
                    val propKeyTab = filterList.firstOrNull { "ai_vqa" == it.tabId }
                    if (propKeyTab != null && propKeyTab.subList.any { propKey == it.subId }) "ai_vqa=>${propKey}" else ""
                } catch (e: java.lang.Exception) {
                    ""
                }
                var paramConfig: String? = CMSService.getInstance().getParamConfig(
                    "cd_camera_default_tab",
                    defaultValue
                )
                // An empty CMS value, or an empty default with no CMS value, keeps the UNIVERSAL
                // tab.
                if (TextUtils.isEmpty(paramConfig)) {
                    InitTab(defaultTab, false)
                } else {
                    val strArr = paramConfig!!.split("=>".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Only a value with exactly two parts replaces the tab; anything else silently
                    // keeps UNIVERSAL, with no stat report unlike the saved-record branch.
                    if (strArr.size == 2) {
                        defaultTab = Pair(strArr[0], strArr[1])
                    }
                    InitTab(defaultTab, false)
                }
            }

            // The window config carries the chosen tab, the redirect flag, the "default" source,
            // "normal" QC mode and the tab list from CameraTabConfig, and REPLACE_EXIST_WINDOW is
            // set on the window flags.
            val tabManagerBuilder = CameraTabManager2.Builder2()
            tabManagerBuilder.setTabs(CameraTabConfig.getTabList())
            val cameraWindowBuilder = StudyCameraWindowConfig.Builder2()
            cameraWindowBuilder.putValue(RenneToKeys.CAMERA_SOURCE_KEY, "default")
            cameraWindowBuilder.putValue(StudyCameraWindowConfig.QC_MODE, "normal")
            cameraWindowBuilder.putValue(RenneToKeys.TAB, initTab.tab)
            cameraWindowBuilder.putValue(RenneToKeys.QRCODE_RECORD_REDIRECT, initTab.qrcodeRecordRedirect)
            cameraWindowBuilder.setTabConfig(tabManagerBuilder.build())
            val cameraWindowCfg2 = cameraWindowBuilder.build()
            val windowFlagsBuilder = StudyWindowFlags.Builder2()
            windowFlagsBuilder.put(StudyWindowFlags.REPLACE_EXIST_WINDOW, true)
            val windowFlags2 = windowFlagsBuilder.build()
            val openCameraParams = StudyWindowController.OpenCameraParams(
                cameraWindowCfg2,
                windowFlags2
            )
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_WINDOW, 0, 0, openCameraParams)
        } else {
            // 以home_page覆盖链接中的ar_from参数
            val channel = URLUtil.addParam(
                URLUtil.removeParam(str, "ar_from"), "ar_from", "home_page", true
            )
            // 来自CMS时追加click_type参数
            val casualUrl = if (fromCms) {
                URLUtil.addParam(channel, "click_type", "cms", true)
            } else channel
            val webWindowParams = WebWindowParams()
            webWindowParams.channel = casualUrl
            // The web window is sent with sendMessageSync, while the camera window above uses the
            // asynchronous sendMessage.
            EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams)
        }
        // Both branches end here, so the result is true for every input.
        return true
    }

    /**
     * The "entry" a camera deep link carries (in its qk_params url), as the camera deep-link
     * handler reads it - CmsCameraEntranceProvider asks the host open handler for it.
     */
    fun parseQkParamsEntry(url: String?): String? {
        return CameraDeepLinkHandler.parseQkParamsEntry(url)
    }
}
