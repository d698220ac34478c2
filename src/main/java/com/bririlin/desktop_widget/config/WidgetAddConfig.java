/*
 * Chainable settings bean for adding a desktop widget, serialized to JSON by fastjson through
 * toJSONString. @Keep keeps the class through code shrinking so reflective serialization still
 * finds its members.
 */
package com.bririlin.desktop_widget.config;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class WidgetAddConfig {

    /**
     * 组件上屏方式
     */
    @JSONField(name = "addType")
    private String addType;


    /**
     * Defaults to guide when no channel is set.
     */
    @JSONField(name = "channel")
    private String channel = "guide";

    /**
     * widget type id
     */
    @JSONField(name = "typeId")
    private String receiverClassName;

    private boolean forceNotShowGuide = false;

    @JSONField(name = "previewDrawableId")
    private int previewDrawableId;

    /**
     * Setters return this, so a config can be built in one chain, e.g. new
     * WidgetAddConfig().setAddType(a).setReceiverClassName(b).
     */
    public WidgetAddConfig setAddType(String addType) {
        this.addType = addType;
        return this;
    }

    /**
     * The receiver class name is written under the JSON key typeId, not under its field name.
     */
    public WidgetAddConfig setReceiverClassName(String receiverClassName) {
        this.receiverClassName = receiverClassName;
        return this;
    }

    public WidgetAddConfig setPreviewDrawableId(int previewDrawableId) {
        this.previewDrawableId = previewDrawableId;
        return this;
    }

    public WidgetAddConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public WidgetAddConfig setForceNotShowGuide(boolean forceNotShowGuide) {
        this.forceNotShowGuide = forceNotShowGuide;
        return this;
    }

    public String getAddType() {
        return addType;
    }

    public String getReceiverClassName() {
        return receiverClassName;
    }

    public int getPreviewDrawableId() {
        return previewDrawableId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean getForceNotShowGuide() {
        return forceNotShowGuide;
    }

    /**
     * Serializes the current state, including the guide default for channel if it was never
     * changed.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
