/*
 * CMS model for a navigation guidance group. fastjson fills the group's site id, title, type,
 * priority, tips icon url, selection settings and its list of sites. Each site is itself a CMS
 * model with a title, static and dynamic icon urls and a destination url. The save-path and
 * inAssets fields at both levels have no JSON key, so they start as null and false until code sets
 * them. The getters return the public fields unchanged, so callers can read either one.
 */
package com.alrivik.feature.navigation.cms.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class CmsNaviGuidanceWidget extends BaseCMSBizData {

    @JSONField(name = "site_id")
    public int siteId;

    // 导航位名称
    @JSONField(name = "title")
    public String title;

    // 导航位类型
    @JSONField(name = "type")
    public int type;

    // 优先级
    @JSONField(name = "priority")
    public int priority;

    // 小贴士icon的下载地址
    @JSONField(name = "tips_icon")
    public String tipsIcon;

    // 选择方式
    @JSONField(name = "select_type")
    public int selectType;

    /**
     * An int with no range check here; it is 0 when the key is absent.
     */
    @JSONField(name = "select_limit")
    public int selectLimit;

    // 所有导航位
    @JSONField(name = "sites")
    public List<GuidanceWidget> guidanceWidgets;

    /**
     * Local path of the downloaded tips icon; it has no JSON key and is exposed through
     * getTipSavePath.
     */
    public String tipSavePath;

    public boolean inAssets = false;


    public List<GuidanceWidget> getGuidanceWidgets() {
        return guidanceWidgets;
    }

    public int getPriority() {
        return priority;
    }

    public String getTipSavePath() {
        return tipSavePath;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * 导航位
     */
    public static class GuidanceWidget extends BaseCMSBizData {
        @JSONField(name = "site_id")
        public int siteId;

        // 导航位名称
        @JSONField(name = "title")
        public String title;

        // 静态icon图片地址
        @JSONField(name = "static_icon_url")
        public String staticIconUrl;

        // 动态icon图片地址
        @JSONField(name = "dynamic_icon_url")
        public String dynamicIconUrl;

        // 跳转地址
        @JSONField(name = "dest_url")
        public String jumpUrl;

        /**
         * Local path of this site's icon; it is not parsed and is read back through
         * getIconSavePath.
         */
        public String iconSavePath;

        /**
         * A per-site flag kept apart from the group's own inAssets; both start as false.
         */
        public boolean inAssets = false;

        public String getDynamicIconUrl() {
            return dynamicIconUrl;
        }

        public String getIconSavePath() {
            return iconSavePath;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getSiteId() {
            return siteId;
        }

        public String getStaticIconUrl() {
            return staticIconUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
