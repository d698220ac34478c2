/*
 * Main-thread startup task that preloads a fixed list of toolbar and search drawables, then calls
 * a run of config managers whose results are discarded. A CMS preload level and the device
 * performance level decide whether any of this happens. execute queues preloadHomeData through
 * ThreadManager.g only when the app is not active or RuntimeSettings.sHasExitWithoutKillProcess is
 * set.
 */
package com.alrivik.startup.task

import android.util.Log
import app.ai.search.AiSearchToolUtils
import app.home.toolbar.HomeToolbarManager
import app.valdalor.EvraNoCmsManager
import cms.toolbar.ToolbarSmartConfigManager
import cms.CmsUtil
import com.bririlin.launcher.task.MainThreadTask
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.aiagenttask.cms.BannerConfigManager
import com.alrivik.feature.homepage.HomeDataPreloadHelper
import com.alrivik.feature.searchpage.cms.SearchFeatureConfig
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper
import com.alrivik.startup.StartupCallback
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.smart.BlueWaveSmartManager
import com.ucweb.common.util.thread.ThreadManager
import fps.DevicePerformance
import navi.cms.NaviBizMapManager
import runtime.AppRuntimeState

class PreloadHomePageDataTask(id: Int) : MainThreadTask(id, "PreloadHomePageDataTask") {

    companion object {
        private const val TAG = "PreloadHomePageDataTask"
        /**
         * Each name is passed to ResourceUtil.preloadDrawable in turn, so adding or removing a
         * name here changes exactly what gets warmed.
         */
        private val toolbarDrawables = arrayOf(
            "home_toolbar_home.svg",
            "home_toolbar_choice.svg",
            "home_toolbar_multiwindow1.svg",
            "home_toolbar_clouddrive.svg",
            "home_toolbar_menu.svg",
            "back.svg",
            "home_search_shadow.png",
            "home_logo.svg",
            "home_qrcode_scan_ai.png",
            "home_search_ai_picker.png",
            "home_deep_think_select.png",
            "search_page_model_ai_search.png",
            "search_page_model_deep_think.png",
            "search_page_deep_research.png",
            "home_searchbar_preset_enter.png",
            "camera_bubble_arrow.png"
        )
    }

    /**
     * Runs the same preload only when StartupCallback reports the startup intent type as NONE.
     */
    private fun preloadIfNoIntent() {
        if (StartupCallback.getStartupIntentType() == StartupCallback.StartupIntentType.NONE) {
            preloadHomeData()
        }
    }

    private fun preloadHomeData() {
        // 预加载等级：0不预加载，2/3时按设备性能等级过滤
        val preloadLevel = CmsUtil.getInt("cms_home_data_preload_level", 3)
        // The level defaults to 3 when the CMS key is unset. Any other nonzero level, such as 1,
        // skips both device checks and always preloads.
        if (preloadLevel == 0) {
            return
        }
        val devicePerformanceLevel = DevicePerformance.getPerformanceLevel()
        // Level 2 stops only above 4, while level 3 also stops at exactly 4. A device at
        // performance level 4 therefore preloads under level 2 but not under level 3.
        if (preloadLevel == 2 && devicePerformanceLevel > 4) {
            return
        }
        if (preloadLevel == 3 && devicePerformanceLevel >= 4) {
            return
        }

        toolbarDrawables.forEach {
            ResourceUtil.preloadDrawable(it)
        }

        // From here on every return value is dropped, so each call matters only for the work done
        // inside it.
        SgiSearchUrlHelper.isSearchWebEnabled()
        HomeDataPreloadHelper.instance.preloadNaviData()
        AiSearchToolUtils.getToolId()
        SearchFeatureConfig.getInstance().isEvoVoiceSearchEnabled
        BlueWaveSmartManager.getInstance().getData()
        EvraNoCmsManager.getInstance().getCmsData()
        NaviBizMapManager.getInstance().ensureLoaded()
        HomeToolbarManager.getInstance().loadItems()
        ToolbarSmartConfigManager.getInstance().getToolbarSmartData()
        BannerConfigManager.getInstance().isEnabled
    }

    override fun execute(): Void? {
        Log.e("zfw", PreloadHomePageDataTask::class.java.name)
        if (!(AppRuntimeState.isAppActive() && !RuntimeSettings.sHasExitWithoutKillProcess)) {
            ThreadManager.g {
                preloadHomeData()
            }
        }
        return null
    }
}
