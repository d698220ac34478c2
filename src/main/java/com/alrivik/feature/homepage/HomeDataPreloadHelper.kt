/*
 * Preloads home-page data ahead of first use: the stored navigation data with its widget icons,
 * the AI tool widget icons, and the animated doodle data with its Lottie composition. One shared
 * instance is reached through instance. preloadNaviData fills preloadedNaviData, which
 * getPreloadedNaviData later returns. preParseAnimDoodleData fills preParsedAnimDoodle, which
 * takePreParsedAnimDoodle hands out once and then clears. Both fields are volatile, so a value
 * written on one thread is seen by a reader on another. Every exception is swallowed, so a failure
 * leaves whatever had already been assigned or cached.
 */
package com.alrivik.feature.homepage

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.JsonReader
import doodle.ManualDoodleManager
import cms.CmsUtil
import com.uc.browser.DataService
import com.uc.sdk.ulog.ULog
import com.uc.util.BitmapFactoryUtils
import com.alrivik.business.promotion.doodle.model.AnimDoodleData2
import com.alrivik.business.promotion.doodle.model.AnimDoodleModel2
import com.alrivik.feature.navigation.cms.HomePageAiToolManager
import com.alrivik.feature.navigation.model.NavigationData
import com.alrivik.feature.navigation.model.NavigationDataSource
import com.alrivik.feature.navigation.model.NavigationIconManager
import com.alrivik.feature.navigation.view.WidgetInfo
import com.alrivik.feature.personalise.weather.WeatherData
import com.alrivik.ui.resource.ResourceUtil
import app.context2.AppContextHolder
import app.util5.StringUtils2
import appstatus.AppStatus
import java.io.FileInputStream
import java.io.InputStreamReader
import message.EventDispatcher
import message.MessageIds
import app.doodle.weather.PersonalDoodleManager
import app.doodle.weather.ScreenCropCallback
import app.doodle.weather.WeatherDoodleManager
import brandtracking.BrandTrackingLogger
import com.airbnb.lottie.LottieCompositionFactory

/**
 * The private constructor means the only instance is the one built by HelperHolder.
 */
class HomeDataPreloadHelper private constructor() {

    /**
     * Stays null until preloadNaviData runs with preloading enabled and the stored object loads.
     */
    @Volatile
    private var preloadedNaviData: NavigationData? = null

    /**
     * Set by preParseAnimDoodleData and read once by takePreParsedAnimDoodle.
     */
    @Volatile
    private var preParsedAnimDoodle: AnimDoodleData2? = null

    /**
     * This can return with null navigation data
     */
    fun getPreloadedNaviData(): NavigationData? {
        ULog.d(TAG, "${TAG}#getNaviData: ${(preloadedNaviData != null)}")
        return preloadedNaviData
    }

    /**
     * Parses again on every call and neither reads nor fills the pre-parsed cache. For state 5
     * this repeats the wallpaper-colour and weather side effects.
     */
    fun getAnimDoodleData(homeState: Int): AnimDoodleData2? {
        return parseAnimDoodleDataInner(homeState)
    }

    /**
     * Returns the cached doodle and clears it, so a second call returns null until
     * preParseAnimDoodleData runs again.
     */
    fun takePreParsedAnimDoodle(): AnimDoodleData2? {
        val cacheData = preParsedAnimDoodle
        ULog.d(TAG, "${TAG}#parsePreAnimDataAndClear: ${(preParsedAnimDoodle != null)}")
        preParsedAnimDoodle = null
        return cacheData
    }

    /**
     * States 3 and 5 take the manual doodle cache. Any other state takes AnimDoodleModel2 data,
     * kept only if its series is showable and within the click limit for that state. Any exception
     * yields null.
     */
    private fun parseAnimDoodleDataInner(homeState: Int): AnimDoodleData2? {
        var animDoodleData: AnimDoodleData2? = null
        try {
            return if (homeState == 3 || homeState == 5) {
                animDoodleData = ManualDoodleManager.getInstance().cachedData
                animDoodleData?.also { data ->
                    if (homeState == 5) {
                        // With wallpaper-colour detection on, the callback gets 0.0 at once
                        // outside dark mode. A screen crop of the doodle's width and height is
                        // then requested with the same callback. Otherwise the weather doodle is
                        // changed with 0.0.
                        if (PersonalDoodleManager.shouldDetectWallpaperColor()) {
                            val manager = WeatherDoodleManager.getInstance()
                            val w = data.mWidth
                            val h = data.mHeight
                            val callback = BackupStatistics(data)
                            if (!ResourceUtil.isDarkMode()) {
                                callback.accept(0.0)
                            }
                            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SCREEN_CROP, 0, 0, ScreenCropCallback(
                                w, h, callback
                            ))
                        } else {
                            val weatherManager = WeatherDoodleManager.getInstance()
                            weatherManager.changeWeatherDoodleIfNeeded(data, 0.0)
                        }
                    }
                }
                // Returned as is, so a missing manual cache gives null.
                animDoodleData
            } else {
                animDoodleData = AnimDoodleModel2.getInstance().data
                BrandTrackingLogger.log("parseAnimDoodleDataInnerSync data：" + (animDoodleData != null))
                //检查展示效果是否符合预期
                if (animDoodleData != null && AppStatus.isSeriesShowable(animDoodleData.mSeries, animDoodleData.mDefaultShow)) {
                    //检查点击次数是否符合预期
                    animDoodleData?.let {
                        if (AppStatus.isWithinClickLimit(homeState, it.mSeries, it.mClickNum)) {
                            // The labelled return leaves the whole function, so the "data null"
                            // log below is skipped.
                            return@parseAnimDoodleDataInner it
                        }
                    }
                }
                // Reached when the data is null, its series is not showable, or the click limit is
                // exceeded.
                BrandTrackingLogger.log("parseAnimDoodleDataInnerSync data null")
                null
            }
        } catch (e: Exception) {
        }
        // Only reached after an exception, since both branches above return.
        return null
    }

    /**
     * Gated by a CMS flag that defaults to true. It loads the stored navigation object and warms
     * each widget's icon. It then does the same for the AI tool widgets.
     */
    fun preloadNaviData() {
        try {
            val performIconPreLoad = CmsUtil.getBoolean("cms_home_navi_preload_enable", true)
            if (performIconPreLoad) {
                // A null result skips the navigation widget icons, but the AI tool icons below are
                // still processed.
                preloadedNaviData = DataService.loadObject("navigation", "data", NavigationData::class.java)
                preloadedNaviData?.let {
                    val dataSource = NavigationDataSource(it)
                    val widgetInfo = dataSource.getWidgetInfos()
                    if (widgetInfo.isNotEmpty()) {
                        for (item in widgetInfo) {
                            item?.let { loadWidgetIcon(it) }
                        }
                    }
                }
                // initPelreTo is called before getHomeWidgets is read.
                HomePageAiToolManager.getInstance().initPelreTo()
                val aiToolWidgetInfo = HomePageAiToolManager.getInstance().getHomeWidgets()
                if (aiToolWidgetInfo.isNotEmpty()) {
                    for (item in aiToolWidgetInfo) {
                        item?.let {
                            // An icon name known to the AI tool manager evicts any cached resource
                            // icon. Otherwise the icon is decoded and cached. A null decode is
                            // logged and skipped, and the remaining icons are still loaded.
                            if (HomePageAiToolManager.getInstance().hasIconName(it.iconName)) {
                                ResourceUtil.removeIcon(it.iconName)
                            } else {
                                val bitmap: Bitmap? = BitmapFactoryUtils.decodeBitmap(AppContextHolder.getContext().resources, 0, it.iconName, null, 0f, 0f, false)
                                if (bitmap != null) {
                                    val iconDrawable = BitmapDrawable(AppContextHolder.getContext().resources, bitmap)
                                    NavigationIconManager.getInstance().cacheIcon(it.iconName, iconDrawable)
                                } else {
                                    ULog.d(TAG, "${TAG}#preloadNaviData: icon decode failed: ${it.iconName}")
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A navifunc URL with no user custom icon goes to getNaviFuncIcon. Anything else goes through
     * getIcon. For example, "ext:navifunc:x" with a custom icon name set takes the getIcon branch.
     */
    private fun loadWidgetIcon(item: WidgetInfo) {
        val url = item.url
        if (!url.isNullOrEmpty() && url.startsWith("ext:navifunc:") && item.userCustomIconName == null) {
            NavigationIconManager.getInstance().getNaviFuncIcon(url)
        } else {
            // A non-empty hardcoded icon name wins. Otherwise the name is derived from the URL.
            val iconName = if (TextUtils.isEmpty(item.hardcodeIconName)) {
                NavigationIconManager.getIconNameForUrl(item.url)
            } else {
                item.hardcodeIconName
            }
            NavigationIconManager.getInstance().getIcon(
                AppContextHolder.getContext(),
                item.iconName,
                item.backupIconName,
                iconName,
                item.userCustomIconName,
                item
            )
        }
    }

    companion object {
        private const val TAG = "HomeDataPreloadHelper"

        /**
         * The holder object is initialised on first access, and JVM class initialisation
         * guarantees it happens once.
         */
        val instance: HomeDataPreloadHelper
            get() = HelperHolder.helper

        @JvmStatic
        fun preParseAnimDoodleData(helper: HomeDataPreloadHelper) {
            try {
                val start = System.currentTimeMillis()
                val preParseEnable = CmsUtil.getBoolean("cms_create_anim_doodle_pre_parse_enable", true)
                val homeState = AppStatus.getDoodleType()
                if (preParseEnable && (homeState == 3
                            || homeState == 2 || homeState == 5)) {
                    helper.preParsedAnimDoodle = helper.parseAnimDoodleDataInner(homeState)
                    // 预解析动效 json 数据
                    helper.preParsedAnimDoodle?.let {
                        var jsonPath = ""
                        val imageNightPath = it.mImageNightPath
                        val nightMode = ResourceUtil.isNightMode()
                        val weatherData: WeatherData? = PersonalDoodleManager.getWeatherData()
                        // Weather data takes precedence, and mDay == 0 selects night. The system
                        // night mode is used only when no weather data exists. For example,
                        // weather mDay 1 during system night mode picks the day path.
                        val useNightMode = if (weatherData != null) weatherData.mDay == 0 else nightMode

                        // A blank night path falls back to the day path. For example,
                        // mImageNightPath "/d/n" gives "/d/n/data.json", and otherwise mImagePath
                        // "/d/a" gives "/d/a/data.json".
                        if (useNightMode && StringUtils2.isNotBlank(imageNightPath)) {
                            jsonPath = "$imageNightPath" + "/data.json"
                        } else {
                            jsonPath = "${it.mImagePath}/data.json"
                        }
                        val jsonFileInputStream: FileInputStream = FileInputStream(jsonPath)
                        LottieCompositionFactory.fromJsonInputStreamSync(jsonFileInputStream, jsonPath)
                    }
                }
                // Logs whether a doodle was cached and the elapsed milliseconds. An exception
                // above skips this log.
                ULog.d(TAG, "${TAG}#preParseAnimDoodleDataSync: ${(helper.preParsedAnimDoodle != null)}|cost：${(System.currentTimeMillis() - start)}")
            } catch (e: Exception) {
            }
        }

    }

    private object HelperHolder {
        val helper: HomeDataPreloadHelper = HomeDataPreloadHelper()
    }
}
