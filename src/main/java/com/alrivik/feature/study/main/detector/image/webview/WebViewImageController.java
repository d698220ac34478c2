/*
 * Turns the in-page picture viewer's picture list into a deeplink for the image browser. onMessage
 * receives the viewer with MSG_WEBVIEW_PICTURE_VIEWER and listens to its picture list; each update
 * or focus change reschedules one jump, so a burst of changes opens the browser once.
 * jumpImageViewer builds the deeplink with getImageViewerDeeplink, sends it as MSG_OPEN_URL,
 * closes the in-page viewer and resets the shared entry. The static entry field sets which page
 * entry the deeplink carries, and setToolBoxImageViewEntry changes it for the next jump only.
 */
package com.alrivik.feature.study.main.detector.image.webview;

import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.webkit.picture.WebViewPictureViewer;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import app.picturemode.viewer.PictureList;

/**
 * H5图片选择功能
 */
public class WebViewImageController extends BaseController {

    private static final String ENTRY_TOOLBOX = "toolbox";
    private static final String ENTRY_LONG_PRESS = "longpress";
    /**
     * Static, so all instances share it; it starts as the long-press entry and returns to it after
     * each jump.
     */
    private static String mEntry = ENTRY_LONG_PRESS;

    public static String getImageViewerDeeplink(String query, String pageEntry, List<PictureInfo> pictureInfos, int currentIndex, String managerReferrer) {
        // Out-of-range indexes fall back to the first picture: with 5 pictures, -1 or 7 becomes 0.
        // An empty list fails the check for every index and get(0) then throws, so callers pass at
        // least one picture, as jumpImageViewer ensures.
        if (currentIndex < 0 || currentIndex > pictureInfos.size() - 1) {
            currentIndex = 0;
        }
        PictureInfo info = pictureInfos.get(currentIndex);
        String currentUrl = info.getPictureUrl();
        JSONObject deeplinkObj = new JSONObject();
        deeplinkObj.put("query", query);
        deeplinkObj.put("page_entry", pageEntry);
        // The index is written as a string, while the size list below carries numbers.
        deeplinkObj.put("index", String.valueOf(currentIndex));
        deeplinkObj.put("third_webpage", Boolean.TRUE);
        deeplinkObj.put("entry", pageEntry);
        JSONObject dataObj = new JSONObject();
        // The current picture's url fills all three picture fields of the data object.
        dataObj.put("img", currentUrl);
        dataObj.put("bigPicCache", currentUrl);
        dataObj.put("bigPicUrl", currentUrl);
        dataObj.put("copyright", "0");
        // The "imgUrl" key carries the viewer's manager referrer, not a picture url.
        dataObj.put("imgUrl", managerReferrer);
        deeplinkObj.put("data", dataObj);

        JSONObject viewModuleObj = new JSONObject();
        viewModuleObj.put("immerse", true);
        deeplinkObj.put("flutter_view_mode", viewModuleObj);

        JSONObject baseParamsObj = new JSONObject();
        baseParamsObj.put("theme_type", "2");
        deeplinkObj.put("_qk_base_params", baseParamsObj);

        JSONObject optionObj = new JSONObject();
        optionObj.put("download", true);
        optionObj.put("share", true);
        deeplinkObj.put("option", optionObj);

        // Every picture is listed, not only the current one, so the browser can page through them;
        // the size list follows in the same order.
        JSONArray allImageUrlArray = new JSONArray();
        for (PictureInfo pictureInfo : pictureInfos) {
            allImageUrlArray.add(pictureInfo.getPictureUrl());
        }
        deeplinkObj.put("all_image_url", allImageUrlArray);

        JSONArray allImageSizeArray = new JSONArray();
        for (PictureInfo pictureInfo : pictureInfos) {
            JSONObject height = new JSONObject();
            height.put("imageWidth", pictureInfo.getWidth());
            height.put("imageHeight", pictureInfo.getHeight());
            allImageSizeArray.add(height);
        }

        deeplinkObj.put("image_size_list", allImageSizeArray);
        String urlParam = "";
        try {
            // The whole JSON is URL-encoded as one value and attached as the qk_params parameter.
            urlParam = URLEncoder.encode(deeplinkObj.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return URLUtil.appendParam("https://www.photo-viewer.example/?qk_tech=flutter&qk_biz=photo_browser&qk_module=photobrowser&", "qk_params", urlParam, true);
    }

    /**
     * @return true H5图片识别功能开启
     */
    public static boolean isWebImagePickerCmsEnable() {
        // The flag key is read with true passed as the fallback value.
        return PelreTo.getBoolean("cms_enbale_webview_image_picker", true);
    }

    private void jumpImageViewer(PictureList pictureModel, String query, WebViewPictureViewer viewer, int initPictureIndex) {
        // With no pictures yet nothing happens and the in-page viewer stays open; the next update
        // or focus change tries again.
        if (!pictureModel.getItems().isEmpty()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, getImageViewerDeeplink(query, mEntry, pictureModel.getItems(), initPictureIndex, viewer.getManagerReferrer()));
            // Closed only after the message is sent, and the entry is then reset, so a toolbox
            // entry applies to this single jump.
            viewer.closeViewer();
            resetEntry();
        }
    }

    public static void resetEntry() {
        mEntry = ENTRY_LONG_PRESS;
    }

    /**
     * Called before a toolbox-started viewing, so the next deeplink carries the toolbox entry.
     */
    public static void setToolBoxImageViewEntry() {
        mEntry = ENTRY_TOOLBOX;
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (MessageIds.MSG_WEBVIEW_PICTURE_VIEWER == what) {
            // The viewer is expected as the first array element; payloads of other types are
            // ignored.
            if (msg.obj instanceof Object[]) {
                Object[] objects = (Object[]) msg.obj;
                WebViewPictureViewer viewer = (WebViewPictureViewer) objects[0];
                String query = viewer.getManagerUrl();
                PictureList pictureModel = viewer.getPictureInfoModel();
                // A one-element array lets the lambda and the listener, which can only capture
                // effectively final locals, share and update the focused index.
                final int[] index = {0};
                Runnable runnable = () -> jumpImageViewer(pictureModel, query, viewer, index[0]);
                // With no picture list nothing is scheduled, so no jump happens.
                if (pictureModel != null) {
                    pictureModel.addListener(new PictureList.Listener() {
                        @Override
                        public void onPictureAdded(int i, PictureInfo pictureInfo) {

                        }

                        @Override
                        public void onPictureUpdated(int i, PictureInfo pictureInfo) {
                            // Removing and then reposting debounces: several updates in quick
                            // succession leave one pending jump, which runs after the last one.
                            ThreadManager.removeRunnable(runnable);
                            ThreadManager.postDelayed(2, runnable, 10);
                        }

                        @Override
                        public void onFocusIndexChanged(int i) {
                            // Stored before rescheduling, so the pending jump opens the newly
                            // focused picture.
                            index[0] = i;
                            ThreadManager.removeRunnable(runnable);
                            ThreadManager.postDelayed(2, runnable, 10);
                        }

                        @Override
                        public void onPictureRemoved(int i, PictureInfo pictureInfo) {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {

    }
}
