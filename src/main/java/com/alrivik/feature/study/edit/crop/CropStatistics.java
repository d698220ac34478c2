/*
 * Sends analytics events for the crop edit page, all of them under PAGE_EDIT. Most report methods
 * start from buildCommonParams, which reads the request's fields, add event-specific keys on top,
 * and then hand the map to StatAgent or StatAgent2. Subclasses of CropRequest add more data:
 * CropSessionContext supplies the image count and the external PDF source, and
 * DefaultMultiCropContext supplies apply_all and query_num. reportNoResultShow and reportRectInfo
 * build their maps without a request.
 */
package com.alrivik.feature.study.edit.crop;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.study.edit.FilterStatUtils;
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.study.imagemodel.OcrImageInfo;
import app.scan.crop.CropParams;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

public class CropStatistics {
    /**
     * These three strings are what actionToString returns for the multi-crop actions.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_RANK = "rank";
    public static final String ACTION_REPLACE = "replace";
    public static final String PAGE_EDIT = "page_duguang_edit";


    /**
     * Sends a click with only the common params.
     */
    public static void reportExit(CropRequest cropRequest) {
        Map<String, String> map = new HashMap<>();
        map.putAll(buildCommonParams(cropRequest));
        StatAgent.trackClick(StatEvent.create(PAGE_EDIT, "edit_exit", SpmUtils.joinWithDots("visual",
            "duguang_edit", "edit", "exit"), "visual"),map
        );
    }

    /**
     * The exit type goes out as trigger, and edit_type is the request's save path. reportPopupShow
     * sends the same keys, minus function, as an exposure.
     */
    public static void reportPopupClick(String exitType, String function, CropRequest cropRequest) {
        Map<String, String> map = new HashMap<>(buildCommonParams(cropRequest));
        map.put("trigger", exitType);
        map.put("function", function);
        map.put("edit_type", cropRequest.getSavePath());
        StatAgent.trackClick(StatEvent.create(PAGE_EDIT, "pic_popup", SpmUtils.joinWithDots("visual",
            "duguang_edit", "pic", "popup"), "visual"),map
        );
    }

    public static void reportPopupShow(String exitType, CropRequest cropRequest) {
        Map<String, String> map = new HashMap<>(buildCommonParams(cropRequest));
        map.put("trigger", exitType);
        map.put("edit_type", cropRequest.getSavePath());
        StatAgent.trackExposure(StatEvent.create(PAGE_EDIT, "pic_popup", SpmUtils.joinWithDots("visual",
            "duguang_edit", "pic", "popup"), "visual"),map
        );
    }

    /**
     * Adds the chosen multi-page function name to the common params and sends a click.
     */
    public static void reportMultiPageFunction(String function, CropRequest cropRequest) {
        Map<String, String> map = new HashMap<>(buildCommonParams(cropRequest));
        map.put("function", function);
        StatAgent.trackClick(StatEvent.create(PAGE_EDIT, "multipage_function", SpmUtils.joinWithDots("visual",
            "duguang_edit", "multipage", "function"), "visual"),map
        );
    }

    public static void reportPicConfirm(CropRequest cropRequest) {
        Map<String, String> map = new HashMap<>();
        map.putAll(buildCommonParams(cropRequest));
        map.put("edit_type", cropRequest.getSavePath());
        // apply_all is sent only for DefaultMultiCropContext requests, as 1 while it is processing
        // and 0 otherwise. Other request types omit the key entirely.
        if (cropRequest instanceof DefaultMultiCropContext) {
            DefaultMultiCropContext ctx = (DefaultMultiCropContext) cropRequest;
            map.put("apply_all", ctx.isProcessing() ? "1" : "0");
        }
        StatAgent.trackClick(StatEvent.create(PAGE_EDIT, "pic_confirm", SpmUtils.joinWithDots("visual",
            "duguang_edit", "pic", "confirm"), "visual"),map
        );
    }

    public static void reportPicEdit(CropRequest cropRequest, boolean isLine, boolean autoAdsorb) {
        Map<String, String> map = new HashMap<>();
        map.putAll(buildCommonParams(cropRequest));
        StatEvent event = StatEvent.create(PAGE_EDIT, "pic_edit", SpmUtils.joinWithDots("visual",
            "duguang_edit", "pic", "edit"), "visual");
        // Both flags are sent as 1 or 0 strings.
        map.put("is_line", isLine ? "1" : "0");
        map.put("auto_adsorb", autoAdsorb ? "1" : "0");
        StatAgent.trackClick(event,map);
    }


    //原始数据和校正上传统计
    public static void reportInformationUpload(CropRequest cropSession, String originUrl, float
        originRect[], float[] correctRect, int imageNumber, String groupId, String queryFrom, String
        editType, boolean isInvalid, int rotation) {
        // Later puts overwrite keys that already came from buildCommonParams, so edit_type,
        // image_number and possibly query_from replace the request-derived values.
        Map<String, String> map = new HashMap<>();
        map.putAll(buildCommonParams(cropSession));
        map.put("ev_ct", "visual");
        String savePath = cropSession.getSavePath();
        // A blank editType falls back to the save path. For example, an editType of "" with save
        // path "crop" sends "crop".
        map.put("edit_type", StringUtils2.isBlank(editType) ? savePath : editType);
        // An invalid result sends -1 for both rectangles instead of their formatted values.
        if (isInvalid) {
            map.put("origin_rect", "-1");
            map.put("correct_rect", "-1");
        } else {
            map.put("origin_rect", FilterStatUtils. floatArrayToString(originRect));
            map.put("correct_rect", FilterStatUtils.floatArrayToString(correctRect));
        }
        map.put("origin_url", originUrl);
        // A count of 0 is reported as 1, while 3 stays 3.
        map.put("image_number", imageNumber == 0 ? "1" : String.valueOf(imageNumber));
        map.put("group_id", groupId);
        // The request's hint stays as query_from unless a non-blank queryFrom is passed.
        if (!StringUtils2.isBlank(queryFrom)) {
            map.put("query_from", queryFrom);
        }
        map.put("rotation", String.valueOf(rotation));
        StatAgent2.trackEvent(PAGE_EDIT, 19999, "information_upload", "visual.duguang_edit.information.upload", map);
    }

    public static void reportDuguangShow(CropRequest cropRequest) {
        Map<String, String> map = new HashMap<>();
        map.putAll(buildCommonParams(cropRequest));
        if (cropRequest instanceof DefaultMultiCropContext) {
            DefaultMultiCropContext multiRequest = (DefaultMultiCropContext) cropRequest;
            // query_num is the number of crop futures held by the multi-crop context.
            map.put("query_num", String.valueOf(multiRequest.getCropFutures().size()));
        }
        StatEvent event = StatEvent.create(PAGE_EDIT, "duguang_edit_show", SpmUtils.joinWithDots("visual",
            "duguang_edit", "duguang_edit", "show"), "visual");
        StatAgent.trackExposure(event, map);
    }

    /**
     * Every field maps from a CropRequest getter: the subtitle becomes sub_tab, the title becomes
     * entry, the file name becomes query_source, the hint becomes query_from and the page name
     * becomes function_source. A blank from page is reported as tab_type duguang.
     * CropSessionContext stores its sub tab, tab key and source in those same subtitle, from page
     * and file name slots.
     */
    public static Map<String, String> buildCommonParams(CropRequest request) {
        Map<String, String> map = new HashMap<>();
        map.put("tab_type", StringUtils2.isBlank(request.getFromPage()) ? "duguang" : request.getFromPage());
        map.put("sub_tab", request.getSubtitle());
        map.put("entry", request.getTitle());
        map.put("qc_mode", "normal");
        map.put("qc_type", "native");
        map.put("query_source", request.getFileName());
        map.put("query_from", request.getHint());
        map.put("function_source", request.getPageName());
        boolean isSessionContext = request instanceof CropSessionContext;
        // For a session, image_number is the size of its own image list, or else of its crop
        // task's page list. It is 1 when both are null, and an empty list gives 0.
        if (isSessionContext) {
            CropSessionContext cropSession = (CropSessionContext) request;
            List<OcrImageInfo> images = cropSession.resolveImages();
            map.put("image_number", images != null ? String.valueOf(images.size()) : "1");
        } else {
            map.put("image_number", "1");
        }
        if (isSessionContext) {
            CropSessionContext session = (CropSessionContext) request;
            // For external PDF entries the source comes from static shared state in
            // MeltaBexPdfIntentHelper, not from this request.
            if (session.isFromExternalPdf()) {
                map.put("page_entry", "external_pdf_tools");
                map.put("source", MeltaBexPdfIntentHelper.pdfShareInfo.source);
            }
        }
        return map;
    }

    /**
     * Returns null for a null action and for any value the switch does not list.
     */
    public static String actionToString(IMultiCropListener.Action action) {
        if (action == null) {
            return null;
        }
        switch (action) {
            case ADD_MORE:
                return ACTION_ADD;
            case REPLACE:
                return ACTION_REPLACE;
            case REORDER:
                return ACTION_RANK;
        }
        return null;
    }

    /**
     * Takes no CropRequest; the common-style keys come from the image's CropParams, with tab_type
     * fixed to duguang. When status is null, those keys are left out, and number is sent as given,
     * with no mapping from 0 to 1.
     */
    public static void reportNoResultShow(OcrImageInfo ocrImageInfo, String editType, String originUrl,
                                          int number) {
        String spm = "duguang_edit";
        StatEvent statEvent = StatEvent.create(PAGE_EDIT, "noresult_show", SpmUtils.joinWithDots("visual",
            spm, "noresult", "show"), "visual");

        Map<String,String> ext = new HashMap<>();
        {
            CropParams cropParams = ocrImageInfo.status;
            Map<String, String> map = new HashMap<>();
            if (cropParams != null) {
                map.put("tab_type", "duguang");
                map.put("sub_tab", cropParams.getTaskKey());
                map.put("entry", cropParams.getCategory());
                map.put("qc_mode", "normal");
                map.put("qc_type", "native");
                map.put("query_source", cropParams.getScene());
                map.put("query_from", cropParams.getPageType());
            }
            ext.putAll(map);
        }
        ext.put("edit_type", editType);
        // The image's detected rectangle is sent as origin_rect and its crop rectangle as
        // correct_rect.
        ext.put("origin_rect", FilterStatUtils.floatArrayToString(ocrImageInfo.detectRect));
        ext.put("origin_url", originUrl);
        ext.put("correct_rect", FilterStatUtils.floatArrayToString(ocrImageInfo.cropRectF));
        ext.put("image_number", String.valueOf(number));
        StatAgent.trackExposure(statEvent,ext);
    }

    /**
     * is_single is 1 only when exactly one rectangle is reported. has_rect is 1 when rectSize
     * equals detectNum: 2 and 2 give 1, while 1 and 3 give 0.
     */
    public static void reportRectInfo(int rectSize, int detectNum, String searchId) {
        Map<String, String> map = new HashMap<>();
        map.put("biz", searchId);
        map.put("ev_ct", "visual");
        map.put("is_single", rectSize == 1 ? "1" : "0");
        map.put("sum", String.valueOf(rectSize));
        map.put("detectNum", String.valueOf(detectNum));
        map.put("has_rect", rectSize != detectNum ? "0" : "1");
        StatAgent.trackCustom(null, 19999, "ocr_dct_rect_info", "", null, null, map);
    }
}
