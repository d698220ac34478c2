/*
 * Turns a collected image list into a request to open the image viewer page. It builds JSON
 * parameters holding the page URL and title, display flags and a data_list of image entries. It
 * then URL-encodes them into the qk_params query parameter of a fixed viewer URL, sends that as an
 * OPEN_URL message and saves a recent-tools entry.
 */
package app.toolbox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.network.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;
import photoview.ImageCollector;
import photoview.ImageInfo2;
import sniffer.recenttools.RecentToolsManager;

public final class PickImagesAction implements ImageCollector.ImageCollectCallback {

    public final ImagePickerLauncher host;

    public PickImagesAction(ImagePickerLauncher host) {
        this.host = host;
    }

    @Override
    public final void onImagesCollected(List images, String title, String url, int count) {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        int messageId = MessageIds.OPEN_URL;
        JSONObject params = new JSONObject();
        params.put("web_url", url);
        params.put("title", title);
        String encodedParams = "";
        params.put("query", "");
        params.put("fileName", title);
        params.put("showDownload", true);
        params.put("page_entry", "toolbox");
        params.put("source", "toolbox");
        JSONObject viewMode = new JSONObject();
        viewMode.put("immerse", true);
        params.put("flutter_view_mode", viewMode);
        JSONArray dataList = new JSONArray();

        for (ImageInfo2 image : (List<ImageInfo2>) images) {
            JSONObject item = new JSONObject();
            item.put("bigPicCache", image.url);
            item.put("copyright", "0");
            item.put("imageWidth", image.width);
            item.put("imageHeight", image.height);
            dataList.add(item);
        }

        // data_list is stored as a JSON string inside params, so after encoding the list is nested
        // as escaped text rather than as an array.
        params.put("data_list", JSON.toJSONString(dataList));

        try {
            // If the encoding fails, encodedParams keeps its initial value and the message is
            // still sent.
            encodedParams = URLEncoder.encode(params.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // the parameter stays empty
        }

        dispatcher.sendMessage(messageId, 0, 0, URLUtil.appendParam("http://www.app.example?qk_tech=flutter&qk_biz=image_pickers&qk_module=photo_image_pickers", "qk_params", encodedParams, true));
        RecentToolsManager.saveRaldeTec(56);
    }
}
