/*
 * Plain data holder that fastjson fills from a bar style JSON object.
 */
package com.uc.compass.page.singlepage;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Bar style information
 */
public class CompassBarStyleInfo {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "style")
    public String style;

    @JSONField(name = "layout")
    public String layout;

    @JSONField(name = "left_items")
    public String leftItems;

    /**
     * The JSON key middle_items binds to centerItems, so renaming either one breaks parsing.
     */
    @JSONField(name = "middle_items")
    public String centerItems;

    @JSONField(name = "right_items")
    public String rightItems;


}
