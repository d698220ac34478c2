/*
 * Fetches the asset draft count in a coroutine on the main dispatcher and reports it through the
 * optional callback: code 0 passes the whole response to onSuccess, and any other code passes the
 * code and message to onFailure.
 */
package com.talvovex.home.tab.editor

import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.DraftCountResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ASHomeEditorApiBridge {

    @JvmStatic
    fun getAssetDraftCount(back: RequestCallBack<DraftCountResponse>?) {
        CoroutineScope(Dispatchers.Main).launch {
            val response = AIStudioDataAPI.fetchDraftCount()
            if (response.code == 0) {
                back?.onSuccess(response)
            } else {
                back?.onFailure(response.code, response.msg)
            }
        }
    }
}
