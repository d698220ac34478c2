/*
 * Forwards results and state changes to Flutter for an extraction that has no queued task, using
 * taskId -1 and the same event names DecompressManager sends.
 */
package app.decompress;

import app.archive.ExtractListener;

import com.alrivik.feature.flutter.FlutterViewRegistry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlutterDecompressListener implements ExtractListener {

    @Override
    public void onFilesListed(List<String> outputPaths, int firstIndex) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", -1);
            // outPutPaths is a JSON array serialised to a string, the same shape DecompressManager
            // sends on completion.
            jsonObject.put("outPutPaths", new JSONArray(outputPaths).toString());
            jsonObject.put("firstIndex", firstIndex);
        } catch (JSONException e) {
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onDecompressTaskComplete", jsonObject.toString());
    }

    @Override
    public void onProgressChanged(long processedCount, long visibleCount) {

    }

    @Override
    public void onStateChanged(int state) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", -1);
            // The raw state value is sent as errorCode in the exception event.
            jsonObject.put("errorCode", state);
        } catch (JSONException e) {
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onDecompressTaskException", jsonObject.toString());
    }
}
