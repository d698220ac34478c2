/*
 * Holds an intercept outcome, either parsed from the script's setResult argument or built directly
 * for errors.
 */
package com.uc.sanixa.bandwidth;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

@Keep
public class InterceptorResult implements Serializable {

    public float probability;
    public JSONObject strategyItems; // 执行策略
    public int interceptType; // 状态类型
    public int errorType;
}
