/*
 * Answers a JS call with an ordered list of strings: the input is a list of pairs from an upload
 * file info to a string, and the output lists those strings in the order of the key list given at
 * construction. The strings are turned into JSON array text and returned under "urls" with an OK
 * status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import io.reactivex.functions.Consumer;
import app.jssdk.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageUrlsResultHandler implements Consumer {
    public final List urlKeys;
    public final ResultCallback callback;

    public ImageUrlsResultHandler(List list, ResultCallback resultCallback) {
        this.urlKeys = list;
        this.callback = resultCallback;
    }

    @Override
    public final void accept(Object pairs) throws JSONException {
        // If two pairs share the same key, the later pair wins.
        HashMap<ImageUploadHandler.UploadFileInfo, String> pairMap = new HashMap<>();
        for(Object temp : (List)pairs) {
            Pair<ImageUploadHandler.UploadFileInfo, String> p = (Pair<ImageUploadHandler.UploadFileInfo, String>)temp;
            pairMap.put(p.first, p.second);
        }
        ArrayList<String> result = new ArrayList<>();
        for (ImageUploadHandler.UploadFileInfo uploadFileInfo : (List<ImageUploadHandler.UploadFileInfo>) this.urlKeys) {
            // A key that has no pair adds null, so each position still matches the key list.
            result.add(pairMap.get(uploadFileInfo));
        }
        String jsonString = JSON.toJSONString(result);
        JSONObject param = new JSONObject();
        // The array is stored as one JSON string, not as a nested array.
        param.putOpt("urls", jsonString);
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, param);
        callback.onResult(jSApiResult);
    }
}
