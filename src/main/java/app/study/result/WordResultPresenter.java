/*
 * Sends translation results for a set of images to a result web page. dispatchResults resets the
 * helper for this session. For each image it either sends the result at once, when the image's
 * task is terminal, or attaches a ProcessNodeCallback that sends it on success. It then asks for
 * the web window to open. sendTranslateResult builds a JSON event from the result stored on the
 * image and adds it to the helper's cache.
 */
package app.study.result;

import com.uc.sdk.cms.CMSService;
import app.context2.Logger2;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.dococr.BaseResultPageManager;
import com.alrivik.feature.study.main.resultpage.ResultEventListener;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TranslateResult;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;
import app.scan.crop.CropParams;
import app.translate2.TranslateTaskController;

import java.util.List;

import org.json.JSONObject;

public class WordResultPresenter extends BaseResultPageManager {
    /**
     * Session id given to the helper's reset at the start of each dispatch.
     */
    private final String sessionId;

    public WordResultPresenter(String resultSessionId) {
        this.sessionId = resultSessionId;
    }

    public void dispatchResults(String resultBizType, List<ImageItem2> imageList, CropParams cropParams, TranslateTaskController translateTaskController) {
        ((WebResultJsEventHelper) getHelper()).reset(this.sessionId);
        // The list size is read once and sent as the total picture count in every event.
        int size = imageList.size();
        for (int imageIndex = 0; imageIndex < size; imageIndex++) {
            ImageItem2 imageItem2 = imageList.get(imageIndex);
            PaperNodeTask task = translateTaskController.getTask(imageItem2);
            // Each event carries its own index because listener results can arrive in any order
            // relative to the images sent at once.
            if (!task.isTerminal()) {
                task.addListener(new ProcessNodeCallback(this, resultBizType, cropParams, size, imageIndex, imageItem2));
            } else {
                sendTranslateResult(resultBizType, cropParams, getHelper(), size, imageIndex, imageItem2);
            }
        }
        WebWindowParams webViewParam = new WebWindowParams();
        // This callback passes the web view's JS callback id to the helper once the window's view
        // is ready.
        webViewParam.shareConfig = new WebViewReadyCallback(this);
        // The page address comes from remote config under this key, and the literal is used as the
        // default.
        webViewParam.channel = CMSService.getInstance().getParamConfig("cms_trans_format_word_url", "https://word.app.example/blm/word-378/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%401%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401&webCompass=true&entry=camera_wordform_entrytransport#/?tab=1&without_tab=1");
        webViewParam.sourceUrl = "camera";
        // The window is requested only after the loop, so results for terminal tasks are already
        // cached when it opens.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webViewParam);
    }


    protected void sendTranslateResult(String resultBizType, CropParams cropParams, ResultEventListener resultEventListener, int imageCount, int imageIndex, ImageItem2 imageItem2) {
        TranslateResult translateResult = null;
        // The result is read from the image's extras; a missing value or one of another type sends
        // nothing.
        Object tag = imageItem2.extras.get("trans_result");
        if (tag instanceof TranslateResult) {
            translateResult = (TranslateResult) tag;
        }
        if (translateResult == null) {
            return;
        }
        JSONObject eventJson = null;
        try {
            // The group id joins the getUtdid value with the current time in milliseconds, so
            // calls made in different milliseconds get different ids.
            String groupKey = UtdidProvider.getUtdid() + "_" + System.currentTimeMillis();
            JSONObject headerJson = new JSONObject();
            headerJson.putOpt("evtName", "response-camera-result");
            headerJson.putOpt("bizType", resultBizType);
            headerJson.put("groupId", groupKey);
            headerJson.put("sumPics", imageCount);
            // curPicIdx and picIdx both carry the zero-based image index.
            headerJson.put("curPicIdx", imageIndex);
            headerJson.put("picIdx", imageIndex);
            eventJson = headerJson;
        } catch (Exception unused) {
            Logger2.markError();
        }
        String formattedXml = translateResult.data.formattedResult;
        JSONObject resultJson = null;
        try {
            // Errors in this block are swallowed without logging; a null formatted result leaves
            // display_xml out, because JSONObject.put with a null value removes the key.
            resultJson = new JSONObject();
            resultJson.put("display_xml", formattedXml);
        } catch (Throwable unused2) {
        }
        // If building the header failed, eventJson is null and this block throws, is logged, and
        // null is passed on.
        try {
            eventJson.putOpt("originImageId", imageItem2.originInputId);
            eventJson.putOpt("originImageUrl", imageItem2.imageUrl);
            eventJson.putOpt("needCorrect", Boolean.FALSE);
            JSONObject extJson = new JSONObject();
            // Without crop params, extParams holds only edit_type.
            if (cropParams != null) {
                extJson.put("sub_tab", cropParams.getTaskKey());
                extJson.put("from", cropParams.getPageType());
                extJson.put("entry", cropParams.getCategory());
                extJson.put("source", cropParams.getScene());
            }
            eventJson.putOpt("resultData", resultJson);
            // success is sent as the string "1", not as a boolean.
            eventJson.putOpt("success", "1");
            extJson.put("edit_type", "default");
            eventJson.putOpt("extParams", extJson);
        } catch (Exception unused3) {
            Logger2.markError();
        }
        ((WebResultJsEventHelper) resultEventListener).addCacheData(eventJson);
    }
}
