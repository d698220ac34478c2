/*
 * Acts as the last step of an OCR processing chain: it takes the PaperInfo result for one picture,
 * writes a response JSON describing that image, decides whether the OCR output has usable content,
 * and then either opens the web result page or records a failure. Per-picture state (group id,
 * picture count, the page's current index and this picture's index) comes from the constructor,
 * and chained setters tune the URL, entry tab, animation, toasts and whether the page stays open.
 * When the group matches, each outcome is cached on the WebResultJsEventHelper with status 0 for
 * content, 1 for no content and 2 for missing data or an error. The node callback always receives
 * the boolean outcome.
 */
package app.timing;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.selsara.upload.AssetKeepAliveService;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.crop.CropStatistics;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.dococr.OcrCacheManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.resultpage.ResultEventListener;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.capture.PaperInfo;
import app.camera.stat2.CropPerfReporter;
import app.jssdk.JsInvokeListener;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import app.scan.crop.CropParams;
import app.scan.detect.DetectUtils;
import app.meltabex.ExportGuideHelper;
import app.state.ExpiringCache2;
import app.study.imagemodel.OcrImageInfo;
import app.velreria.params.VelreRiaParams;
import app.util5.StringUtils2;
import jsapi.JsSdkManager;
import word.table.OnlineTableSwitch;

/**
 * 更新ImageInfo数据并修改状态，根据ocr结果选择性打开结果页
 */
public class UpdateResultDataNode extends IProcessNode<PaperInfo, Boolean, OcrImageInfo> {

    /**
     * When true, a picture without content never opens the page, and a picture with content is
     * only flagged as a pending refresh while the page helper reports it cannot store.
     */
    protected boolean keepPageOpen = false;
    /**
     * Written into the response as needCorrect "0" when true and "1" otherwise.
     */
    private boolean skipCorrect = false;
    /**
     * When non-empty, openResultPage uses this instead of buildResultUrl and adds only the entry
     * and source parameters.
     */
    private String baseUrl;
    /**
     * Sent as the entry parameter and substituted for the {0} placeholder in the pictureword URL.
     * setEntryTab ignores empty values, so this default stays in that case.
     */
    private String entryTab = "camera_wordform_entrytab";
    /**
     * The second constructor fixes this at 1. A value of 0 or less stops a no-content picture from
     * opening the page, and statistics then report it as 1.
     */
    private int totalPics = 0;
    /**
     * processInner, isGroupMatch and openResultPage cast this to WebResultJsEventHelper to read
     * the group id, the store and refresh flags, and the result cache.
     */
    protected final ResultEventListener resultPage;
    /**
     * A blank value here or on the page makes isGroupMatch true.
     */
    private String groupId;
    /**
     * Index the page is waiting on. A no-content picture may open the page only when picIndex
     * equals it.
     */
    private int curPicIndex = 0;
    /**
     * Slot used by setCacheResult, echoed as picIdx in the response. A picIdx of 0 lets
     * openResultPage cache this picture's JSON for restoring.
     */
    private int picIndex = 0;
    private boolean showToast = true;

    /**
     * Filled by putExtraParams. A later put with an existing key overwrites the earlier value.
     * Every entry is appended to the result URL after entry and source.
     */
    private final HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Drives both the W_ENTER_ANI/W_EXIT_ANI flags and isFromExternal in the web window
     * parameters.
     */
    private boolean animated = true;
    // 页面退出时停止保活
    private final JsInvokeListener jsListener = new JsInvokeListener() {

        // Declines every JS command by returning false.
        @Override
        public boolean onJsCommand(int webHash, String ruleName, String msgType, String[] args) {
            return false;
        }

        // Handles only base.postmessage calls whose msg JSON has data.event equal to
        // QK_WORD_PAGE_EXIT. For those it posts stopKeepAlive and returns true. Any other api, an
        // empty msg or malformed JSON returns false.
        @Override
        public boolean onSdkInvoke(int webHash, String invokeId, String api, String msg, String callbackParam, String traceId) {
            if (TextUtils.equals("base.postmessage", api)) {
                if (TextUtils.isEmpty(msg)) return false;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // getJSONObject throws JSONException when data is absent or not an object, and
                    // the catch below turns that into a false return.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String event = data.optString("event");
                    if (TextUtils.equals(event, "QK_WORD_PAGE_EXIT")) {
                        // Pairs with the startKeepAlive posted at the end of openResultPage.
                        ThreadManager.post(AssetKeepAliveService::stopKeepAlive);
                        return true;
                    }
                } catch (JSONException ignore) {

                }
            }
            return false;
        }

        @Override
        public boolean onInvoke(int webHash, String api, String msg, String syncResult, String callbackParam, String[] dataArray, String traceId) {
            return false;
        }
    };

    /**
     * Batch form. totalPics is reported as sumPics, and curPicIndex against picIndex decides which
     * picture may open the page when its OCR finds nothing.
     */
    public UpdateResultDataNode(@NonNull ResultEventListener resultPage, String groupId, int totalPics, int curPicIndex, int picIndex) {
        super("UpdateResultData");
        this.resultPage = resultPage;
        this.groupId = groupId;
        this.totalPics = totalPics;
        this.curPicIndex = curPicIndex;
        this.picIndex = picIndex;
    }

    /**
     * Single-picture form. groupId stays null, both indices stay 0 and so are equal, and totalPics
     * is set to 1.
     */
    public UpdateResultDataNode(@NonNull WebResultJsEventHelper resultPage) {
        super("UpdateResultData");
        this.resultPage = resultPage;

        this.totalPics = 1;
    }

    /**
     * Used only when the chain delivers no PaperInfo. The id fields are taken from the
     * OcrImageInfo getters; originImageUrl comes from getGrade, the same field fillResultJson sets
     * from the secondary path. Failures are only logged, so the missing-data path continues.
     */
    private void fillEmptyData(JSONObject imageJson, OcrImageInfo ocrImageInfo) {
        try {
            //空数据也要把id带过去
            imageJson.putOpt("originImageId", ocrImageInfo.getSubjectName());
            imageJson.putOpt("originImageUrl", ocrImageInfo.getGrade());
            ULog.i("WholeOcrMgr", "empty data is " + imageJson.toString());
        } catch (Throwable e) {
            ULog.i("WholeOcrMgr", "fill empty data failed " + e.toString());
        }
    }


    /**
     * Joins a quad of exactly eight floats with commas and no spaces. For example,
     * {0,0,1,0,1,1,0,1} gives "0.0,0.0,1.0,0.0,1.0,1.0,0.0,1.0". A null array or any other length
     * yields an empty string, which callers treat as blank and leave out.
     */
    public static String rectToString(float[] rect) {
        StringBuilder rstStr = new StringBuilder();
        if (rect != null && rect.length == 8) {
            for (int i = 0; i < rect.length; i++) {
                rstStr.append(rect[i]);
                // Skips the separator after the last value so the string has no trailing comma.
                if (i == rect.length - 1) {
                    continue;
                }
                rstStr.append(",");
            }
        }

        return rstStr.toString();
    }

    /**
     * Picks a page URL per result type, lets remote config or a local setting override it, and
     * falls back to a generic result page when nothing was chosen. Finally it swaps the host if
     * camera_word_url_host is set. status becomes the entry value. id must not be null, because a
     * switch on a null String throws NullPointerException.
     */
    public static String buildResultUrl(String id, String status) {
        String url = null;
        switch (id) {
            case "pictureword":
                // isPubEnv chooses between two built-in URLs that differ only in host. The config
                // lookup below can still replace either one.
                if (CameraDevSettings.isPubEnv()) {
                    url = "https://pre-vt.browser.example/blm/word-378/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%400%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401%7COPT%3AIMMERSIVE%401%7COPT%3AWEB_MENU_DISABLE%401&webCompass=true&entry={0}#/?tab=1&tableTabType=3&quark_ignore_history=true";
                } else {
                    url = "https://vt.browser.example/blm/word-378/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%400%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401%7COPT%3AIMMERSIVE%401%7COPT%3AWEB_MENU_DISABLE%401&webCompass=true&entry={0}#/?tab=1&tableTabType=3&quark_ignore_history=true";
                }
                // The built-in URL is passed as the default for this config key.
                url = CMSService.getInstance().getParamConfig("camera_picture_word_page_url", url);
                // support_word_recognize is "1" when cms_sk_use_new_word_tab (default "1")
                // compares equal to "1", otherwise "0".
                url = URLUtil.addParam(url, "support_word_recognize", StringUtils2.equalsIgnoreCaseLength("1", CMSService.getInstance().getParamConfig("cms_sk_use_new_word_tab", "1")) ? "1" : "0", true);
                url = URLUtil.addParam(url, "qk_tool_stat", "true", true);
                url = URLUtil.addParam(url, "qk_tool_id", "scan_zhuanword", true);
                // Runs after the config lookup, so a configured URL is affected only if it also
                // contains {0}.
                url = url.replace("{0}", status);
                break;
            case "formula":
                if (CameraDevSettings.isPubEnv()) {
                    url = "https://pub-vt.browser.example/blm/formula-identify-235/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%401%7COPT%3APASTE_MENU_DISABLE%401&webCompass=true&1=1#/calibration-formula?nav=FORMUAL&switchNav=0&entry=formula&source=tab";
                } else {
                    url = "https://vt.browser.example/blm/formula-identify-235/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%401%7COPT%3APASTE_MENU_DISABLE%401&webCompass=true&1=1#/calibration-formula?nav=FORMUAL&switchNav=0&entry=formula&source=tab";
                }
                // Unlike the other types, no entry or source parameter is added here; the built-in
                // default already carries entry=formula.
                url = CMSService.getInstance().getParamConfig("camera_formulate_page_url", url);
                break;
            case "word":
                // A non-empty local camera_word_result_url setting wins. Otherwise the
                // online-table URL is used when OnlineTableSwitch is enabled. If neither applies,
                // url stays null so the generic fallback below applies.
                url = SettingFlags.getString("camera_word_result_url", "");
                if (!TextUtils.isEmpty(url)) {
                    url = URLUtil.addParam(url, "entry", status, true);
                    url = URLUtil.addParam(url, "source", id, true);
                } else if (OnlineTableSwitch.isEnabled()) {
                    String onlineTableUrl = CMSService.getInstance().getParamConfig("camera_word_online_excel_url",
                            "https://vt.browser.example/blm/word-378/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%401%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401&webCompass=true#/?tableTabType=2");
                    // In the isPubEnv case, a URL not already on the pre-vt host has its vt host
                    // rewritten. Otherwise, including every non-pub build, the URL is used
                    // unchanged.
                    if (CameraDevSettings.isPubEnv() && !onlineTableUrl.contains("//pre-vt.browser.example/")) {
                        url = onlineTableUrl.replace("https://vt.browser.example", "https://pre-vt.browser.example");
                    } else {
                        url = onlineTableUrl;
                    }
                    url = URLUtil.addParam(url, "qk_tool_stat", "true", true);
                    url = URLUtil.addParam(url, "qk_tool_id", "scan_tiquwenzi", true);
                    url = URLUtil.addParam(url, "entry", status, true);
                    url = URLUtil.addParam(url, "source", id, true);
                } else {
                    url = null;
                }
                break;
            case "table":
                // Table results take the configured or built-in URL with no entry, source or tool
                // parameters added in this branch.
                url = CMSService.getInstance().getParamConfig("camera_table_page_url", "https://h5.search.example/blm/camera-word-result-128/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%401%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401&1=1#/");
                break;
        }
        // Reached for unknown ids, for word with no setting and the switch off, or when a lookup
        // yielded an empty string. The generic page then gets entry and source.
        if (TextUtils.isEmpty(url)) {
            url = CMSService.getInstance().getParamConfig("camera_new_result_page_url", "https://h5.search.example/blm/camera-word-result-128/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%401#/");
            url = URLUtil.addParam(url, "entry", status, true);
            url = URLUtil.addParam(url, "source", id, true);
        }

        String host = SettingFlags.getString("camera_word_url_host", "");
        if (!TextUtils.isEmpty(host)) {
            String fromHost = URLUtil.getHost(url);
            url = url.replaceFirst("http://" + fromHost, host).replaceFirst("https://" + fromHost, host);
        }

        return url;
    }

    /**
     * A null map is ignored. Returns this for chaining like the other setters.
     */
    public UpdateResultDataNode putExtraParams(HashMap<String, String> params) {
        if (params != null) {
            extraParams.putAll(params);
        }

        return this;
    }

    /**
     * Checks run in order: version 3 or 4 with fancyFormattedResult passes; formula needs a
     * non-empty formula_info array; pictureword and pdf pass with display_xml; pdf_origin always
     * passes. After that, a wordNum of 0 or a has_content of false means empty. Null JSON is
     * empty, and any exception, such as a non-numeric wordNum, counts as content.
     */
    protected boolean hasContent(JSONObject jsonObject, String type) {
        if (jsonObject == null) return false;
        try {
            if (jsonObject.optInt("version", 0) == 3 || jsonObject.optInt("version", 0) == 4) {
                if (jsonObject.has("fancyFormattedResult")) return true;
            }
            if ("formula".equals(type)) {
                JSONArray formulaInfos = jsonObject.optJSONArray("formula_info");
                return formulaInfos != null && formulaInfos.length() > 0;
            }
            if ("pictureword".equals(type)) {
                if (jsonObject.has("display_xml")) {
                    return true;
                }
            }

            if ("pdf".equals(type)) {
                if (jsonObject.has("display_xml")) {
                    return true;
                }
            }

            if ("pdf_origin".equals(type)) {
                return true;
            }

            // wordNum defaults to "0", so JSON with no wordNum counts as empty. {"wordNum":"5"}
            // moves on to has_content, which defaults to true and so passes. A blank wordNum skips
            // this test.
            String wordNum = jsonObject.optString("wordNum", "0");
            if (!StringUtils2.isBlank(wordNum) && Integer.parseInt(wordNum) == 0) {
                return false;
            }
            boolean hasContent = jsonObject.optBoolean("has_content", true);
            if (!hasContent) return false;
            return true;
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * True when either group id is blank or both compare equal. It guards every setCacheResult
     * call and the pending-refresh open, so a result whose group differs from the page's is not
     * cached there.
     */
    protected boolean isGroupMatch() {
        String pageGroupId = ((WebResultJsEventHelper) resultPage).getGroupId();
        return StringUtils2.isBlank(groupId) || StringUtils2.isBlank(pageGroupId) || StringUtils2.equalsIgnoreCaseLength(groupId, pageGroupId);
    }

    /**
     * Empty hook called last in fillResultJson with the same arguments. A JSONException thrown
     * here is caught there and only logged, and the fields already written stay in place.
     */
    protected void fillExtraData(JSONObject imageJson, PaperInfo paperInfo, OcrImageInfo ocrImageInfo, String mTag) throws JSONException {
        //子类覆盖，填充额外数据
    }

    /**
     * Writes the per-image fields into the response from buildResponseJson: ids, rotation,
     * correction flag, crop and detect quads, an extParams object, the OCR JSON under resultData,
     * and success "1". Any exception is logged and leaves the JSON partly filled; processInner
     * goes on regardless.
     */
    protected void fillResultJson(JSONObject imageJson, @NonNull PaperInfo paperInfo, OcrImageInfo ocrImageInfo, String mTag) {
        try {
            // Stores the secondary path through setGrade on the shared OcrImageInfo, so later
            // readers of getGrade see it.
            ocrImageInfo.setGrade(paperInfo.getSecondaryPath());

            imageJson.putOpt("originImageId", paperInfo.getPrimaryPath());
            imageJson.putOpt("originImageUrl", paperInfo.getSecondaryPath());

            //矫正和是否跳过矫正
            imageJson.putOpt("rotate", ocrImageInfo.getRotation());
            imageJson.putOpt("needCorrect", skipCorrect ? "0" : "1");
            // chid is written only for a non-blank output path.
            if (!StringUtils2.isBlank(paperInfo.getOutputPath())) {
                imageJson.putOpt("chid", paperInfo.getOutputPath());
            }

            //裁切和检测区域
            String cropStr = rectToString(ocrImageInfo.cropRectF);
            if (!StringUtils2.isBlank(cropStr)) {
                imageJson.putOpt("cropRects", cropStr);
            }
            String detectStr = rectToString(ocrImageInfo.detectRect);
            if (!StringUtils2.isBlank(detectStr)) {
                imageJson.putOpt("detectRects", detectStr);
            }

            //扩展参数
            JSONObject jsonObject = new JSONObject();
            // CropParams supply sub_tab, from, entry and source. A non-blank sourceFrom is put
            // afterwards and so replaces that source.
            CropParams params = ocrImageInfo.status;
            if (params != null) {
                jsonObject.put("sub_tab", params.getTaskKey());
                jsonObject.put("from", params.getPageType());
                jsonObject.put("entry", params.getCategory());
                jsonObject.put("source", params.getScene());
            }
            if (!StringUtils2.isBlank(ocrImageInfo.sourceFrom)) {
                jsonObject.put("source", ocrImageInfo.sourceFrom);
            }
            // Extra export JSON travels as export_args together with the use_new_proto flag.
            if(ocrImageInfo.getExtraJson() != null){
                jsonObject.put("export_args", ocrImageInfo.getExtraJson());
                jsonObject.put("use_new_proto", true);
            }

            imageJson.put("extFromJs", ocrImageInfo.getTitle());

            imageJson.putOpt("resultData",paperInfo.getExtraJson());

            // The failure paths in processInner overwrite this with "0".
            imageJson.putOpt("success", "1");
            jsonObject.put("edit_type", mTag);
            imageJson.putOpt("extParams", jsonObject);

            // When enabled, one cache item is stored twice, keyed by the secondary path and by the
            // title, so either lookup finds it. Its rect is the req_rect param when present,
            // otherwise the crop string, which may be empty.
            if (ShareExportConstants.isImgUrlToWordEnabled()) {
                if (!TextUtils.isEmpty((CharSequence) paperInfo.getParams().get("req_rect"))) {
                    OcrCacheManager manager = OcrCacheManager.getInstance();
                    String key = paperInfo.getSecondaryPath();
                    String rect = paperInfo.getParams().get("req_rect");
                    String title = paperInfo.getTitle();
                    OcrCacheManager.CacheItem.Builder builder = new OcrCacheManager.CacheItem.Builder();
                    builder.setKey(key);
                    builder.setRect(rect);
                    builder.setTitle(title);
                    OcrCacheManager.CacheItem item = builder.build();
                    manager.putItem(key, item);
                    manager.putItem(title, item);
                } else {
                    OcrCacheManager manager = OcrCacheManager.getInstance();
                    String key = paperInfo.getSecondaryPath();
                    String title = paperInfo.getTitle();
                    OcrCacheManager.CacheItem.Builder builder = new OcrCacheManager.CacheItem.Builder();
                    builder.setKey(key);
                    builder.setRect(cropStr);
                    builder.setTitle(title);
                    OcrCacheManager.CacheItem item = builder.build();
                    manager.putItem(key, item);
                    manager.putItem(title, item);
                }
            }

            // Runs after every base field is written, so an override can replace any of them.
            fillExtraData(imageJson, paperInfo, ocrImageInfo, mTag);
        } catch (Exception e) {
            Logger2.logError();
        }
    }

    /**
     * Overridable source of sumPics in buildResponseJson.
     */
    protected int getTotalPics() {
        return totalPics;
    }

    public UpdateResultDataNode setSkipCorrect(boolean flag) {
        skipCorrect = flag;
        return this;
    }

    /**
     * URL order: the base URL (baseUrl with entry and source, or buildResultUrl), then every
     * extraParams entry, then should_show_export_guide=1 when the helper asks for it. Afterwards
     * restore data may be cached, the web window opens, and keep-alive starts.
     */
    protected void openResultPage(String mTag, JSONObject imageData) {
        String url;
        if (!TextUtils.isEmpty(baseUrl)) {
            url = URLUtil.addParam(baseUrl, "entry", entryTab, true);
            url = URLUtil.addParam(url, "source", mTag, true);
        } else {
            url = buildResultUrl(mTag, entryTab);
        }

        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            url = URLUtil.addParam(url, entry.getKey(), entry.getValue(), true);
        }

        if (ExportGuideHelper.shouldShowExportGuide()) {
            url = URLUtil.addParam(url, "should_show_export_guide", 1 + "", true);
        }

        // With cms_camera_word_use_app_state at its default "1", the image JSON is cached in
        // ExpiringCache2 under a restore key chosen by tag. Only word, picture word and table have
        // a key; other tags cache nothing.
        if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_camera_word_use_app_state", "1"))) {
            try {
                JSONObject state = new JSONObject();
                state.put("url", url);
                state.put("window_group", "camera");
                state.put("window_alias", "OCR_RESULT_PAGE");
                String keyWord = null;
                JSONObject imageJson = ((WebResultJsEventHelper) resultPage).getExtraJson();
                // The helper's stored JSON is used unless this call's imageData has picIdx 0; in
                // that case this response is cached instead.
                if (imageData != null && imageData.optInt("picIdx", -1) == 0) {
                    imageJson = imageData;
                }

                if (null != imageJson) {
                    if (StringUtils2.equalsNullSafe(mTag, NorsaNixID.WORD.getUniqueTabId())) {
                        keyWord = "word_378_restore_text";
                    } else if (StringUtils2.equalsNullSafe(mTag, NorsaNixID.PICTURE_WORD.getUniqueTabId())) {
                        keyWord = "word_378_restore_word";
                    } else if (StringUtils2.equalsIgnoreCaseLength(mTag, NorsaNixID.TABLE.getUniqueTabId())) {
                        keyWord = "word_378_restore_excel";
                    }

                    //加上会员信息
                    ScanMemberInfo userInfo = ScanMemberManager.getInstance().getMemberInfo();
                    if (userInfo != null) {
                        try {
                            imageJson.put("member_info", JSON.toJSON(userInfo));
                        } catch (Throwable e) {
                        }
                    }

                    if (!StringUtils2.isBlank(keyWord)) {
                        ExpiringCache2.getInstance().put(keyWord, imageJson);
                    }
                }
            } catch (Throwable e) {
                // Errors while caching are only reported, and the page still opens below.
                ExceptionReporter.report(e);
            }
        }

        // Business params parsed from the final URL, plus enter and exit animation flags "1" or
        // "0" taken from animated.
        Map<String, String> bizMap = VelreRiaParams.parseBizParams(url);
        bizMap.put("W_ENTER_ANI", animated ? "1" : "0");
        bizMap.put("W_EXIT_ANI", animated ? "1" : "0");

        WebWindowParams param = new WebWindowParams();
        param.sourceUrl = "camera";
        param.sourceTitle = "OCR_RESULT_PAGE";
        param.channel = url;
        param.extraParams = bizMap;
        param.isFromExternal = animated;
        param.shareConfig = new JsCallbackBinder(this);
        // The web window is opened through a dispatched OPEN_WEB_WINDOW message, with the built
        // URL as channel.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, param);

        // Records the URL-open time for performance reporting, then reports it.
        CropPerfReporter.openUrlTime = CropPerfReporter.markTimeIfUnset(CropPerfReporter.openUrlTime, "sPreviewPageOpenUrlTime");
        CropPerfReporter.reportOpenUrl();

        // Keep-alive starts on each open and stops when the page posts QK_WORD_PAGE_EXIT to
        // jsListener, which is registered next.
        ThreadManager.post(AssetKeepAliveService::startKeepAlive);

        JsSdkManager.addListener(jsListener);
    }

    /**
     * For example, tag "word", groupId "g1", 3 pictures, curPicIndex 1 and picIndex 1 give evtName
     * "response-camera-result", bizType "word", groupId "g1", sumPics 3, curPicIdx 1, picIdx 1.
     * Returns null if building fails.
     */
    protected JSONObject buildResponseJson(String mTag) {
        try {
            JSONObject response = new JSONObject();
            response.putOpt("evtName", "response-camera-result");
            response.putOpt("bizType", mTag);
            response.put("groupId", groupId);
            response.put("sumPics", getTotalPics());
            response.put("curPicIdx", curPicIndex);
            response.put("picIdx", picIndex);
            return response;
        } catch (Exception e) {
            Logger2.logError();
            return null;
        }
    }

    public UpdateResultDataNode setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public UpdateResultDataNode setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    /**
     * An empty value is ignored and the current tab kept.
     */
    public UpdateResultDataNode setEntryTab(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return this;
        }
        this.entryTab = appId;
        return this;
    }

    public UpdateResultDataNode setKeepPageOpen(boolean keepOpen) {
        keepPageOpen = keepOpen;
        return this;
    }

    public UpdateResultDataNode setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    /**
     * Called by the chain with the shared OcrImageInfo in context.global and the result type in
     * context.tag. A non-null input with content opens the page or defers it and caches status 0.
     * Without content it caches status 1, and a null input caches status 2. Any Throwable falls to
     * the catch, which also reports false.
     */
    @Override
    protected void processInner(@NonNull @NotNull NodeContext<OcrImageInfo> context, PaperInfo input, @NonNull @NotNull ResultCallback<Boolean, OcrImageInfo> onResult) {
        ResultEventListener webPage = resultPage;
        OcrImageInfo ocrImageInfo = context.global;
        String mTag = context.tag;
        try {
            JSONObject imageData = buildResponseJson(mTag);
            if (input != null) {
                JSONObject backData = input.getExtraJson();
                if (backData != null) {
                    // A non-empty retImgUrl in the result JSON becomes the crop path.
                    String imgUrl = input.getExtraJson().optString("retImgUrl");
                    if (!TextUtils.isEmpty(imgUrl)) {
                        context.global.setCropPath(imgUrl);
                    }
                }
                // The detect quad is remembered per primary path whenever one exists.
                if (ocrImageInfo.detectRect != null) {
                    CropRectCache.getInstance().putCropRect(input.getPrimaryPath(), ocrImageInfo.detectRect);
                }
                // Only when neither quad is known is one parsed from the result JSON; a null parse
                // leaves both unset.
                if (ocrImageInfo.detectRect == null && ocrImageInfo.cropRectF == null) {
                    float[] floats = DetectUtils.parseCropQuad(input.getExtraJson());
                    if (floats != null) {
                        ocrImageInfo.detectRect = floats;
                    }
                }
                // A CropRequest in the context cache supplies detectedType (its save path, later
                // sent as edit_type) and, together with imageRotate, the rotation for statistics.
                // Without one, detectedType stays "default" and rotate stays 0.
                Object object = context.cache.get("backCropContext");
                int rotate = 0;
                String detectedType = "default";
                CropRequest request = null;
                if (object instanceof CropRequest) {
                    request = (CropRequest) object;
                    detectedType = request.getSavePath();
                    Object rotateObject = context.cache.get("imageRotate");
                    rotate = rotateObject instanceof Integer ? (Integer) rotateObject : 0;

                    //开始上报打点
                    CropStatistics.reportInformationUpload(request, input.getSecondaryPath(),
                            ocrImageInfo.detectRect, ocrImageInfo.cropRectF, totalPics, groupId,
                            ocrImageInfo.sourceFrom, ocrImageInfo.getAnswerText(), ocrImageInfo.detected, rotate);

                }

                // Filled before the content check so both branches cache a complete response.
                fillResultJson(imageData, input, ocrImageInfo, detectedType);
                boolean picHasContent = hasContent(input.getExtraJson(), mTag);
                if (!picHasContent) {
                    // A no-content picture touches the page only when it is not kept open, the
                    // batch has pictures, and this is the picture the page waits for. It then
                    // opens the page if a refresh is pending for the same group; otherwise it only
                    // marks the helper able to store.
                    if (!keepPageOpen && totalPics > 0 && picIndex == curPicIndex) {
                        if (isGroupMatch() && ((WebResultJsEventHelper) resultPage).getPendingRefresh()) {
                            openResultPage(mTag, imageData);
                        } else {
                            ((WebResultJsEventHelper) resultPage).setCanStore(true);
                        }
                    }
                    // The formula tag gets its own toast text.
                    if (showToast) {
                        //如果是公式的话稍微改一下文案
                        ToastManager.getInstance().showToast(("formula".equals(mTag) ?
                                ResourceUtil.getString(R.string.sk_ocr_error_no_formula_tip) :
                                ResourceUtil.getString(R.string.sk_ocr_error_no_word_tip)), Toast.LENGTH_SHORT);
                    }
                    // PROCESS_FINISHED is sent on every path except content deferred under
                    // keepPageOpen.
                    EventDispatcher.getInstance().sendMessage(MessageIds.PROCESS_FINISHED, 0, 0, null);

                    String detectedTypeParam = detectedType;
                    // A totalPics of 0 or less is reported as 1.
                    CropStatistics.reportNoResultShow(context.global, detectedTypeParam, input.getSecondaryPath(), totalPics > 0 ? totalPics : 1);
                    setErrorMessage("UpdateResultDataNode_0", "no content");
                    onResult.onResult(false, context, Boolean.FALSE);
                    ULog.i("WholeOcrMgr", "callback on finish false a, index is " + picIndex);
                    if (isGroupMatch()) {
                        ((WebResultJsEventHelper) webPage).setCacheResult(picIndex, mTag, 1, ocrImageInfo, imageData);
                    }
                } else {
                    // Content found: with keepPageOpen set and the helper unable to store, only a
                    // refresh is flagged; otherwise the finish message is sent and the page opens.
                    if (keepPageOpen && !((WebResultJsEventHelper) resultPage).isCanStore()) {
                        //延迟，稍后刷新
                        ((WebResultJsEventHelper) resultPage).setPendingRefresh(true);
                    } else {
                        EventDispatcher.getInstance().sendMessage(MessageIds.PROCESS_FINISHED, 0, 0, null);
                        ((WebResultJsEventHelper) resultPage).setCanStore(false);
                        openResultPage(mTag, imageData);
                    }
                    // Status 0 marks a picture with content in the page cache.
                    if (isGroupMatch()) {
                        ((WebResultJsEventHelper) webPage).setCacheResult(picIndex, mTag, 0, ocrImageInfo, imageData);
                    }
                    onResult.onResult(true, context, Boolean.TRUE);
                }
            } else {
                // Null input is treated as missing data: the toast, empty ids, a false callback,
                // then status 2 with success "0".
                EventDispatcher.getInstance().sendMessage(MessageIds.PROCESS_FINISHED, 0, 0, null);
                if (showToast) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UpdateResultDataNode_7a46b137), Toast.LENGTH_SHORT);
                }
                fillEmptyData(imageData, context.global);
                ULog.i("WholeOcrMgr", "callback on finish false b, index is " + picIndex);
                setErrorMessage("UpdateResultDataNode_1", "no data");
                onResult.onResult(false, context, null);
                if (isGroupMatch()) {
                    // buildResponseJson may return null, so success is written only when a
                    // response exists.
                    if (imageData != null) {
                        imageData.putOpt("success", "0");
                    }
                    ((WebResultJsEventHelper) webPage).setCacheResult(picIndex, mTag, 2, ocrImageInfo, imageData);
                }
            }
        } catch (Throwable t) {
            // Covers any Throwable above. The false callback has its own try so a throwing
            // callback cannot escape, and the catch still goes on to cache the failure.
            EventDispatcher.getInstance().sendMessage(MessageIds.PROCESS_FINISHED, 0, 0, null);
            if (showToast) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UpdateResultDataNode_a68df0a4), Toast.LENGTH_SHORT);
            }
            try {
                setErrorMessage("UpdateResultDataNode_2", "unknown");
                onResult.onResult(false, context, null);
            } catch (Throwable e) {
                //保护下，异常不继续走
                ULog.i("WholeOcrMgr", "multicallback failed, " + t.toString());
            }
            ULog.i("WholeOcrMgr", "callback on finish false c, index is " + picIndex);
            if (isGroupMatch()) {
                try {
                    // imageData is scoped to the try block, so a fresh response is built for the
                    // status-2 cache entry.
                    JSONObject response = buildResponseJson(mTag);
                    if (response != null) {
                        response.putOpt("success", "0");
                    }
                    ((WebResultJsEventHelper) webPage).setCacheResult(picIndex, mTag, 2, ocrImageInfo, response);
                } catch (Exception e) {
                }
            }
        }
    }
}
