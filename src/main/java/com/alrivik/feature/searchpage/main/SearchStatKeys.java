package com.alrivik.feature.searchpage.main;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stat events of the search page (input box, suggestions, tools, voice input, upload) and the
 * parameters every search-page event carries. Each event is on "page_search", named "search_" plus
 * the lower-case key, with spm "a2s0k.search.(part).(event)". The few keys passed where the stat API
 * takes an event name are plain names.
 */
public final class SearchStatKeys {
    private static final String PAGE = "page_search";

    /** Parameters shared by the search page's events (set by the page, e.g. "scene"). */
    private static final HashMap<String, String> STAT_PARAMS = new HashMap<>();

    public static final StatEvent AI_PANEL_CLOSE_CLICK = StatEvent.create(PAGE, "search_ai_panel_close_click",
            SpmUtils.withPrefix("search.ai_tool.ai_panel_close_click"));
    public static final StatEvent AI_PIC_VIDEO_CLOSE = StatEvent.create(PAGE, "search_ai_pic_video_close",
            SpmUtils.withPrefix("search.ai_tool.ai_pic_video_close"));
    public static final StatEvent AI_SCHOLARSHIP_SHOW = StatEvent.create(PAGE, "search_ai_scholarship_show",
            SpmUtils.withPrefix("search.ai_tool.ai_scholarship_show"));
    public static final StatEvent AI_TOOL_CLOSE = StatEvent.create(PAGE, "search_ai_tool_close",
            SpmUtils.withPrefix("search.ai_tool.ai_tool_close"));
    public static final StatEvent AI_TOOL_SCROLL = StatEvent.create(PAGE, "search_ai_tool_scroll",
            SpmUtils.withPrefix("search.ai_tool.ai_tool_scroll"));
    public static final StatEvent AI_WRITE_HISTORY_CLICK = StatEvent.create(PAGE, "search_ai_write_history_click",
            SpmUtils.withPrefix("search.ai_tool.ai_write_history_click"));
    public static final String BATCH_INIT_FAILED = "search_batch_init_failed";
    public static final StatEvent CARD_CLICK = StatEvent.create(PAGE, "search_card_click",
            SpmUtils.withPrefix("search.main.card_click"));
    public static final StatEvent CARD_ITEM_CLICK = StatEvent.create(PAGE, "search_card_item_click",
            SpmUtils.withPrefix("search.main.card_item_click"));
    public static final StatEvent CARD_ITEM_SHOW = StatEvent.create(PAGE, "search_card_item_show",
            SpmUtils.withPrefix("search.main.card_item_show"));
    public static final StatEvent CARD_SHOW = StatEvent.create(PAGE, "search_card_show",
            SpmUtils.withPrefix("search.main.card_show"));
    public static final StatEvent COUNT_FORM_CLICK = StatEvent.create(PAGE, "search_count_form_click",
            SpmUtils.withPrefix("search.main.count_form_click"));
    public static final StatEvent COUNT_FORM_SHOW = StatEvent.create(PAGE, "search_count_form_show",
            SpmUtils.withPrefix("search.main.count_form_show"));
    public static final StatEvent DEEP_THINK_CLICK = StatEvent.create(PAGE, "search_deep_think_click",
            SpmUtils.withPrefix("search.query.deep_think_click"));
    public static final StatEvent DEEP_THINK_STATUS_SHOW = StatEvent.create(PAGE, "search_deep_think_status_show",
            SpmUtils.withPrefix("search.query.deep_think_status_show"));
    public static final StatEvent DEFAULT_VALUE = StatEvent.create(PAGE, "search_default_value",
            SpmUtils.withPrefix("search.main.default_value"));
    public static final StatEvent DIRECT_URL_JUMP = StatEvent.create(PAGE, "search_direct_url_jump",
            SpmUtils.withPrefix("search.token.direct_url_jump"));
    public static final StatEvent DISMISS = StatEvent.create(PAGE, "search_dismiss",
            SpmUtils.withPrefix("search.main.dismiss"));
    public static final StatEvent EDITOR_RENDER_COST = StatEvent.create(PAGE, "search_editor_render_cost",
            SpmUtils.withPrefix("search.ai_tool.editor_render_cost"));
    public static final StatEvent FOLD_CLICK = StatEvent.create(PAGE, "search_fold_click",
            SpmUtils.withPrefix("search.main.fold_click"));
    public static final StatEvent GO_BUTTON_CLICK = StatEvent.create(PAGE, "search_go_button_click",
            SpmUtils.withPrefix("search.main.go_button_click"));
    public static final StatEvent GO_BUTTON_NEW_CLICK = StatEvent.create(PAGE, "search_go_button_new_click",
            SpmUtils.withPrefix("search.main.go_button_new_click"));
    public static final StatEvent GUIDE_TITLE_CLICK = StatEvent.create(PAGE, "search_guide_title_click",
            SpmUtils.withPrefix("search.tool.guide_title_click"));
    public static final StatEvent GUIDE_TITLE_SHOW = StatEvent.create(PAGE, "search_guide_title_show",
            SpmUtils.withPrefix("search.tool.guide_title_show"));
    public static final StatEvent HIDE = StatEvent.create(PAGE, "search_hide",
            SpmUtils.withPrefix("search.main.hide"));
    public static final StatEvent HISTORY_STATS = StatEvent.create(PAGE, "search_history_stats",
            SpmUtils.withPrefix("search.main.history_stats"));
    public static final StatEvent INCOGNITO_STATUS_SHOW = StatEvent.create(PAGE, "search_incognito_status_show",
            SpmUtils.withPrefix("search.main.incognito_status_show"));
    public static final StatEvent INCOGNITO_TOGGLE_CLICK = StatEvent.create(PAGE, "search_incognito_toggle_click",
            SpmUtils.withPrefix("search.main.incognito_toggle_click"));
    public static final StatEvent ITEM_CLICK = StatEvent.create(PAGE, "search_item_click",
            SpmUtils.withPrefix("search.upload.item_click"));
    public static final StatEvent MENU_ITEM_CLICK = StatEvent.create(PAGE, "search_menu_item_click",
            SpmUtils.withPrefix("search.main.menu_item_click"));
    public static final StatEvent MODALITY_CLICK = StatEvent.create(PAGE, "search_modality_click",
            SpmUtils.withPrefix("search.query.modality_click"));
    public static final StatEvent MODULE_TOOL_CLICK = StatEvent.create(PAGE, "search_module_tool_click",
            SpmUtils.withPrefix("search.tool.module_tool_click"));
    public static final StatEvent MODULE_TOOL_SHOW = StatEvent.create(PAGE, "search_module_tool_show",
            SpmUtils.withPrefix("search.tool.module_tool_show"));
    public static final StatEvent NATIVE_QUERY_CLICK = StatEvent.create(PAGE, "search_native_query_click",
            SpmUtils.withPrefix("search.query.native_query_click"));
    public static final StatEvent NATIVE_QUERY_SHOW = StatEvent.create(PAGE, "search_native_query_show",
            SpmUtils.withPrefix("search.query.native_query_show"));
    public static final StatEvent OBVO_RO_CATEGORY = StatEvent.create(PAGE, "search_obvo_ro_category",
            SpmUtils.withPrefix("search.ai_tool.obvo_ro_category"));
    public static final StatEvent OBVO_RO_GENERATE = StatEvent.create(PAGE, "search_obvo_ro_generate",
            SpmUtils.withPrefix("search.ai_tool.obvo_ro_generate"));
    public static final StatEvent OBVO_RO_SHOW = StatEvent.create(PAGE, "search_obvo_ro_show",
            SpmUtils.withPrefix("search.ai_tool.obvo_ro_show"));
    public static final String PANEL_HIDE = "search_panel_hide";
    public static final StatEvent PANEL_SHOW = StatEvent.create(PAGE, "search_panel_show",
            SpmUtils.withPrefix("search.voice.panel_show"));
    public static final String PANEL_START = "search_panel_start";
    public static final StatEvent PIC_UPLOAD = StatEvent.create(PAGE, "search_pic_upload",
            SpmUtils.withPrefix("search.upload.pic_upload"));
    public static final StatEvent PRIMARY_STAT = StatEvent.create(PAGE, "search_primary_stat",
            SpmUtils.withPrefix("search.main.primary_stat"));
    public static final StatEvent QUERY_CLICK = StatEvent.create(PAGE, "search_query_click",
            SpmUtils.withPrefix("search.query.query_click"));
    public static final StatEvent QUERY_INPUT_CLICK = StatEvent.create(PAGE, "search_query_input_click",
            SpmUtils.withPrefix("search.query.query_input_click"));
    public static final StatEvent QUERY_INPUT_SHOW = StatEvent.create(PAGE, "search_query_input_show",
            SpmUtils.withPrefix("search.query.query_input_show"));
    public static final StatEvent QUERY_REWRITE = StatEvent.create(PAGE, "search_query_rewrite",
            SpmUtils.withPrefix("search.query.query_rewrite"));
    public static final StatEvent QUERY_SCENE_CLICK = StatEvent.create(PAGE, "search_query_scene_click",
            SpmUtils.withPrefix("search.query.query_scene_click"));
    public static final StatEvent QUERY_SHOW = StatEvent.create(PAGE, "search_query_show",
            SpmUtils.withPrefix("search.query.query_show"));
    public static final StatEvent QUERY_TYPE_CLICK = StatEvent.create(PAGE, "search_query_type_click",
            SpmUtils.withPrefix("search.query.query_type_click"));
    public static final StatEvent QUERY_TYPE_SHOW = StatEvent.create(PAGE, "search_query_type_show",
            SpmUtils.withPrefix("search.query.query_type_show"));
    public static final StatEvent RESET = StatEvent.create(PAGE, "search_reset",
            SpmUtils.withPrefix("search.main.reset"));
    public static final StatEvent SCENE_ENTRY = StatEvent.create(PAGE, "search_scene_entry",
            SpmUtils.withPrefix("search.main.scene_entry"));
    public static final StatEvent SCHOLARSHIP_FILTER_CLICK = StatEvent.create(PAGE, "search_scholarship_filter_click",
            SpmUtils.withPrefix("search.query.scholarship_filter_click"));
    public static final StatEvent SEARCH_CLEARED = StatEvent.create(PAGE, "search_search_cleared",
            SpmUtils.withPrefix("search.main.search_cleared"));
    public static final StatEvent SEARCH_ENGINE_EVENT = StatEvent.create(PAGE, "search_search_engine_event",
            SpmUtils.withPrefix("search.main.search_engine_event"));
    public static final StatEvent SEARCH_ERROR = StatEvent.create(PAGE, "search_search_error",
            SpmUtils.withPrefix("search.main.search_error"));
    public static final StatEvent SEARCH_PARAMS_CLICK = StatEvent.create(PAGE, "search_search_params_click",
            SpmUtils.withPrefix("search.query.search_params_click"));
    public static final StatEvent SEARCH_RESPONSE = StatEvent.create(PAGE, "search_search_response",
            SpmUtils.withPrefix("search.main.search_response"));
    public static final StatEvent SECONDARY_STAT = StatEvent.create(PAGE, "search_secondary_stat",
            SpmUtils.withPrefix("search.main.secondary_stat"));
    public static final StatEvent SELECTED_ITEM_CLICK = StatEvent.create(PAGE, "search_selected_item_click",
            SpmUtils.withPrefix("search.main.selected_item_click"));
    public static final StatEvent SHOW = StatEvent.create(PAGE, "search_show",
            SpmUtils.withPrefix("search.main.show"));
    public static final StatEvent SITE_BUTTON_CLICK = StatEvent.create(PAGE, "search_site_button_click",
            SpmUtils.withPrefix("search.main.site_button_click"));
    public static final StatEvent SITE_EVENT = StatEvent.create(PAGE, "search_site_event",
            SpmUtils.withPrefix("search.main.site_event"));
    public static final StatEvent START = StatEvent.create(PAGE, "search_start",
            SpmUtils.withPrefix("search.main.start"));
    public static final StatEvent SUGGESTION_CLICK = StatEvent.create(PAGE, "search_suggestion_click",
            SpmUtils.withPrefix("search.sug.suggestion_click"));
    public static final StatEvent SUGGESTION_SHOW = StatEvent.create(PAGE, "search_suggestion_show",
            SpmUtils.withPrefix("search.sug.suggestion_show"));
    public static final StatEvent SUG_CARD_SHOW = StatEvent.create(PAGE, "search_sug_card_show",
            SpmUtils.withPrefix("search.sug.sug_card_show"));
    public static final StatEvent SUG_DISPLAY = StatEvent.create(PAGE, "search_sug_display",
            SpmUtils.withPrefix("search.sug.sug_display"));
    public static final String TERTIARY_STAT = "search_tertiary_stat";
    public static final String TEXT_SUBMIT = "search_text_submit";
    public static final StatEvent TEXT_SUBMITTED = StatEvent.create(PAGE, "search_text_submitted",
            SpmUtils.withPrefix("search.voice.text_submitted"));
    public static final StatEvent TOKEN_CLICK = StatEvent.create(PAGE, "search_token_click",
            SpmUtils.withPrefix("search.token.token_click"));
    public static final StatEvent TOKEN_SEARCH_CLICK = StatEvent.create(PAGE, "search_token_search_click",
            SpmUtils.withPrefix("search.token.token_search_click"));
    public static final StatEvent TOKEN_SHOW = StatEvent.create(PAGE, "search_token_show",
            SpmUtils.withPrefix("search.token.token_show"));
    public static final StatEvent TOKEN_URL_CLICK = StatEvent.create(PAGE, "search_token_url_click",
            SpmUtils.withPrefix("search.token.token_url_click"));
    public static final StatEvent TOKEN_URL_SEARCH_CLICK = StatEvent.create(PAGE, "search_token_url_search_click",
            SpmUtils.withPrefix("search.token.token_url_search_click"));
    public static final StatEvent TOKEN_URL_SHOW = StatEvent.create(PAGE, "search_token_url_show",
            SpmUtils.withPrefix("search.token.token_url_show"));
    public static final StatEvent TOOL_CLICK = StatEvent.create(PAGE, "search_tool_click",
            SpmUtils.withPrefix("search.tool.tool_click"));
    public static final StatEvent TOOL_ENTRY_SHOW = StatEvent.create(PAGE, "search_tool_entry_show",
            SpmUtils.withPrefix("search.tool.tool_entry_show"));
    public static final StatEvent TOOL_SHOW = StatEvent.create(PAGE, "search_tool_show",
            SpmUtils.withPrefix("search.tool.tool_show"));
    public static final StatEvent TOOL_TITLE_CLICK = StatEvent.create(PAGE, "search_tool_title_click",
            SpmUtils.withPrefix("search.tool.tool_title_click"));
    public static final StatEvent TOOL_TITLE_SHOW = StatEvent.create(PAGE, "search_tool_title_show",
            SpmUtils.withPrefix("search.tool.tool_title_show"));
    public static final StatEvent TRANSLATE_CLICK = StatEvent.create(PAGE, "search_translate_click",
            SpmUtils.withPrefix("search.query.translate_click"));
    public static final StatEvent TRANSLATE_SEARCH_CLICK = StatEvent.create(PAGE, "search_translate_search_click",
            SpmUtils.withPrefix("search.query.translate_search_click"));
    public static final StatEvent TYPE_CLICK = StatEvent.create(PAGE, "search_type_click",
            SpmUtils.withPrefix("search.upload.type_click"));
    public static final StatEvent TYPE_SHOW = StatEvent.create(PAGE, "search_type_show",
            SpmUtils.withPrefix("search.upload.type_show"));
    public static final StatEvent UPLOAD_CLICK = StatEvent.create(PAGE, "search_upload_click",
            SpmUtils.withPrefix("search.upload.upload_click"));
    public static final StatEvent UPLOAD_ERROR = StatEvent.create(PAGE, "search_upload_error",
            SpmUtils.withPrefix("search.upload.upload_error"));
    public static final StatEvent UPLOAD_LOG = StatEvent.create(PAGE, "search_upload_log",
            SpmUtils.withPrefix("search.upload.upload_log"));
    public static final StatEvent UPLOAD_SCENE_SHOW = StatEvent.create(PAGE, "search_upload_scene_show",
            SpmUtils.withPrefix("search.upload.upload_scene_show"));
    public static final StatEvent UPLOAD_SHOW = StatEvent.create(PAGE, "search_upload_show",
            SpmUtils.withPrefix("search.upload.upload_show"));
    public static final StatEvent UPLOAD_TYPE_CLICK = StatEvent.create(PAGE, "search_upload_type_click",
            SpmUtils.withPrefix("search.upload.upload_type_click"));
    public static final StatEvent UPLOAD_TYPE_EVENT = StatEvent.create(PAGE, "search_upload_type_event",
            SpmUtils.withPrefix("search.upload.upload_type_event"));
    public static final StatEvent UPLOAD_TYPE_SHOW = StatEvent.create(PAGE, "search_upload_type_show",
            SpmUtils.withPrefix("search.upload.upload_type_show"));
    public static final StatEvent URL_CLICK = StatEvent.create(PAGE, "search_url_click",
            SpmUtils.withPrefix("search.token.url_click"));
    public static final StatEvent URL_OR_SEARCH_CLICK = StatEvent.create(PAGE, "search_url_or_search_click",
            SpmUtils.withPrefix("search.token.url_or_search_click"));
    public static final StatEvent VOICE_CLICK = StatEvent.create(PAGE, "search_voice_click",
            SpmUtils.withPrefix("search.voice.voice_click"));
    public static final StatEvent VOICE_PRESS = StatEvent.create(PAGE, "search_voice_press",
            SpmUtils.withPrefix("search.voice.voice_press"));
    public static final StatEvent VOICE_RESET_CLICK = StatEvent.create(PAGE, "search_voice_reset_click",
            SpmUtils.withPrefix("search.voice.voice_reset_click"));

    private SearchStatKeys() {
    }

    /** The shared parameters, to be filled by the page. */
    public static HashMap<String, String> getStatParams() {
        return STAT_PARAMS;
    }

    /** A new map holding a copy of the shared parameters. */
    public static HashMap<String, String> createBaseParams() {
        return new HashMap<>(STAT_PARAMS);
    }

    /** Same as {@link #createBaseParams()}. */
    public static HashMap<String, String> buildParams() {
        return createBaseParams();
    }

    /** Same as {@link #createBaseParams()}. */
    public static HashMap<String, String> getSearchParams() {
        return createBaseParams();
    }

    /** Adds the shared parameters to {@code params}. */
    public static void appendBaseParams(Map<String, String> params) {
        params.putAll(STAT_PARAMS);
    }
}
