/*
 * Callback interface that receives one parsed fastjson object.
 */
package com.uc.application.pelvedor.fetch;

import com.alibaba.fastjson.JSONObject;

/**
 * Json数据返回，回调
 */
public interface JsonCallback {
    public void accept(JSONObject json);
}
