/*
 * Reports a login-cancel stat event for the shared-asset flow under event id 19999. The event
 * carries a fixed msg and, when present, the shareId.
 */
package com.alrivik.feature.deeplink.handler

import com.alrivik.business.stat.StatAgent
import app.stat4.SpmUtils
import app.stat4.StatEvent

class LoginCancelStatTask(private val shareId: String?) : Runnable {

    override fun run() {
        val args = HashMap<String, String>()
        // A null shareId just leaves the key out.
        shareId?.let { args["shareId"] = it }
        args["msg"] = "login cancel"
        val spmC = "visual"
        val spmD = "assetriver"
        val spm = StatEvent.create(
            "page_visual_result",
            "assetriver_login_fail",
            SpmUtils.build(spmC, spmD, "login", "fail"),
            spmC
        )
        StatAgent.onEvent(19999, spm, args)
    }
}
