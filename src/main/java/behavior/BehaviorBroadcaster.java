/*
 * Packs a map into a fastjson object and sends it as a local broadcast under a fixed action, so
 * only receivers registered with this app's LocalBroadcastManager see it.
 */
package behavior;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

import appinfo.AppInfo;

import java.util.Map;

public class BehaviorBroadcaster {
    public static void broadcastBehaviorData(Map<String, Object> map) {
        Intent intent = new Intent();
        intent.setAction("com.taobao.android.behavir.notify");
        intent.putExtra("data", new JSONObject(map));
        LocalBroadcastManager.getInstance(AppInfo.getContext()).sendBroadcast(intent);
    }
}
