/*
 * Builds, once at class initialization, a fixed catalogue of analytics event descriptors for the
 * video player page and hands them out to callers. Each descriptor comes from
 * StatEvent.Companion.create or createWithValue, which take the page name "Page_quark_video", an
 * event name, a key path from KeyBuilder and, for createWithValue, a fourth string. The
 * descriptors are exposed in four ways: public static fields, instance getters on the singleton
 * over private fields, upper-case aliases, and static accessor methods at the end. The two static
 * blocks and the alias initializers between them run in textual order, so the aliases can see only
 * what the first block has assigned. No method here records anything; each accessor returns a
 * descriptor that is already stored.
 */
package com.alrivik.feature.video.stat;

import airship.callback.KeyBuilder;
import airship.callback.StatEvent;
import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

/**
 * 视频统计打点
 * source = Page_quark_video
 */
public final class VideoStatIds {
    /**
     * The one instance created, since the constructor is private. Java callers use it to reach the
     * getX methods, which only read static fields, so any reference gives the same events.
     */
    @NotNull
    public static final VideoStatIds instance = new VideoStatIds();
    /**
     * Like the other event fields, this one has no initializer. The first static block assigns it
     * during class initialization, and another class's first read of it triggers that
     * initialization, so such a read sees the created event rather than null.
     */
    @JvmField
    @NotNull
    public static StatEvent clouddriveSpeedUp;
    @JvmField
    @NotNull
    public static StatEvent videotoolLittlewindow;
    /**
     * Assigned with createWithValue under the "subtitle" key segment, although it is declared
     * among the toolbar fields. Declaration order here does not follow the grouping in the static
     * block.
     */
    @JvmField
    @NotNull
    public static StatEvent outSubtitleUnfold;
    @JvmField
    @NotNull
    public static StatEvent videotoolFullscreen;
    /**
     * Set by a three-argument create call, so it carries no fourth value. The aifullscreen intro
     * events created next to it are not kept in any field.
     */
    @JvmField
    @NotNull
    public static StatEvent videotoolAifullscreen;
    @JvmField
    @NotNull
    public static StatEvent aifullscreenYes;
    @JvmField
    @NotNull
    public static StatEvent aifullscreenCancel;
    @JvmField
    @NotNull
    public static StatEvent videotoolLock;
    @JvmField
    @NotNull
    public static StatEvent videotoolUnlock;
    /**
     * Also exposed as PLAY_SPEED. Two other speed events in the static block use the same
     * ("videotool", "speed") key path, so only the event name separates this one from them.
     */
    @JvmField
    @NotNull
    public static StatEvent videotoolSpeed;
    @JvmField
    @NotNull
    public static StatEvent videotoolShare;
    @JvmField
    @NotNull
    public static StatEvent videotoolRotate;
    @JvmField
    @NotNull
    public static StatEvent videotoolSet;
    @JvmField
    @NotNull
    public static StatEvent videotoolEdu;
    /**
     * Exposed a second time as the alias SCREEN_CLICK, which holds the same object.
     */
    @JvmField
    @NotNull
    public static StatEvent screenClick;
    @JvmField
    @NotNull
    public static StatEvent screenDoubleclick;
    @JvmField
    @NotNull
    public static StatEvent screenLongpress;
    @JvmField
    @NotNull
    public static StatEvent screenPlay;
    @JvmField
    @NotNull
    public static StatEvent screenPause;
    /**
     * Unlike the other screen drag fields, this one is built with createWithValue and carries
     * "video" as its fourth argument. SCREEN_DRAG aliases it.
     */
    @JvmField
    @NotNull
    public static StatEvent screenDrag;
    @JvmField
    @NotNull
    public static StatEvent screenDragbar;
    @JvmField
    @NotNull
    public static StatEvent screenDraglight;
    @JvmField
    @NotNull
    public static StatEvent screenDragvoice;
    /**
     * Aliased as VIDEO_PREPARED. It shares the ("videoplay", "loading") key path with
     * videoplayLoading, so only the event name tells the two apart.
     */
    @JvmField
    @NotNull
    public static StatEvent videoplayStarting;
    /**
     * PLAY_START is a final alias of this field and copies its reference when the alias
     * initializers run.
     */
    @JvmField
    @NotNull
    public static StatEvent videoPlay;
    /**
     * PLAY_END is a final alias of this field.
     */
    @JvmField
    @NotNull
    public static StatEvent videoStop;
    @JvmField
    @NotNull
    public static StatEvent videoError;
    /**
     * Same key path as videoplayStarting, created under the event name videoplay_loading. No alias
     * points to it.
     */
    @JvmField
    @NotNull
    public static StatEvent videoplayLoading;
    @JvmField
    @NotNull
    public static StatEvent videotoolFeedback;
    /**
     * Aliased as SCREEN_SIZE. The next field, videotoolScale, is aliased as SCALE_MODE.
     */
    @JvmField
    @NotNull
    public static StatEvent videotoolScreensize;
    @JvmField
    @NotNull
    public static StatEvent videotoolScale;
    @JvmField
    @NotNull
    public static StatEvent videotoolTvplay;
    /**
     * This field and the two tvplay tab fields after it get literal key strings instead of a
     * buildKeyPath result. Changes to how KeyBuilder formats keys do not reach them.
     */
    @JvmField
    @NotNull
    public static StatEvent tvplayPanelDisplay;
    @JvmField
    @NotNull
    public static StatEvent tvplayTabSwitch;
    @JvmField
    @NotNull
    public static StatEvent tvplayTabUnfold;
    @JvmField
    @NotNull
    public static StatEvent videotoolTvplayChange;
    @JvmField
    @NotNull
    public static StatEvent videotoolTvplayAutoplayOpen;
    @JvmField
    @NotNull
    public static StatEvent videotoolTvplayAutoplayClose;
    @JvmField
    @NotNull
    public static StatEvent videotoolSubtitle;
    /**
     * Aliased as SUBTITLE_LIST. The two panel-change fields after it are aliased as
     * SUBTITLE_CHOOSE and SUBTITLE_RESULT.
     */
    @JvmField
    @NotNull
    public static StatEvent subtitlePanel;
    @JvmField
    @NotNull
    public static StatEvent subtitlePanelChange;
    @JvmField
    @NotNull
    public static StatEvent subtitlePanelChangeResult;
    @JvmField
    @NotNull
    public static StatEvent videotoolExternalSubtitleRecommendFailed;
    @JvmField
    @NotNull
    public static StatEvent videotoolSubtitleAddManully;
    /**
     * The ixvaTec fields are built with event names and key segments that start with ai_subtitle.
     * Match reports by those strings, not by these field names.
     */
    @JvmField
    @NotNull
    public static StatEvent ixvaTecExportToastSuccess;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecExportToast;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecExportResult;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecExport;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecExportPanel;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecExportEntry;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecCorrectPanel;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecCorrectPanelRepeat;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecCorrect;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecAutochange;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecSwitch;
    @JvmField
    @NotNull
    public static StatEvent ixvaTecGeneration;
    /**
     * Reached three ways: this field, the alias SUBTITLE_SWITCH_CLICK and subtitleButton(). All
     * three return one object.
     */
    @JvmField
    @NotNull
    public static StatEvent subtitleSwitch;
    @JvmField
    @NotNull
    public static StatEvent outSubtitleImportResult;
    @JvmField
    @NotNull
    public static StatEvent outSubtitleImport;
    @JvmField
    @NotNull
    public static StatEvent videotoolSubtitleAddManullyClose;
    @JvmField
    @NotNull
    public static StatEvent videotoolIxvaTec;
    @JvmField
    @NotNull
    public static StatEvent videotoolIxvaTecPanel;
    /**
     * Shares its key path, ending in ai_subtitle_panel_change, with videotoolIxvaTecTranslate. The
     * event names differ.
     */
    @JvmField
    @NotNull
    public static StatEvent videotoolIxvaTecSourceLanguage;
    @JvmField
    @NotNull
    public static StatEvent videotoolIxvaTecTranslate;
    @JvmField
    @NotNull
    public static StatEvent videotoolIxvaTecSubmitResult;
    @JvmField
    @NotNull
    public static StatEvent videotoolIxvaTecBilingual;
    @JvmField
    @NotNull
    public static StatEvent videotoolLanguage;
    @JvmField
    @NotNull
    public static StatEvent videotoolLanguagePanel;
    @JvmField
    @NotNull
    public static StatEvent videotoolLanguagePanelChange;
    @JvmField
    @NotNull
    public static StatEvent videotoolResolution;
    /**
     * RESOLUTION_SHOW aliases this panel event, and RESOLUTION_SWITCH aliases the panel-change
     * field below it. The plain videotoolResolution field has no alias.
     */
    @JvmField
    @NotNull
    public static StatEvent videotoolResolutionPanel;
    @JvmField
    @NotNull
    public static StatEvent videotoolResolutionPanelChange;
    @JvmField
    @NotNull
    public static StatEvent videotoolResolutionAi;
    @JvmField
    @NotNull
    public static StatEvent videotoolAudio;
    /**
     * Aliased as SLIDE. It is assigned under the "screen" key segment although the static block
     * creates it among the audio events.
     */
    @JvmField
    @NotNull
    public static StatEvent screenSlide;
    @JvmField
    @NotNull
    public static StatEvent videotoolSvip;
    @JvmField
    @NotNull
    public static StatEvent videotoolSvipPanel;
    @JvmField
    @NotNull
    public static StatEvent videotoolSvipPanelOpen;
    @JvmField
    @NotNull
    public static StatEvent videotoolMore;
    @JvmField
    @NotNull
    public static StatEvent videotoolMorePanel;
    @JvmField
    @NotNull
    public static StatEvent floatingInout;
    /**
     * Aliased as DISPLAY_MODE_CHANGE. The two permission fields below it are aliased as
     * FLOAT_PERMISSION and FLOAT_PERMISSION_RESULT.
     */
    @JvmField
    @NotNull
    public static StatEvent modeChange;
    @JvmField
    @NotNull
    public static StatEvent permissionRequest;
    @JvmField
    @NotNull
    public static StatEvent permissionRequestResult;
    /**
     * Its event name begins with touch_, but its key uses the "videotool" middle segment. The same
     * holds for touchRotate.
     */
    @JvmField
    @NotNull
    public static StatEvent touchSizechange;
    @JvmField
    @NotNull
    public static StatEvent touchRotate;
    /**
     * The three clouddrive loading fields use "clouddrive" as their fourth argument. They also
     * share the "clouddrive_video_play" middle segment with clouddriveSpeedUp.
     */
    @JvmField
    @NotNull
    public static StatEvent clouddriveVideoLoading;
    @JvmField
    @NotNull
    public static StatEvent clouddriveLoadingActMem;
    @JvmField
    @NotNull
    public static StatEvent clouddriveLoadingExit;
    @JvmField
    @NotNull
    public static StatEvent saveTips;
    @JvmField
    @NotNull
    public static StatEvent saveIntro;
    @JvmField
    @NotNull
    public static StatEvent saveDialog;
    /**
     * Instance getter over a private static field. The result does not depend on which reference
     * it is called through.
     */
    @NotNull
    public StatEvent getFunctionSave() {
        return functionSave;
    }

    /**
     * Private, so it is reached only through getFunctionSave. Its key path is the only one here
     * built with "share_detail" instead of pageName as the first segment.
     */
    @NotNull
    private static StatEvent functionSave;

    @NotNull
    public StatEvent getDownloadConfirm() {
        return downloadConfirm;
    }

    /**
     * Returns the event from the later createWithValue call for videotool_download, the one that
     * carries "video". It does not return the earlier three-argument create of the same name.
     */
    @NotNull
    public StatEvent getVideotoolDownload() {
        return videotoolDownload;
    }

    @NotNull
    public StatEvent getDownloadPanel() {
        return downloadPanel;
    }

    @NotNull
    public StatEvent getAddListToast() {
        return addListToast;
    }

    /**
     * Returns the event whose key path uses the "switch" and "same_source" segments.
     */
    @NotNull
    public StatEvent getVideoPlaySwitchSameSource() {
        return videoPlaySwitchSameSource;
    }
    @JvmField
    @NotNull
    public static StatEvent videotoolMovieHeaderGuide;
    @JvmField
    @NotNull
    public static StatEvent videotoolMovieHeaderEntry;
    @JvmField
    @NotNull
    public static StatEvent videotoolMovieHeaderPanel;
    @JvmField
    @NotNull
    public static StatEvent guideSlide;
    @JvmField
    @NotNull
    public static StatEvent videotoolMovieHeaderPanelSet;
    /**
     * This field and the two jump fields after it share the ("0", "0") key segments with the
     * web_detect events. Only their event names distinguish them.
     */
    @JvmField
    @NotNull
    public static StatEvent videotoolMovieHeaderPreviewT;
    @JvmField
    @NotNull
    public static StatEvent videotoolMovieHeaderJumpHead;
    @JvmField
    @NotNull
    public static StatEvent videotoolMovieHeaderJumpTail;
    @JvmField
    @NotNull
    public static StatEvent videotoolAi;

    /**
     * Returns the same object as the static seekEnd(). This getter needs the singleton, while
     * seekEnd() does not.
     */
    @NotNull
    public StatEvent getVideoSeekEnd() {
        return videoSeekEnd;
    }

    /**
     * Same object as the static seekStart().
     */
    @NotNull
    public StatEvent getVideoSeekStart() {
        return videoSeekStart;
    }

    /**
     * The seek events are private and come out only through the two getters above and the two
     * static seek accessors.
     */
    @NotNull
    private static StatEvent videoSeekStart;
    @NotNull
    private static StatEvent videoSeekEnd;

    /**
     * Same object as the static subtitlePlayEnd(). The names differ, but both return
     * subtitlePlayTime.
     */
    @NotNull
    public StatEvent getSubtitlePlayTime() {
        return subtitlePlayTime;
    }

    @NotNull
    public StatEvent getSubtitleSetting() {
        return subtitleSetting;
    }

    /**
     * Same object as subtitleAlpha().
     */
    @NotNull
    public StatEvent getSubtitleSettingAlpha() {
        return subtitleSettingAlpha;
    }

    /**
     * Same object as subtitleColor().
     */
    @NotNull
    public StatEvent getSubtitleSettingColour() {
        return subtitleSettingColour;
    }

    /**
     * Same object as subtitleDelay(), which despite its name returns the setting_time event.
     */
    @NotNull
    public StatEvent getSubtitleSettingTime() {
        return subtitleSettingTime;
    }

    /**
     * Same object as subtitleStyleShow(). The separate style-click event is built in the second
     * static block.
     */
    @NotNull
    public StatEvent getSubtitleSettingPanel() {
        return subtitleSettingPanel;
    }

    /**
     * The field it reads is public, so this getter is one of three ways to get the same event.
     */
    @NotNull
    public StatEvent getSubtitleSettingPosition() {
        return subtitleSettingPosition;
    }

    /**
     * Same object as the static subtitleSettingReset(), which shares its name with the private
     * field.
     */
    @NotNull
    public StatEvent getSubtitleSettingReset() {
        return subtitleSettingReset;
    }

    /**
     * Same object as subtitleTextSize().
     */
    @NotNull
    public StatEvent getSubtitleSettingSize() {
        return subtitleSettingSize;
    }

    /**
     * Private, yet the public final alias SUBTITLE_SETTING gives direct access to the same object.
     */
    @NotNull
    private static StatEvent subtitleSetting;
    @NotNull
    private static StatEvent subtitleSettingPanel;
    @NotNull
    private static StatEvent subtitleSettingReset;
    @NotNull
    private static StatEvent subtitleSettingTime;
    @NotNull
    public static StatEvent subtitleSettingPosition;
    @NotNull
    private static StatEvent subtitleSettingAlpha;
    @NotNull
    private static StatEvent subtitleSettingSize;
    @NotNull
    private static StatEvent subtitleSettingColour;
    @NotNull
    private static StatEvent subtitlePlayTime;
    /**
     * These private fields are reachable only through the instance getters above. The block that
     * follows assigns each one.
     */
    @NotNull
    private static StatEvent addListToast;
    @NotNull
    private static StatEvent downloadConfirm;
    @NotNull
    private static StatEvent downloadPanel;
    @NotNull
    private static StatEvent videotoolDownload;
    @NotNull
    private static StatEvent videoPlaySwitchSameSource;

    /**
     * Private, so no other class can make a second instance. All state is static anyway.
     */
    private VideoStatIds() {
    }

    static {
        // The factory and builder are held in locals so every call in this block uses the same two
        // objects.
        StatEvent.Companion eventFactory = StatEvent.Companion;
        KeyBuilder keyBuilder = KeyBuilder.instance;
        // The first segment of nearly every key path below. The second static block declares its
        // own copy with the same value, so a change must be made in both places.
        String pageName = "12674040";
        // The fourth argument is "clouddrive", not "video". The middle segment
        // "clouddrive_video_play" is shared with the three clouddrive loading events near the end
        // of this block.
        clouddriveSpeedUp = eventFactory.createWithValue("Page_quark_video", "clouddrive_speed_up",
                keyBuilder.buildKeyPath(pageName, "clouddrive_video_play", "speed_up"), "clouddrive");
        eventFactory.createWithValue("Page_quark_video", "savefile_dialog_head",
                keyBuilder.buildKeyPath(pageName, "savefile", "dialog_head"), "video");
        //----------------VideoTool模块统计打点----------------------
        videotoolLittlewindow = eventFactory.create("Page_quark_video", "videotool_littlewindow",
                keyBuilder.buildKeyPath(pageName, "videotool", "littlewindow"));
        eventFactory.create("Page_quark_video", "videotool_download",
                keyBuilder.buildKeyPath(pageName, "videotool", "download"));
        eventFactory.create("Page_quark_video", "download_local",
                keyBuilder.buildKeyPath(pageName, "download", "local"));
        outSubtitleUnfold = eventFactory.createWithValue("Page_quark_video", "out_subtitle_unfold",
                keyBuilder.buildKeyPath(pageName, "subtitle", "out_subtitle_unfold"), "video");
        // The toolbar and screen events in this part use the three-argument create, which takes no
        // fourth value. Most events from the cast section on use createWithValue, whose fourth
        // argument in this file is "video", "clouddrive" or "clouddrive_savefile".
        videotoolFullscreen = eventFactory.create("Page_quark_video", "videotool_fullscreen",
                keyBuilder.buildKeyPath(pageName, "videotool", "fullscreen"));
        videotoolAifullscreen = eventFactory.create("Page_quark_video", "videotool_aifullscreen",
                keyBuilder.buildKeyPath(pageName, "videotool", "aifullscreen"));
        aifullscreenYes = eventFactory.create("Page_quark_video", "aifullscreen_yes",
                keyBuilder.buildKeyPath(pageName, "aifullscreen", "yes"));
        aifullscreenCancel = eventFactory.create("Page_quark_video", "aifullscreen_cancel",
                keyBuilder.buildKeyPath(pageName, "aifullscreen", "cancel"));
        eventFactory.create("Page_quark_video", "aifullscreen_intro",
                keyBuilder.buildKeyPath(pageName, "aifullscreen", "intro"));
        eventFactory.create("Page_quark_video", "aifullscreen_intro_click",
                keyBuilder.buildKeyPath(pageName, "aifullscreen", "intro_click"));
        videotoolLock = eventFactory.create("Page_quark_video", "videotool_lock",
                keyBuilder.buildKeyPath(pageName, "videotool", "lock"));
        videotoolUnlock = eventFactory.create("Page_quark_video", "videotool_unlock",
                keyBuilder.buildKeyPath(pageName, "videotool", "unlock"));
        // The two calls that follow reuse this ("videotool", "speed") key path under other event
        // names.
        videotoolSpeed = eventFactory.create("Page_quark_video", "videotool_speed",
                keyBuilder.buildKeyPath(pageName, "videotool", "speed"));
        eventFactory.create("Page_quark_video", "videotool_speed_show",
                keyBuilder.buildKeyPath(pageName, "videotool", "speed"));
        eventFactory.create("Page_quark_video", "speed_svip_notice_click",
                keyBuilder.buildKeyPath(pageName, "videotool", "speed"));
        eventFactory.create("Page_quark_video", "videotool_HD",
                keyBuilder.buildKeyPath(pageName, "videotool", "HD"));
        eventFactory.create("Page_quark_video", "videotool_HD_change",
                keyBuilder.buildKeyPath(pageName, "videotool", "HD_change"));
        // The same event name is created twice with different last key segments, close here and
        // experience next, so the key is what separates the two.
        eventFactory.create("Page_quark_video", "videotool_HD_intro",
                keyBuilder.buildKeyPath(pageName, "videotool_HD_intro", "close"));
        eventFactory.create("Page_quark_video", "videotool_HD_intro",
                keyBuilder.buildKeyPath(pageName, "videotool_HD_intro", "experience"));
        // As with the HD intro events, show and click share one event name and differ only in the
        // last key segment.
        eventFactory.create("Page_quark_video", "videotool_HD_tips",
                keyBuilder.buildKeyPath(pageName, "videotool_HD_tips", "show"));
        eventFactory.create("Page_quark_video", "videotool_HD_tips",
                keyBuilder.buildKeyPath(pageName, "videotool_HD_tips", "click"));
        videotoolShare = eventFactory.create("Page_quark_video", "videotool_share",
                keyBuilder.buildKeyPath(pageName, "videotool", "share"));
        videotoolRotate = eventFactory.create("Page_quark_video", "videotool_rotate",
                keyBuilder.buildKeyPath(pageName, "videotool", "rotate"));
        videotoolSet = eventFactory.create("Page_quark_video", "videotool_set",
                keyBuilder.buildKeyPath(pageName, "videotool", "set"));
        videotoolEdu = eventFactory.create("Page_quark_video", "videotool_edu",
                keyBuilder.buildKeyPath(pageName, "videotool", "edu"));
        eventFactory.create("Page_quark_video", "videotool_refresh",
                keyBuilder.buildKeyPath(pageName, "videotool", "refresh"));
        eventFactory.create("Page_quark_video", "videotool_preview",
                keyBuilder.buildKeyPath(pageName, "videotool", "preivew"));
        //----------------Screen模块统计打点----------------------
        screenClick = eventFactory.create("Page_quark_video", "screen_click",
                keyBuilder.buildKeyPath(pageName, "screen", "click"));
        screenDoubleclick = eventFactory.create("Page_quark_video", "screen_doubleclick",
                keyBuilder.buildKeyPath(pageName, "screen", "doubleclick"));
        screenLongpress = eventFactory.create("Page_quark_video", "screen_longpress",
                keyBuilder.buildKeyPath(pageName, "screen", "longpress"));
        screenPlay = eventFactory.create("Page_quark_video", "screen_play",
                keyBuilder.buildKeyPath(pageName, "screen", "play"));
        screenPause = eventFactory.create("Page_quark_video", "screen_pause",
                keyBuilder.buildKeyPath(pageName, "screen", "pause"));
        // The only screen gesture event in this run built with createWithValue.
        screenDrag = eventFactory.createWithValue("Page_quark_video", "screen_drag",
                keyBuilder.buildKeyPath(pageName, "screen", "drag"), "video");
        screenDragbar = eventFactory.create("Page_quark_video", "screen_dragbar",
                keyBuilder.buildKeyPath(pageName, "screen", "dragbar"));
        screenDraglight = eventFactory.create("Page_quark_video", "screen_draglight",
                keyBuilder.buildKeyPath(pageName, "screen", "draglight"));
        screenDragvoice = eventFactory.create("Page_quark_video", "screen_dragvoice",
                keyBuilder.buildKeyPath(pageName, "screen", "dragvoice"));
        eventFactory.create("Page_quark_video", "clouddrive_notice_show",
                keyBuilder.buildKeyPath(pageName, "tips", "clouddrive_notice"));
        eventFactory.create("Page_quark_video", "video_show",
                keyBuilder.buildKeyPath(pageName, "videoplay", "show"));
        // Its key ends in "loading", the same as videoplayLoading below, even though its event
        // name says starting.
        videoplayStarting = eventFactory.create("Page_quark_video", "videoplay_starting",
                keyBuilder.buildKeyPath(pageName, "videoplay", "loading"));
        videoPlay = eventFactory.create("Page_quark_video", "video_play",
                keyBuilder.buildKeyPath(pageName, "videoplay", "play"));
        videoStop = eventFactory.create("Page_quark_video", "video_stop",
                keyBuilder.buildKeyPath(pageName, "videoplay", "stop"));
        videoError = eventFactory.create("Page_quark_video", "video_error",
                keyBuilder.buildKeyPath(pageName, "videoplay", "error"));
        videoplayLoading = eventFactory.create("Page_quark_video", "videoplay_loading",
                keyBuilder.buildKeyPath(pageName, "videoplay", "loading"));
        eventFactory.create("Page_quark_video", "videoplay_loading_strong",
                keyBuilder.buildKeyPath(pageName, "videoplay", "loading_strong"));
        // The event name download is paired with the ("savefile_notice", "savefile") path and the
        // "clouddrive_savefile" value. The name alone does not match the key.
        eventFactory.createWithValue("Page_quark_video", "download",
                keyBuilder.buildKeyPath(pageName, "savefile_notice", "savefile"), "clouddrive_savefile");
        eventFactory.createWithValue("Page_quark_video", "savefile_entry_icon",
                keyBuilder.buildKeyPath(pageName, "savefile_entry", "icon"), "clouddrive_savefile");
        // notice_display and notice_click share the ("instant_play_notice", "play") path. Only the
        // event name records whether it was a display or a click.
        eventFactory.createWithValue("Page_quark_video", "notice_display",
                keyBuilder.buildKeyPath(pageName, "instant_play_notice", "play"), "video");
        eventFactory.createWithValue("Page_quark_video", "notice_click",
                keyBuilder.buildKeyPath(pageName, "instant_play_notice", "play"), "video");
        eventFactory.createWithValue("Page_quark_video", "instant_play_dialog",
                keyBuilder.buildKeyPath(pageName, "instant_play", "dialog"), "video");
        eventFactory.createWithValue("Page_quark_video", "preview_notice_display",
                keyBuilder.buildKeyPath(pageName, "preview_notice", "display"), "video");
        eventFactory.createWithValue("Page_quark_video", "toast_display",
                keyBuilder.buildKeyPath(pageName, "savefile_toast", "display"), "clouddrive_savefile");
        eventFactory.createWithValue("Page_quark_video", "toast_click",
                keyBuilder.buildKeyPath(pageName, "savefile_toast", "click"), "clouddrive_savefile");
        // These three toast events use buildKey with the page name alone instead of a
        // three-segment buildKeyPath. They share one key and differ only by event name.
        eventFactory.createWithValue("Page_quark_video", "toast_action",
                keyBuilder.buildKey(pageName), "clouddrive");
        eventFactory.createWithValue("Page_quark_video", "toast_hide",
                keyBuilder.buildKey(pageName), "clouddrive");
        eventFactory.createWithValue("Page_quark_video", "toast_show",
                keyBuilder.buildKey(pageName), "clouddrive");
        // web_detect and web_detect_report share the ("0", "0") segments with the three movie
        // header events near the end of this block.
        eventFactory.createWithValue("Page_quark_video", "web_detect",
                keyBuilder.buildKeyPath(pageName, "0", "0"), "video");
        eventFactory.createWithValue("Page_quark_video", "web_detect_report",
                keyBuilder.buildKeyPath(pageName, "0", "0"), "video");
        videotoolFeedback = eventFactory.createWithValue("Page_quark_video", "videotool_feedback",
                keyBuilder.buildKeyPath(pageName, "videotool", "feedback"), "video");
        //----------------投屏相关统计打点----------------------
        videotoolScreensize = eventFactory.createWithValue("Page_quark_video", "videotool_screensize",
                keyBuilder.buildKeyPath(pageName, "videotool", "screensize"), "video");
        videotoolScale = eventFactory.createWithValue("Page_quark_video", "videotool_scale",
                keyBuilder.buildKeyPath(pageName, "videotool", "scale"), "video");
        videotoolTvplay = eventFactory.createWithValue("Page_quark_video", "videotool_tvplay",
                keyBuilder.buildKeyPath(pageName, "videotool", "tvplay"), "video");
        // A literal key string instead of a buildKeyPath result, like the two tvplay tab events
        // after it.
        tvplayPanelDisplay = eventFactory.createWithValue("Page_quark_video", "tvplay_panel_display",
                "a2s0k.12674040.tvplay.panel_display", "video");
        tvplayTabSwitch = eventFactory.createWithValue("Page_quark_video", "tvplay_tab_switch",
                "a2s0k.12674040.tvplay.tab_switch", "video");
        tvplayTabUnfold = eventFactory.createWithValue("Page_quark_video", "tvplay_tab_unfold",
                "a2s0k.12674040.tvplay.tab_unfold", "video");
        videotoolTvplayChange = eventFactory.createWithValue("Page_quark_video", "videotool_tvplay_change",
                keyBuilder.buildKeyPath(pageName, "videotool", "tvplay_change"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_tvplay_change",
                keyBuilder.buildKeyPath(pageName, "videotool", "tvplay_change"), "video");
        // The open and close autoplay events are stored in separate fields with separate last key
        // segments.
        videotoolTvplayAutoplayOpen = eventFactory.createWithValue("Page_quark_video", "videotool_tvplay_autoplay_open",
                keyBuilder.buildKeyPath(pageName, "videotool", "tvplay_autoplay_open"), "video");
        videotoolTvplayAutoplayClose = eventFactory.createWithValue("Page_quark_video", "videotool_tvplay_autoplay_close",
                keyBuilder.buildKeyPath(pageName, "videotool", "tvplay_autoplay_close"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_tvplay_auto",
                keyBuilder.buildKeyPath(pageName, "videotool", "tvplay_auto"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_tvplay_auto_success",
                keyBuilder.buildKeyPath(pageName, "videotool", "tvplay_auto_success"), "video");
        //----------------字幕相关统计打点----------------------
        videotoolSubtitle = eventFactory.createWithValue("Page_quark_video", "videotool_subtitle",
                keyBuilder.buildKeyPath(pageName, "videotool", "subtitle"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_subtitle_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "subtitle_panel"), "video");
        subtitlePanel = eventFactory.createWithValue("Page_quark_video", "subtitle_panel",
                keyBuilder.buildKeyPath(pageName, "subtitle", "panel"), "video");
        subtitlePanelChange = eventFactory.createWithValue("Page_quark_video", "subtitle_panel_change",
                keyBuilder.buildKeyPath(pageName, "subtitle", "panel_change"), "video");
        subtitlePanelChangeResult = eventFactory.createWithValue("Page_quark_video", "subtitle_panel_change_result",
                keyBuilder.buildKeyPath(pageName, "subtitle", "panel_change_result"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_subtitle_panel_open",
                keyBuilder.buildKeyPath(pageName, "videotool", "subtitle_panel_open"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_subtitle_panel_close",
                keyBuilder.buildKeyPath(pageName, "videotool", "subtitle_panel_close"), "video");
        videotoolExternalSubtitleRecommendFailed = eventFactory.createWithValue("Page_quark_video", "videotool_external_subtitle_recommend_failed",
                keyBuilder.buildKeyPath(pageName, "videotool", "external_subtitle_recommend_failed"), "video");
        videotoolSubtitleAddManully = eventFactory.createWithValue("Page_quark_video", "videotool_subtitle_add_manully",
                keyBuilder.buildKeyPath(pageName, "videotool", "subtitle_add_manully"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_subtitle_add_manully_select",
                keyBuilder.buildKeyPath(pageName, "videotool", "subtitle_add_manully_select"), "video");
        // The ixvaTec fields from here on are built with ai_subtitle event names and the
        // "ai_subtitle" middle segment.
        ixvaTecExportToastSuccess = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_export_toast_success",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "export_toast_success"), "video");
        ixvaTecExportToast = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_export_toast",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "export_toast"), "video");
        ixvaTecExportResult = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_export_result",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "export_result"), "video");
        ixvaTecExport = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_export",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "export"), "video");
        ixvaTecExportPanel = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_export_panel",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "export_panel"), "video");
        ixvaTecExportEntry = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_export_entry",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "export_entry"), "video");
        ixvaTecCorrectPanel = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_correct_panel",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "correct_panel"), "video");
        // The field name differs from the previous event, but the event name and key path are
        // identical to ixvaTecCorrectPanel.
        ixvaTecCorrectPanelRepeat = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_correct_panel",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "correct_panel"), "video");
        ixvaTecCorrect = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_correct",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "correct"), "video");
        ixvaTecAutochange = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_autochange",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "autochange"), "video");
        // Aliased as SUBTITLE_SWITCH_AI, which is a different event from SUBTITLE_SWITCH_CLICK.
        ixvaTecSwitch = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_switch",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "switch"), "video");
        // Aliased as SUBTITLE_GENERATE. ixvaTecExport above is aliased as SUBTITLE_EXPORT.
        ixvaTecGeneration = eventFactory.createWithValue("Page_quark_video", "ai_subtitle_generation",
                keyBuilder.buildKeyPath(pageName, "ai_subtitle", "generation"), "video");
        // Plain subtitle switch, aliased as SUBTITLE_SWITCH_CLICK and returned by
        // subtitleButton().
        subtitleSwitch = eventFactory.createWithValue("Page_quark_video", "subtitle_switch",
                keyBuilder.buildKeyPath(pageName, "subtitle", "switch"), "video");
        outSubtitleImportResult = eventFactory.createWithValue("Page_quark_video", "out_subtitle_import_result",
                keyBuilder.buildKeyPath(pageName, "subtitle", "out_subtitle_import_result"), "video");
        // Aliased as SUBTITLE_IMPORT. The import-result event above it has no alias.
        outSubtitleImport = eventFactory.createWithValue("Page_quark_video", "out_subtitle_import",
                keyBuilder.buildKeyPath(pageName, "subtitle", "out_subtitle_import"), "video");
        videotoolSubtitleAddManullyClose = eventFactory.createWithValue("Page_quark_video", "videotool_subtitle_add_manully_close",
                keyBuilder.buildKeyPath(pageName, "videotool", "subtitle_add_manully_close"), "video");
        //----------------AI 字幕模块统计打点----------------------
        videotoolIxvaTec = eventFactory.createWithValue("Page_quark_video", "videotool_ai_subtitle",
                keyBuilder.buildKeyPath(pageName, "videotool", "ai_subtitle"), "video");
        // Aliased as SUBTITLE_SOURCE_ENTRY.
        videotoolIxvaTecPanel = eventFactory.createWithValue("Page_quark_video", "videotool_ai_subtitle_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "ai_subtitle_panel"), "video");
        // Source language and translate are stored in two fields but built with the same key path.
        // Their event names are the only difference between them.
        videotoolIxvaTecSourceLanguage = eventFactory.createWithValue("Page_quark_video", "videotool_ai_subtitle_source_language",
                keyBuilder.buildKeyPath(pageName, "videotool", "ai_subtitle_panel_change"), "video");
        videotoolIxvaTecTranslate = eventFactory.createWithValue("Page_quark_video", "videotool_ai_subtitle_translate",
                keyBuilder.buildKeyPath(pageName, "videotool", "ai_subtitle_panel_change"), "video");
        videotoolIxvaTecSubmitResult = eventFactory.createWithValue("Page_quark_video", "videotool_ai_subtitle_submit_result",
                keyBuilder.buildKeyPath(pageName, "videotool", "ai_subtitle_submit_result"), "video");
        videotoolIxvaTecBilingual = eventFactory.createWithValue("Page_quark_video", "videotool_ai_subtitle_bilingual",
                keyBuilder.buildKeyPath(pageName, "videotool", "ai_subtitle_bilingual"), "video");
        videotoolLanguage = eventFactory.createWithValue("Page_quark_video", "videotool_language",
                keyBuilder.buildKeyPath(pageName, "videotool", "language"), "video");
        videotoolLanguagePanel = eventFactory.createWithValue("Page_quark_video", "videotool_language_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "language_panel"), "video");
        videotoolLanguagePanelChange = eventFactory.createWithValue("Page_quark_video", "videotool_language_panel_change",
                keyBuilder.buildKeyPath(pageName, "videotool", "language_panel_change"), "video");
        //----------------清晰度相关统计打点----------------------
        videotoolResolution = eventFactory.createWithValue("Page_quark_video", "videotool_resolution",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution"), "video");
        videotoolResolutionPanel = eventFactory.createWithValue("Page_quark_video", "videotool_resolution_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_panel"), "video");
        videotoolResolutionPanelChange = eventFactory.createWithValue("Page_quark_video", "videotool_resolution_panel_change",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_panel_change"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_resolution_panel_audio_change",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_panel_audio_change"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_resolution_panel_entry",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_panel_entry"), "video");
        // The AI resolution event is kept in a field, while the audio-change, entry and
        // right-panel events around it are created without being stored.
        videotoolResolutionAi = eventFactory.createWithValue("Page_quark_video", "videotool_resolution_ai",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_ai"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_resolution_panel_right",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_panel_right"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_resolution_panel_right_change",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_panel_right_change"), "video");
        //----------------音效相关统计打点----------------------
        videotoolAudio = eventFactory.createWithValue("Page_quark_video", "videotool_audio",
                keyBuilder.buildKeyPath(pageName, "videotool", "audio"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_pc_play",
                keyBuilder.buildKeyPath(pageName, "videotool", "pc_play"), "video");
        // Created in the audio section but under the "screen" key segment. SLIDE aliases it.
        screenSlide = eventFactory.createWithValue("Page_quark_video", "screen_slide",
                keyBuilder.buildKeyPath(pageName, "screen", "slide"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_audio_effect",
                keyBuilder.buildKeyPath(pageName, "videotool", "audio_effect"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_audio_effect_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "audio_effect_panel"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_audio_effect_time",
                keyBuilder.buildKeyPath(pageName, "videotool", "audio_effect_time"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_audio_effect_bubble",
                keyBuilder.buildKeyPath(pageName, "videotool", "audio_effect_bubble"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_audio_effect_intro",
                keyBuilder.buildKeyPath(pageName, "videotool", "audio_effect_intro"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_suspension",
                keyBuilder.buildKeyPath(pageName, "videotool", "suspension"), "video");
        // Aliased as VIP_CLICK. The panel and panel-open events after it are stored but have no
        // alias.
        videotoolSvip = eventFactory.createWithValue("Page_quark_video", "videotool_svip",
                keyBuilder.buildKeyPath(pageName, "videotool", "svip"), "video");
        videotoolSvipPanel = eventFactory.createWithValue("Page_quark_video", "videotool_svip_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "svip_panel"), "video");
        videotoolSvipPanelOpen = eventFactory.createWithValue("Page_quark_video", "videotool_svip_panel_open",
                keyBuilder.buildKeyPath(pageName, "videotool", "svip_panel_open"), "video");
        //----------------更多相关统计打点----------------------
        videotoolMore = eventFactory.createWithValue("Page_quark_video", "videotool_more",
                keyBuilder.buildKeyPath(pageName, "videotool", "more"), "video");
        videotoolMorePanel = eventFactory.createWithValue("Page_quark_video", "videotool_more_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "more_panel"), "video");
        //----------------权限相关统计打点----------------------
        floatingInout = eventFactory.createWithValue("Page_quark_video", "floating_inout",
                keyBuilder.buildKeyPath(pageName, "floating", "inout"), "video");
        // Aliased as DISPLAY_MODE_CHANGE.
        modeChange = eventFactory.createWithValue("Page_quark_video", "mode_change",
                keyBuilder.buildKeyPath(pageName, "mode", "change"), "video");
        // Aliased as FLOAT_PERMISSION, and the result event after it as FLOAT_PERMISSION_RESULT.
        permissionRequest = eventFactory.createWithValue("Page_quark_video", "permission_request",
                keyBuilder.buildKeyPath(pageName, "permission", "request"), "video");
        permissionRequestResult = eventFactory.createWithValue("Page_quark_video", "permission_request_result",
                keyBuilder.buildKeyPath(pageName, "permission", "request_result"), "video");
        eventFactory.createWithValue("Page_quark_video", "permission_status",
                keyBuilder.buildKeyPath(pageName, "permission", "status"), "video");
        eventFactory.createWithValue("Page_quark_video", "system_button",
                keyBuilder.buildKeyPath(pageName, "system", "button"), "video");
        eventFactory.createWithValue("Page_quark_video", "mode_float_enter",
                keyBuilder.buildKeyPath(pageName, "mode", "float_enter"), "video");
        eventFactory.createWithValue("Page_quark_video", "mode_float_exit",
                keyBuilder.buildKeyPath(pageName, "mode", "float_exit"), "video");
        eventFactory.createWithValue("Page_quark_video", "mode_float_unexit",
                keyBuilder.buildKeyPath(pageName, "mode", "float_unexit"), "video");
        //----------------全屏相关统计打点----------------------
        touchSizechange = eventFactory.createWithValue("Page_quark_video", "touch_sizechange",
                keyBuilder.buildKeyPath(pageName, "videotool", "touch_sizechange"), "video");
        touchRotate = eventFactory.createWithValue("Page_quark_video", "touch_rotate",
                keyBuilder.buildKeyPath(pageName, "videotool", "touch_rotate"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_restorescreen",
                keyBuilder.buildKeyPath(pageName, "videotool", "restorescreen"), "video");
        // One event name with two key paths, start and result. The three-argument create gives
        // neither a fourth value.
        eventFactory.create("Page_quark_video", "video_preload",
                keyBuilder.buildKeyPath(pageName, "video_preload", "start"));
        eventFactory.create("Page_quark_video", "video_preload",
                keyBuilder.buildKeyPath(pageName, "video_preload", "result"));
        eventFactory.createWithValue("Page_quark_video", "video_crash_downgrade",
                keyBuilder.buildKeyPath(pageName, "v_crash", "v_crash"), "video");
        eventFactory.create("Page_quark_video", "volume_mute",
                keyBuilder.buildKeyPath(pageName, "volume", "mute"));
        eventFactory.createWithValue("Page_quark_video", "cloud_drive_preload",
                keyBuilder.buildKeyPath(pageName, "udrive_preload", "udrive_preload"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_projection",
                keyBuilder.buildKeyPath(pageName, "videotool", "projection"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_colorblind",
                keyBuilder.buildKeyPath(pageName, "videotool", "colorblind"), "video");
        // product_intro, product_intro_close and product_intro_pay all share the ("videotool",
        // "product_intro") path, so only the event name separates them.
        eventFactory.createWithValue("Page_quark_video", "product_intro",
                keyBuilder.buildKeyPath(pageName, "videotool", "product_intro"), "video");
        eventFactory.createWithValue("Page_quark_video", "product_intro_close",
                keyBuilder.buildKeyPath(pageName, "videotool", "product_intro"), "video");
        eventFactory.createWithValue("Page_quark_video", "product_intro_pay",
                keyBuilder.buildKeyPath(pageName, "videotool", "product_intro"), "video");
        // The fourth argument is "clouddrive" for these three loading events. They share the
        // "clouddrive_video_play" segment with clouddriveSpeedUp.
        clouddriveVideoLoading = eventFactory.createWithValue("Page_quark_video", "clouddrive_video_loading",
                keyBuilder.buildKeyPath(pageName, "clouddrive_video_play", "video_loading"), "clouddrive");
        clouddriveLoadingActMem = eventFactory.createWithValue("Page_quark_video", "clouddrive_loading_act_mem",
                keyBuilder.buildKeyPath(pageName, "clouddrive_video_play", "loading_act_mem"), "clouddrive");
        clouddriveLoadingExit = eventFactory.createWithValue("Page_quark_video", "clouddrive_loading_exit",
                keyBuilder.buildKeyPath(pageName, "clouddrive_video_play", "loading_exit"), "clouddrive");
        //----------------自动画质统计打点----------------------
        eventFactory.createWithValue("Page_quark_video", "resolution_auto_tips",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_auto_tips"), "video");
        eventFactory.createWithValue("Page_quark_video", "resolution_auto_strong",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_auto_strong"), "video");
        eventFactory.createWithValue("Page_quark_video", "resolution_auto_strong_close",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_auto_strong_close"), "video");
        eventFactory.createWithValue("Page_quark_video", "resolution_auto_strong_pay",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_auto_strong_pay"), "video");
        eventFactory.createWithValue("Page_quark_video", "resolution_auto_strong_default",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_auto_strong_default"), "video");
        eventFactory.createWithValue("Page_quark_video", "resolution_auto_weak",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_auto_weak"), "video");
        eventFactory.createWithValue("Page_quark_video", "resolution_auto_weak_pay",
                keyBuilder.buildKeyPath(pageName, "videotool", "resolution_auto_weak_pay"), "video");
        // pre_cloud_view is created here with start and end paths and no value. previewStat in the
        // second block reuses the name with a "file" path and a "video" value.
        eventFactory.create("Page_quark_video", "pre_cloud_view",
                keyBuilder.buildKeyPath(pageName, "pre_cloud_view", "start"));
        eventFactory.create("Page_quark_video", "pre_cloud_view",
                keyBuilder.buildKeyPath(pageName, "pre_cloud_view", "end"));
        // The speedup events use create with no fourth value. Their last segment is the part after
        // "speedup_", except for speedup_cloudinfo, whose segment is "predict".
        eventFactory.create("Page_quark_video", "speedup_entry",
                keyBuilder.buildKeyPath(pageName, "speedup", "entry"));
        eventFactory.create("Page_quark_video", "speedup_intro",
                keyBuilder.buildKeyPath(pageName, "speedup", "intro"));
        eventFactory.create("Page_quark_video", "speedup_guide",
                keyBuilder.buildKeyPath(pageName, "speedup", "guide"));
        eventFactory.create("Page_quark_video", "speedup_cancel",
                keyBuilder.buildKeyPath(pageName, "speedup", "cancel"));
        eventFactory.create("Page_quark_video", "speedup_over",
                keyBuilder.buildKeyPath(pageName, "speedup", "over"));
        eventFactory.createWithValue("Page_quark_video", "pre_play",
                keyBuilder.buildKeyPath(pageName, "pre_play", "icon"), "video");
        eventFactory.create("Page_quark_video", "speedup_cloudinfo",
                keyBuilder.buildKeyPath(pageName, "speedup", "predict"));
        eventFactory.create("Page_quark_video", "discount_guide",
                keyBuilder.buildKeyPath(pageName, "discount", "guide"));
        eventFactory.create("Page_quark_video", "hash_info",
                keyBuilder.buildKeyPath(pageName, "hash", "info"));
        //----------------去水印相关统计打点----------------------
        eventFactory.createWithValue("Page_quark_video", "watermark_rm_detect_start",
                keyBuilder.buildKeyPath(pageName, "videotool", "watermark_rm_detect_start"), "video");
        eventFactory.createWithValue("Page_quark_video", "watermark_rm_detect_result",
                keyBuilder.buildKeyPath(pageName, "videotool", "watermark_rm_detect_result"), "video");
        eventFactory.createWithValue("Page_quark_video", "watermark_rm_detect_tips",
                keyBuilder.buildKeyPath(pageName, "videotool", "watermark_rm_detect_tips"), "video");
        eventFactory.createWithValue("Page_quark_video", "watermark_rm_detect_tips_click",
                keyBuilder.buildKeyPath(pageName, "videotool", "watermark_rm_detect_tips_click"), "video");
        eventFactory.createWithValue("Page_quark_video", "watermark_rm_detect_tips_close",
                keyBuilder.buildKeyPath(pageName, "videotool", "watermark_rm_detect_tips_close"), "video");
        eventFactory.createWithValue("Page_quark_video", "watermark_rm_saveto_guide",
                keyBuilder.buildKeyPath(pageName, "videotool", "watermark_rm_saveto_guide"), "video");
        eventFactory.createWithValue("Page_quark_video", "watermark_rm_saveto_guide_click",
                keyBuilder.buildKeyPath(pageName, "videotool", "watermark_rm_saveto_guide_click"), "video");
        eventFactory.createWithValue("Page_quark_video", "watermark_rm_item_action_click",
                keyBuilder.buildKeyPath(pageName, "videotool", "watermark_rm_item_action_click"), "video");
        eventFactory.createWithValue("Page_quark_video", "watermark_rm_time",
                keyBuilder.buildKeyPath(pageName, "videotool", "watermark_rm_time"), "video");
        // The key segment keeps the videotool_ prefix of the event name, so "videotool" appears
        // twice in this key.
        eventFactory.createWithValue("Page_quark_video", "videotool_reset_watermark",
                keyBuilder.buildKeyPath(pageName, "videotool", "videotool_reset_watermark"), "video");
        eventFactory.createWithValue("Page_quark_video", "so_upgrade_detail",
                keyBuilder.buildKeyPath(pageName, "so_upgrade", "detail"), "video");
        //----------------拦截相关统计打点----------------------
        eventFactory.createWithValue("Page_quark_video", "block_display",
                keyBuilder.buildKeyPath(pageName, "block", "display"), "video");
        eventFactory.createWithValue("Page_quark_video", "block_click",
                keyBuilder.buildKeyPath(pageName, "block", "click"), "video");
        //----------------保存相关统计打点----------------------
        saveTips = eventFactory.createWithValue("Page_quark_video", "save_tips",
                keyBuilder.buildKeyPath(pageName, "save", "tips"), "video");
        saveIntro = eventFactory.createWithValue("Page_quark_video", "save_intro",
                keyBuilder.buildKeyPath(pageName, "save", "intro"), "video");
        saveDialog = eventFactory.createWithValue("Page_quark_video", "save_dialog",
                keyBuilder.buildKeyPath(pageName, "save", "dialog"), "video");
        // The only key path whose first segment is "share_detail" rather than pageName. Its fourth
        // argument is "clouddrive".
        functionSave = eventFactory.createWithValue("Page_quark_video", "function_save",
                keyBuilder.buildKeyPath("share_detail", "function", "save"), "clouddrive");
        //----------------片头相关统计打点----------------------
        videotoolMovieHeaderGuide = eventFactory.createWithValue("Page_quark_video", "videotool_movie_header_guide",
                keyBuilder.buildKeyPath(pageName, "videotool", "movie_header_guide"), "video");
        videotoolMovieHeaderEntry = eventFactory.createWithValue("Page_quark_video", "videotool_movie_header_entry",
                keyBuilder.buildKeyPath(pageName, "videotool", "movie_header_entry"), "video");
        videotoolMovieHeaderPanel = eventFactory.createWithValue("Page_quark_video", "videotool_movie_header_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "movie_header_panel"), "video");
        // guideSlide is created among the movie header events but uses its own "guide" segment.
        guideSlide = eventFactory.createWithValue("Page_quark_video", "guide_slide",
                keyBuilder.buildKeyPath(pageName, "guide", "slide"), "video");
        videotoolMovieHeaderPanelSet = eventFactory.createWithValue("Page_quark_video", "videotool_movie_header_panel_set",
                keyBuilder.buildKeyPath(pageName, "videotool", "movie_header_panel_set"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_movie_header_panel_close",
                keyBuilder.buildKeyPath(pageName, "videotool", "movie_header_panel_close"), "video");
        // PreviewT, JumpHead and JumpTail all get the same ("0", "0") key path. The event name is
        // what tells them apart.
        videotoolMovieHeaderPreviewT = eventFactory.createWithValue("Page_quark_video", "videotool_movie_header_preview_t",
                keyBuilder.buildKeyPath(pageName, "0", "0"), "video");
        videotoolMovieHeaderJumpHead = eventFactory.createWithValue("Page_quark_video", "videotool_movie_header_jump_head",
                keyBuilder.buildKeyPath(pageName, "0", "0"), "video");
        videotoolMovieHeaderJumpTail = eventFactory.createWithValue("Page_quark_video", "videotool_movie_header_jump_tail",
                keyBuilder.buildKeyPath(pageName, "0", "0"), "video");
        videotoolAi = eventFactory.createWithValue("Page_quark_video", "videotool_ai",
                keyBuilder.buildKeyPath(pageName, "videotool", "ai"), "video");
        eventFactory.createWithValue("Page_quark_video", "video_start_apollo_str_cms_update",
                keyBuilder.buildKeyPath(pageName, "video_start", "apollo_str_cms_update"), "video");
        // The two seek events use the "video" middle segment. Each is reachable through an
        // instance getter and a static accessor.
        videoSeekStart = eventFactory.createWithValue("Page_quark_video", "video_seek_start",
                keyBuilder.buildKeyPath(pageName, "video", "seek_start"), "video");
        videoSeekEnd = eventFactory.createWithValue("Page_quark_video", "video_seek_end",
                keyBuilder.buildKeyPath(pageName, "video", "seek_end"), "video");
        // These subtitle setting events go into private fields, except position, which is public.
        // Callers reach them through the getters or the static accessors at the end of the class.
        subtitleSetting = eventFactory.createWithValue("Page_quark_video", "subtitle_setting",
                keyBuilder.buildKeyPath(pageName, "subtitle", "setting"), "video");
        subtitleSettingPanel = eventFactory.createWithValue("Page_quark_video", "subtitle_setting_panel",
                keyBuilder.buildKeyPath(pageName, "subtitle", "setting_panel"), "video");
        subtitleSettingReset = eventFactory.createWithValue("Page_quark_video", "subtitle_setting_reset",
                keyBuilder.buildKeyPath(pageName, "subtitle", "setting_reset"), "video");
        subtitleSettingTime = eventFactory.createWithValue("Page_quark_video", "subtitle_setting_time",
                keyBuilder.buildKeyPath(pageName, "subtitle", "setting_time"), "video");
        subtitleSettingPosition = eventFactory.createWithValue("Page_quark_video", "subtitle_setting_position",
                keyBuilder.buildKeyPath(pageName, "subtitle", "setting_position"), "video");
        subtitleSettingAlpha = eventFactory.createWithValue("Page_quark_video", "subtitle_setting_alpha",
                keyBuilder.buildKeyPath(pageName, "subtitle", "setting_alpha"), "video");
        subtitleSettingSize = eventFactory.createWithValue("Page_quark_video", "subtitle_setting_size",
                keyBuilder.buildKeyPath(pageName, "subtitle", "setting_size"), "video");
        subtitleSettingColour = eventFactory.createWithValue("Page_quark_video", "subtitle_setting_colour",
                keyBuilder.buildKeyPath(pageName, "subtitle", "setting_colour"), "video");
        subtitlePlayTime = eventFactory.createWithValue("Page_quark_video", "subtitle_play_time",
                keyBuilder.buildKeyPath(pageName, "subtitle", "play_time"), "video");
        // Stored privately and returned by getAddListToast().
        addListToast = eventFactory.createWithValue("Page_quark_video", "add_list_toast",
                keyBuilder.buildKeyPath(pageName, "add_list", "toast"), "video");
        downloadConfirm = eventFactory.createWithValue("Page_quark_video", "download_confirm",
                keyBuilder.buildKeyPath(pageName, "download", "confirm"), "video");
        downloadPanel = eventFactory.createWithValue("Page_quark_video", "download_panel",
                keyBuilder.buildKeyPath(pageName, "download", "panel"), "video");
        // This createWithValue call, with "video", is the one stored in videotoolDownload. An
        // earlier three-argument create used the same event name and key path.
        videotoolDownload = eventFactory.createWithValue("Page_quark_video", "videotool_download",
                keyBuilder.buildKeyPath(pageName, "videotool", "download"), "video");
        // The key uses the "switch" and "same_source" segments, while the event name starts with
        // video_play.
        videoPlaySwitchSameSource = eventFactory.createWithValue("Page_quark_video", "video_play_switch_same_source",
                keyBuilder.buildKeyPath(pageName, "switch", "same_source"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_playing_mode",
                keyBuilder.buildKeyPath(pageName, "videotool", "playing_mode"), "video");
        // LONG_PRESS_SPEED in the second block is built by a separate call with these same four
        // arguments.
        eventFactory.createWithValue("Page_quark_video", "videotool_long_speed",
                keyBuilder.buildKeyPath(pageName, "videotool", "long_speed"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_step_length",
                keyBuilder.buildKeyPath(pageName, "videotool", "step_length"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_step_length_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "step_length_panel"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_pause_playback",
                keyBuilder.buildKeyPath(pageName, "videotool", "pause_playback"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_pause_playback_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "pause_playback_panel"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_slide_updown",
                keyBuilder.buildKeyPath(pageName, "videotool", "slide_updown"), "video");
        // videotool_slide_updown_panel is created twice, with slide_updown_change here and
        // slide_updown_panel next. The key path tells the two apart.
        eventFactory.createWithValue("Page_quark_video", "videotool_slide_updown_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "slide_updown_change"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_slide_updown_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "slide_updown_panel"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_set_up",
                keyBuilder.buildKeyPath(pageName, "videotool", "set_up"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_set_up_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "set_up_panel"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_fullscreen_switch",
                keyBuilder.buildKeyPath(pageName, "videotool", "fullscreen_switch"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_colour_weakness",
                keyBuilder.buildKeyPath(pageName, "videotool", "colour_weakness"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_colour_weakness_panel",
                keyBuilder.buildKeyPath(pageName, "videotool", "colour_weakness_panel"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_feedback_entry",
                keyBuilder.buildKeyPath(pageName, "videotool", "feedback_entry"), "video");
        eventFactory.createWithValue("Page_quark_video", "videotool_portrait_more_close",
                keyBuilder.buildKeyPath(pageName, "videotool", "portrait_more_close"), "video");
        // The last call of this block. Every field assigned here is set before the alias
        // initializers below run.
        eventFactory.createWithValue("Page_quark_video", "videotool_app_out_mandate",
                keyBuilder.buildKeyPath(pageName, "videotool", "app_out_mandate"), "video");
    }

    // The names the player's Kotlin stat code reads (KmpVideoUtStatHelper, GestureEventCollector ...).
    // Each one is the event above that records the same thing; they are declared after the static
    // block, so they are assigned after it has created the events. Events with no counterpart above
    // are created in the block that follows, in the same way.
    @NotNull public static final StatEvent PLAY_START = videoPlay;
    /**
     * Each alias copies its source reference once, during class initialization. Later assigning a
     * new event to the source field would not change the alias.
     */
    @NotNull public static final StatEvent PLAY_END = videoStop;
    /**
     * Points at videoplayStarting, not videoplayLoading, although both use the same key path.
     */
    @NotNull public static final StatEvent VIDEO_PREPARED = videoplayStarting;
    @NotNull public static final StatEvent DISPLAY_MODE_CHANGE = modeChange;
    @NotNull public static final StatEvent FLOAT_PERMISSION = permissionRequest;
    @NotNull public static final StatEvent FLOAT_PERMISSION_RESULT = permissionRequestResult;
    @NotNull public static final StatEvent SCREEN_SIZE = videotoolScreensize;
    @NotNull public static final StatEvent SCALE_MODE = videotoolScale;
    @NotNull public static final StatEvent SLIDE = screenSlide;
    @NotNull public static final StatEvent SCREEN_CLICK = screenClick;
    @NotNull public static final StatEvent SCREEN_DRAG = screenDrag;
    @NotNull public static final StatEvent SCREEN_DRAGLIGHT = screenDraglight;
    @NotNull public static final StatEvent SCREEN_DRAGVOICE = screenDragvoice;
    @NotNull public static final StatEvent TOUCH_SIZECHANGE = touchSizechange;
    @NotNull public static final StatEvent TOUCH_ROTATE = touchRotate;
    /**
     * Points at the resolution panel event. RESOLUTION_SWITCH points at the panel-change event,
     * and neither uses videotoolResolution.
     */
    @NotNull public static final StatEvent RESOLUTION_SHOW = videotoolResolutionPanel;
    @NotNull public static final StatEvent RESOLUTION_SWITCH = videotoolResolutionPanelChange;
    @NotNull public static final StatEvent PLAY_SPEED = videotoolSpeed;
    @NotNull public static final StatEvent VIP_CLICK = videotoolSvip;
    /**
     * The toolbar subtitle event. SUBTITLE_SETTING below points at the separate subtitle_setting
     * event.
     */
    @NotNull public static final StatEvent SUBTITLE_SETTING_ENTRANCE = videotoolSubtitle;
    @NotNull public static final StatEvent SUBTITLE_LIST = subtitlePanel;
    @NotNull public static final StatEvent SUBTITLE_CHOOSE = subtitlePanelChange;
    @NotNull public static final StatEvent SUBTITLE_RESULT = subtitlePanelChangeResult;
    @NotNull public static final StatEvent SUBTITLE_SWITCH_CLICK = subtitleSwitch;
    /**
     * The AI subtitle switch. SUBTITLE_SWITCH_CLICK above is the plain subtitle switch.
     */
    @NotNull public static final StatEvent SUBTITLE_SWITCH_AI = ixvaTecSwitch;
    @NotNull public static final StatEvent SUBTITLE_GENERATE = ixvaTecGeneration;
    @NotNull public static final StatEvent SUBTITLE_EXPORT = ixvaTecExport;
    @NotNull public static final StatEvent SUBTITLE_IMPORT = outSubtitleImport;
    /**
     * SUBTITLE_TRANSLATE and SOURCE_LANGUAGE_CHANGE alias two events that share one key path.
     */
    @NotNull public static final StatEvent SUBTITLE_TRANSLATE = videotoolIxvaTecTranslate;
    @NotNull public static final StatEvent SOURCE_LANGUAGE_CHANGE = videotoolIxvaTecSourceLanguage;
    @NotNull public static final StatEvent SUBTITLE_SOURCE_ENTRY = videotoolIxvaTecPanel;
    /**
     * A new final alias may point only at a field assigned in the first static block. A field
     * assigned in the second block is still null when these initializers run, so the alias would
     * keep null.
     */
    @NotNull public static final StatEvent SUBTITLE_SETTING = subtitleSetting;
    /**
     * These upper-case fields are not final. They are assigned in the second static block, which
     * runs after the aliases above.
     */
    @NotNull public static StatEvent LONG_PRESS_SPEED;
    @NotNull public static StatEvent FUNCTION_CLICK;
    @NotNull public static StatEvent PREVIEW_ENTRY;
    @NotNull public static StatEvent PREVIEW_EXPOSE;
    @NotNull public static StatEvent PREVIEW_SAVE;
    @NotNull public static StatEvent SUBTITLE_COUNT;
    @NotNull public static StatEvent SUBTITLE_SHOW_TYPE;
    @NotNull public static StatEvent SUBTITLE_OPTION;
    @NotNull public static StatEvent SUBTITLE_REMOVE;
    @NotNull public static StatEvent SUBTITLE_INFO;
    @NotNull public static StatEvent SUBTITLE_LOAD;
    /**
     * Private. The second block assigns it, and action() returns it.
     */
    @NotNull private static StatEvent videoAction;
    /**
     * Shares its name with the static method previewStat(), which returns it. Java keeps field and
     * method names apart.
     */
    @NotNull private static StatEvent previewStat;
    /**
     * Shares its name with the static method that returns it, and is assigned in the second block.
     */
    @NotNull private static StatEvent subtitleStyleClick;

    static {
        // Local copies separate from those in the first block. The page name value is repeated
        // here, not shared.
        StatEvent.Companion eventFactory = StatEvent.Companion;
        KeyBuilder keyBuilder = KeyBuilder.instance;
        String pageName = "12674040";
        // Built by a new call with the same arguments as the videotool_long_speed call in the
        // first block, which kept no field.
        LONG_PRESS_SPEED = eventFactory.createWithValue("Page_quark_video", "videotool_long_speed",
                keyBuilder.buildKeyPath(pageName, "videotool", "long_speed"), "video");
        FUNCTION_CLICK = eventFactory.createWithValue("Page_quark_video", "function_click",
                keyBuilder.buildKeyPath(pageName, "function", "click"), "video");
        // Built with create, so it has no fourth value. Its key path is ("videotool", "preview").
        PREVIEW_ENTRY = eventFactory.create("Page_quark_video", "videotool_preview",
                keyBuilder.buildKeyPath(pageName, "videotool", "preview"));
        // Built with the same four arguments as the preview_notice_display call in the first
        // block. That earlier result was not stored.
        PREVIEW_EXPOSE = eventFactory.createWithValue("Page_quark_video", "preview_notice_display",
                keyBuilder.buildKeyPath(pageName, "preview_notice", "display"), "video");
        // Uses the "preview" middle segment, which differs from the "preview_notice" segment of
        // PREVIEW_EXPOSE.
        PREVIEW_SAVE = eventFactory.createWithValue("Page_quark_video", "preview_save",
                keyBuilder.buildKeyPath(pageName, "preview", "save"), "video");
        // The subtitle events in this run all use createWithValue with "video" and the "subtitle"
        // middle segment. The last segment repeats the part after subtitle_.
        SUBTITLE_COUNT = eventFactory.createWithValue("Page_quark_video", "subtitle_count",
                keyBuilder.buildKeyPath(pageName, "subtitle", "count"), "video");
        SUBTITLE_SHOW_TYPE = eventFactory.createWithValue("Page_quark_video", "subtitle_show_type",
                keyBuilder.buildKeyPath(pageName, "subtitle", "show_type"), "video");
        SUBTITLE_OPTION = eventFactory.createWithValue("Page_quark_video", "subtitle_option",
                keyBuilder.buildKeyPath(pageName, "subtitle", "option"), "video");
        SUBTITLE_REMOVE = eventFactory.createWithValue("Page_quark_video", "subtitle_remove",
                keyBuilder.buildKeyPath(pageName, "subtitle", "remove"), "video");
        SUBTITLE_INFO = eventFactory.createWithValue("Page_quark_video", "subtitle_info",
                keyBuilder.buildKeyPath(pageName, "subtitle", "info"), "video");
        SUBTITLE_LOAD = eventFactory.createWithValue("Page_quark_video", "subtitle_load",
                keyBuilder.buildKeyPath(pageName, "subtitle", "load"), "video");
        // The generic action event, built under the "video" middle segment like the seek events.
        videoAction = eventFactory.createWithValue("Page_quark_video", "video_action",
                keyBuilder.buildKeyPath(pageName, "video", "action"), "video");
        // Reuses the pre_cloud_view event name from the first block, but with a "file" last
        // segment and a "video" value.
        previewStat = eventFactory.createWithValue("Page_quark_video", "pre_cloud_view",
                keyBuilder.buildKeyPath(pageName, "pre_cloud_view", "file"), "video");
        // Uses "subtitle_setting" as its middle segment. The other subtitle setting events put
        // "subtitle" in the middle and "setting_" in the last segment.
        subtitleStyleClick = eventFactory.createWithValue("Page_quark_video", "subtitle_setting_style",
                keyBuilder.buildKeyPath(pageName, "subtitle_setting", "style"), "video");
    }

    /** The generic action event; the action name travels in the params. */
    @NotNull public static StatEvent action() { return videoAction; }
    /**
     * Returns the pre_cloud_view event with the "file" path, not either of the start and end
     * events from the first block.
     */
    @NotNull public static StatEvent previewStat() { return previewStat; }
    /**
     * Returns subtitlePlayTime, the same object as getSubtitlePlayTime().
     */
    @NotNull public static StatEvent subtitlePlayEnd() { return subtitlePlayTime; }
    /**
     * Returns subtitleSwitch, the same object as SUBTITLE_SWITCH_CLICK.
     */
    @NotNull public static StatEvent subtitleButton() { return subtitleSwitch; }
    /**
     * The accessors from here on give static, singleton-free access to the private subtitle
     * setting fields.
     */
    @NotNull public static StatEvent subtitleAlpha() { return subtitleSettingAlpha; }
    @NotNull public static StatEvent subtitleTextSize() { return subtitleSettingSize; }
    @NotNull public static StatEvent subtitleColor() { return subtitleSettingColour; }
    /**
     * Returns the setting_time event.
     */
    @NotNull public static StatEvent subtitleDelay() { return subtitleSettingTime; }
    /**
     * Reads the public field directly, the same object as getSubtitleSettingPosition().
     */
    @NotNull public static StatEvent subtitlePosition() { return subtitleSettingPosition; }
    /**
     * Returns the setting panel event, while subtitleStyleClick() returns the separate
     * subtitle_setting style event.
     */
    @NotNull public static StatEvent subtitleStyleShow() { return subtitleSettingPanel; }
    @NotNull public static StatEvent subtitleStyleClick() { return subtitleStyleClick; }
    /**
     * Shares its name with the private field it returns. Java keeps the method and the field
     * apart.
     */
    @NotNull public static StatEvent subtitleSettingReset() { return subtitleSettingReset; }
    /**
     * Same object as getVideoSeekStart(), and seekEnd() below matches getVideoSeekEnd().
     */
    @NotNull public static StatEvent seekStart() { return videoSeekStart; }
    @NotNull public static StatEvent seekEnd() { return videoSeekEnd; }
}
