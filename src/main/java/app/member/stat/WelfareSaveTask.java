/*
 * Background task that parses a welfare JSON string with fastjson and stores its data object,
 * re-serialised, in shared preferences under a key ending in the current account uid. Missing data
 * or any exception stores nothing and is silently ignored.
 */
package app.member.stat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.account.CameraAccountManager;

import app.prefs2.SharedPrefs;

public final class WelfareSaveTask implements Runnable {
    public final String json;

    public WelfareSaveTask(String jsonData) {
        this.json = jsonData;
    }

    @Override
    public final void run() {
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null || root.getJSONObject("data") == null) {
                return;
            }
            String data = root.getJSONObject("data").toJSONString();
            SharedPrefs.putString("key_sp_sign_welfare_" + CameraAccountManager.getInstance().getUid(), data);
        } catch (Exception e) {
        }
    }
}
