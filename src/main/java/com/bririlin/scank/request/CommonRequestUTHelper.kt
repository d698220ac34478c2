/*
 * Reports the start and end of a common API request as analytics events through StatDispatcher.
 * Each method builds a new map with the caller's chid, path and product, the account's user id and
 * session id, the current time in milliseconds and a use_ktor flag. The end event adds code,
 * message, login state, success and cost. The methods keep no shared state, so callers pair them.
 */
package com.bririlin.scank.request

import account.AccountFacade
import airship.callback.StatDispatcher

object CommonRequestUTHelper {

    fun statCommonApiRequest(chid: String?, path: String?, product: String?) {
        val params = mutableMapOf<String?, String?>()
        params["ev_ct"] = "visual"
        params["chid"] = chid
        params["path"] = path

        AccountFacade.run {
            params["user_id"] = getUid()
            // A null session id is sent as an empty string, while user_id is stored exactly as
            // returned.
            params["kp"] = getSessionId() ?: ""
        }
        params["product"] = product ?: ""
        params["c_time"] = System.currentTimeMillis().toString()
        params["use_ktor"] = if (CommonRequestManager.cmsEnableKtorConfig) "1" else "0"

        StatDispatcher.onEvent("camera_common_api_request_start", params)
    }

    fun statCommonApiResponse(
        chid: String?,
        path: String?,
        product: String?,
        code: Int,
        msg: String?,
        success: Boolean,
        cost: Long
    ) {
        val params = mutableMapOf<String?, String?>()
        params["ev_ct"] = "visual"
        params["chid"] = chid
        params["path"] = path
        params["product"] = product ?: ""

        params["code"] = code.toString()
        params["msg"] = msg

        val accountFacade = AccountFacade
        params["user_id"] = accountFacade.getUid() ?: ""
        params["kp"] = accountFacade.getSessionId() ?: ""
        params["is_login"] = if (accountFacade.isLoggedIn()) "1" else "0"
        params["success"] = if (success) "1" else "0"
        params["cost"] = cost.toString()
        params["c_time"] = System.currentTimeMillis().toString()

        // This uses the same mapping as the start event: the flag is "1" only when the Ktor config
        // is enabled.
        params["use_ktor"] = if (!CommonRequestManager.cmsEnableKtorConfig) "0" else "1"

        StatDispatcher.onEvent("camera_common_api_response_end", params)
    }

}
