package com.alrivik.feature.dralelio;

/**
 * 输入法搜索劫持防护常量
 */
public final class ImeHijackConstants {

    /**
     * 输入法防劫持开关key
     */
    public static final String ANTI_IME_HIJACK_SWITCH = "cms_cd_ime_anti_hijack";

    /**
     * This url marks the placeholder window; isFakePage compares urls against it exactly.
     */
    public static final String SM_SEARCH_ABOUT_URL = "about:sm_search";

    /**
     * This is the HTML passed as the title of the placeholder window.
     */
    public static final String FAKE_PAGE_CONTENT = "<html><head><title>网页搜索</title></head><body></body></html>";
}
