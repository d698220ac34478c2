/*
 * Kotlin action that reads AccountManager's login state at call time. It dispatches
 * ACCOUNT_ENTRY_LOGGED_IN when logged in and ACCOUNT_ENTRY_LOGGED_OUT otherwise, then returns
 * Unit, changing no state itself.
 */
package app.aistudio.settings;

import com.alrivik.feature.account.AccountManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;

import studio.StudioMessages;

public final class ToggleLoginStateAction implements Function0 {
    @Override
    public final Object invoke() {
        if (AccountManager.getInstance().isLogin()) {
            EventDispatcher.getInstance().sendMessage(StudioMessages.ACCOUNT_ENTRY_LOGGED_IN);
        } else {
            EventDispatcher.getInstance().sendMessage(StudioMessages.ACCOUNT_ENTRY_LOGGED_OUT);
        }
        return Unit.INSTANCE;
    }
}
