/*
 * CMS config for moving navigation items: a business id, a url prefix, a version number, a string
 * enable flag, and a white list pairing business ids with url prefixes. The top-level id uses the
 * camelCase key bizId, while the item keys are snake_case.
 */
package com.alrivik.feature.navigation.cms.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class NaviMoveConfigData extends BaseCMSBizData {

    @JSONField(name = "bizId")
    public String bizId;

    @JSONField(name = "url_prefix")
    public String urlPrefix;

    @JSONField(name = "fun_version")
    public int funVersion;

    @JSONField(name = "func_enable")
    public String funcEnable;

    @JSONField(name = "navi_white_list")
    public List<WhiteItemData> whiteList;

    @Keep
    public static class WhiteItemData {
        @JSONField(name = "item_biz_id")
        public String bizId;

        @JSONField(name = "item_url_prefix")
        public String urlPrefix;
    }
}
