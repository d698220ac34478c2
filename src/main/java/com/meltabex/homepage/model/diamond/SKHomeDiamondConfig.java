package com.meltabex.homepage.model.diamond;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config of the home page's tool entries ("diamond" area): the entries in display order.
 */
@Keep
public class SKHomeDiamondConfig extends BaseCMSBizData {

    /** One tool entry: its title, icon (a file name in the CMS package, replaced by its path
     * once resolved) and the url it opens. */
    @Keep
    public static class Item {
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "image")
        public String image;

        @JSONField(name = "url")
        public String url;
    }

    @JSONField(name = "items")
    public List<Item> items;
}
