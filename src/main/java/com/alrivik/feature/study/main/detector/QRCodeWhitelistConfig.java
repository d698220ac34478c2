/*
 * Holds the CMS whitelist of QR contents that may be opened directly: a list of entries, each
 * pairing a url pattern with a type, mapped from the JSON keys "list", "url" and "type".
 */
package com.alrivik.feature.study.main.detector;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * 相机扫码白名单配置
 **/
public class QRCodeWhitelistConfig extends BaseCMSBizData {

    /**
     *  “url”当type为0时，表示字符串包含匹配，为1时，表示正则全匹配
     */

    @JSONField(name = "list")
    public List<QRCodeWhitelistConfigItem> list;

    public List<QRCodeWhitelistConfigItem> getList() {
        return list;
    }

    public void setList(List<QRCodeWhitelistConfigItem> list) {
        this.list = list;
    }

    public static class QRCodeWhitelistConfigItem {
        @JSONField(name = "url")
        public String url;

        /**
         * The helper's matcher treats 0 as substring containment and 1 as a full regex match; it
         * ignores any other value.
         */
        @JSONField(name = "type")
        public int type;
    }
}
