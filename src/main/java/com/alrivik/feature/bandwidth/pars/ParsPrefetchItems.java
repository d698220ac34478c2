/*
 * Data model for the startup prefetch configuration read from CMS: a global switch plus a list of
 * entries, each giving a bundle name, a new-user switch and the pages to prefetch. fastjson fills
 * the public fields by the JSON names given, and booleans absent from the JSON stay false.
 */
package com.alrivik.feature.bandwidth.pars;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class ParsPrefetchItems extends BaseCMSBizData {

    @Keep
    public static class ParsPrefetchItem {

        // 业务标识
        @JSONField(name = "bundle_name")
        public String bundleName;

        // 新用户预拉取开关
        @JSONField(name = "new_user_switch")
        public boolean isNewUserPrefetchEnable;

        // 需要预拉取的页面
        @JSONField(name = "pages")
        public List<String> pages;


        @Override
        public String toString() {
            return "ParsPrefetchItem {"
                    + "bizType='" + bundleName + '\''
                    + ",isNewUserPrefetchEnabled=" + isNewUserPrefetchEnable
                    + ",pages=" + pages
                    + '}';
        }
    }


    // 预拉取功能开关
    @JSONField(name = "prefetch_switch")
    public boolean isPrefetchEnable;

    /**
     * Stays null when the JSON has no such field.
     */
    @JSONField(name = "pars_prefetch_item")
    public List<ParsPrefetchItem> items;


    @Override
    public String toString() {
        return "ParsPrefetchItems{" +
                "isPrefetchEnable=" + isPrefetchEnable+
                ",items=" + items +
                '}';
    }
}
