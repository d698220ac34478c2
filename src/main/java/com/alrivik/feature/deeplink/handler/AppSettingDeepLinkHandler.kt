/*
 * Handles a deep-link request whose extraJson, once URL-decoded, holds an action field. For
 * "jump_app_setting" it opens the system app-details settings screen for this app's package; for
 * any other action it only logs the value.
 */
package com.alrivik.feature.deeplink.handler

import app.adrequest.AdRequestParams
import app.adrequest.CachedAdMatcher
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import app.context2.AppContextHolder
import com.ucweb.common.util.SystemUtil
import java.net.URLDecoder
import org.json.JSONObject

class AppSettingDeepLinkHandler : CachedAdMatcher {

    override fun matches(requestData: AdRequestParams?): Boolean {
        var action: String? = null
        try {
            // A null or malformed extraJson lands in the catch and leaves action null, so the
            // unknown-action branch logs it.
            val data = URLDecoder.decode(requestData?.extraJson, "UTF-8")
            val obj = JSONObject(data)
            action = obj.optString("action")
        } catch (throwable: Throwable) {
            Log.e("AndroidSettingHandler", "parse action fails, $throwable")
        }
        if ("jump_app_setting" == action) {
            val context: Context = AppContextHolder.getContext()
            SystemUtil.sdkInt
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", context.packageName, null)
                // NEW_TASK is required because the screen is started from the application context,
                // not from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = uri
                context.startActivity(intent)
            } catch (throwable: Throwable) {

            }
        } else {
            Log.e("AndroidSettingHandler", "unknown action, $action")
        }
        // Returns true whatever the action and whether or not the launch succeeded, so the request
        // always counts as handled.
        return true
    }
}
