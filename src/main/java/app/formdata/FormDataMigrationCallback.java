/*
 * Receives the array of saved login maps from the web core, stores them through FormDataStorage
 * and then tells the wrapped callback with true. A null array, an empty array or any exception
 * while saving means the wrapped callback is never called.
 */
package app.formdata;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import app.saveform.SaveFormLog;

import app.tellatra.FormDataStorage;

public final class FormDataMigrationCallback implements ValueCallback {
    public final ValueCallback callback;

    public FormDataMigrationCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ValueCallback valueCallback = this.callback;
        // This cast sits outside the try block, so a value that is not a Map array throws back to
        // the caller.
        Map[] mapArr = (Map[]) obj;
        if (mapArr != null) {
            try {
                if (mapArr.length > 0) {
                    SaveFormLog.log("SaveFormDelegateRegister dataMigrationIfNeed has data: " + mapArr.length);
                    // Copied into a resizable list before it goes to storage.
                    ArrayList arrayList = new ArrayList(Arrays.asList(mapArr));
                    FormDataStorage.getInstance().saveFormList(arrayList, true);
                    if (arrayList.size() > 0) {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            Map map = (Map) it.next();
                            // Null entries are skipped while logging, and missing username or
                            // realm values are logged as empty strings.
                            if (map != null) {
                                StringBuilder sb = new StringBuilder("SaveFormDelegateRegister dataMigrationIfNeed data item username: ");
                                sb.append(map.get("username_value") == null ? "" : (String) map.get("username_value"));
                                sb.append("|sign:");
                                sb.append(map.get("signon_realm") == null ? "" : (String) map.get("signon_realm"));
                                SaveFormLog.log(sb.toString());
                            }
                        }
                    }
                    // Reached only after saving and logging finish without an exception.
                    valueCallback.onReceiveValue(true);
                    return;
                }
            } catch (Exception ignored) {
            }
        }
    }
}
