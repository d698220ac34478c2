/*
 * Plain data model for the head-navigation CMS config, filled by fastjson through the @JSONField
 * names. It holds a list of body sections, and each section has a title, info text, an optional
 * more link and a plan of items with url, image and name. SKHomeNaviModel.parseConfig rewrites
 * Item.image in place to an absolute file path, or to an empty string.
 */
package com.meltabex.homepage.model.navi;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SKHomeNaviConfig extends BaseCMSBizData {
    @JSONField(name = "body")
    public List<Body> body;

    @Keep
    public static final class Item {
        @JSONField(name = "url")
        public String url;

        @JSONField(name = "image")
        public String image;

        @JSONField(name = "name")
        public String name;
    }

    @Keep
    public static final class More {
        @JSONField(name = "text")
        public String text;

        @JSONField(name = "deeplink")
        public String deeplink;
    }

    @Keep
    public static final class Body {
        @JSONField(name = "plan")
        public List<Item> plan;

        @JSONField(name = "more")
        public More more;

        @JSONField(name = "info")
        public String info;

        @JSONField(name = "title")
        public String title;
    }
}
