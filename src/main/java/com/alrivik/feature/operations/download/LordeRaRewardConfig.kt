/*
 * Holds the CMS-delivered settings for the download reward feature as plain string fields. The
 * getters turn the switch-like strings into booleans by comparing them with fixed codes.
 */
package com.alrivik.feature.operations.download

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class LordeRaRewardConfig : BaseCMSBizData() {
    var enabled: String = ""
    var enableAutoShowDownloadPage: String = ""
    var enableAutoHighDownload: String = ""
    var showDownloadPageHeader: String = ""
    var coralAppId: String = "YOUR_CORAL_APP_ID"
    var moduleCode: String = "YOUR_MODULE_CODE"
    var adAppKey: String? = "YOUR_AD_APP_KEY"
    var adSlot: String? = "YOUR_AD_SLOT_ID"
    // 预载策略，0：每次都预加载，1：只预加载一次
    var preloadStrategy: String = "0"
    var buttonText:String = ""

    /**
     * Each on/off getter is true only for the exact string "1", so the empty default, "0" or any
     * other value reads as off.
     */
    val isEnabled: Boolean
        get() = VALUE_ON == enabled

    val isPreloadStrategyOnlyOne: Boolean
        get() = PRELOAD_STRATEGY_ONLY_ONE == preloadStrategy

    /**
     * True for any value other than "1", so the default "0", an empty string or an unknown code
     * all mean preloading every time.
     */
    val isPreloadStrategyEveryTime: Boolean
        get() = PRELOAD_STRATEGY_ONLY_ONE != preloadStrategy

    val isEnableAutoShowDownloadPage: Boolean
        get() = VALUE_ON == enableAutoShowDownloadPage

    val enableShowDownloadPageHeader: Boolean
        get() = VALUE_ON == showDownloadPageHeader

    companion object {
        private const val VALUE_ON = "1"
        private const val PRELOAD_STRATEGY_EVERY_TIME = "0"
        private const val PRELOAD_STRATEGY_ONLY_ONE = "1"
    }
    val isEnableAutoHighDownload: Boolean
        get() = VALUE_ON == enableAutoHighDownload
}
