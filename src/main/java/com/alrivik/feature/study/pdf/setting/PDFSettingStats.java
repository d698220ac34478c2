/*
 * Builds analytics parameter maps for the PDF settings screen and reports its clicks and exposures
 * through StatAgent. Each report method creates a StatEvent under the page name
 * "page_visual_result", with an SPM made from "visual", "result", a control name and an action. It
 * then fills a fresh map from buildCommonParams, adds its own keys and sends it. The two show
 * methods use reportExposure and all others use reportEvent. configToParams turns a whole
 * PDFSettingConfig into the same keys the single-click reports use, so the value mappings in both
 * places must stay identical.
 */
package com.alrivik.feature.study.pdf.setting;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

public class PDFSettingStats {

    /**
     * Builds the keys shared by every report; a new HashMap per call lets each caller add keys
     * without touching other events. page_type is "0" for a valid member and "1" otherwise, and
     * wuhen is "on" or "off" from isTraceless.
     */
    private static Map<String, String> buildCommonParams(PDFSettingParams pdfSettingParams) {
        Map<String, String> params = new HashMap<>();
        params.put("page_type", CameraMemberHelper.isMemberValid() ? "0" : "1");
        params.put("camera_entry", pdfSettingParams.getSource());
        params.put("wuhen", pdfSettingParams.isTraceless() ? "on" : "off");
        params.put("ev_ct", "visual");
        // Added last, so any member key sharing a name with the keys above replaces it.
        params.putAll(CameraMemberHelper.getMemberStatParams());
        return params;
    }

    /**
     * Returns an empty map for a null config; otherwise it always holds the four keys page_numb,
     * page_ori, pdf_pagesize and pdf_filesize, which reportConfirmClick merges into its event.
     */
    public static Map<String, String> configToParams(PDFSettingConfig config) {
        Map<String, String> params = new HashMap<>();
        if (config != null) {
            // Styles 1, 2 and 3 map to left, middle and right; 0 and any other value, such as 4 or
            // -1, report "default".
            switch (config.pageNumStyle) {
                case 1:
                    params.put("page_numb", "left");
                    break;
                case 2:
                    params.put("page_numb", "middle");
                    break;
                case 3:
                    params.put("page_numb", "right");
                    break;
                case 0:
                default:
                    params.put("page_numb", "default");
            }

            // Direction 0 and any unknown value report "zongxiang", 2 reports "hengxiang" and 1
            // reports "auto"; e.g. a direction of 5 falls to default and is logged as "zongxiang".
            switch (config.direction) {
                case 0:
                    params.put("page_ori", "zongxiang");
                    break;
                case 2:
                    params.put("page_ori", "hengxiang");
                    break;
                case 1:
                    params.put("page_ori", "auto");
                    break;
                default:
                    params.put("page_ori", "zongxiang");
                    break;
            }

            PDFSettingConfig.PageSizeConfig pageSizeConfig = config.pageSizeConfig;
            // A missing page size is sent as an empty string rather than leaving the key out, so
            // the key set stays fixed.
            params.put("pdf_pagesize", pageSizeConfig != null ? pageSizeConfig.name : "");

            // compress true sends "smallzize" and false sends "default"; reportFileSizeClick uses
            // the same pair.
            if (config.compress) {
                params.put("pdf_filesize", "smallzize");
            } else {
                params.put("pdf_filesize", "default");
            }
        }
        return params;
    }

    /**
     * Reports the tapped option's compress flag with the same pdf_filesize strings that
     * configToParams uses.
     */
    public static void reportFileSizeClick(PDFSettingParams pdfSettingParams, boolean isCompress) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_filesize", "click");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_filesize_click", joinedSpm);
        Map<String, String> params = buildCommonParams(pdfSettingParams);
        if (isCompress) {
            params.put("pdf_filesize", "smallzize");
        } else {
            params.put("pdf_filesize", "default");
        }
        StatAgent.reportEvent(event, params);
    }

    public static void reportPasswordClick(PDFSettingParams pdfSettingParams) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_password", "click");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_password_click", joinedSpm);
        StatAgent.reportEvent(event, buildCommonParams(pdfSettingParams));
    }

    /**
     * from is stored under click_from without checks; a null from puts a null value into the
     * HashMap, which HashMap allows.
     */
    public static void reportVipClick(PDFSettingParams pdfSettingParams, String from) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_vip", "click");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_vip_click", joinedSpm);
        Map<String, String> params = buildCommonParams(pdfSettingParams);
        params.put("click_from", from);
        StatAgent.reportEvent(event, params);
    }

    /**
     * Merges the full settings after the common keys, so a config key overrides a common key of
     * the same name; a null config adds nothing.
     */
    public static void reportConfirmClick(PDFSettingParams pdfSettingParams, PDFSettingConfig config) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_confirm", "click");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_confirm_click", joinedSpm);
        Map<String, String> params = buildCommonParams(pdfSettingParams);
        Map<String, String> configParams = configToParams(config);
        params.putAll(configParams);
        StatAgent.reportEvent(event, params);
    }

    public static void reportOriClick(PDFSettingParams pdfSettingParams, int direction) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_ori", "click");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_ori_click", joinedSpm);
        Map<String, String> params = buildCommonParams(pdfSettingParams);
        // Must match the page_ori mapping in configToParams, unknown directions included.
        switch (direction) {
            case 0:
                params.put("page_ori", "zongxiang");
                break;
            case 2:
                params.put("page_ori", "hengxiang");
                break;
            case 1:
                params.put("page_ori", "auto");
                break;
            default:
                params.put("page_ori", "zongxiang");
                break;
        }
        StatAgent.reportEvent(event, params);
    }

    public static void reportPageNumClick(PDFSettingParams pdfSettingParams, int pageNum) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_page", "click");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_page_click", joinedSpm);
        Map<String, String> params = buildCommonParams(pdfSettingParams);
        // Must match the page_numb mapping in configToParams; e.g. pageNum 3 reports "right" and 7
        // reports "default".
        switch (pageNum) {
            case 1:
                params.put("page_numb", "left");
                break;
            case 2:
                params.put("page_numb", "middle");
                break;
            case 3:
                params.put("page_numb", "right");
                break;
            case 0:
            default:
                params.put("page_numb", "default");
        }
        StatAgent.reportEvent(event, params);
    }

    public static void reportPageSizeClick(PDFSettingParams pdfSettingParams, String schemeName) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_pagesize", "click");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_pagesize_click", joinedSpm);
        Map<String, String> params = buildCommonParams(pdfSettingParams);
        // The name is sent as passed; the text adapter passes the PageSizeConfig name, the same
        // field configToParams reports.
        params.put("pdf_pagesize", schemeName);
        StatAgent.reportEvent(event, params);
    }

    /**
     * Sends only the common keys, under the pdf_password control with the cancel action.
     */
    public static void reportPasswordEmpty(PDFSettingParams pdfSettingParams) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_password", "cancel");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_password_cancel", joinedSpm);
        StatAgent.reportEvent(event, buildCommonParams(pdfSettingParams));
    }

    public static void reportPasswordDelete(PDFSettingParams pdfSettingParams) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_password", "delete");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_password_delete", joinedSpm);
        StatAgent.reportEvent(event, buildCommonParams(pdfSettingParams));
    }

    /**
     * An exposure rather than a click, sent through reportExposure with only the common keys.
     */
    public static void reportPasswordShow(PDFSettingParams pdfSettingParams) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_password", "show");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_password_show", joinedSpm);
        StatAgent.reportExposure(event, buildCommonParams(pdfSettingParams));
    }

    public static void reportPasswordConfirm(PDFSettingParams pdfSettingParams) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_password", "success");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_password_success", joinedSpm);
        StatAgent.reportEvent(event, buildCommonParams(pdfSettingParams));
    }

    /**
     * Reports only the common keys; the settings being reset are not included.
     */
    public static void reportResetClick(PDFSettingParams pdfSettingParams) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_reset", "click");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_reset_click", joinedSpm);
        StatAgent.reportEvent(event, buildCommonParams(pdfSettingParams));
    }

    /**
     * Exposure of the whole settings page, with only the common keys.
     */
    public static void reportSettingPageShow(PDFSettingParams pdfSettingParams) {
        String joinedSpm = SpmUtils.joinWithDots("visual", "result", "pdf_setting_page", "show");
        StatEvent event = StatEvent.create("page_visual_result", "pdf_setting_page_show", joinedSpm);
        StatAgent.reportExposure(event, buildCommonParams(pdfSettingParams));
    }
}
