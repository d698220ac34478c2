// Stand-in for the maker's behaviour-decision SDK (not taken from any registry): an action a decision result runs.
package com.taobao.android.behavir.action;

import com.alibaba.fastjson.JSONObject;

import app.payload.JsonPayload;

public interface BhrAction {
    void execute(JsonPayload payload, JSONObject params);
}
