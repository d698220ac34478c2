/*
 * Defines a fixed set of built-in AI tools, each constant holding a lookup key, a display title, a
 * large and a small icon file name, a deeplink and a close-page value. The data is fixed at
 * compile time and read back only through plain getters, so adding a tool means adding a constant
 * with all six constructor arguments in order. Several constants hold an empty string for the
 * small icon or the deeplink, so those getters return empty rather than null there.
 */
package com.alrivik.feature.searchpage.aitool;

/**
 * Constant names and keys differ in places: AI_ANALYZE uses the key "ai_decision" and
 * AI_SCHOLARSHIP uses "academic_search", so lookups must go by getKey and not by name().
 */
public enum QkEvoSearchAiConfig {
    AI_WRITE("ai_write", "AI写作", "search_page_ai_write.png",
        "search_page_ai_write_small.png",
        "https://vt.portal.example/blm/ai-creative-848/index?uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ATOOLBAR_STYLE%401%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400%7COPT%3AW_ENTER_ANI%400",
        "0"),
    // 文件总结
    AI_FILE_SUMMARIZE("ai_file_summarize", "文件总结", "search_page_ai_file.png",
        "",
        "https://vt.portal.example/blm/ai-815/file-chat?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_PAGE_REFRESH%400&quark_ignore_history=true&entry=chat_ai",
        "0"),
    // 翻译
    AI_TRANSLATE("ai_translate", "翻译", "search_page_ai_translate.png",
        "search_page_ai_translate_small.png",
        "",
        "0"),
    // 学术搜索
    AI_SCHOLARSHIP("academic_search", "学术搜索", "search_page_ai_tool_scholarship.png",
        "search_page_ai_tool_scholarship_small.png",
        "https://m.portal.example/s?uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi&qtab=academic&from=kkframenew",
        "0"),
    // AI生图
    AI_PIC("ai_pic", "AI生图", "search_page_ai_pic.png",
        "search_page_ai_pic_small.png",
        "https://vt.portal.example/blm/ai-img-m-991/mobile?uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ATOOLBAR_STYLE%401%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400%7COPT%3AW_ENTER_ANI%400%7COPT%3AIMMERSIVE%401",
        "0"),
    // AI生视频
    AI_VIDEO("ai_video", "AI生视频", "search_page_ai_pic_video_panel_tab_bar_video_icon.png",
        "search_page_ai_pic_video_panel_tab_bar_video_icon.png",
        "https://vt.portal.example/blm/ai-video-m-991/mobile?uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ATOOLBAR_STYLE%401%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400%7COPT%3AW_ENTER_ANI%400%7COPT%3AIMMERSIVE%401",
        "0"),
    // 视频总结
    AI_VIDEO_SUMMARIZE("ai_video_summarize", "视频总结", "search_page_ai_video.png",
            "",
        "https://www.deeplink.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_ai_home&qk_params=%7B%22statParams%22%3A%7B%22entry%22%3A%22searchbox_aiplayer%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D",
        "0"),
    // 拍照搜题
    AI_ANSWER_QUESTION("ai_answer_question", "拍照搜题", "search_page_ai_answer.png",
            "",
        "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7b%22url%22%3a%22https%3a%2f%2fbroccoli.portal.example%2fapps%2fAPP_ID%2froutes%2fROUTE_ID%3fentry%3daisearch%26qc_mode%3dnormal%26trytab%3dquestion-search%26subtab%3dquestion-search%26uc_param_str%3ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%7d",
        "0"),

    // 研究分析

    AI_ANALYZE("ai_decision", "研究分析", "search_page_ai_analyze.png",
            "search_page_ai_analyze_small.png", "", "0"),
    AI_DEEP_THINK_PANEL("deep_think_panel", "深度搜索", "search_page_ai_deep_think.png",
            "search_page_ai_deep_think_small.png",
            "https://m.portal.example/s?newsearch_skeleton=1&frame_scene=deep_think&skipSign=1&sgs_control=0",
            "0"),
    // ai改图
    AI_EDIT_PIC("ai_gaitu", "AI改图", "search_page_ai_edit_pic.png",
            "search_page_ai_edit_pic_small.png",
            "http://www.deeplink.example?qk_module=creator&qk_biz=ai_studio&qk_params=%7B%22enter_from%22%3A%22search_middle_page%22%20%20%7D",
            "0")
    ;

    /**
     * All six fields are final and set once in the constructor, so each constant is immutable.
     */
    private final String mKey;
    private final String mTitle;
    private final String mIcon;
    private final String mSmallIcon;
    private final String mDeeplink;
    private final String mClosePage;

    /**
     * Arguments go in the order key, title, large icon, small icon, deeplink, close-page; swapping
     * two of them still compiles, since all are String.
     */
    QkEvoSearchAiConfig(String key, String title, String icon, String smallIcon, String deeplink, String closePage) {
        mKey = key;
        mTitle = title;
        mIcon = icon;
        mSmallIcon = smallIcon;
        mDeeplink = deeplink;
        mClosePage = closePage;
    }

    /**
     * Every constant passes "0" here, so this returns "0" for all tools.
     */
    public String getClosePage() {
        return mClosePage;
    }

    /**
     * Empty for AI_TRANSLATE and AI_ANALYZE, which carry no deeplink.
     */
    public String getDeeplink() {
        return mDeeplink;
    }

    /**
     * Returns the large icon file name; the small variant comes from getSmallIcon and is empty for
     * AI_FILE_SUMMARIZE, AI_VIDEO_SUMMARIZE and AI_ANSWER_QUESTION.
     */
    public String getHardCodeIcon() {
        return mIcon;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * AI_VIDEO returns the same file name here as getHardCodeIcon.
     */
    public String getSmallIcon() {
        return mSmallIcon;
    }

    public String getTitle() {
        return mTitle;
    }
}
