/*
 * Turns JS save arguments into a save bundle and dispatches MSG_SAVE_TO, but only when the
 * received value is true.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.os.Bundle
import android.webkit.ValueCallback
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject

internal class SaveToCallback constructor(
    private val jsApiBizHandler: JSApiBizHandler,
    private val args: JSONObject
) : ValueCallback<Boolean?> {

    override fun onReceiveValue(value: Boolean?) {
        if (value == true) {
            // hide_toast and multi_save count as true only when equal to 1, parse_mode defaults to
            // 0 and name_space to "0"; the bundle is dispatched even if the builder returns null.
            val bundle: Bundle? = SaveToManager.buildBundleWithPrepared(
                "save_to",
                args.optString("url"),
                "",
                args.optString("referer"),
                "picturetransfer",
                args.optString("title"),
                args.optString("save_path"),
                args.optInt("hide_toast", 0) == 1,
                args.optInt("parse_mode", 0),
                args.optString("name_space", "0"),
                args.optInt("multi_save", 0) == 1
            )
            EventDispatcher.getInstance()
                .dispatch(MessageIds.MSG_SAVE_TO, 0, 0, bundle)
        }
    }
}
