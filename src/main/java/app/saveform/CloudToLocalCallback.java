/*
 * Takes a list of login maps and, when it is non-empty, logs its size and each entry's
 * signon_realm and username_value. It then hands the whole list to addOrUpdateLogins with true.
 */
package app.saveform;

import android.webkit.ValueCallback;

import java.util.List;
import java.util.Map;

import app.tellatra.FormDataStorageHandler;

public final class CloudToLocalCallback implements ValueCallback {

    public final FormDataStorageHandler controller;

    public CloudToLocalCallback(FormDataStorageHandler controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceiveValue(Object arg) {
        List<Map> datas = (List<Map>) arg;
        if (datas != null && datas.size() > 0) {
            SaveFormLog.log("SaveFormController local to cloud:" + datas.size());
            for (Map temp : datas) {
                // Null entries or missing keys log as empty strings; a non-String value would fail
                // the cast.
                SaveFormLog.log("SaveFormController local to cloud:" + ((temp != null && temp.get("signon_realm") != null) ? (String) temp.get("signon_realm") : "") + " username:" + ((temp != null && temp.get("username_value") != null) ? (String) temp.get("username_value") : ""));
            }
            controller.addOrUpdateLogins((List) datas, true);
        }
    }
}
