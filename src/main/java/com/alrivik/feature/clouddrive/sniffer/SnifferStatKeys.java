/*
 * Defines the analytics events the sniffer reports. Each field is a StatEvent for the
 * Page_external_web page, built from an event name, a position string from
 * SpmUtils.withPrefixAndTwoParts that shares the same first argument, and, for all but one field,
 * a category. SnifferStatReporter passes many of these to StatAgent along with its parameter maps.
 */
package com.alrivik.feature.clouddrive.sniffer;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Several events share an event name or an spm pair, so an event is identified only by its name,
 * spm parts and category taken together.
 */
public class SnifferStatKeys {
    /**
     * Sent as a click by reportSniffSaveFile and as an exposure by reportSniffSaveFileUpdate and
     * reportSaveFileBanner. Its name clouddrive_savefile is also used by sniffDownloadVideoBoard
     * and videoLoadingTips, which differ from it in their spm parts.
     */
    public static StatEvent sniffSaveFile = StatEvent.createWithCategory("Page_external_web", "clouddrive_savefile", SpmUtils.withPrefixAndTwoParts("9132271", "sniff", "sniff"), "video");
    /**
     * Sent as a custom event by reportBlockEntryShow; its category is video, unlike the
     * video_sniff events further down.
     */
    public static StatEvent sniffBlockEntry = StatEvent.createWithCategory("Page_external_web", "sniffer_block_entry", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "block_entry"), "video");
    /**
     * The only event built with create rather than createWithCategory, so it carries no category.
     */
    public static StatEvent videoBlockCheck = StatEvent.create("Page_external_web", "video_block_check", SpmUtils.withPrefixAndTwoParts("9132271", "videoplay", "block_check"));
    /**
     * reportDialogHeadShow sends this as a click and reportDialogHeadUpdate sends it as an
     * exposure, both with the video map.
     */
    public static StatEvent sniffDialogHead = StatEvent.createWithCategory("Page_external_web", "sniff_dialog_head", SpmUtils.withPrefixAndTwoParts("9132271", "sniff", "dialog_head"), "video");
    /**
     * The tips banner events share the video_sniffer spm part and the video_sniff category;
     * display, open, show-off and close all carry the map from buildTipsParams.
     */
    public static StatEvent snifferTips = StatEvent.createWithCategory("Page_external_web", "sniffer_tips", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "sniffer_tips"), "video_sniff");
    public static StatEvent snifferTipsOpen = StatEvent.createWithCategory("Page_external_web", "sniffer_tips_open", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "sniffer_tips_open"), "video_sniff");
    /**
     * Unlike the other tips events, drive-save carries the item map with an entry rather than the
     * tips map.
     */
    public static StatEvent snifferTipsDriveSave = StatEvent.createWithCategory("Page_external_web", "sniffer_tips_drivesave", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "sniffer_tips_drivesave"), "video_sniff");
    public static StatEvent snifferTipsShowOff = StatEvent.createWithCategory("Page_external_web", "sniffer_tips_showoff", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "sniffer_tips_showoff"), "video_sniff");
    public static StatEvent snifferTipsClose = StatEvent.createWithCategory("Page_external_web", "sniffer_tips_close", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "sniffer_tips_close"), "video_sniff");
    /**
     * One key serves the ball show, permission show and exposure reports, which are told apart by
     * the show_style and sniff_ball_type params.
     */
    public static StatEvent snifferBall = StatEvent.createWithCategory("Page_external_web", "sniffer_ball", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "sniffer_ball"), "video_sniff");
    public static StatEvent snifferDeepGuide = StatEvent.createWithCategory("Page_external_web", "sniffer_deep_guide", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "sniffer_deep_guide"), "video_sniff");
    /**
     * Deep sniff start and end are both sent as custom events, by reportItemFrom and
     * reportDeepSniffEnd respectively.
     */
    public static StatEvent snifferDeepStart = StatEvent.createWithCategory("Page_external_web", "sniffer_deep_start", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "sniffer_deep_start"), "video_sniff");
    public static StatEvent snifferDeepEnd = StatEvent.createWithCategory("Page_external_web", "sniffer_deep_end", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "sniffer_deep_end"), "video_sniff");
    public static StatEvent snifferList = StatEvent.createWithCategory("Page_external_web", "sniffer_list", SpmUtils.withPrefixAndTwoParts("9132271", "video_sniffer", "sniffer_list"), "video_sniff");
    /**
     * List actions use sniffer_list as the first spm part instead of video_sniffer; each matching
     * reportList method sends its event as a click with the item map.
     */
    public static StatEvent snifferListPlay = StatEvent.createWithCategory("Page_external_web", "sniffer_list_play", SpmUtils.withPrefixAndTwoParts("9132271", "sniffer_list", "sniffer_list_play"), "video_sniff");
    public static StatEvent snifferListDownload = StatEvent.createWithCategory("Page_external_web", "sniffer_list_download", SpmUtils.withPrefixAndTwoParts("9132271", "sniffer_list", "sniffer_list_download"), "video_sniff");
    public static StatEvent snifferListDriveSave = StatEvent.createWithCategory("Page_external_web", "sniffer_list_drivesave", SpmUtils.withPrefixAndTwoParts("9132271", "sniffer_list", "sniffer_list_drivesave"), "video_sniff");
    public static StatEvent snifferListShareOpen = StatEvent.createWithCategory("Page_external_web", "sniffer_list_shareopen", SpmUtils.withPrefixAndTwoParts("9132271", "sniffer_list", "sniffer_list_shareopen"), "video_sniff");
    public static StatEvent snifferListBatchSave = StatEvent.createWithCategory("Page_external_web", "sniffer_list_batchsave", SpmUtils.withPrefixAndTwoParts("9132271", "sniffer_list", "sniffer_list_batchsave"), "video_sniff");
    public static StatEvent snifferListCheck = StatEvent.createWithCategory("Page_external_web", "sniffer_list_check", SpmUtils.withPrefixAndTwoParts("9132271", "sniffer_list", "sniffer_list_check"), "video_sniff");
    public static StatEvent snifferListInstantPlay = StatEvent.createWithCategory("Page_external_web", "sniffer_list_instantplay", SpmUtils.withPrefixAndTwoParts("9132271", "sniffer_list", "sniffer_list_instantplay"), "video_sniff");
    public static StatEvent snifferListRetry = StatEvent.createWithCategory("Page_external_web", "sniffer_list_retry", SpmUtils.withPrefixAndTwoParts("9132271", "sniffer_list", "sniffer_list_retry"), "video_sniff");
    /**
     * Shares the clouddrive_savefile name with sniffSaveFile, but its spm parts are download and
     * video_board and its category is video_sniff.
     */
    public static StatEvent sniffDownloadVideoBoard = StatEvent.createWithCategory("Page_external_web", "clouddrive_savefile", SpmUtils.withPrefixAndTwoParts("9132271", "download", "video_board"), "video_sniff");
    /**
     * Sent by reportDialogHeadClick with an entry but no item.
     */
    public static StatEvent snifferDialogHeadClick = StatEvent.createWithCategory("Page_external_web", "sniffer_dialog_head_click", SpmUtils.withPrefixAndTwoParts("9132271", "sniffer_head_click", "sniffer_head_click"), "video_sniff");
    public static StatEvent toolTipsSaveFileOpenSuccess = StatEvent.createWithCategory("Page_external_web", "tool_tips_savefile_open_success", SpmUtils.withPrefixAndTwoParts("9132271", "tool_tips", "savefile"), "video_sniff");
    /**
     * Cancel and display share the open_savefile/loading spm pair and differ only by name; each
     * carries just the scene param.
     */
    public static StatEvent openSaveFileLoadingCancel = StatEvent.createWithCategory("Page_external_web", "open_savefile_loading_cancel", SpmUtils.withPrefixAndTwoParts("9132271", "open_savefile", "loading"), "video_sniff");
    public static StatEvent openSaveFileLoadingDisplay = StatEvent.createWithCategory("Page_external_web", "open_savefile_loading_display", SpmUtils.withPrefixAndTwoParts("9132271", "open_savefile", "loading"), "video_sniff");
    /**
     * Popup events reuse savefile/manual_pop or savefile/pop as their spm pair, so within a pair
     * only the event name separates the actions.
     */
    public static StatEvent savefileManualPopClose = StatEvent.createWithCategory("Page_external_web", "savefile_manual_pop_close", SpmUtils.withPrefixAndTwoParts("9132271", "savefile", "manual_pop"), "video_sniff");
    public static StatEvent savefilePopClose = StatEvent.createWithCategory("Page_external_web", "savefile_pop_close", SpmUtils.withPrefixAndTwoParts("9132271", "savefile", "pop"), "video_sniff");
    public static StatEvent savefileManualPopDownloadClick = StatEvent.createWithCategory("Page_external_web", "savefile_manual_pop_download_click", SpmUtils.withPrefixAndTwoParts("9132271", "savefile", "manual_pop"), "video_sniff");
    public static StatEvent savefilePopDownloadClick = StatEvent.createWithCategory("Page_external_web", "savefile_pop_download_click", SpmUtils.withPrefixAndTwoParts("9132271", "savefile", "pop"), "video_sniff");
    public static StatEvent savefileManualPopSaveClick = StatEvent.createWithCategory("Page_external_web", "savefile_manual_pop_save_click", SpmUtils.withPrefixAndTwoParts("9132271", "savefile", "manual_pop"), "video_sniff");
    public static StatEvent savefileManualPopDisplay = StatEvent.createWithCategory("Page_external_web", "savefile_manual_pop_display", SpmUtils.withPrefixAndTwoParts("9132271", "savefile", "manual_pop"), "video_sniff");
    /**
     * The kadun_tips events use category video and the kadun_tips spm part, each with its own
     * second part.
     */
    public static StatEvent kadunTipsDisplay = StatEvent.createWithCategory("Page_external_web", "kadun_tips_dispaly", SpmUtils.withPrefixAndTwoParts("9132271", "kadun_tips", "display"), "video");
    /**
     * Used for both reportLoadingTipsShow (click) and reportLoadingTipsHide (exposure).
     */
    public static StatEvent videoLoadingTips = StatEvent.createWithCategory("Page_external_web", "clouddrive_savefile", SpmUtils.withPrefixAndTwoParts("9132271", "video_play", "loading_tips"), "video");
    public static StatEvent kadunTipsSaveRet = StatEvent.createWithCategory("Page_external_web", "kadun_tips_saveret", SpmUtils.withPrefixAndTwoParts("9132271", "kadun_tips", "saveret"), "video");
    public static StatEvent kadunTipsClose = StatEvent.createWithCategory("Page_external_web", "kadun_tips_close", SpmUtils.withPrefixAndTwoParts("9132271", "kadun_tips", "close"), "video");
    public static StatEvent kadunTipsView = StatEvent.createWithCategory("Page_external_web", "kadun_tips_view", SpmUtils.withPrefixAndTwoParts("9132271", "kadun_tips", "view"), "video");
}
