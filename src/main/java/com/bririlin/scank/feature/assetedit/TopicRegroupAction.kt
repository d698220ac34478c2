/*
 * Opens the paper-collect web page for question regrouping. It records a click stat and stops when
 * there are no items. Otherwise it waits for pending wipe-write tasks, sends the current state
 * through the regroup helper, then loads the page URL with common params and an entry marker
 * added.
 */
package com.bririlin.scank.feature.assetedit

import app.network2.AppInfo
import app.deeplink2.UrlLoader
import app.servicelocator.ServiceLocator
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper
import com.bririlin.scank.feature.assetedit.helper.TopicReGroupHelper

class TopicRegroupAction : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        AssetEditStatHelper.statQuestionRegroupClick()
        val state = store.state.value
        // With an empty item list, nothing is waited for, sent or loaded.
        if (state.itemIdList.isEmpty()) return
        ImageWipeWriteHelper.waitWipeWriteTasksFinished()
        TopicReGroupHelper.sendTopicReGroupAppState(state)
        val paperCollectUrl = "https://vt.papers.example/blm/paper-collect-771/select?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3AfalseOPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401&uc_param_str=utkppr"
        val url = AppInfo.addCommonParams(
            paperCollectUrl,
        ) + "&entry=asset_details"
        ServiceLocator.get<UrlLoader>().loadUrl(url)
    }

}
