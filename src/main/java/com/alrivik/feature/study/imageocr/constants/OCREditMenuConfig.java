/*
 * Holds menu settings delivered as CMS business data; fastjson maps the snake_case JSON keys onto
 * four string fields, one each for image, table, table text and text menus.
 */
package com.alrivik.feature.study.imageocr.constants;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class OCREditMenuConfig extends BaseCMSBizData {
    @JSONField(name = "image_menu")
    public String imageMenu;

    @JSONField(name = "table_menu")
    public String tableMenu;

    @JSONField(name = "table_text_menu")
    public String tableTextMenu;

    @JSONField(name = "text_menu")
    public String textMenu;
}
