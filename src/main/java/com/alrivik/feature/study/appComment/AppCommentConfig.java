/*
 * CMS config for the app-comment dialog, filled by fastjson: a list of per-scene rules plus a rest
 * period in days.
 */
package com.alrivik.feature.study.appComment;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class AppCommentConfig extends BaseCMSBizData {

    /**
     * Order matters: tryShowDialog shows the first item that passes its checks.
     */
    @JSONField(name = "list")
    public List<AppCommentConfigItem> list;

    /**
     * Days after the last dialog during which none is shown; 0 means no wait.
     */
    @JSONField(name = "rest_days")
    public int rest_days;


    /**
     * count is the trigger count a scene needs and delay_duration a window in seconds; type 0
     * shows on trigger and type 1 on a later check.
     */
    public static class AppCommentConfigItem {

        @JSONField(name = "count")
        public int count;

        @JSONField(name = "delay_duration")
        public int delay_duration;

        @JSONField(name = "desc")
        public String desc;

        @JSONField(name = "scene")
        public String scene;

        @JSONField(name = "type")
        public int type;

    }

    public List<AppCommentConfigItem> getList() {
        return list;
    }

    public int getRest_days() {
        return rest_days;
    }


    public void setList(List<AppCommentConfigItem> list) {
        this.list = list;
    }

    public void setRest_days(int rest_days) {
        this.rest_days = rest_days;
    }
}
