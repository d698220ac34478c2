package com.alrivik.feature.integration.calveren.ubox;

import android.text.TextUtils;

import com.alrivik.base.ubox.action.Action;
import com.alrivik.base.ubox.action.UBoxConstDef;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Actions of the "integrate" ubox module (qkubox://integrate/...): the integration cards' links.
 * GUESS: only "openurl" is shown in the tree (the search module's action of the same name); it
 * opens the url in a new window, without the search page's own steps.
 */
public class IntegrateUBoxActionHandler {

    @Action(actionMethodName = "openurl")
    public boolean openUrl(HashMap<String, Object> args) {
        if (args == null) {
            return false;
        }
        Object params = args.get(UBoxConstDef.KEY_URLPARAMS);
        if (!(params instanceof HashMap)) {
            return false;
        }
        Object url = ((HashMap<?, ?>) params).get("url");
        if (!(url instanceof String) || TextUtils.isEmpty((String) url)) {
            return false;
        }
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_OPEN_URL, -1, 0, url);
        return true;
    }
}
