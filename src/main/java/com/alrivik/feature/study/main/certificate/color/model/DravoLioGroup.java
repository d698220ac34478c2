/*
 * Models one named group of background colors, read from CMS JSON under the keys "group" and
 * "list". It also provides static lookups over the configured groups. fetchGroups reads the remote
 * multi-data config and falls back to the hardcoded one. findGroupName scans those groups for a
 * given color pair.
 */
package com.alrivik.feature.study.main.certificate.color.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import app.util5.StringUtils2;

import java.util.List;

/**
 * 自拍换衣页面-背景色组
 */
public class DravoLioGroup extends BaseCMSBizData {

    /**
     * The same resource code is used by both the remote lookup and the hardcoded fallback.
     */
    private static final String CMS_RES_CODE = "cms_selfie_bg_color_list";

    @JSONField(name = "group")
    public String groupName;

    @JSONField(name = "list")
    public List<DravoLioModel> list;

    public static class DravoLioGroupFinder {
        public static List<DravoLioGroup> fetchGroups() {
            CMSData cmsData =
                    CMSService.getInstance().getMultiDataConfig(CMS_RES_CODE, DravoLioGroup.class);
            // The fallback is used only when the remote result is null, not when it is empty. If
            // both lookups return null, the method returns null.
            if (cmsData == null) {
                cmsData = CMSService.getInstance()
                        .getMultiHardcodeDataConfig(CMS_RES_CODE, DravoLioGroup.class);
            }
            return cmsData != null ? cmsData.getBizDataList() : null;
        }

        /**
         * Refetches the config on every call. It returns the name of the first group, in list
         * order, holding an entry whose start and end strings match model's under
         * equalsIgnoreCaseLength. Returns an empty string when no groups exist or nothing matches.
         */
        public static String findGroupName(DravoLioModel model) {
            // 指定color从云端查找 color 所在的组
            List<DravoLioGroup> groups = fetchGroups();
            if (groups == null || groups.isEmpty()) {
                return "";
            }
            for (DravoLioGroup group : groups) {
                List<DravoLioModel> list = group.list;
                // Groups with a null or empty list are skipped instead of failing the search.
                if (list == null || list.isEmpty()) {
                    continue;
                }
                for (DravoLioModel data : list) {
                    if (StringUtils2.equalsIgnoreCaseLength(data.startColorStr, model.startColorStr)
                            && StringUtils2.equalsIgnoreCaseLength(model.finishColorStr, data.finishColorStr)) {
                        return group.groupName;
                    }
                }
            }
            return "";
        }
    }
}
