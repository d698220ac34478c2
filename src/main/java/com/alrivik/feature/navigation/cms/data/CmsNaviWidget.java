/*
 * CMS model for one navigation widget. fastjson fills action, id, icon url, business id, cloud
 * flag, title, style and folder flag, while iconSavePath and inAssets have no JSON key. naviStyle
 * is a string code, and NAVI_STYLE_FOLDER is the value that marks folder-type navigation. The
 * getters return the public fields unchanged.
 */
package com.alrivik.feature.navigation.cms.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CmsNaviWidget extends BaseCMSBizData {

    /**
     * A public no-argument constructor, which fastjson can use to create the instance before it
     * sets the fields.
     */
    public CmsNaviWidget() {
    }

    @JSONField(name = "action")
    public String action;

    /** The CMS item's id; widgets made from it keep it as their cmsId. */
    @JSONField(name = "id")
    public String id;

    public String getId() {
        return id;
    }

    /** The icon ships in the app's assets rather than in a downloaded pack. */
    public boolean inAssets;

    @JSONField(name = "icon")
    public String icon;

    /**
     * Local path of the icon file; it is not read from JSON.
     */
    public String iconSavePath;

    @JSONField(name = "biz_id")
    public String bizId;

    /**
     * The JSON key cloud_disable maps to disableCloud, with the words in the other order.
     */
    @JSONField(name = "cloud_disable")
    public boolean disableCloud;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "navi_style")
    public String naviStyle;

    @JSONField(name = "in_folder")
    public boolean inFolder;

    // 文件夹类型的导航
    public static final String NAVI_STYLE_FOLDER = "1";

    public String getAction() {
        return action;
    }

    public String getBizId() {
        return bizId;
    }

    public boolean getDisableCloud() {
        return disableCloud;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconSavePath() {
        return iconSavePath;
    }

    public boolean getInFolder() {
        return inFolder;
    }

    public String getNaviStyle() {
        return naviStyle;
    }

    public String getTitle() {
        return title;
    }

}
