/*
 * Opens the person center by dispatching SHOW_PERSON_CENTER with the "person_center" argument and
 * ignores the request's parameters; any exception from dispatch is swallowed and the link still
 * counts as handled.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.message.MessageDef;
import app.message.MessageDispatcher;

public class PersonCenterHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        try {
            MessageDispatcher.getInstance().sendMessageWithArgs(MessageDef.SHOW_PERSON_CENTER, 0, 0, "person_center");
        } catch (Exception e) {
        }
        return true;
    }
}
