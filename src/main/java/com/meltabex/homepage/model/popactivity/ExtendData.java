/*
 * Per-popup bookkeeping: id ties it to one data set, t_s_t counts shows.
 */
package com.meltabex.homepage.model.popactivity;

import com.alibaba.fastjson.annotation.JSONField;

public class ExtendData {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "t_s_t")
    public int t_s_t;
}
