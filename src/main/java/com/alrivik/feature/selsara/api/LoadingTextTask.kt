/*
 * When run, sends EventCenter a JSON payload that turns the loading indicator on and sets its
 * text, formatted from a string resource with the progress and total values.
 */
package com.alrivik.feature.selsara.api

import com.alibaba.fastjson.JSONObject
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import account.ids.ToolbarMenuIds
import event.EventCenter

class LoadingTextTask(
    private val progress: Int,
    private val total: Int
) : Runnable {
    override fun run() {
        val data = JSONObject()
        data["showLoading"] = true
        // The arguments fill the resource's placeholders in order, progress first and then total,
        // so 3 and 10 go into the first and second slots.
        data["loadingText"] =
            String.format(
                ResourceUtil.getString(R.string.PDFSettingManager_866b2666),
                progress,
                total
            )
        EventCenter.getInstance().sendMessage(ToolbarMenuIds.menuId06, data)
    }

}
