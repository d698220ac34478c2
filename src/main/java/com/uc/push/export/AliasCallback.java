/*
 * Handles the result of an alias-binding request: a failure is only logged with its code and
 * message, while a success logs the alias and dispatches it under the push_alias key as a
 * bind_alias event.
 */
package com.uc.push.export;

import com.taobao.agoo.ICallback;
import com.uc.pushbase.ShellLog;

import pelnelin.PelneLinManager;

import java.util.HashMap;

final class AliasCallback extends ICallback {
    final String alias;
    PushService.AliasListener callback;

    AliasCallback(String alias, PushService.AliasListener callback) {
        this.alias = alias;
    }

    @Override
    public void onFailure(String code, String msg) {
        ShellLog.log("PushService", "setAlias failure," + code + "," + msg);
    }

    @Override
    public void onSuccess() {
        ShellLog.log("PushService", "setAlias success, alias is " + alias);
        HashMap<String, String> params = new HashMap<>();
        params.put("push_alias", alias);
        PelneLinManager.getInstance().dispatch(params, "bind_alias");
    }
}
