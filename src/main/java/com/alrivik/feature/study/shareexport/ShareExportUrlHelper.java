/*
 * Chooses the deeplink that the share/export flow opens for a tool key. isSupportedTool decides
 * which keys qualify, and it answers false for every key while ShareExportConstants reports retake
 * as disabled. On first use, getDeeplink reads the CMS parameter cms_camera_export_retake_deeplink
 * into a static override map. A non-empty override for the item key wins; otherwise a built-in URL
 * is picked by item key, and for certificate, assets_paper and unrecognised keys also by bizData.
 * Both static fields are shared by every caller, so an override parsed once stays in effect for
 * the life of the class.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.HashMap;
import java.util.Map;

import app.util5.StringUtils2;

/**
 * 文档分享导出，网页工具跳转Url构造
 */
public class ShareExportUrlHelper {

    /**
     * Maps an item key to its override deeplink and is filled only from the CMS value inside
     * getDeeplink. Entries are added but never removed.
     */
    private static Map<String, String> deeplinkOverrides = new HashMap<>();
    /**
     * Null means the CMS value has not been read yet. Any non-null result, even an empty one,
     * stops later calls from fetching and parsing again. A null result leaves the fetch to be
     * repeated on the next call.
     */
    private static String retakeDeeplinkCache = null;

    /**
     * Every key listed here except scan_document has its own case in getDeeplink. For example,
     * isSupportedTool("scan_document") is true, while getDeeplink("scan_document", bizData) goes
     * to the default branch and returns the scan_document subtab URL unless bizData matches
     * ocrtranslate.
     */
    public static boolean isSupportedTool(String tool) {
        // The retake switch is checked before the key, so with it off even the listed keys give
        // false.
        if (!ShareExportConstants.isRetakeEnabled()) {
            return false;
        }
        // A null tool reaches this String switch only when retake is enabled, and then it throws
        // NullPointerException. Keys not listed return false.
        switch (tool) {
            case "eraser":
            case "scan_document":
            case "word_restore_1":
            case "pay_wipe_write_scan":
            case "credentials_scan":
            case "pose_photo":
            case "certificate":
            case "scan_book":
            case "word":
            case "excel":
            case "screen_recorder":
            case "translate":
                return true;
            default:
                return false;
        }
    }

    /**
     * 不同工具网页的dl_url
     */
    public static String getDeeplink(String itemData, String bizData) {
        // The fetched string is stored before parsing starts. A parse that fails partway through
        // therefore still counts as loaded and is never retried, and the map keeps whatever
        // entries were put before the failure.
        if (retakeDeeplinkCache == null) {
            // The empty string is the default passed for a missing parameter.
            retakeDeeplinkCache = CMSService.getInstance().getParamConfig("cms_camera_export_retake_deeplink", "");
            try {
                // An empty config skips parsing entirely, so only the built-in table below
                // applies.
                if (!TextUtils.isEmpty(retakeDeeplinkCache)) {
                    // The expected format is entries separated by ';', each made of a key and a
                    // deeplink separated by a backtick. For example, "word`A;excel`B" yields
                    // word→A and excel→B. Empty pieces, such as the one between two adjacent ';',
                    // are skipped.
                    String[] deepl = retakeDeeplinkCache.split(";");
                    for (String s: deepl) {
                        if (!TextUtils.isEmpty(s)) {
                            String[] deeplArr = s.split("`");
                            // An entry must split into exactly two parts. "word" (no backtick) and
                            // "a`b`c" (a backtick inside the deeplink) are ignored. "a`b`" is kept
                            // as a→b because split drops trailing empty strings. A repeated key
                            // keeps the last value parsed.
                            if (deeplArr.length == 2) {
                                deeplinkOverrides.put(deeplArr[0], deeplArr[1]);
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
        // The override is checked before the built-in switch, so a CMS entry can replace any
        // built-in URL or add one for a key the switch does not list. An empty override value
        // counts as absent and falls through.
        String deeplink = deeplinkOverrides.get(itemData);
        if (!TextUtils.isEmpty(deeplink)) {
            return deeplink;
        }

        // This is the built-in table keyed by itemData, and a null itemData throws
        // NullPointerException here. Every entry except ai_matting uses the same web-tool route
        // and differs in the subtab and trytab values inside qk_params; for example, word uses
        // subtab word with trytab duguang.
        switch (itemData) {
            // pdf_origin and pdf share one URL, with subtab pdf and trytab duguang.
            case "pdf_origin":
            case "pdf":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dpdf%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "excel":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dtable%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "word":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dword%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "screen_recorder":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dscreen_recorder%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "pay_wipe_write_scan":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dpaper%26trytab%3Dpaper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "credentials_scan":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dlicense%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "certificate":
                // bizData is compared with the unique tab ids of NorsaNixID.SELFIE_STUB1 to
                // SELFIE_STUB4 in that order, and the first comparison that
                // StringUtils2.equalsIgnoreCaseLength accepts picks the matching selfie_stub
                // subtab. If more than one id matched, the lower-numbered stub would win because
                // it is tested first.
                String tryTab = NorsaNixID.SELFIE_STUB1.getUniqueTabId();
                if (StringUtils2.equalsIgnoreCaseLength(bizData, tryTab)) {
                    return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dselfie_stub1%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                }
                tryTab = NorsaNixID.SELFIE_STUB2.getUniqueTabId();
                if (StringUtils2.equalsIgnoreCaseLength(bizData, tryTab)) {
                    return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dselfie_stub2%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                }
                tryTab = NorsaNixID.SELFIE_STUB3.getUniqueTabId();
                if (StringUtils2.equalsIgnoreCaseLength(bizData, tryTab)) {
                    return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dselfie_stub3%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                }
                tryTab = NorsaNixID.SELFIE_STUB4.getUniqueTabId();
                if (StringUtils2.equalsIgnoreCaseLength(bizData, tryTab)) {
                    return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dselfie_stub4%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                }
                // When no stub id matches bizData, the generic selfie subtab is returned, with the
                // same trytab selfie as the stub URLs.
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dselfie%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "pose_photo":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dpose_photo%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            // ai_matting is the only built-in entry that opens a different module (qk_biz
            // camera_album, qk_module album) instead of the shared web-tool route.
            case "ai_matting":
                return "https://www.portal.example/?qk_biz=camera_album&qk_module=album&open_type=native&qk_params=%7B%22maxcount%22%3A1%2C%22type%22%3D%22matting_image%22%2Centry%3D%22scan_king_alltools%22%2C%22singletask%22%3A1%2C%22windowtag%22%3A%22camera_asset%22%7D&qk_tool_stat=true";
            case "matting_image":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dmatting_image%26trytab%3Dhuman_counting%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            // mistake_record, question_practice, remove_answer and homework_beautify all use
            // trytab test_paper, and so do both assets_paper results.
            case "mistake_record":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dmistake_record%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "question_practice":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dquestion_practice%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "remove_answer":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dremove_answer%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "homework_beautify":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dhomework_beautify%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "scan_book":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dscan_book%26trytab%3Dscan_book%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            // human_counting, stick_counting and matting_image all use trytab human_counting.
            case "human_counting":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dhuman_counting%26trytab%3Dhuman_counting%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "stick_counting":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dstick_counting%26trytab%3Dhuman_counting%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            // This URL is identical to the one the default branch returns when bizData matches
            // ocrtranslate, so both paths open the same page.
            case "translate":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dmit-ocr-trans%26trytab%253mit-ocr-trans%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "word_restore_1":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dpictureword%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "eraser":
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Deraser%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "assets_paper":
                // assets_paper is routed by bizData: remove_answer gives exactly the URL of the
                // remove_answer item key, and anything else gives the test_paper_scan subtab. Both
                // arms return, so control never falls into the outer default. A null bizData
                // throws NullPointerException in this nested switch.
                switch (bizData) {
                    case "remove_answer":
                        return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dremove_answer%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                    default:
                        return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dtest_paper_scan%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                }
            default:
                // Unrecognised item keys and scan_document end up here, where bizData is
                // consulted. With no override for the key, getDeeplink("foo", "ocrtranslate")
                // returns the translate URL, and a bizData that the comparison rejects gives the
                // scan_document URL.
                if (StringUtils2.equalsIgnoreCaseLength(bizData, "ocrtranslate")) {
                    return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dmit-ocr-trans%26trytab%253mit-ocr-trans%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                }
                // Every branch ends by returning either a literal or a non-empty override, so a
                // call that returns never yields null or an empty string.
                return "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebtools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
        }
    }
}
