/*
 * Turns a page's collected images into a photo-browser URL and dispatches it as
 * MSG_OPEN_PHOTO_BROWSER. showPhotoBrowser starts an ImageCollector whose callback,
 * launchPhotoBrowser, builds the URL from JSON parameters and then resets the static entry name.
 * Because entryName is static, setToolboxEntry must be called before collection finishes for that
 * launch to be marked as coming from the toolbox.
 */
package photoview;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

public class PhotoBrowserLauncher {

    private static final String PHOTO_BROWSER_URL = "https://www.app.example/?qk_tech=flutter&qk_biz=photo_browser&qk_module=photobrowser&";

    // 图片浏览器的入口来源：longpress 或 toolbox
    private static String entryName = "longpress";

    private final WebViewImpl webView;

    public PhotoBrowserLauncher(WebViewImpl webView) {
        this.webView = webView;
    }

    public void showPhotoBrowser() {
        try {
            // Exceptions thrown while starting collection show the same toast as a page with no
            // images; the images themselves arrive later through the callback.
            ImageCollector collector = new ImageCollector(webView)
                            .setCallback(this::launchPhotoBrowser);
            collector.collectImages();
        } catch (Exception ignore) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_view_toast, Toast.LENGTH_SHORT);
        }
    }

    private void launchPhotoBrowser(final List<ImageInfo2> listCollectImg, String url, String title, int index) {
        // Empty lists are dropped, which also keeps buildChartPageParams from reading index 0 of
        // an empty list.
        if (listCollectImg.isEmpty()) {
            return;
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PHOTO_BROWSER, 0, 0, buildPhotoBrowserUrl(
            listCollectImg, url, title, index
        ));
        // Reset after each launch, so the next one defaults to longpress unless setToolboxEntry is
        // called again.
        resetEntry();
    }

    public static String buildPhotoBrowserUrl(final List<ImageInfo2> listCollectImg, String url, String title, int index) {
        String entry = entryName;
        String imgUrl = "";
        String params = buildChartPageParams(listCollectImg, url, title, entry, index);
        try {
            // Every Java platform must support UTF-8, so the catch that would leave imgUrl empty
            // is not expected to run.
            imgUrl = URLEncoder.encode(params, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        // The encoded JSON goes into the qk_params query parameter of PHOTO_BROWSER_URL.
        return URLUtil.appendQueryParam(PHOTO_BROWSER_URL, "qk_params", imgUrl, true);

    }

    public static String buildChartPageParams(List<ImageInfo2> listCollectImg,
                                              String url, String title, String entry, int index) {
        // An out-of-range index falls back to 0; for example, with 3 images an index of 5 or -1
        // becomes 0. The list must not be empty, since get(0) would throw.
        if (index < 0 || index > listCollectImg.size() - 1)
            index = 0;
        String currentImageUrl = listCollectImg.get(index).url;
        JSONObject obj = new JSONObject();
        obj.put("query", url);
        obj.put("page_entry", entry);
        obj.put("index", String.valueOf(index));
        obj.put("third_webpage", true);
        obj.put("entry", entry);
        JSONObject data = new JSONObject();
        data.put("img", currentImageUrl);
        data.put("bigPicCache", currentImageUrl);
        data.put("bigPicUrl", currentImageUrl);
        data.put("copyright", "0");
        data.put("imgUrl", title);
        obj.put("data", data);
        JSONObject viewMode = new JSONObject();
        viewMode.put("immerse", true);
        obj.put("flutter_view_mode", viewMode);
        JSONObject baseParams = new JSONObject();
        baseParams.put("theme_type", "2");
        obj.put("_qk_base_params", baseParams);
        JSONObject option = new JSONObject();
        option.put("download", true);
        option.put("share", true);
        obj.put("option", option);
        // all_image_url and image_size_list are built from the same list in the same order, so
        // entry i of each describes the same image.
        JSONArray arrayImageUrl = new JSONArray();
        for (ImageInfo2 imageInfo : listCollectImg) {
            arrayImageUrl.add(imageInfo.url);
        }
        obj.put("all_image_url", arrayImageUrl);
        JSONArray arr = new JSONArray();
        for (ImageInfo2 imageInfo : listCollectImg) {
            JSONObject sizeObj = new JSONObject();
            sizeObj.put("imageWidth", imageInfo.width);
            sizeObj.put("imageHeight", imageInfo.height);
            arr.add(sizeObj);
        }
        obj.put("image_size_list", arr);
        return obj.toJSONString();
    }

    public static void resetEntry() {
        entryName = "longpress";
    }

    public static void setToolboxEntry() {
        entryName = "toolbox";
    }


}
