package editmenu;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config of the picture edit dialog's menu: each entry has a title, the url the dialog opens for it and the
 * file name of its icon in the config's image pack.
 */
@Keep
public class PictureEditMenuData extends BaseCMSBizData {

    @JSONField(name = "list")
    public List<MenuBean> list;

    @Keep
    public static class MenuBean {
        @JSONField(name = "title")
        public String title;

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "icon")
        public String icon;
    }
}
