package app.image3;

import com.alrivik.brivanix.cache.CacheRequest;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jssdk.ResultCallback;
import app.study.oss.UploadFacade;

/**
 * Reads the "rect" array of a search request ([left, top, right, bottom], in the 0..1 range of the
 * image) into the crop region of a cache request.
 */
public class RectParser {

    /**
     * Returns null when the array is missing or holds fewer than four values, so the whole image is
     * used.
     */
    public static CacheRequest.Region2 parse(JSONArray rect) {
        if (rect == null || rect.length() < 4) {
            return null;
        }
        CacheRequest.Region2 region = new CacheRequest.Region2();
        region.left = (float) rect.optDouble(0);
        region.top = (float) rect.optDouble(1);
        region.right = (float) rect.optDouble(2);
        region.bottom = (float) rect.optDouble(3);
        return region;
    }

    /**
     * JS API "base.mtopUploadFile": uploads the local file at "filePath" as it is; the callback gets
     * {"url": ...} on success and UNKNOWN_ERROR with the message on failure.
     */
    public static void uploadFile(JSONObject params, ResultCallback callback) {
        String path = params == null ? "" : params.optString("filePath");
        if (path.isEmpty()) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "filePath is empty"));
            return;
        }
        UploadFacade.load(path).subscribe(url -> {
            JSONObject result = new JSONObject();
            result.put("url", url);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
        }, error -> callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, String.valueOf(error.getMessage()))));
    }
}
