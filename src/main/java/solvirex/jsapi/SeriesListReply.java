/*
 * Serializes a series list and sends it to a JS callback as {"series": [...]}. It is posted by
 * FetchPendingSeriesTask once the history list has been read.
 */
package solvirex.jsapi;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SeriesListReply implements Runnable {
    public final List series;
    public final ResultCallback callback;

    public SeriesListReply(List series, ResultCallback callback) {
        this.series = series;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            JSONObject args = new JSONObject();
            // fastjson turns the list into JSON text, and org.json parses that text back into an
            // array. The result is an org.json JSONArray that can go into the org.json payload.
            args.put("series", new JSONArray(JSON.toJSONString(this.series)));
            ResultCallback callback = this.callback;
            // The list is serialized even when there is no callback. The callback null check only
            // skips the delivery.
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, args));
            }

        } catch (Throwable e) {
            // Every failure, checked or not, leaves run() unchanged and unwrapped. A Runnable
            // cannot declare checked exceptions, so this is how they get out.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is to an erased type variable, so it never fails at runtime. The original
        // throwable is thrown as it is.
        throw (T) thrown;
    }
}
