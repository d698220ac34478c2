package com.uc.nezha.adapter.impl;

import app.event5.EventDispatcher;
import web.view.Initializable;
import webevent.CallbackRegistry;

/**
 * The event-side init step that WebCoreService runs once the web core has loaded: it makes sure
 * the dispatcher that carries container events and the registry that callbacks register through
 * are both in place.
 */
class ConditionResult implements Initializable {

    @Override
    public void init() {
        EventDispatcher.getInstance();
        CallbackRegistry.getInstance();
    }
}
