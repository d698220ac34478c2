/*
 * Sends a CREDIT_INSUFFICIENT message carrying a newly built points window, with "gen_video" for
 * TEXT_TO_VIDEO and "gen_effect" for any other or null type.
 */
package com.talvovex.wellevex

import app.context2.AppContextHolder
import com.talvovex.home.credit.ASCreditInsufficientPointsWindow
import message.EventDispatcher
import message.MessageIds

/**
 * 积分不足弹窗显示
 */
class CreditInsufficientRunnable(private val effectType: String?) : Runnable {

    override fun run() {
        EventDispatcher.getInstance().sendMessage(
            MessageIds.CREDIT_INSUFFICIENT, 0, 0, ASCreditInsufficientPointsWindow(
                AppContextHolder.getContext(),
                if (effectType == "TEXT_TO_VIDEO") "gen_video" else "gen_effect"
            )
        )
    }
}
