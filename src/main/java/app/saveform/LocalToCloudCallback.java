/*
 * Takes a list of login maps and, when it is neither null nor empty, logs its size and passes it
 * to FormDataStorageHandler.addOrUpdateLogins with true; otherwise it does nothing.
 */
package app.saveform;

import android.webkit.ValueCallback;

import java.util.List;
import java.util.Map;

import app.tellatra.FormDataStorageHandler;

public final class LocalToCloudCallback implements ValueCallback {

    public final FormDataStorageHandler controller;

    public LocalToCloudCallback(FormDataStorageHandler controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceiveValue(Object arg) {
        List<Map> datas = (List<Map>) arg;
        if (datas != null && datas.size() > 0) {
            SaveFormLog.log("SaveFormController to local:" + datas.size());
            controller.addOrUpdateLogins((List) datas, true);
        }
    }
}
