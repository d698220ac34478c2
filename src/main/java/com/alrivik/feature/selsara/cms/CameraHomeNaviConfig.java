/*
 * Data shape that fastjson fills from a CMS payload for the camera home navigation: a head list of
 * items and a body holding a plan string, a flat item list (plan1) and a grouped list (plan2). The
 * model walks the head, plan1 and every group's list and rewrites each item's image in place.
 */
package com.alrivik.feature.selsara.cms;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class CameraHomeNaviConfig extends BaseCMSBizData {

    @JSONField(name = "head")
    public List<Item> head;

    @JSONField(name = "body")
    public Body body;

    @Keep
    public static final class Item {
        @JSONField(name = "name")
        public String name;

        @Nullable
        @JSONField(name = "label")
        public String label = "";

        /**
         * Arrives as a file name relative to the CMS save directory. After parsing it holds that
         * file's absolute path if the file exists, or an empty string if it does not.
         */
        @JSONField(name = "image")
        public String image;

        @JSONField(name = "url")
        public String url;
    }

    @Keep
    public static final class Group {
        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "list")
        public List<Item> list;
    }

    @Keep
    public static final class Plan2 {
        @JSONField(name = "group")
        public List<Group> group;

        @JSONField(name = "lastName")
        public String lastName = "";

        @JSONField(name = "lastUrl")
        public String lastUrl = "";
    }

    @Keep
    public static final class Body {
        @JSONField(name = "plan")
        public String plan;

        @JSONField(name = "plan1")
        public List<Item> plan1;

        @JSONField(name = "plan2")
        public Plan2 plan2;
    }

}
