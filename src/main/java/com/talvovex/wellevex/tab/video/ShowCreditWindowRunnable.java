/*
 * Pushes the insufficient-points window for the "gen_video" scene through a synchronous
 * PUSH_WINDOW message, built on the application context. It does nothing when no context is
 * available. CreditCheckCallBack posts it 250 ms after a false credit result.
 */
package com.talvovex.wellevex.tab.video;

import android.content.Context;

import com.talvovex.home.credit.ASCreditInsufficientPointsWindow;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;

class ShowCreditWindowRunnable implements Runnable {

    ShowCreditWindowRunnable(CreditCheckCallBack callBack) {
    }

    @Override
    public void run() {
        final Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        ASCreditInsufficientPointsWindow creditWindow = new ASCreditInsufficientPointsWindow(context, "gen_video");
        EventDispatcher.getInstance().sendMessageSync(MessageIds.PUSH_WINDOW, 0, 0, creditWindow);
    }
}
