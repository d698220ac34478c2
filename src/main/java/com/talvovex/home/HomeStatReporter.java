/*
 * Builds parameter maps for home-page analytics and sends them through StatAgent as events or
 * exposures; for idea-template cards it also sends client click or action logs. Every report
 * starts from getCommonParams and usually merges buildFullParams, which adds template fields taken
 * from an ItemModel and an enter_from value taken from OpenParams. The PageRecord and StatEvent
 * objects are static and shared by all callers. resolveTabStat picks a stay-time record by tab
 * type, caches it on the TabItem and writes the current parameters into its extras. Title-bar
 * listeners call reportTabClick and reportTokenClick, and the tab's type (0 to 3) decides which
 * page's event is sent.
 */
package com.talvovex.home;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate;
import com.alrivik.business.stat.StatAgent;

import app.stat4.PageRecord;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;
import com.talvovex.home.tab.TabItem;
import com.talvovex.home.tab.idea.IdeaTabInfo;
import app.card.factory.ItemModel;

import java.util.HashMap;
import java.util.Map;

/**
 * AI Studio 首页统计上报工具类
 * 
 * 职责：
 * 1. 集中管理所有首页相关埋点
 * 2. 统一拼装公共参数（privacy_config、ev_ct 等）
 * 3. 提供语义化的上报方法
 * 4. 按 Tab 类型解析 PageRecord 并缓存到 Tab 上
 * 5. 通过 ASClientEventModel 上报点击/曝光日志
 */
public class HomeStatReporter {

    /**
     * Equals tab type 0, which resolveTabStat maps to the muse stay-time record.
     */
    public static final int DEFAULT_TAB = 0;

    // ==================== PageRecord / StatEvent 定义 ====================

    /** muse Tab 页面，用于停留时长统计 */
    private static PageRecord museStayTime = new PageRecord("Page_home_muse", 
            SpmUtils.withPrefixAndTwoParts("muse", "homepage", "stay_time"));

    /** muse Tab 页面，用于曝光 */
    private static StatEvent museExposeStat = StatEvent.create("Page_home_muse", 
            "homepage_muse_expose", SpmUtils.withPrefixAndTwoParts("muse", "homepage", "expose"));

    /** muse Tab 页面，用于下拉 */
    private static StatEvent musePullStat = StatEvent.create("Page_home_muse", 
            "muse_pull", SpmUtils.withPrefixAndTwoParts("muse", "muse", "pull"));

    /** muse Tab 页面，用于按钮双击 */
    private static StatEvent museButtonDoubleClickStat = StatEvent.create("Page_home_muse", 
            "muse_button_double_click", SpmUtils.withPrefixAndTwoParts("muse", "muse_button", "double_click"));

    /** muse Tab 关闭按钮点击 */
    private static StatEvent museCloseClickStat = StatEvent.create("Page_home_muse", 
            "muse_close_click", SpmUtils.withPrefixAndTwoParts("muse", "close", "click"));

    /** muse Tab 分类点击 */
    private static StatEvent museCategoryClickStat = StatEvent.create("Page_home_muse", 
            "muse_category_click", SpmUtils.withPrefixAndTwoParts("muse", "category", "click"));

    /** muse Tab 页面，用于模板卡片曝光 */
    private static StatEvent aiImageTemplateExposeStat = StatEvent.create("Page_home_muse", 
            "ai_image_template_expose", SpmUtils.withPrefixAndTwoParts("muse", "template", "expose"));

    /** muse Tab 页面，用于模板卡片点击 */
    private static StatEvent aiImageTemplateListClickStat = StatEvent.create("Page_home_muse", 
            "ai_image_template_list_click", SpmUtils.withPrefixAndTwoParts("muse", "template", "click"));

    /** muse Tab 页面，用于模板卡片喜欢点击 */
    private static StatEvent museTemplateLikeClickStat = StatEvent.create("Page_home_muse", 
            "muse_template_like_click", SpmUtils.withPrefixAndTwoParts("muse", "like", "click"));

    /** muse Tab 页面，用于 Success BANNER 曝光 */
    private static StatEvent successBannerShowStat = StatEvent.create("Page_home_muse", 
            "success_banner_show", SpmUtils.withPrefixAndTwoParts("muse", "success_banner", "show"));

    /** muse Tab 页面，用于 Success BANNER 点击 */
    private static StatEvent successBannerClickStat = StatEvent.create("Page_home_muse", 
            "success_banner_click", SpmUtils.withPrefixAndTwoParts("muse", "success_banner", "click"));

    /** muse Tab 页面，用于 BANNER 曝光 */
    private static StatEvent museBannerShowStat = StatEvent.create("Page_home_muse", 
            "banner_show", SpmUtils.withPrefixAndTwoParts("muse", "banner", "show"));

    /** muse Tab 页面，用于 BANNER 点击 */
    private static StatEvent museBannerClickStat = StatEvent.create("Page_home_muse", 
            "page_home_muse_banner_click", SpmUtils.withPrefixAndTwoParts("muse", "banner", "click"));

    /** muse Tab 页面，用于 TABBAR 点击 */
    private static StatEvent museTabbarClickStat = StatEvent.create("Page_home_muse", 
            "tabbar_click", SpmUtils.withPrefixAndTwoParts("muse", "tabbar", "click"));

    /** create Tab 页面，用于停留时长统计 */
    private static PageRecord createStayTime = new PageRecord("Page_home_create", 
            SpmUtils.withPrefixAndTwoParts("create", "page", "stay_time"));

    /** create Tab 关闭按钮点击 */
    private static StatEvent createCloseClickStat = StatEvent.create("Page_home_create", 
            "create_close_click", SpmUtils.withPrefixAndTwoParts("create", "close", "click"));

    /** create Tab 页面，用于 BANNER 曝光 */
    private static StatEvent createBannerShowStat = StatEvent.create("Page_home_create", 
            "banner_show", SpmUtils.withPrefixAndTwoParts("create", "banner", "show"));

    /** create Tab 页面，用于 BANNER 点击 */
    private static StatEvent createBannerClickStat = StatEvent.create("Page_home_create", 
            "page_home_create_banner_click", SpmUtils.withPrefixAndTwoParts("create", "banner", "click"));

    /** retouch Tab 关闭按钮点击 */
    private static StatEvent retouchCloseClickStat = StatEvent.create("Page_home_retouch", 
            "retouch_close_click", SpmUtils.withPrefixAndTwoParts("retouch", "close", "click"));
    /**
     * Stay-time record that resolveTabStat hands to tab type 3 and then caches on that tab.
     */
    private static PageRecord retouchStayTime = new PageRecord("Page_home_retouch",
            SpmUtils.withPrefixAndTwoParts( "Page_home_retouch", "page", "stay_time"));

    /**
     * Stay-time record for tab type 2, chosen and cached the same way.
     */
    private static PageRecord personalHomepageStayTime = new PageRecord("page_personal_homepage",
            SpmUtils.withPrefixAndTwoParts( "personal_homepage", "page", "stay_time"));

    /** 个人主页页面，用于曝光 */
    private static StatEvent personalHomepageExposeStat = StatEvent.create("page_personal_homepage", 
            "page_expose", SpmUtils.withPrefixAndTwoParts("personal_homepage", "page", "expose"));
    /**
     * Close-click event that reportTabClick sends for tab type 2.
     */
    private static StatEvent personalHomepageCloseClickStat = StatEvent.create("page_personal_homepage", 
            "close_click", SpmUtils.withPrefixAndTwoParts("personal_homepage", "close", "click"));

    // ==================== 公共参数拼装 ====================

    /**
     * 获取公共参数
     * <p>
     * 包含所有埋点的基础参数：
     * - privacy_config：个性化推荐开关状态
     * - ev_ct：固定值 "ai_mobile_pic"
     * 
     * @return 公共参数 Map
     */
    public static HashMap<String, String> getCommonParams() {
        // A fresh map is built on each call, so a caller can add keys without touching other
        // reports. ev_ct is constant, while privacy_config is read from ASHomeUtil on each call
        // and so reflects the setting at the moment of reporting.
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "ai_mobile_pic");
        params.put("privacy_config", ASHomeUtil.isNovelRecoEnabled());
        return params;
    }

    /**
     * Combines the common parameters, the template fields of model and the page source of params
     * into one new map. With both arguments null it holds only the common keys.
     */
    @NonNull
    private static Map<String, String> buildFullParams(@Nullable ItemModel model, @Nullable OpenParams params) {
        Map<String, String> hashMap = new HashMap<>(getCommonParams());
        hashMap.putAll(buildTemplateParams(model));

        // 页面来源 (enter_from)
        if (params != null) {
            // enter_from is added only when params is non-null. A null page source is stored as an
            // empty string, so any non-null params always yields the key.
            hashMap.put("enter_from", params.getPageSource() != null ? params.getPageSource() : "");
        }
        return hashMap;
    }

    /**
     * 构建模板相关参数
     */
    @NonNull
    public static Map<String, String> buildTemplateParams(@Nullable ItemModel model) {
        Map<String, String> templateParams = new HashMap<>();
        // A null model yields an empty map, which callers merge with no effect.
        if (model == null) {
            return templateParams;
        }
        
        Object dataObj = model.getData();
        // Only ASHomeIdeaTemplateData payloads produce fields; any other data type also returns
        // the empty map.
        if (dataObj instanceof ASHomeIdeaTemplateData) {
            ASHomeIdeaTemplateData template = (ASHomeIdeaTemplateData) dataObj;
            templateParams.put("template_id", template.getId());
            
            // The model's position extras supply the category and the tab id.
            HashMap<String, Object> mPosExtras = (HashMap<String, Object>) model.getExtras();
            Object templateCategory = mPosExtras.get("template_category");
            // When a category is present it is written under both template_category and from_tab.
            if (templateCategory != null) {
                templateParams.put("template_category", String.valueOf(templateCategory));
                templateParams.put("from_tab", String.valueOf(templateCategory));
            }
            // list_num is the model's count, written as a decimal string.
            long count = model.getCount();
            templateParams.put("list_num",  String.valueOf(count));
            // material is video when ASHomeUtil finds a non-blank play URL for the template, and
            // image otherwise.
            templateParams.put("material", StringUtils2.isNotBlank(ASHomeUtil.getPlayUrl2(template)) ? "video" : "image");
            templateParams.put("template_title", template.getTitle());
            String templateType = template.getType();
            // A PLAYFUL_VIDEO template is reported as AE_VIDEO when no video template is obtained
            // or getDstVideo(0) is null. Every other type passes through unchanged.
            if ("PLAYFUL_VIDEO".equals(templateType)) {
                AiVideoTemplate videoTemplate = ASHomeUtil.getOrCreateVideoTemplate(model);
                if (videoTemplate == null || videoTemplate.getDstVideo(0) == null) {
                    templateType = "AE_VIDEO";
                }
            }
            templateParams.put("template_type", templateType);
            // content_type tests the raw type, not the adjusted templateType: NOTE gives works and
            // anything else gives template.
            templateParams.put("content_type", "NOTE".equals(template.getType()) ? "works" : "template");
            // form is checked in order: a non-blank play-info URL gives video, otherwise more than
            // one image gives image_multi, otherwise single. For example, no play info with 3
            // images gives image_multi, and with 1 image gives single.
            String form = "single";
            if (template.getPlayInfo() != null && StringUtils2.isNotBlank(template.getPlayInfo().getUrl())) {
                form = "video";
            } else if (template.getImages() != null && template.getImages().size() > 1) {
                form = "image_multi";
            }
            templateParams.put("form", form);
            // An empty or null role or product type is stored as an empty string.
            templateParams.put("source", TextUtils.isEmpty(template.getRole()) ? "" : template.getRole());
            templateParams.put("product_type", TextUtils.isEmpty(template.getProductType()) ? "" : template.getProductType());
            // tab_id is written only when the extras hold a tabId.
            Object tabIdObj = mPosExtras.get("tabId");
            if (tabIdObj != null) {
                templateParams.put("tab_id", String.valueOf(tabIdObj));
            }
            // These ids are copied as returned. The iflow item type is turned into a string, and
            // stays null when absent.
            templateParams.put("channel_id", template.getChannelId());
            templateParams.put("reco_id", template.getRecoid());
            templateParams.put("session_id", template.getSessionId());
            templateParams.put("iflow_item_id", template.getIflowItemId());
            templateParams.put("iflow_item_type", template.getIflowItemType() != null ? String.valueOf(template.getIflowItemType()) : null);
        }
        return templateParams;
    }

    /**
     * 根据 Tab 类型获取对应的 PageRecord，首次解析后缓存到 Tab 上
     * <p>
     * - 类型 0 → Page_home_muse
     * - 类型 1 → Page_home_create
     * - 类型 2 → page_personal_homepage
     * - 类型 3 → Page_home_retouch
     * 
     * @param tab    当前 Tab
     * @param params 打开参数
     * @return 对应的统计对象，无匹配时为 null
     */
    public static PageRecord resolveTabStat(TabItem tab, @Nullable OpenParams params) {
        // A null tab returns null and caches nothing.
        if (tab == null) {
            return null;
        }
        // A record already cached on the tab skips the type switch, so a tab keeps the record it
        // was first given.
        PageRecord pageStatKey = tab.getPageRecord();

        if (pageStatKey == null) {
            // A type outside 0 to 3 leaves pageStatKey null, so the tab is given null and the
            // method returns null. For example, the first call for a type-1 tab stores
            // createStayTime on that tab.
            switch (tab.getType()) {
                case 0: // muse
                    pageStatKey = museStayTime;
                    break;
                case 1: // create
                    pageStatKey = createStayTime;
                    break;
                case 2: // 个人主页
                    pageStatKey = personalHomepageStayTime;
                    break;
                case 3: // retouch
                    pageStatKey = retouchStayTime;
                    break;
            }
            tab.setPageRecord(pageStatKey);
        }
        if (pageStatKey == null) {
            return null;
        }
        // Common keys plus enter_from are written into the record's extras on every call. Because
        // the records are static and shared by every tab of the same type, each call writes onto
        // the same object.
        Map<String, String> commonParams = new HashMap<>(getCommonParams());
        commonParams.putAll(buildFullParams(null, params));
        pageStatKey.getExtras().putAll(commonParams);
        return pageStatKey;
    }

    // ==================== 运营卡（模板相关） ====================

    /**
     * 上报模板卡片点击
     * 
     * @param model    模版
     * @param params   打开参数
     */
    public static void reportTemplateClick(ItemModel model, OpenParams params) {
        // The click event carries the common, template and enter_from fields.
        Map<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(model, params));
        StatAgent.onEvent(aiImageTemplateListClickStat, extraParams);

        // A client click log is sent only for idea-template data. enterFrom is the page source, or
        // empty when params is null.
        if (model != null && model.getData() instanceof ASHomeIdeaTemplateData) {
            String enterFrom = params != null ? params.getPageSource() : "";

            ASClientEventModel.INSTANCE.sendClickLog(
                    enterFrom,
                    "page_home_muse",
                    (ASHomeIdeaTemplateData) model.getData(),
                    0L,
                    0,
                    null
            );
        }
    }

    /**
     * 上报模板卡片曝光
     * 
     * @param model    模版
     * @param params   打开参数
     */
    public static void reportTemplateExpose(ItemModel model, OpenParams params) {
        Map<String, String> blockParams = new HashMap<>(getCommonParams());
        blockParams.putAll(buildFullParams(model, params));
        StatAgent.onExposure(aiImageTemplateExposeStat, blockParams);

        // Rather than sending directly, this builds an action log with code "20" and page
        // page_home_muse and hands it to TemplateClickTracker.enqueueLog with 100L. It does so
        // only for idea-template data.
        if (model != null && model.getData() instanceof ASHomeIdeaTemplateData) {
            TemplateClickTracker.INSTANCE.enqueueLog(
                    ASClientEventModel.INSTANCE.createActionLog(
                            params != null ? params.getPageSource() : "",
                            "page_home_muse",
                            "20",
                            null,
                            (ASHomeIdeaTemplateData) model.getData()
                    ),
                    100L
            );
        }
    }
    /**
     * 上报模板卡片喜欢
     * 
     * @param model    模版
     * @param like     是否喜欢
     * @param params   打开参数
     */
    public static void reportTemplateLike(ItemModel model, boolean like, OpenParams params) {
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(model, params));
        // is_like is "1" for a like and "0" otherwise. It is put after the merge, so template
        // fields cannot replace it.
        extraParams.put("is_like", like ? "1" : "0");
        StatAgent.onEvent(museTemplateLikeClickStat, extraParams);

        if (model != null && model.getData() instanceof ASHomeIdeaTemplateData) {
            String enterFrom = params != null ? params.getPageSource() : "";

            // The client action log passes code "2" for a like and "5" otherwise, only for
            // idea-template data.
            ASClientEventModel.INSTANCE.sendActionLog(
                    enterFrom,
                    "page_home_muse",
                    like ? "2" : "5",
                    null,
                    (ASHomeIdeaTemplateData) model.getData(),
                    null
            );
        }
    }

    // ==================== 轮播图 ====================

    /**
     * 上报 muse Tab 轮播图点击
     * 
     * @param bannerId Banner ID
     * @param params   打开参数
     */
    public static void reportBannerRankClick(ItemModel model,
                                             String bannerId, int rank, OpenParams params) {
        Map<String, String> bannerRankClickParams = new HashMap<>(getCommonParams());
        // bannerId + "" turns a null id into the string "null". The banner keys never clash with
        // buildFullParams keys, so putting them before the merge (here) or after it
        // (reportBannerRankShow) gives the same map.
        bannerRankClickParams.put("banner_id", bannerId + "");
        bannerRankClickParams.put("banner_rank", rank + "");
        bannerRankClickParams.putAll(buildFullParams(model, params));
        StatAgent.onEvent(museBannerClickStat, bannerRankClickParams);
    }

    /**
     * 上报 muse Tab 轮播图曝光
     * 
     * @param bannerId Banner ID
     * @param params   打开参数
     */
    public static void reportBannerRankShow(ItemModel model,
                                            String bannerId, int rank, OpenParams params) {
        Map<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(model, params));
        extraParams.put("banner_id", bannerId + "");
        extraParams.put("banner_rank", rank + "");
        StatAgent.onExposure(museBannerShowStat, extraParams);
    }

    /**
     * 上报 create Tab 轮播图点击
     * 
     * @param bannerId Banner ID
     * @param params   打开参数
     */
    public static void reportBannerClick(ItemModel model,
                                         String bannerId, int status, OpenParams params) {
        // Same shape as the muse banner click, but with status instead of rank and sent as the
        // create tab's banner event.
        Map<String, String> createClickParams = new HashMap<>(getCommonParams());
        createClickParams.put("banner_id", bannerId + "");
        createClickParams.put("status", status + "");
        createClickParams.putAll(buildFullParams(model, params));
        StatAgent.onEvent(createBannerClickStat, createClickParams);
    }

    /**
     * 上报 create Tab 轮播图曝光
     *
     * @param bannerId Banner ID
     * @param params   打开参数
     */
    public static void reportBannerShow(ItemModel model,
                                        String bannerId, int status, OpenParams params) {
        // Exposure counterpart of reportBannerClick, with the map built the same way.
        Map<String, String> createClickParams = new HashMap<>(getCommonParams());
        createClickParams.put("banner_id", bannerId + "");
        createClickParams.put("status", status + "");
        createClickParams.putAll(buildFullParams(model, params));
        StatAgent.onExposure(createBannerShowStat, createClickParams);
    }

    // ==================== TABBAR ====================

    /**
     * 上报 TABBAR 点击
     */
    public static void reportTabBarClick(TabItem tabItem, boolean tabDoubleClick) {
        // tabItem must be non-null, because its name and banner are read directly. No template or
        // enter_from fields are added, and the muse tabbar event is sent whatever the tab's type.
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.put("tab_name", tabItem.getName() );
        // has_banner is "1" only when the tab's banner string is non-empty.
        extraParams.put("has_banner", !TextUtils.isEmpty(tabItem.getBanner()) ? "1" : "0");
        extraParams.put("is_double_click", !tabDoubleClick? "0" : "1");
        StatAgent.onEvent(museTabbarClickStat, extraParams);
    }

    /**
     * 上报 muse_button_double_click
     */
    public static void reportMuseButtonDoubleClick(OpenParams params) {
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(null, params));
        StatAgent.onEvent(museButtonDoubleClickStat, extraParams);
    }

    /**
     * Reports a muse category change. category_name and tab_name both get the idea tab's name and
     * are left out when ideaTabInfo is null. action is click for a tap and swipe otherwise.
     */
    public static void reportCategoryClick(IdeaTabInfo ideaTabInfo, boolean isClick, OpenParams params) {
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(null, params));
        if (ideaTabInfo != null) {
            extraParams.put("category_name", ideaTabInfo.getTabName());
            extraParams.put("tab_name", ideaTabInfo.getTabName());
        }
        extraParams.put("action", isClick ? "click" : "swipe");
        StatAgent.onEvent(museCategoryClickStat, extraParams);
    }

    /**
     * Reports a muse pull with only the common keys plus enter_from.
     */
    public static void reportMusePull(OpenParams openParams) {
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(null, openParams));
        StatAgent.onEvent(musePullStat, extraParams);
    }

    /**
     * Reports the muse exposure. from_tab is set from category after the merge, and with a null
     * model there are no template fields to clash with it.
     */
    public static void reportMuseExpose(OpenParams openParams, String category) {
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(null, openParams));
        extraParams.put("from_tab", category);
        StatAgent.onExposure(museExposeStat, extraParams);
    }

    /**
     * Reports a muse study click and builds its StatEvent anew on each call;
     * TemplateTopClickListener calls it.
     */
    public static void reportMuseStudyClick(OpenParams openParams) {
        StatEvent museStudyClickStat = StatEvent.create("Page_home_muse",
                "muse_study_click", SpmUtils.withPrefixAndTwoParts("muse", "study", "click"));
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(null, openParams));
        StatAgent.onEvent(museStudyClickStat, extraParams);
    }

    /**
     * Reports the personal-homepage exposure with the common keys plus enter_from.
     */
    public static void reportPersonalHomepageExpose(OpenParams openParams) {
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(null, openParams));
        StatAgent.onExposure(personalHomepageExposeStat, extraParams);
    }

    /**
     * Reports a success-banner click. Because params is null, the map has the common and template
     * fields but no enter_from.
     */
    public static void reportSuccessBannerClick(ItemModel data) {
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(data, null));
        StatAgent.onEvent(successBannerClickStat, extraParams);
    }

    /**
     * Exposure counterpart of reportSuccessBannerClick, with the same parameters.
     */
    public static void reportSuccessBannerShow(ItemModel data) {
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(data, null));
        StatAgent.onExposure(successBannerShowStat, extraParams);
    }

    /**
     * Sends the close-click event of the tab's page: type 0 is muse and also adds from_tab, 1 is
     * create, 3 is retouch and 2 is the personal homepage. A null tab or any other type sends
     * nothing. EditClickListener calls it.
     */
    public static void reportTabClick(TabItem tab, String category, OpenParams openParams) {
        if (tab == null) {
            return;
        }
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(null, openParams));
        switch (tab.getType()) {
            case 0: // muse
                extraParams.put("from_tab", category);
                StatAgent.onEvent(museCloseClickStat, extraParams);
                break;
            case 1: // create
                StatAgent.onEvent(createCloseClickStat, extraParams);
                break;
            case 3: // retouch
                StatAgent.onEvent(retouchCloseClickStat, extraParams);
                break;
            case 2: // 个人主页
                StatAgent.onEvent(personalHomepageCloseClickStat, extraParams);
                break;
        }
    }

    /**
     * Sends a token-entry click for tab types 0, 1 and 3, building each StatEvent per call, and
     * type 0 also adds from_tab. Type 2, any other type and a null tab send nothing.
     * TokenClickListener calls it.
     */
    public static void reportTokenClick(TabItem tabItem, String category, OpenParams openParams){
        if (tabItem == null) return;
        HashMap<String, String> extraParams = new HashMap<>(getCommonParams());
        extraParams.putAll(buildFullParams(null, openParams));
        switch (tabItem.getType()) {
            case 0: // muse
                extraParams.put("from_tab", category);
                StatEvent museTokenClick = StatEvent.create("Page_home_muse",
                        "muse_token_click", SpmUtils.withPrefixAndTwoParts("muse", "token_entry", "click"));
                StatAgent.onEvent(museTokenClick, extraParams);
                break;
            case 1: // create
                StatEvent createTokenClick = StatEvent.create("Page_home_create",
                        "create_token_click", SpmUtils.withPrefixAndTwoParts("create", "token_entry", "click"));
                StatAgent.onEvent(createTokenClick, extraParams);
                break;
            case 3: // retouch
                StatEvent retouchTokenClick = StatEvent.create("Page_home_retouch",
                        "retouch_token_click", SpmUtils.withPrefixAndTwoParts("retouch", "token_entry", "click"));
                StatAgent.onEvent(retouchTokenClick, extraParams);
                break;
        }
    }
}
