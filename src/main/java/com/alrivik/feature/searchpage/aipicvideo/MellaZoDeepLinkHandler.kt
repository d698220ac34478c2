/*
 * Turns a "window" deep link into an AI picture jump. matches reads the link's extra parameters
 * into one string map. Those parameters are either a URL-encoded JSON object or a key=value query
 * string. It copies ten known keys into a MellaZoJumpData and posts it through EventDispatcher
 * under MSG_AI_PIC_JUMP. Any other template id, or a missing one, is reported as no match and
 * nothing is sent.
 */
package com.alrivik.feature.searchpage.aipicvideo

import app.adrequest.AdRequestParams
import app.adrequest.CachedAdMatcher
import android.util.Log
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData
import message.EventDispatcher
import message.MessageIds
import java.net.URLDecoder
import org.json.JSONObject

/**
 * 处理 window 类型的深度链接,解析参数后分发 AI 图片跳转数据
 */
class MellaZoDeepLinkHandler : CachedAdMatcher {

    override fun matches(deepLink: AdRequestParams): Boolean {
        val templateId = deepLink.templateId ?: return false
        // A null extra becomes an empty string, which yields an empty map and a jump whose fields
        // are all null.
        val extraStr = deepLink.extraJson?:""
        return if (templateId == "window") {
            val map = mutableMapOf<String, String>()
            try {
                // The whole extra string is URL-decoded once to detect the JSON form.
                // Key=value pairs are split from the raw string first, and each key and value is
                // then decoded.
                val decodedStr = URLDecoder.decode(extraStr, "UTF-8")

                // 参数可能是 JSON 对象,也可能是 key=value&key=value 形式
                val extraObject = if (decodedStr.startsWith("{") && decodedStr.endsWith("}")) {
                    JSONObject(decodedStr)
                } else {
                    // Pairs are split before decoding so encoded separators survive: "b=x%3Dy"
                    // gives key b and value "x=y", while a raw "c=1=2" splits into three parts and
                    // is dropped.
                    extraStr.split("&").forEach {
                        val parts = it.split("=")
                        if (parts.size == 2) {
                            map[URLDecoder.decode(parts[0], "UTF-8")] = URLDecoder.decode(parts[1], "UTF-8")
                        }
                    }
                    null
                }
                extraObject?.let {
                    for (key in extraObject.keys()) {
                        map[key] = extraObject.getString(key)
                    }
                }
            } catch (e: Exception) {
                // A parse failure is only logged; keys stored before the failure are kept and the
                // link still counts as matched.
                Log.e("GenerateDeeplink", "Error parsing params: ${e.message}", e)
            }

            val genType = map["gen_type"]
            val autoPrompt = map["autoPrompt"]
            val polish = map["polish"]
            val q = map["q"]
            val bgm = map["bgm"]
            val features = map["features"]
            val clarity = map["clarity"]
            val size = map["size"]
            val useDialogMode = map["use_dialog_mode"]
            val dialogBizScene = map["dialog_biz_scene"]

            val jump = MellaZoJumpData()
            jump.genType = genType
            jump.autoPrompt = autoPrompt
            jump.polish = polish
            jump.q = q
            jump.bgm = bgm
            jump.features = features
            jump.clarity = clarity
            jump.size = size
            jump.useDialogMode = useDialogMode
            jump.dialogBizScene = dialogBizScene

            // The dialog scene is also copied into the jump's stat info as fp_from, but only when
            // it is non-empty.
            if (!dialogBizScene.isNullOrEmpty()) {
                jump.stat_info["fp_from"] = dialogBizScene
            }

            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AI_PIC_JUMP, 0, 0, jump)
            // Returns true for every window link once the message is sent, whatever the parsing
            // produced.
            true
        } else {
            false
        }
    }
}
