/*
 * Holds the fixed list of toolbar style choices shown in the settings grid. Each entry maps the
 * keys setting_type, setting_name and setting_desc to strings and is filled once in a static
 * block.
 */
package com.alrivik.feature.usercenter.setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Const {
    /**
     * This list is public and mutable. The dialog matches the stored style against setting_type,
     * and the adapter shows entries in list order, so that order sets the grid positions.
     */
    public static final List<Map<String, String>> settingItems = new ArrayList<>();

    static {
        settingItems.add(new HashMap<String, String>() {{
            put("setting_type", "1");
            put("setting_name", "个人中心模式");
            put("setting_desc", "更丰富的功能聚合");
        }});
        settingItems.add(new HashMap<String, String>() {{
            put("setting_type", "3");
            put("setting_name", "菜单栏模式");
            put("setting_desc", "仅保留常用功能");
        }});
    }
}
