/*
 * Text developer setting for the thread-pool count. getValue shows ThreadPoolConfigStore's thread
 * number as a string. setValue writes a new value through the ThreadConfigProvider content
 * provider as the row with id 1.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.ContentValues;
import android.net.Uri;
import android.widget.Toast;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.toast.ToastManager;

import devsetting.DevSettingValue;
import threadconfig.ThreadConfigProvider;
import threadpool.ThreadPoolConfigStore;

class ThreadPoolNumSetting implements DevSettingValue {
    @Override
    public Object getValue() {
        return String.valueOf(ThreadPoolConfigStore.getThreadNum());
    }

    @Override
    public void setValue(Object obj) {
        String value = (String) obj;
        if (ScreenMetrics.INSTANCE.isNumeric(value)){
            // Unlike the limit setting, this value is not clamped: entering 100 writes 100.
            Integer num = Integer.valueOf(value);
            try {
                ContentValues values = new ContentValues();
                // Row id 1 keeps this value apart from the limit, which ThreadPoolLimitSetting
                // writes to row 0 of the same provider.
                values.put("id", "1");
                values.put("thread_num", "" + num);

                // Insert then update makes the write land whether or not row 1 exists yet.
                // Exceptions from either call are caught and dropped.
                ThreadConfigProvider.getAppContext().getContentResolver().insert(Uri.parse(ThreadConfigProvider.CONTENT_URI), values);
                ThreadConfigProvider.getAppContext().getContentResolver().update(Uri.parse(ThreadConfigProvider.CONTENT_URI),
                        values, "id = ? ", new String[]{"1"});
            } catch (Exception e) {
            }
        } else {
            // Input that isNumeric rejects gets a long toast, and nothing is written.
            ToastManager.getInstance().showToast("Requirements for numbers", Toast.LENGTH_LONG);
        }
    }
}
