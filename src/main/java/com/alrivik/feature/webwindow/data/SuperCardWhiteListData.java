/*
 * CMS data bean listing whitelist entries under the JSON key "hosts", with fastjson doing the
 * mapping.
 */
package com.alrivik.feature.webwindow.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SuperCardWhiteListData extends BaseCMSBizData {

    @JSONField(name = "hosts")
    public List<SuperCardWhiteListBean> hosts;

    /**
     * Each entry carries only a url field.
     */
    @Keep
    public static class SuperCardWhiteListBean {

        @JSONField(name = "url")
        public String url;
    }
}
