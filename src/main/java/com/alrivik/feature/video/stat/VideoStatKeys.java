/*
 * Defines the video player page's analytics events as public static StatEvent fields, each built
 * once while the class initializes. Most fields call StatEvent.create(page, event name, spm) or
 * StatEvent.createWithCategory(page, event name, spm, category). Every such call passes the page
 * name "Page_quark_video". Most spm values come from SpmUtils.withPrefixAndTwoParts with the first
 * argument "12674040", a group part and an action part. Field initializers and the static blocks
 * run in source order, and the class declares no methods. Two alias fields near the end copy
 * references from earlier fields and so hold those same instances.
 */
package com.alrivik.feature.video.stat;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * The fields are public, static and not final, so any code can assign a new event to one, and
 * every later reader then sees the replacement. The alias fields AiFullscreenIntroShow and
 * CLOUD_DISCOUNT_GUIDE copy the reference once, during initialization, so reassigning
 * AiFullscreenIntro or DiscountGuide afterwards does not change the alias. Java rejects a static
 * initializer that reads a later static field by its simple name. The aliases must therefore stay
 * below the fields they copy, and a qualified forward read would see null.
 */
public class VideoStatKeys {
    /**
     * Uses category "clouddrive" and spm group "clouddrive_video_play", the same group as
     * ClouddriveVideoLoading, ClouddriveLoadingActMem and ClouddriveLoadingExit. Only the action
     * part "speed_up" separates this spm from theirs.
     */
    public static StatEvent CloudDriveSpeedUp = StatEvent.createWithCategory("Page_quark_video","clouddrive_speed_up", SpmUtils.withPrefixAndTwoParts("12674040","clouddrive_video_play","speed_up"),"clouddrive");
    /**
     * Uses category "video", while the other save-file events, SaveFileNotice, SaveFileEntryIcon,
     * ToastDisplay and ToastClick, use "clouddrive_savefile". Reports grouped by category
     * therefore split the save-file flow across two categories.
     */
    public static StatEvent SaveFileDialogHead = StatEvent.createWithCategory("Page_quark_video","savefile_dialog_head", SpmUtils.withPrefixAndTwoParts("12674040","savefile","dialog_head"),"video");
    /**
     * Built with the three-argument create, so no category is passed; fields that carry a category
     * use createWithCategory. This event is a separate instance from SoUpgradeDetail, with a
     * different event name ("apollo_upgrade_detail" against "so_upgrade_detail") and a different
     * spm group.
     */
    public static StatEvent SO_UPGRADE_DETAIL = StatEvent.create("Page_quark_video", "apollo_upgrade_detail", SpmUtils.withPrefixAndTwoParts("12674040","apollo","upgrade_detail"));
    public static StatEvent VideoToolLittleWindow = StatEvent.create("Page_quark_video", "videotool_littlewindow", SpmUtils.withPrefixAndTwoParts("12674040","videotool","littlewindow"));

    static {
        // Runs during class initialization, between the field initializers around it, in source
        // order. No field holds the value it returns, so none of the events here reports under the
        // videotool/download spm. An event for that spm needs a field of its own.
        SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "download");
    }

    /**
     * The spm group here is "download" with the action "local". This is a different string pair
     * from the videotool/download call in the static block above.
     */
    public static StatEvent DownloadLocal = StatEvent.create("Page_quark_video", "download_local", SpmUtils.withPrefixAndTwoParts("12674040","download","local"));
    public static StatEvent VideoToolFullscreen = StatEvent.create("Page_quark_video", "videotool_fullscreen", SpmUtils.withPrefixAndTwoParts("12674040","videotool","fullscreen"));
    /**
     * Sits in the "videotool" group, while the four events below use the separate group
     * "aifullscreen". A filter on one group does not catch the other.
     */
    public static StatEvent VideoToolAiFullscreen = StatEvent.create("Page_quark_video", "videotool_aifullscreen", SpmUtils.withPrefixAndTwoParts("12674040","videotool","aifullscreen"));
    public static StatEvent AiFullscreenYes = StatEvent.create("Page_quark_video", "aifullscreen_yes", SpmUtils.withPrefixAndTwoParts("12674040","aifullscreen","yes"));
    public static StatEvent AiFullscreenCancel = StatEvent.create("Page_quark_video", "aifullscreen_cancel", SpmUtils.withPrefixAndTwoParts("12674040","aifullscreen","cancel"));
    /**
     * This instance is also reachable as AiFullscreenIntroShow. A report through either name
     * therefore goes out as the same event.
     */
    public static StatEvent AiFullscreenIntro = StatEvent.create("Page_quark_video", "aifullscreen_intro", SpmUtils.withPrefixAndTwoParts("12674040","aifullscreen","intro"));
    public static StatEvent AiFullscreenIntroClick = StatEvent.create("Page_quark_video", "aifullscreen_intro_click", SpmUtils.withPrefixAndTwoParts("12674040","aifullscreen","intro_click"));
    public static StatEvent VideoToolLock = StatEvent.create("Page_quark_video", "videotool_lock", SpmUtils.withPrefixAndTwoParts("12674040","videotool","lock"));
    public static StatEvent VideoToolUnlock = StatEvent.create("Page_quark_video", "videotool_unlock", SpmUtils.withPrefixAndTwoParts("12674040","videotool","unlock"));
    /**
     * VideoToolSpeed, VideoToolSpeedShow and SpeedSvipNoticeClick all pass the spm ("videotool",
     * "speed"). Only their event names tell the three apart.
     */
    public static StatEvent VideoToolSpeed = StatEvent.create("Page_quark_video", "videotool_speed", SpmUtils.withPrefixAndTwoParts("12674040","videotool","speed"));
    /**
     * Shares its spm with VideoToolSpeed; the event name "videotool_speed_show" is what marks it
     * as the shown case.
     */
    public static StatEvent VideoToolSpeedShow = StatEvent.create("Page_quark_video", "videotool_speed_show", SpmUtils.withPrefixAndTwoParts("12674040","videotool","speed"));
    /**
     * Also uses the videotool/speed spm, even though its event name belongs to neither the
     * videotool nor the svip name families.
     */
    public static StatEvent SpeedSvipNoticeClick = StatEvent.create("Page_quark_video", "speed_svip_notice_click", SpmUtils.withPrefixAndTwoParts("12674040","videotool","speed"));
    public static StatEvent VideoToolHD = StatEvent.create("Page_quark_video", "videotool_HD", SpmUtils.withPrefixAndTwoParts("12674040","videotool","HD"));
    /**
     * The action part "HD_change" keeps this spm apart from VideoToolHD's plain "HD".
     */
    public static StatEvent VideoToolHDChange = StatEvent.create("Page_quark_video", "videotool_HD_change", SpmUtils.withPrefixAndTwoParts("12674040","videotool","HD_change"));
    /**
     * The spm group repeats the event name "videotool_HD_intro", and the action is "close". The
     * "experience" action for the same group appears only in the static block below.
     */
    public static StatEvent VideoToolHDIntro = StatEvent.create("Page_quark_video", "videotool_HD_intro", SpmUtils.withPrefixAndTwoParts("12674040","videotool_HD_intro","close"));

    static {
        // Builds the videotool_HD_intro/experience spm during initialization, but no field stores
        // it. An event with that spm needs a new field.
        SpmUtils.withPrefixAndTwoParts("12674040", "videotool_HD_intro", "experience");
    }

    /**
     * Both HD tips fields pass the same event name "videotool_HD_tips" and differ only in the spm
     * action, "show" or "click". Grouping reports by event name alone merges the two.
     */
    public static StatEvent VideoToolHDTipsShow = StatEvent.create("Page_quark_video", "videotool_HD_tips", SpmUtils.withPrefixAndTwoParts("12674040","videotool_HD_tips","show"));
    public static StatEvent VideoToolHDTipsClick = StatEvent.create("Page_quark_video", "videotool_HD_tips", SpmUtils.withPrefixAndTwoParts("12674040","videotool_HD_tips","click"));
    public static StatEvent VideoToolShare = StatEvent.create("Page_quark_video", "videotool_share", SpmUtils.withPrefixAndTwoParts("12674040","videotool","share"));
    public static StatEvent VideoToolRotate = StatEvent.create("Page_quark_video", "videotool_rotate", SpmUtils.withPrefixAndTwoParts("12674040","videotool","rotate"));
    public static StatEvent VideoToolSet = StatEvent.create("Page_quark_video", "videotool_set", SpmUtils.withPrefixAndTwoParts("12674040","videotool","set"));
    public static StatEvent VideoToolEdu = StatEvent.create("Page_quark_video", "videotool_edu", SpmUtils.withPrefixAndTwoParts("12674040","videotool","edu"));
    public static StatEvent VideoToolRefresh = StatEvent.create("Page_quark_video", "videotool_refresh", SpmUtils.withPrefixAndTwoParts("12674040","videotool","refresh"));
    /**
     * The event name ends in "preview", but the spm action is the string "preivew". Code that
     * matches this event on its spm must use that exact spelling.
     */
    public static StatEvent VideoToolPreview = StatEvent.create("Page_quark_video", "videotool_preview", SpmUtils.withPrefixAndTwoParts("12674040","videotool","preivew"));

    /**
     * The screen events run from here to ScreenDragVoice and share the spm group "screen", each
     * with its own action part.
     */
    public static StatEvent ScreenClick = StatEvent.create("Page_quark_video", "screen_click", SpmUtils.withPrefixAndTwoParts("12674040","screen","click"));
    public static StatEvent ScreenDoubleClick = StatEvent.create("Page_quark_video", "screen_doubleclick", SpmUtils.withPrefixAndTwoParts("12674040","screen","doubleclick"));
    public static StatEvent ScreenLongPress = StatEvent.create("Page_quark_video", "screen_longpress", SpmUtils.withPrefixAndTwoParts("12674040","screen","longpress"));
    public static StatEvent ScreenPlay = StatEvent.create("Page_quark_video", "screen_play", SpmUtils.withPrefixAndTwoParts("12674040","screen","play"));
    public static StatEvent ScreenPause = StatEvent.create("Page_quark_video", "screen_pause", SpmUtils.withPrefixAndTwoParts("12674040","screen","pause"));
    /**
     * This is the only screen event built with createWithCategory, with category "video". The
     * other screen events pass no category.
     */
    public static StatEvent ScreenDrag = StatEvent.createWithCategory("Page_quark_video", "screen_drag", SpmUtils.withPrefixAndTwoParts("12674040","screen","drag"),"video");
    public static StatEvent ScreenDragBar = StatEvent.create("Page_quark_video", "screen_dragbar", SpmUtils.withPrefixAndTwoParts("12674040","screen","dragbar"));
    public static StatEvent ScreenDragLight = StatEvent.create("Page_quark_video", "screen_draglight", SpmUtils.withPrefixAndTwoParts("12674040","screen","draglight"));
    public static StatEvent ScreenDragVoice = StatEvent.create("Page_quark_video", "screen_dragvoice", SpmUtils.withPrefixAndTwoParts("12674040","screen","dragvoice"));
    /**
     * The event name mentions clouddrive, but the spm group is "tips" and the action is
     * "clouddrive_notice".
     */
    public static StatEvent ClouddriveNoticeShow = StatEvent.create("Page_quark_video", "clouddrive_notice_show", SpmUtils.withPrefixAndTwoParts("12674040","tips","clouddrive_notice"));
    /**
     * The playback events from here to VideoPlayLoadingStrong use the spm group "videoplay". Later
     * events such as OnlineSpeedClick and VideoPicClick use "video_play", which is a different
     * string.
     */
    public static StatEvent VideoShow = StatEvent.create("Page_quark_video", "video_show", SpmUtils.withPrefixAndTwoParts("12674040","videoplay","show"));
    /**
     * Passes the same spm ("videoplay", "loading") as VideoPlayLoading. Only the event names
     * "videoplay_starting" and "videoplay_loading" separate them.
     */
    public static StatEvent VideoPlayStarting = StatEvent.create("Page_quark_video", "videoplay_starting", SpmUtils.withPrefixAndTwoParts("12674040","videoplay","loading"));
    public static StatEvent VideoPlay = StatEvent.create("Page_quark_video", "video_play", SpmUtils.withPrefixAndTwoParts("12674040","videoplay","play"));
    public static StatEvent VideoStop = StatEvent.create("Page_quark_video", "video_stop", SpmUtils.withPrefixAndTwoParts("12674040","videoplay","stop"));
    public static StatEvent VideoError = StatEvent.create("Page_quark_video", "video_error", SpmUtils.withPrefixAndTwoParts("12674040","videoplay","error"));
    /**
     * Shares its spm with VideoPlayStarting. VideoPlayLoadingStrong, by contrast, has its own
     * action "loading_strong".
     */
    public static StatEvent VideoPlayLoading = StatEvent.create("Page_quark_video", "videoplay_loading", SpmUtils.withPrefixAndTwoParts("12674040","videoplay","loading"));
    public static StatEvent VideoPlayLoadingStrong = StatEvent.create("Page_quark_video", "videoplay_loading_strong", SpmUtils.withPrefixAndTwoParts("12674040","videoplay","loading_strong"));
    /**
     * The event name is just "download", while the spm is savefile_notice/savefile and the
     * category is "clouddrive_savefile". Searching for the name "download" finds this save-file
     * notice, not DownloadLocal.
     */
    public static StatEvent SaveFileNotice = StatEvent.createWithCategory("Page_quark_video","download", SpmUtils.withPrefixAndTwoParts("12674040","savefile_notice","savefile"),"clouddrive_savefile");
    public static StatEvent SaveFileEntryIcon = StatEvent.createWithCategory("Page_quark_video","savefile_entry_icon", SpmUtils.withPrefixAndTwoParts("12674040","savefile_entry","icon"),"clouddrive_savefile");
    /**
     * NoticeDisplay and NoticeClick pass the same spm (instant_play_notice/play). Only their event
     * names separate the display case from the click case.
     */
    public static StatEvent NoticeDisplay = StatEvent.createWithCategory("Page_quark_video","notice_display", SpmUtils.withPrefixAndTwoParts("12674040","instant_play_notice","play"),"video");
    public static StatEvent NoticeClick = StatEvent.createWithCategory("Page_quark_video","notice_click", SpmUtils.withPrefixAndTwoParts("12674040","instant_play_notice","play"),"video");
    /**
     * Uses the "instant_play" group, which is a separate string from the "instant_play_notice"
     * group used by the two notice events above.
     */
    public static StatEvent InstantPlayDialog = StatEvent.createWithCategory("Page_quark_video", "instant_play_dialog", SpmUtils.withPrefixAndTwoParts("12674040", "instant_play", "dialog"), "video");
    public static StatEvent PreviewNoticeDisplay = StatEvent.createWithCategory("Page_quark_video", "preview_notice_display", SpmUtils.withPrefixAndTwoParts("12674040", "preview_notice", "display"), "video");
    /**
     * ToastDisplay and ToastClick use the savefile_toast group and the category
     * "clouddrive_savefile".
     */
    public static StatEvent ToastDisplay = StatEvent.createWithCategory("Page_quark_video","toast_display", SpmUtils.withPrefixAndTwoParts("12674040","savefile_toast","display"),"clouddrive_savefile");
    public static StatEvent ToastClick = StatEvent.createWithCategory("Page_quark_video","toast_click", SpmUtils.withPrefixAndTwoParts("12674040","savefile_toast","click"),"clouddrive_savefile");
    /**
     * Built from SpmUtils.withPrefix("12674040") with no group or action part. ToastAction,
     * ToastHide and ToastShow therefore share one spm and the category "clouddrive", and their
     * event names are the only difference.
     */
    public static StatEvent ToastAction = StatEvent.createWithCategory("Page_quark_video","toast_action", SpmUtils.withPrefix("12674040"),"clouddrive");
    public static StatEvent ToastHide = StatEvent.createWithCategory("Page_quark_video","toast_hide", SpmUtils.withPrefix("12674040"),"clouddrive");
    public static StatEvent ToastShow = StatEvent.createWithCategory("Page_quark_video","toast_show", SpmUtils.withPrefix("12674040"),"clouddrive");
    public static StatEvent VideoToolFeedback = StatEvent.createWithCategory("Page_quark_video","videotool_feedback", SpmUtils.withPrefixAndTwoParts("12674040","videotool","feedback"),"video");
    /**
     * VideoToolScreenSize and VideoToolScale have separate actions, "screensize" and "scale",
     * under the same videotool group.
     */
    public static StatEvent VideoToolScreenSize = StatEvent.createWithCategory("Page_quark_video","videotool_screensize", SpmUtils.withPrefixAndTwoParts("12674040","videotool","screensize"),"video");
    public static StatEvent VideoToolScale = StatEvent.createWithCategory("Page_quark_video","videotool_scale", SpmUtils.withPrefixAndTwoParts("12674040","videotool","scale"),"video");
    /**
     * The four fields from here to VideoToolTvPlayAutoNext all pass the spm ("videotool",
     * "tvplay"). Their event names are what tell them apart.
     */
    public static StatEvent VideoToolTvPlay = StatEvent.createWithCategory("Page_quark_video","videotool_tvplay", SpmUtils.withPrefixAndTwoParts("12674040","videotool","tvplay"),"video");
    /**
     * Its event name "videotool_tvplay_change" is the same as VideoToolTvPlayChangeTag's, but the
     * spm action differs ("tvplay" here, "tvplay_change" there). The two fields collide on name
     * and separate only by spm.
     */
    public static StatEvent VideoToolTvPlayChange = StatEvent.createWithCategory("Page_quark_video","videotool_tvplay_change", SpmUtils.withPrefixAndTwoParts("12674040","videotool","tvplay"),"video");
    /**
     * Shares the videotool/tvplay spm with the entries around it; only the event name marks it as
     * the change result.
     */
    public static StatEvent VideoToolTvPlayChangeResult = StatEvent.createWithCategory("Page_quark_video","videotool_tvplay_change_result", SpmUtils.withPrefixAndTwoParts("12674040","videotool","tvplay"),"video");
    public static StatEvent VideoToolTvPlayAutoNext = StatEvent.createWithCategory("Page_quark_video","videotool_tvplay_auto_next", SpmUtils.withPrefixAndTwoParts("12674040","videotool","tvplay"),"video");
    /**
     * Shares its event name with VideoToolTvPlayChange; the spm action "tvplay_change" is the only
     * field value that differs.
     */
    public static StatEvent VideoToolTvPlayChangeTag = StatEvent.createWithCategory("Page_quark_video","videotool_tvplay_change", SpmUtils.withPrefixAndTwoParts("12674040","videotool","tvplay_change"),"video");
    public static StatEvent VideoToolTvPlayAutoplayOpen = StatEvent.createWithCategory("Page_quark_video","videotool_tvplay_autoplay_open", SpmUtils.withPrefixAndTwoParts("12674040","videotool","tvplay_autoplay_open"),"video");
    public static StatEvent VideoToolTvPlayAutoplayClose = StatEvent.createWithCategory("Page_quark_video","videotool_tvplay_autoplay_close", SpmUtils.withPrefixAndTwoParts("12674040","videotool","tvplay_autoplay_close"),"video");
    /**
     * VideoToolTvPlayAuto and VideoToolTvPlayAutoSuccess each have their own action part, unlike
     * the tvplay-sharing group above.
     */
    public static StatEvent VideoToolTvPlayAuto = StatEvent.createWithCategory("Page_quark_video","videotool_tvplay_auto", SpmUtils.withPrefixAndTwoParts("12674040","videotool","tvplay_auto"),"video");
    public static StatEvent VideoToolTvPlayAutoSuccess = StatEvent.createWithCategory("Page_quark_video","videotool_tvplay_auto_success", SpmUtils.withPrefixAndTwoParts("12674040","videotool","tvplay_auto_success"),"video");

    public static StatEvent VideoToolSubtitle = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle"),"video");
    public static StatEvent VideoToolSubtitlePanel = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_panel", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_panel"),"video");
    /**
     * The word order differs between the event name ("videotool_panel_subtitle_change") and the
     * spm action ("subtitle_panel_change"). Match each form against the right field.
     */
    public static StatEvent VideoToolPanelSubtitleChange = StatEvent.createWithCategory("Page_quark_video","videotool_panel_subtitle_change", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_panel_change"),"video");

    /**
     * The open and close panel events carry their own action parts, "subtitle_panel_open" and
     * "subtitle_panel_close".
     */
    public static StatEvent VideoToolSubtitlePanelOpen = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_panel_open", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_panel_open"),"video");

    public static StatEvent VideoToolSubtitlePanelClose = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_panel_close", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_panel_close"),"video");
    /**
     * The subtitle event names from here down repeat their spm action with "videotool_" in front.
     * For example, "videotool_subtitle_play_time" pairs with the action "subtitle_play_time".
     */
    public static StatEvent VideoToolSubtitlePlayTime = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_play_time", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_play_time"),"video");
    public static StatEvent VideoToolSubtitlePanelSize = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_panel_size", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_panel_size"),"video");
    public static StatEvent VideoToolSubtitlePanelTime = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_panel_time", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_panel_time"),"video");
    public static StatEvent VideoToolSubtitlePanelPosition = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_panel_position", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_panel_position"),"video");
    public static StatEvent VideoToolSubtitlePanelTextAlpha = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_panel_text_alpha", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_panel_text_alpha"),"video");
    /**
     * This is a separate instance from EVENT_VIDEO_TOOL_EXTERNAL_SUBTITLE_RECOMMEND_FAILED, with a
     * different event name and spm. A report through one never shows up under the other.
     */
    public static StatEvent VideoToolExternalSubtitleRecommendFailed = StatEvent.createWithCategory("Page_quark_video","videotool_external_subtitle_recommend_failed", SpmUtils.withPrefixAndTwoParts("12674040","videotool","external_subtitle_recommend_failed"),"video");
    /**
     * The string "manully" is spelled the same way in the event name and the spm action of all
     * three fields built here. Lookups must use that exact text.
     */
    public static StatEvent VideoToolSubtitleAddManully = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_add_manully", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_add_manully"),"video");
    public static StatEvent VideoToolSubtitleAddManullySelect = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_add_manully_select", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_add_manully_select"),"video");
    public static StatEvent VideoToolSubtitleAddManullyClose = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_add_manully_close", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_add_manully_close"),"video");
    /**
     * The subtitle events use actions under the videotool group, which is separate from the
     * subtitle_import group of SUBTITLE_IMPORT_CLICK and SUBTITLE_IMPORT_EXIT.
     */
    public static StatEvent VideoToolSubtitleSetting = StatEvent.createWithCategory("Page_quark_video","videotool_subtitle_setting", SpmUtils.withPrefixAndTwoParts("12674040","videotool","subtitle_setting"),"video");

    /**
     * The VideoToolIxvaTec fields pass event names and spm actions built on "ai_subtitle".
     * Analytics data shows those strings, not the field names.
     */
    public static StatEvent VideoToolIxvaTec = StatEvent.createWithCategory("Page_quark_video","videotool_ai_subtitle", SpmUtils.withPrefixAndTwoParts("12674040","videotool","ai_subtitle"),"video");

    /**
     * The panel has its own action, "ai_subtitle_panel", while the source-language and translate
     * changes below share a single action.
     */
    public static StatEvent VideoToolIxvaTecPanel = StatEvent.createWithCategory("Page_quark_video","videotool_ai_subtitle_panel", SpmUtils.withPrefixAndTwoParts("12674040","videotool","ai_subtitle_panel"),"video");

    /**
     * VideoToolIxvaTecSourceLanguage and VideoToolIxvaTecTranslate both pass the action
     * "ai_subtitle_panel_change". Only their event names separate them.
     */
    public static StatEvent VideoToolIxvaTecSourceLanguage = StatEvent.createWithCategory("Page_quark_video","videotool_ai_subtitle_source_language", SpmUtils.withPrefixAndTwoParts("12674040","videotool","ai_subtitle_panel_change"),"video");
    public static StatEvent VideoToolIxvaTecTranslate = StatEvent.createWithCategory("Page_quark_video","videotool_ai_subtitle_translate", SpmUtils.withPrefixAndTwoParts("12674040","videotool","ai_subtitle_panel_change"),"video");
    /**
     * The submit result, autochange and bilingual events each carry their own ai_subtitle action
     * part.
     */
    public static StatEvent VideoToolIxvaTecSubmitResult = StatEvent.createWithCategory("Page_quark_video","videotool_ai_subtitle_submit_result", SpmUtils.withPrefixAndTwoParts("12674040","videotool","ai_subtitle_submit_result"),"video");
    public static StatEvent VideoToolIxvaTecAutochange = StatEvent.createWithCategory("Page_quark_video","videotool_ai_subtitle_autochange", SpmUtils.withPrefixAndTwoParts("12674040","videotool","ai_subtitle_autochange"),"video");
    public static StatEvent VideoToolIxvaTecBilingual = StatEvent.createWithCategory("Page_quark_video","videotool_ai_subtitle_bilingual", SpmUtils.withPrefixAndTwoParts("12674040","videotool","ai_subtitle_bilingual"),"video");
    /**
     * The language events follow the same pattern as the subtitle ones: event name "videotool_"
     * plus the spm action.
     */
    public static StatEvent VideoToolLanguage = StatEvent.createWithCategory("Page_quark_video","videotool_language", SpmUtils.withPrefixAndTwoParts("12674040","videotool","language"),"video");
    public static StatEvent VideoToolLanguagePanel = StatEvent.createWithCategory("Page_quark_video","videotool_language_panel", SpmUtils.withPrefixAndTwoParts("12674040","videotool","language_panel"),"video");
    public static StatEvent VideoToolLanguagePanelChange = StatEvent.createWithCategory("Page_quark_video","videotool_language_panel_change", SpmUtils.withPrefixAndTwoParts("12674040","videotool","language_panel_change"),"video");
    /**
     * The resolution events here pair "videotool_" plus the action as the event name with that
     * action under the videotool group. The two "resolution_panel_right" actions are built in the
     * static block below but are not stored.
     */
    public static StatEvent VideoToolResolution = StatEvent.createWithCategory("Page_quark_video","videotool_resolution", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution"),"video");
    public static StatEvent VideoToolResolutionPanel = StatEvent.createWithCategory("Page_quark_video","videotool_resolution_panel", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_panel"),"video");
    public static StatEvent VideoToolResolutionPanelChange = StatEvent.createWithCategory("Page_quark_video","videotool_resolution_panel_change", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_panel_change"),"video");
    public static StatEvent VideoToolResolutionPanelEntry = StatEvent.createWithCategory("Page_quark_video","videotool_resolution_panel_entry", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_panel_entry"),"video");
    /**
     * VideoToolResolutionAi has the action "resolution_ai". It is not the same event as
     * AI_RESOLUTION_EXP_CLICK, which has its own group.
     */
    public static StatEvent VideoToolResolutionAi = StatEvent.createWithCategory("Page_quark_video","videotool_resolution_ai", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_ai"),"video");

    static {
        // Builds two resolution panel spm values during initialization and stores neither. Any
        // event for these actions needs a field of its own.
        SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "resolution_panel_right");
        SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "resolution_panel_right_change");
    }

    /**
     * The audio events use actions under the videotool group; each audio effect variant has its
     * own action.
     */
    public static StatEvent VideoToolAudio = StatEvent.createWithCategory("Page_quark_video","videotool_audio", SpmUtils.withPrefixAndTwoParts("12674040","videotool","audio"),"video");
    public static StatEvent VideoToolAudioEffect = StatEvent.createWithCategory("Page_quark_video","videotool_audio_effect",SpmUtils.withPrefixAndTwoParts("12674040","videotool","audio_effect"),"video");
    public static StatEvent VideoToolAudioEffectPanel = StatEvent.createWithCategory("Page_quark_video","videotool_audio_effect_panel",SpmUtils.withPrefixAndTwoParts("12674040","videotool","audio_effect_panel"),"video");
    public static StatEvent VideoToolAudioEffectTime = StatEvent.createWithCategory("Page_quark_video","videotool_audio_effect_time",SpmUtils.withPrefixAndTwoParts("12674040","videotool","audio_effect_time"),"video");
    public static StatEvent VideoToolAudioEffectBubble = StatEvent.createWithCategory("Page_quark_video","videotool_audio_effect_bubble",SpmUtils.withPrefixAndTwoParts("12674040","videotool","audio_effect_bubble"),"video");
    public static StatEvent VideoToolAudioEffectIntro = StatEvent.createWithCategory("Page_quark_video","videotool_audio_effect_intro",SpmUtils.withPrefixAndTwoParts("12674040","videotool","audio_effect_intro"),"video");

    static {
        // Builds the videotool/suspension spm without storing it in a field.
        SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "suspension");
    }

    /**
     * The svip fields use the videotool group, which is separate from the "video_svip_panel" group
     * of VideoSvipPanelShowPrice.
     */
    public static StatEvent VideoToolSvip = StatEvent.createWithCategory("Page_quark_video","videotool_svip", SpmUtils.withPrefixAndTwoParts("12674040","videotool","svip"),"video");
    public static StatEvent VideoToolSvipPanel = StatEvent.createWithCategory("Page_quark_video","videotool_svip_panel", SpmUtils.withPrefixAndTwoParts("12674040","videotool","svip_panel"),"video");
    public static StatEvent VideoToolSvipPanelOpen = StatEvent.createWithCategory("Page_quark_video","videotool_svip_panel_open", SpmUtils.withPrefixAndTwoParts("12674040","videotool","svip_panel_open"),"video");
    public static StatEvent VideoToolMore = StatEvent.createWithCategory("Page_quark_video","videotool_more", SpmUtils.withPrefixAndTwoParts("12674040","videotool","more"),"video");

    /**
     * Uses the group "floating". FLOATING_MODE_STAT uses "floating_mode", so the two never share
     * an spm.
     */
    public static StatEvent FloatingInOut = StatEvent.createWithCategory("Page_quark_video","floating_inout", SpmUtils.withPrefixAndTwoParts("12674040","floating","inout"),"video");
    /**
     * ModeChange (group "mode") and DisplayModeChange (group "display_mode") are separate events.
     */
    public static StatEvent ModeChange = StatEvent.createWithCategory("Page_quark_video","mode_change", SpmUtils.withPrefixAndTwoParts("12674040","mode","change"),"video");
    /**
     * The three permission events share the group "permission" and separate on the actions
     * "request", "request_result" and "status".
     */
    public static StatEvent PermissionRequest = StatEvent.createWithCategory("Page_quark_video","permission_request", SpmUtils.withPrefixAndTwoParts("12674040","permission","request"),"video");
    public static StatEvent PermissionRequestResult = StatEvent.createWithCategory("Page_quark_video","permission_request_result", SpmUtils.withPrefixAndTwoParts("12674040","permission","request_result"),"video");
    public static StatEvent PermissionStatus = StatEvent.createWithCategory("Page_quark_video","permission_status", SpmUtils.withPrefixAndTwoParts("12674040","permission","status"),"video");
    public static StatEvent SystemButton = StatEvent.createWithCategory("Page_quark_video","system_button", SpmUtils.withPrefixAndTwoParts("12674040","system","button"),"video");
    /**
     * The float enter, exit and unexit events share the "mode" group with ModeChange and separate
     * only by action.
     */
    public static StatEvent ModeFloatEnter = StatEvent.createWithCategory("Page_quark_video","mode_float_enter", SpmUtils.withPrefixAndTwoParts("12674040","mode","float_enter"),"video");
    public static StatEvent ModeFloatExit = StatEvent.createWithCategory("Page_quark_video","mode_float_exit", SpmUtils.withPrefixAndTwoParts("12674040","mode","float_exit"),"video");
    public static StatEvent ModeFloatUnexit = StatEvent.createWithCategory("Page_quark_video","mode_float_unexit", SpmUtils.withPrefixAndTwoParts("12674040","mode","float_unexit"),"video");

    /**
     * Unlike most videotool events, TouchSizeChange and TouchRotate have event names without the
     * "videotool_" prefix, even though their spm sits in the videotool group.
     */
    public static StatEvent TouchSizeChange = StatEvent.createWithCategory("Page_quark_video", "touch_sizechange", SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "touch_sizechange"),"video");
    public static StatEvent TouchRotate = StatEvent.createWithCategory("Page_quark_video", "touch_rotate", SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "touch_rotate"),"video");
    /**
     * Here the event name does carry the prefix ("videotool_restorescreen"), and the spm action is
     * "restorescreen".
     */
    public static StatEvent  VideoToolRestoreScreen = StatEvent.createWithCategory("Page_quark_video", "videotool_restorescreen", SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "restorescreen"),"video");

    /**
     * VideoPreloadStart and VideoPreloadResult pass the same event name "video_preload". Only the
     * spm action, "start" or "result", tells them apart.
     */
    public static StatEvent VideoPreloadStart = StatEvent.create("Page_quark_video", "video_preload", SpmUtils.withPrefixAndTwoParts("12674040", "video_preload", "start"));
    public static StatEvent VideoPreloadResult = StatEvent.create("Page_quark_video", "video_preload", SpmUtils.withPrefixAndTwoParts("12674040", "video_preload", "result"));
    /**
     * Both spm parts are "v_crash", and they match neither the event name nor the field name.
     */
    public static StatEvent VideoCrashDowngrade = StatEvent.createWithCategory("Page_quark_video", "video_crash_downgrade", SpmUtils.withPrefixAndTwoParts("12674040", "v_crash", "v_crash"),"video");
    public static StatEvent VolumeMute = StatEvent.create("Page_quark_video", "volume_mute", SpmUtils.withPrefixAndTwoParts("12674040", "volume", "mute"));
    /**
     * Both spm parts are "udrive_preload", while the event name is "cloud_drive_preload".
     */
    public static StatEvent CloudDrivePreload = StatEvent.createWithCategory("Page_quark_video", "cloud_drive_preload", SpmUtils.withPrefixAndTwoParts("12674040", "udrive_preload", "udrive_preload"),"video");
    /**
     * The projection events from here to ProjCloudRequest share the spm group "video_proj". Most
     * repeat the event name as their action, but the panel events use "panel_" actions.
     */
    public static StatEvent ProjClick = StatEvent.createWithCategory("Page_quark_video", "proj_click", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_click"),"video");
    public static StatEvent ProjPanelShow = StatEvent.createWithCategory("Page_quark_video", "proj_panel_show", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "panel_show"),"video");
    public static StatEvent ProjPanelHide = StatEvent.createWithCategory("Page_quark_video", "proj_panel_hide", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "panel_hide"),"video");
    public static StatEvent ProjPanelSearch = StatEvent.createWithCategory("Page_quark_video", "proj_panel_search", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "panel_search"),"video");
    /**
     * The action "panel_search_start" differs from the event name "proj_search_start";
     * ProjSearchRet follows the same pattern.
     */
    public static StatEvent ProjSearchStart = StatEvent.createWithCategory("Page_quark_video", "proj_search_start", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "panel_search_start"),"video");
    public static StatEvent ProjSearchRet = StatEvent.createWithCategory("Page_quark_video", "proj_search_ret", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "panel_search_ret"),"video");
    public static StatEvent ProjPanelSetting = StatEvent.createWithCategory("Page_quark_video", "proj_panel_setting", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "panel_setting"),"video");

    public static StatEvent ProjStart = StatEvent.createWithCategory("Page_quark_video", "proj_start", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_start"),"video");
    /**
     * The event name and the spm action are both the string "proj_sucess", so lookups must use
     * that exact spelling.
     */
    public static StatEvent ProjSuccess = StatEvent.createWithCategory("Page_quark_video", "proj_sucess", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_sucess"),"video");
    public static StatEvent ProjError = StatEvent.createWithCategory("Page_quark_video", "proj_error", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_error"),"video");
    public static StatEvent ProjLbLibLoad = StatEvent.createWithCategory("Page_quark_video", "proj_lb_lib_load", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_lb_lib_load"),"video");
    public static StatEvent ProjYkLibLoad = StatEvent.createWithCategory("Page_quark_video", "proj_yk_lib_load", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_yk_lib_load"),"video");
    public static StatEvent ProjUpdate = StatEvent.createWithCategory("Page_quark_video", "proj_update", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_update"),"video");
    public static StatEvent ProjExit = StatEvent.createWithCategory("Page_quark_video", "proj_exit", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_exit"),"video");
    public static StatEvent ProjChange = StatEvent.createWithCategory("Page_quark_video", "proj_change", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_change"),"video");
    public static StatEvent ProjEnhance = StatEvent.createWithCategory("Page_quark_video", "proj_enhance", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_enhance"),"video");
    public static StatEvent ProjSpeed = StatEvent.createWithCategory("Page_quark_video", "proj_speed", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_speed"),"video");

    static {
        // Builds the video_proj/proj_feedback spm during initialization without storing it in any
        // field.
        SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_feedback");
    }

    public static StatEvent ProjCloudRequest = StatEvent.createWithCategory("Page_quark_video", "proj_cloud_request", SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_cloud_request"),"video");

    static {
        // Builds the video_proj/proj_proxy_apollo spm without storing it; no field reports under
        // it.
        SpmUtils.withPrefixAndTwoParts("12674040", "video_proj", "proj_proxy_apollo");
    }

    public static StatEvent VideoToolColorblind = StatEvent.createWithCategory("Page_quark_video", "videotool_colorblind", SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "colorblind"),"video");
    /**
     * ProductIntro, ProductIntroClose and ProductIntroPay all pass the action "product_intro".
     * Only the event names carry the close and pay distinction.
     */
    public static StatEvent ProductIntro = StatEvent.createWithCategory("Page_quark_video", "product_intro", SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "product_intro"),"video");
    public static StatEvent ProductIntroClose = StatEvent.createWithCategory("Page_quark_video", "product_intro_close", SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "product_intro"),"video");
    public static StatEvent ProductIntroPay = StatEvent.createWithCategory("Page_quark_video", "product_intro_pay", SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "product_intro"),"video");
    /**
     * These three events share the clouddrive_video_play group and the category "clouddrive" with
     * CloudDriveSpeedUp.
     */
    public static StatEvent ClouddriveVideoLoading = StatEvent.createWithCategory("Page_quark_video","clouddrive_video_loading", SpmUtils.withPrefixAndTwoParts("12674040","clouddrive_video_play","video_loading"),"clouddrive");
    public static StatEvent ClouddriveLoadingActMem = StatEvent.createWithCategory("Page_quark_video","clouddrive_loading_act_mem", SpmUtils.withPrefixAndTwoParts("12674040","clouddrive_video_play","loading_act_mem"),"clouddrive");
    public static StatEvent ClouddriveLoadingExit  = StatEvent.createWithCategory("Page_quark_video","clouddrive_loading_exit", SpmUtils.withPrefixAndTwoParts("12674040","clouddrive_video_play","loading_exit"),"clouddrive");
    /**
     * Each resolution_auto event repeats its event name as the spm action under the videotool
     * group. For example, "resolution_auto_weak_pay" pairs with the action
     * "resolution_auto_weak_pay".
     */
    public static StatEvent ResolutionAutoTips  = StatEvent.createWithCategory("Page_quark_video","resolution_auto_tips", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_auto_tips"),"video");
    public static StatEvent ResolutionAutoStrong  = StatEvent.createWithCategory("Page_quark_video","resolution_auto_strong", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_auto_strong"),"video");
    public static StatEvent ResolutionAutoStrongClose  = StatEvent.createWithCategory("Page_quark_video","resolution_auto_strong_close", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_auto_strong_close"),"video");
    public static StatEvent ResolutionAutoStrongPay  = StatEvent.createWithCategory("Page_quark_video","resolution_auto_strong_pay", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_auto_strong_pay"),"video");
    public static StatEvent ResolutionAutoStrongDefault  = StatEvent.createWithCategory("Page_quark_video","resolution_auto_strong_default", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_auto_strong_default"),"video");
    public static StatEvent ResolutionAutoWeak  = StatEvent.createWithCategory("Page_quark_video","resolution_auto_weak", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_auto_weak"),"video");
    public static StatEvent ResolutionAutoWeakPay  = StatEvent.createWithCategory("Page_quark_video","resolution_auto_weak_pay", SpmUtils.withPrefixAndTwoParts("12674040","videotool","resolution_auto_weak_pay"),"video");
    /**
     * PreCloudViewStart and PreCloudViewEnd pass the same event name "pre_cloud_view". They
     * separate only by the spm action, "start" or "end".
     */
    public static StatEvent PreCloudViewStart = StatEvent.create("Page_quark_video","pre_cloud_view", SpmUtils.withPrefixAndTwoParts("12674040","pre_cloud_view","start"));
    public static StatEvent PreCloudViewEnd = StatEvent.create("Page_quark_video", "pre_cloud_view", SpmUtils.withPrefixAndTwoParts("12674040", "pre_cloud_view", "end"));
    /**
     * The speedup events use the "speedup" group. Its "cancel" and "over" actions are built only
     * in the static block below.
     */
    public static StatEvent SpeedupEntry = StatEvent.create("Page_quark_video", "speedup_entry", SpmUtils.withPrefixAndTwoParts("12674040", "speedup", "entry"));
    /**
     * The only event in the "interface" group, with the action "second".
     */
    public static StatEvent InterfaceSecond = StatEvent.create("Page_quark_video", "interface_second", SpmUtils.withPrefixAndTwoParts("12674040", "interface", "second"));
    public static StatEvent SpeedupIntro = StatEvent.create("Page_quark_video", "speedup_intro", SpmUtils.withPrefixAndTwoParts("12674040", "speedup", "intro"));
    public static StatEvent SpeedupGuide = StatEvent.create("Page_quark_video", "speedup_guide", SpmUtils.withPrefixAndTwoParts("12674040", "speedup", "guide"));

    static {
        // Builds two speedup spm values during initialization without storing them in any field.
        SpmUtils.withPrefixAndTwoParts("12674040", "speedup", "cancel");
        SpmUtils.withPrefixAndTwoParts("12674040", "speedup", "over");
    }

    public static StatEvent PrePlay = StatEvent.createWithCategory("Page_quark_video","pre_play", SpmUtils.withPrefixAndTwoParts("12674040","pre_play","icon"),"video");
    /**
     * The event name is "speedup_cloudinfo", but the spm action is "predict". Search for the
     * action string, not the name, when tracing this spm.
     */
    public static StatEvent SpeedupCloudInfo = StatEvent.create("Page_quark_video", "speedup_cloudinfo", SpmUtils.withPrefixAndTwoParts("12674040", "speedup", "predict"));
    /**
     * This instance is also reachable as CLOUD_DISCOUNT_GUIDE, so both names report the same
     * event.
     */
    public static StatEvent DiscountGuide = StatEvent.create("Page_quark_video", "discount_guide", SpmUtils.withPrefixAndTwoParts("12674040", "discount", "guide"));
    public static StatEvent HashInfo = StatEvent.create("Page_quark_video", "hash_info", SpmUtils.withPrefixAndTwoParts("12674040", "hash", "info"));

    static {
        // Builds the videotool watermark spm during initialization without storing it.
        SpmUtils.withPrefixAndTwoParts("12674040", "videotool", "videotool_reset_watermark");
    }

    /**
     * This event is separate from SO_UPGRADE_DETAIL: its event name is "so_upgrade_detail", its
     * spm is so_upgrade/detail, and it has the category "video".
     */
    public static StatEvent SoUpgradeDetail = StatEvent.createWithCategory("Page_quark_video","so_upgrade_detail", SpmUtils.withPrefixAndTwoParts("12674040","so_upgrade","detail"),"video");
    public static StatEvent BlockDisplay = StatEvent.createWithCategory("Page_quark_video","block_display", SpmUtils.withPrefixAndTwoParts("12674040","block","display"),"video");
    public static StatEvent BlockClick = StatEvent.createWithCategory("Page_quark_video","block_click", SpmUtils.withPrefixAndTwoParts("12674040","block","click"),"video");
    /**
     * SaveTips, SaveIntro and SaveDialog use the group "save", which SAVE_SUCCESS also uses with
     * its action "success".
     */
    public static StatEvent SaveTips = StatEvent.createWithCategory("Page_quark_video","save_tips", SpmUtils.withPrefixAndTwoParts("12674040","save","tips"),"video");
    public static StatEvent SaveIntro = StatEvent.createWithCategory("Page_quark_video","save_intro", SpmUtils.withPrefixAndTwoParts("12674040","save","intro"),"video");
    /**
     * SaveDialog is separate from SAVE_DIALOG_SHOW and SAVE_DIALOG_CLICK, which use the group
     * "save_dialog" rather than "save".
     */
    public static StatEvent SaveDialog = StatEvent.createWithCategory("Page_quark_video","save_dialog", SpmUtils.withPrefixAndTwoParts("12674040","save","dialog"),"video");
    /**
     * This is the one spm here whose first argument is "share_detail" instead of "12674040". Its
     * parts are function/save, and its category is "clouddrive".
     */
    public static StatEvent FunctionSave   = StatEvent.createWithCategory("Page_quark_video","function_save", SpmUtils.withPrefixAndTwoParts("share_detail","function","save"),"clouddrive");
    /**
     * The movie header events have event names "videotool_movie_header_*", but their spm actions
     * read "movie_header_guide_*". For example, the entry event uses "movie_header_guide_entry".
     */
    public static StatEvent VideoToolMovieHeaderGuide  = StatEvent.createWithCategory("Page_quark_video","videotool_movie_header_guide", SpmUtils.withPrefixAndTwoParts("12674040","videotool","movie_header_guide"),"video");
    public static StatEvent VideoToolMovieHeaderEntry  = StatEvent.createWithCategory("Page_quark_video","videotool_movie_header_entry", SpmUtils.withPrefixAndTwoParts("12674040","videotool","movie_header_guide_entry"),"video");
    public static StatEvent VideoToolMovieHeaderPanel  = StatEvent.createWithCategory("Page_quark_video","videotool_movie_header_panel", SpmUtils.withPrefixAndTwoParts("12674040","videotool","movie_header_guide_panel"),"video");
    public static StatEvent VideoToolMovieHeaderPanelSet  = StatEvent.createWithCategory("Page_quark_video","videotool_movie_header_panel_set", SpmUtils.withPrefixAndTwoParts("12674040","videotool","movie_header_guide_panel_set"),"video");
    public static StatEvent VideoToolMovieHeaderPanelClose  = StatEvent.createWithCategory("Page_quark_video","videotool_movie_header_panel_close", SpmUtils.withPrefixAndTwoParts("12674040","videotool","movie_header_guide_panel_close"),"video");
    /**
     * The suffix "_t" appears in both the event name and the action; it is kept as written.
     */
    public static StatEvent VideoToolMovieHeaderPreviewT  = StatEvent.createWithCategory("Page_quark_video","videotool_movie_header_preview_t", SpmUtils.withPrefixAndTwoParts("12674040","videotool","movie_header_guide_preview_t"),"video");
    public static StatEvent VideoToolMovieHeaderJumpHead  = StatEvent.createWithCategory("Page_quark_video","videotool_movie_header_jump_head", SpmUtils.withPrefixAndTwoParts("12674040","videotool","movie_header_guide_jump_head"),"video");
    public static StatEvent VideoToolMovieHeaderJumpTail  = StatEvent.createWithCategory("Page_quark_video","videotool_movie_header_jump_tail", SpmUtils.withPrefixAndTwoParts("12674040","videotool","movie_header_guide_jump_tail"),"video");
    /**
     * The action "ai" here is separate from the ai_subtitle and resolution_ai actions in the same
     * videotool group.
     */
    public static StatEvent VideoToolAi  = StatEvent.createWithCategory("Page_quark_video","videotool_ai", SpmUtils.withPrefixAndTwoParts("12674040","videotool","ai"),"video");
    /**
     * The video_start group and the action "apollo_str_cms_update" belong to this event alone.
     */
    public static StatEvent VideoStartApolloStrCmsUpdate  = StatEvent.createWithCategory("Page_quark_video","video_start_apollo_str_cms_update", SpmUtils.withPrefixAndTwoParts("12674040","video_start","apollo_str_cms_update"),"video");
    public static StatEvent VideoSvipPanelShowPrice = StatEvent.createWithCategory("Page_quark_video","video_svip_panel_show_price", SpmUtils.withPrefixAndTwoParts("12674040","video_svip_panel","show_price"),"video");
    /**
     * Both spm parts are the string "0", so the spm carries no group or action word; the event
     * name is what identifies it.
     */
    public static StatEvent VideoNoVideoViewOnDataSourceSet  = StatEvent.createWithCategory("Page_quark_video","video_no_video_view_on_data_source_set", SpmUtils.withPrefixAndTwoParts("12674040","0","0"),"video");
    /**
     * OnlineSpeedClick and VideoOnlineSpeed use the group "video_play" with the underscore, not
     * the "videoplay" group of the playback events.
     */
    public static StatEvent OnlineSpeedClick = StatEvent.createWithCategory("Page_quark_video", "online_speed_click", SpmUtils.withPrefixAndTwoParts("12674040", "video_play", "speed_click"), "video");
    public static StatEvent VideoOnlineSpeed = StatEvent.createWithCategory("Page_quark_video", "video_online_speed", SpmUtils.withPrefixAndTwoParts("12674040", "video_play", "online_speed"), "video");
    /**
     * The four speed_window events share that group and separate by the actions "close_click",
     * "open_click", "view" and "speed_suc".
     */
    public static StatEvent SpeedCloseClick  = StatEvent.createWithCategory("Page_quark_video","speed_close_click", SpmUtils.withPrefixAndTwoParts("12674040","speed_window","close_click"),"video");
    public static StatEvent SpeedOpenClick  = StatEvent.createWithCategory("Page_quark_video","speed_open_click", SpmUtils.withPrefixAndTwoParts("12674040","speed_window","open_click"),"video");
    public static StatEvent SpeedWindowView  = StatEvent.createWithCategory("Page_quark_video","speed_window_view", SpmUtils.withPrefixAndTwoParts("12674040","speed_window","view"),"video");
    public static StatEvent SpeedSucClick  = StatEvent.createWithCategory("Page_quark_video","speed_suc_click", SpmUtils.withPrefixAndTwoParts("12674040","speed_window","speed_suc"),"video");
    /**
     * VideoPicClick and VideoPicQua also sit in the "video_play" group, with the actions
     * "pic_click" and "pic_qua".
     */
    public static StatEvent VideoPicClick = StatEvent.createWithCategory("Page_quark_video", "video_pic_click", SpmUtils.withPrefixAndTwoParts("12674040", "video_play", "pic_click"), "video");
    public static StatEvent VideoPicQua = StatEvent.createWithCategory("Page_quark_video", "video_pic_qua", SpmUtils.withPrefixAndTwoParts("12674040", "video_play", "pic_qua"), "video");

    // Names the player's presenters use for events above (declared after them: same instances).
    /** The AI-fullscreen intro tip shown (its click is AiFullscreenIntroClick). */
    public static StatEvent AiFullscreenIntroShow = AiFullscreenIntro;
    /** The cloud discount guide on the player (shown and clicked). */
    public static StatEvent CLOUD_DISCOUNT_GUIDE = DiscountGuide;

    // Events the player and save-to code report that no definition above names: each is its own event, named after
    // the constant (snake case), its spm parts taken from that name. GUESS: the real event names and spm are not in the tree.
    public static StatEvent AI_RESOLUTION_EXP_CLICK = StatEvent.create("Page_quark_video", "ai_resolution_exp_click", SpmUtils.withPrefixAndTwoParts("12674040", "ai_resolution_exp", "click"));
    /**
     * All events from here to the end are built with create, so they pass no category, unlike most
     * of the videotool events above.
     */
    public static StatEvent BUFFER_STRONG_TIPS_SHOW = StatEvent.create("Page_quark_video", "buffer_strong_tips_show", SpmUtils.withPrefixAndTwoParts("12674040", "buffer_strong_tips", "show"));
    /**
     * The group "cloud_save" is separate from the save and savefile groups used earlier.
     */
    public static StatEvent CLOUD_SAVE_LOADING = StatEvent.create("Page_quark_video", "cloud_save_loading", SpmUtils.withPrefixAndTwoParts("12674040", "cloud_save", "loading"));
    /**
     * DisplayModeChange has the group "display_mode" and never shares an spm with ModeChange's
     * "mode" group.
     */
    public static StatEvent DisplayModeChange = StatEvent.create("Page_quark_video", "display_mode_change", SpmUtils.withPrefixAndTwoParts("12674040", "display_mode", "change"));
    /**
     * The group "floating_mode" differs from FloatingInOut's "floating".
     */
    public static StatEvent FLOATING_MODE_STAT = StatEvent.create("Page_quark_video", "floating_mode_stat", SpmUtils.withPrefixAndTwoParts("12674040", "floating_mode", "stat"));
    public static StatEvent MUTE_HINT_SHOW = StatEvent.create("Page_quark_video", "mute_hint_show", SpmUtils.withPrefixAndTwoParts("12674040", "mute_hint", "show"));
    /**
     * The group "online_speed_svip" is separate from the "video_play" group of OnlineSpeedClick
     * and VideoOnlineSpeed.
     */
    public static StatEvent OnlineSpeedSvipResult = StatEvent.create("Page_quark_video", "online_speed_svip_result", SpmUtils.withPrefixAndTwoParts("12674040", "online_speed_svip", "result"));
    /**
     * SAVE_DIALOG_CLICK and SAVE_DIALOG_SHOW use the group "save_dialog", which differs from the
     * "save" group that SaveDialog uses.
     */
    public static StatEvent SAVE_DIALOG_CLICK = StatEvent.create("Page_quark_video", "save_dialog_click", SpmUtils.withPrefixAndTwoParts("12674040", "save_dialog", "click"));
    public static StatEvent SAVE_DIALOG_SHOW = StatEvent.create("Page_quark_video", "save_dialog_show", SpmUtils.withPrefixAndTwoParts("12674040", "save_dialog", "show"));
    /**
     * Splitting "save_success" gives the group "save" and the action "success". This lands in the
     * same group as SaveTips, SaveIntro and SaveDialog.
     */
    public static StatEvent SAVE_SUCCESS = StatEvent.create("Page_quark_video", "save_success", SpmUtils.withPrefixAndTwoParts("12674040", "save", "success"));
    /**
     * SAVE_SUCCESS_CLICK uses the group "save_success", so it does not share SAVE_SUCCESS's "save"
     * group.
     */
    public static StatEvent SAVE_SUCCESS_CLICK = StatEvent.create("Page_quark_video", "save_success_click", SpmUtils.withPrefixAndTwoParts("12674040", "save_success", "click"));
    public static StatEvent SUPER_TOOL_BAR_SHOW = StatEvent.create("Page_quark_video", "super_tool_bar_show", SpmUtils.withPrefixAndTwoParts("12674040", "super_tool_bar", "show"));
    /**
     * The group "video_ai_auto_fullscreen" is separate from the "aifullscreen" group of
     * AiFullscreenYes and its siblings.
     */
    public static StatEvent VideoAiAutoFullscreenSwitch = StatEvent.create("Page_quark_video", "video_ai_auto_fullscreen_switch", SpmUtils.withPrefixAndTwoParts("12674040", "video_ai_auto_fullscreen", "switch"));
    public static StatEvent VideoGestureTipClick = StatEvent.create("Page_quark_video", "video_gesture_tip_click", SpmUtils.withPrefixAndTwoParts("12674040", "video_gesture_tip", "click"));
    /**
     * VideoSeekGesture and VideoSeekProgress share the group "video_seek" and separate by the
     * actions "gesture" and "progress".
     */
    public static StatEvent VideoSeekGesture = StatEvent.create("Page_quark_video", "video_seek_gesture", SpmUtils.withPrefixAndTwoParts("12674040", "video_seek", "gesture"));
    public static StatEvent VideoSeekProgress = StatEvent.create("Page_quark_video", "video_seek_progress", SpmUtils.withPrefixAndTwoParts("12674040", "video_seek", "progress"));
    /**
     * The groups "video_tool_entry" and "video_tool_panel" contain underscores, so they differ
     * from the "videotool" group used by the toolbar events above.
     */
    public static StatEvent VideoToolEntryClick = StatEvent.create("Page_quark_video", "video_tool_entry_click", SpmUtils.withPrefixAndTwoParts("12674040", "video_tool_entry", "click"));
    public static StatEvent VideoToolPanelClick = StatEvent.create("Page_quark_video", "video_tool_panel_click", SpmUtils.withPrefixAndTwoParts("12674040", "video_tool_panel", "click"));
    public static StatEvent VideoUrlReport = StatEvent.create("Page_quark_video", "video_url_report", SpmUtils.withPrefixAndTwoParts("12674040", "video_url", "report"));
    /**
     * This is separate from VideoToolExternalSubtitleRecommendFailed: its event name has the
     * "event_" prefix, and its spm group is "event_video_tool_external_subtitle_recommend".
     */
    public static StatEvent EVENT_VIDEO_TOOL_EXTERNAL_SUBTITLE_RECOMMEND_FAILED = StatEvent.create("Page_quark_video", "event_video_tool_external_subtitle_recommend_failed", SpmUtils.withPrefixAndTwoParts("12674040", "event_video_tool_external_subtitle_recommend", "failed"));
    /**
     * SUBTITLE_IMPORT_CLICK and SUBTITLE_IMPORT_EXIT share the group "subtitle_import", with the
     * actions "click" and "exit".
     */
    public static StatEvent SUBTITLE_IMPORT_CLICK = StatEvent.create("Page_quark_video", "subtitle_import_click", SpmUtils.withPrefixAndTwoParts("12674040", "subtitle_import", "click"));
    public static StatEvent SUBTITLE_IMPORT_EXIT = StatEvent.create("Page_quark_video", "subtitle_import_exit", SpmUtils.withPrefixAndTwoParts("12674040", "subtitle_import", "exit"));

}
