/*
 * Fastjson model for the CMS AI tool list, made of a string feature switch plus one AiToolData per
 * tool entry. Each entry extends BaseAiToolData with render, template, search-page, icon and link
 * settings. It adds helpers that turn string flags into booleans and pick which deeplink to open.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;

import java.util.List;

@Keep
public class SearchAiToolCmsData extends BaseCMSBizData {

    /**
     * k v 模板
     */
    public static final String RENDER_NATIVE = "native";
    /**
     * 网页块
     */
    public static final String RENDER_UBOX = "ubox";

    // 是否打开功能
    @JSONField(name = "func_switch")
    public String funcSwitch;

    // 工具入口配置信息
    @JSONField(name = "ai_tool_list")
    public List<AiToolData> aiToolList;

    /**
     * Extends BaseAiToolData, whose deeplink field is what getDeeplink falls back to.
     */
    @Keep
    public static class AiToolData extends BaseAiToolData {
        // 渲染模板 ubox:网页块 native:k v 模板
        @JSONField(name = "render_type")
        public String renderType;

        // 二级落地页模板 id
        @JSONField(name = "template_id")
        public String templateId;

        // 二级落地页模板地址
        @JSONField(name = "template_url")
        public String templateUrl;

        // 是否有开启地址栏 AI组件
        @JSONField(name = "searchpage_switch")
        public String searchPageSwitch;

        // 地址栏联想词标题
        @JSONField(name = "search_button_title")
        public String searchButtonTitle;

        // 输入框引导语
        @JSONField(name = "input_bar_placeholder")
        public String inputBarPlaceholder;

        // 集团 res-code
        @JSONField(name = "cms_res_code")
        public String cmsResCode;

        // icon 路径
        public String smallIconPath;

        // icon 是否需要染色
        @JSONField(name ="icon_use_color_filter")
        public String iconUseColorFilter;

        // icon 染色参数
        @JSONField(name ="icon_color_filter")
        public String iconColorFilter;

        // icon 路径 插码使用
        @JSONField(name ="icon_small")
        public String iconSmall;

        // 父工具标识
        @JSONField(name ="parent_key")
        public String parentKey;

        // 是否展示relativeQuestion（原paa卡片）
        @JSONField(name ="enable_show_paa")
        public String enableShowPaa;

        // 搜索侧深链
        @JSONField(name ="deeplink2")
        public String deeplink2;

        // 默认数据配置
        @JSONField(name ="default_data_config")
        public String defaultDataUrl;

        /**
         * Returns deeplink2 only when it is non-empty and SgiSearchUrlHelper.isAiSearchEnabled()
         * is true, and the inherited deeplink otherwise. The emptiness test runs first, so the
         * helper is never called for entries without deeplink2. Example: a deeplink2 of "" gives
         * deeplink whatever the AI search state is.
         */
        @Override
        public String getDeeplink() {
            if (!TextUtils.isEmpty(deeplink2) && SgiSearchUrlHelper.isAiSearchEnabled()) {
                return deeplink2;
            }
            return deeplink;
        }

        /**
         * Only the exact strings "1" and "true" count, so null, "0" or "TRUE" give false.
         */
        public boolean getEnableShowPaa() {
            return TextUtils.equals(enableShowPaa, "1") || TextUtils.equals(enableShowPaa, "true");
        }

        /**
         * This is an exact, case-sensitive match against RENDER_UBOX, and a renderType that
         * matches neither constant makes both isUBox and isNative return false.
         */
        public boolean isUBox() {
            return TextUtils.equals(renderType, RENDER_UBOX);
        }

        public boolean isNative() {
            return TextUtils.equals(renderType, RENDER_NATIVE);
        }

    }

}
