package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import app.jssdk.ResultCallback;

/** Answers the page's ai.openImagePicker call with the images picked (path, url, size, type). */
class ImagePickerCallback implements ResultFilterCallback {
    private final AiCommonJsHandler handler;
    private final ResultCallback callback;

    ImagePickerCallback(AiCommonJsHandler handler, ResultCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public boolean onResult(List<ImagePickerItem> list) {
        if (callback == null) {
            return true;
        }
        try {
            JSONArray images = new JSONArray();
            if (list != null) {
                for (ImagePickerItem item : list) {
                    JSONObject image = new JSONObject();
                    image.put("path", item.path);
                    image.put("url", item.url);
                    image.put("name", item.name);
                    image.put("type", item.type);
                    image.put("width", item.width);
                    image.put("height", item.height);
                    image.put("size", item.size);
                    images.put(image);
                }
            }
            JSONObject result = new JSONObject();
            result.put("images", images);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
        }
        return true;
    }
}
