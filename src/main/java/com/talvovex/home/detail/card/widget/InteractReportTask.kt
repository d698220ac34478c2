/*
 * Runnable that applies a like or dislike response to the interact view. On code 0 it calls the
 * success method for the action, where any action other than "like" counts as dislike, and then
 * broadcasts the post id and current counters as JSON. Any other code forwards codeNotNull and msg
 * to onReqInteractFailure.
 */
package com.talvovex.home.detail.card.widget

import com.talvovex.home.ASHomeUtil
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse
import org.json.JSONObject

internal class InteractReportTask(
    private val response: ASHomeResponse<*>,
    private val interactView: ASDetailCardInteractView,
    private val action: String,
    private val postId: String?,
) : Runnable {

    override fun run() {
        when (response.code) {
            0 -> {
                if (action == "like") {
                    interactView.onLikeSuccess()
                } else {
                    interactView.onDislikeSuccess()
                }
                // Counters are read after the success handler has run. A null postId or a null
                // anywhere in the chain removes that key from the JSON, because org.json drops
                // keys put with null.
                val jsObj = JSONObject()
                jsObj.put("id", postId)
                jsObj.put("like", interactView.templateData?.content?.interactInfo?.like)
                jsObj.put("likeCounter", interactView.templateData?.content?.interactInfo?.likeCounter)
                jsObj.put("shareCounter", interactView.templateData?.content?.interactInfo?.shareCounter)
                jsObj.put("useCounter", interactView.templateData?.content?.interactInfo?.useCounter)
                jsObj.put("commentCounter", interactView.templateData?.content?.interactInfo?.commentCounter)
                ASHomeUtil.notifyInteractInfoUpdate(jsObj)
            }

            else -> {
                interactView.onReqInteractFailure(response.codeNotNull, response.msg)
            }
        }
    }
}
