/*
 * Stores the check-in type picked in the selection dialog as a string under one KeyValueStore key.
 */
package com.alrivik.feature.setting.developer.customize;

import app.support.KeyValueStore;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CheckInTypeListener implements CameraCaptureDevDialog.SelectionCallback {
    @Override
    public void onConfirm(LinkedHashMap
                                    <CameraCaptureDevDialog.ConfigItem, Boolean> optionList) {
        for (Map.Entry<CameraCaptureDevDialog.ConfigItem, Boolean> entry : optionList.entrySet()) {
            // The first entry marked true wins and ends the method; e.g. an item with id 3 stores
            // "3". If no entry is true, the key is set to null.
            if (entry.getValue() == Boolean.TRUE) {
                String type = String.valueOf(entry.getKey().id);
                KeyValueStore.getInstance().putString("sk_dev_check_in_type", type);
                return;
            }
        }
        KeyValueStore.getInstance().putString("sk_dev_check_in_type", null);
    }
}
