/*
 * Wraps one pay SDK call as the outer JSON envelope: client holds a Client, req_id an identifier,
 * and data and metadata are typed Object so fastjson serializes whatever object is set there, such
 * as one of the request models.
 */
package com.uc.browser.paysdk.network.model.request;

import com.alibaba.fastjson.annotation.JSONField;

public class PaySDKRequest {

    @JSONField(name = "client")
    Client client;

    @JSONField(name = "data")
    Object data;


    /**
     * The Java name is metaData, but the JSON key is the all-lowercase metadata.
     */
    @JSONField(name = "metadata")
    Object metaData;


    @JSONField(name = "req_id")
    String reqId;


    public Client getClient() {
        return client;
    }

    public Object getData() {
        return data;
    }

    public Object getMetaData() {
        return metaData;
    }

    public String getReqId() {
        return reqId;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMetaData(Object metaData) {
        this.metaData = metaData;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }
}
