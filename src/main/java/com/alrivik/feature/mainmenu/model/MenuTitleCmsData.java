/*
 * Carries one CMS header entry; fastjson fills menuTitle and menuSubTitle from the menu_title and
 * menu_sub_title keys.
 */
package com.alrivik.feature.mainmenu.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
class MenuTitleCmsData extends BaseCMSBizData {
    /**
     * 头部主标题
     */
    @JSONField(name = "menu_title")
    public String menuTitle;

    /**
     * 头部子标题
     */
    @JSONField(name = "menu_sub_title")
    public String menuSubTitle;
}
