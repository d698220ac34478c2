// Stand-in for the maker's user-plan SDK (not taken from any registry): the host that serves resource, plan and
// scheme configs to the plan solution and hears when a run succeeded.
package com.taobao.android.upp;

import com.alibaba.fastjson.JSONObject;

public interface AIGen2LayoutObserver {
    JSONObject getResourceConfig(String resourceId);

    JSONObject getPlanConfigById(String planId);

    JSONObject getSchemeConfig(String schemeId);

    void onExecuteSuccess();
}
