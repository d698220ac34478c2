/*
 * Holds a JSON object for the CMS adapter layer, stored and returned as set with no parsing of its
 * own.
 */
package com.alrivik.feature.clouddrive.model;

import com.alrivik.cms.v1adapter.AbsCms2ConvertData;

import org.json.JSONObject;

public class CmsBooklistData extends AbsCms2ConvertData {
    private JSONObject jsonObject;

    public JSONObject getData() {
        return jsonObject;
    }

    public void setData(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }


}
