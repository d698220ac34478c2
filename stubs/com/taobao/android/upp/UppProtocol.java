// Stand-in for the maker's user-plan SDK (not taken from any registry): the callback a registered resource space
// receives its plan result through.
package com.taobao.android.upp;

import com.alibaba.fastjson.JSONObject;

public interface UppProtocol {
    interface UppCallback {
        void onResult(JSONObject result);
    }
}
