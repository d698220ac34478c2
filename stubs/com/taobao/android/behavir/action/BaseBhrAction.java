// Stand-in for the maker's behaviour-decision SDK (not taken from any registry): the base of actions; a run without
// a context gets a fresh one.
package com.taobao.android.behavir.action;

import com.alibaba.fastjson.JSONObject;

import app.payload.JsonPayload;

public abstract class BaseBhrAction implements BhrAction {

    public abstract void execute(JsonPayload payload, JSONObject params, ActionContext context);

    @Override
    public void execute(JsonPayload payload, JSONObject params) {
        execute(payload, params, ActionContext.create());
    }
}
