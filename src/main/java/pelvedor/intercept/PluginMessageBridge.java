/*
 * Keeps the method names registered for interception and forwards intercepted calls to a
 * PLWGamePlugin as a script call. Names arrive as semicolon-separated lists through addIntercepts
 * and leave the same way through removeIntercepts. hasIntercept checks a single name.
 * sendIntercept wraps the method, args and callback id in a JSON message and dispatches it as a
 * postMessage event.
 */
package pelvedor.intercept;

import android.text.TextUtils;

import com.uc.miniprogram.pelvedor.PLWGamePlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginMessageBridge {
    /**
     * Ordered list that addIntercepts keeps free of duplicates; each lookup scans it linearly.
     */
    private List<String> interceptNames = new ArrayList<>();
    private PLWGamePlugin plugin;

    public PluginMessageBridge(PLWGamePlugin plugin){
        this.plugin = plugin;
    }

    public void clearIntercepts(){
        this.interceptNames.clear();
    }

    // Wraps the intercepted call into a business message and posts it to the worker
    public String sendIntercept(String intercept, JSONObject data, String callbackId){
        JSONObject jsonObjRet = new JSONObject();
        try {
            jsonObjRet.put("module", "intercept");
            jsonObjRet.put("type", "business");

            JSONObject jsonData = new JSONObject();
            jsonData.put("method", intercept);
            jsonData.put("args", data);
            jsonData.put("callbackId", callbackId);

            jsonObjRet.put("data", jsonData);
        } catch (JSONException e) {
        }
        // The JSON text is quoted as a script string literal, so onMessage receives a string to
        // parse, not an object literal.
        String jsMsg = String.format("PelveDor.onMessage(%s);", JSONObject.quote(jsonObjRet.toString()));
        plugin.dispatchEvent(jsMsg, "postMessage");
        // Always returns an empty string, whatever the dispatch does.
        return "";
    }

    public void addIntercepts(String interceptStrList){
        if(TextUtils.isEmpty(interceptStrList)){
            return;
        }
        // split keeps empty middle entries, so "a;;b" registers a, an empty name and b.
        // hasIntercept never matches the empty name, because it rejects empty input.
        String[] interceptItems = interceptStrList.split(";");
        for(String intercept : interceptItems){
            if(!interceptNames.contains(intercept)){
                interceptNames.add(intercept);
            }
        }
    }

    public boolean hasIntercept(String interceptStr){
        if(TextUtils.isEmpty(interceptStr)){
            return false;
        }

        return interceptNames.contains(interceptStr);
    }

    public void removeIntercepts(String interceptStrList){
        if(TextUtils.isEmpty(interceptStrList)){
            return ;
        }

        // Each listed name is removed if present; names that are not registered are ignored.
        String[] interceptItems = interceptStrList.split(";");
        for(String intercept : interceptItems){
            if(interceptNames.contains(intercept)){
                interceptNames.remove(intercept);
            }
        }
    }

    // The mini-game JS manager's names for the members above.
    public boolean canIntercept(String interceptStr) {
        return hasIntercept(interceptStr);
    }

    public String intercept(String intercept, JSONObject data, String callbackId) {
        return sendIntercept(intercept, data, callbackId);
    }

    public void register(String interceptStrList) {
        addIntercepts(interceptStrList);
    }

    public void unregister(String interceptStrList) {
        removeIntercepts(interceptStrList);
    }

    public void release() {
        clearIntercepts();
    }
}
