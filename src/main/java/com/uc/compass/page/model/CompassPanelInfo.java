/*
 * Wraps a panel JSON object's backing map as panel parameters; parseFrom returns null when there
 * is no panel data.
 */
package com.uc.compass.page.model;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 浮层容器信息
 */
public class CompassPanelInfo {
    public Map params;

    public CompassPanelInfo(Map params) {
        this.params = params;
    }

    public static CompassPanelInfo parseFrom(JSONObject panelInfo) {
        if (panelInfo == null) {
            return null;
        }
        return new CompassPanelInfo(panelInfo.getInnerMap());
    }
}
