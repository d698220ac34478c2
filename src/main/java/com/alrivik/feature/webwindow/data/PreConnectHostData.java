/*
 * CMS data bean whose JSON "hosts" array is mapped by fastjson into host entries.
 */
package com.alrivik.feature.webwindow.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class PreConnectHostData extends BaseCMSBizData {

    @JSONField(name = "hosts")
    public List<PreConnectHost> hosts;

    /**
     * Wraps one host string per array element.
     */
    public static class PreConnectHost {
        @JSONField(name = "host")
        public String host;
    }
}
