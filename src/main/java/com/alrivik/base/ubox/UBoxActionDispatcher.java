package com.alrivik.base.ubox;

import com.uc.ubox.delegate.IUBoxActionListener;
import com.alrivik.base.ubox.action.UBoxActionHandlerManager;

/**
 * Forwards each UBox action to the handler manager singleton, passing args as the context and null
 * extra params.
 */
public final class UBoxActionDispatcher implements IUBoxActionListener {

    @Override
    public final boolean onUBoxAction(String action, Object args) {
        return UBoxActionHandlerManager.getInstance().handleAction(action, args, null);
    }

}
