/*
 * Text developer setting for the thread-pool limit. getValue shows the limit from
 * ThreadPoolConfigStore as a string. setValue writes a new value through the ThreadConfigProvider
 * content provider as the row with id 0.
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

class ThreadPoolLimitSetting implements DevSettingValue {
    @Override
    public Object getValue() {
        return String.valueOf(ThreadPoolConfigStore.getThreadLimit());
    }

    @Override
    public void setValue(Object obj) {
        String value = (String) obj;
        if (ScreenMetrics.INSTANCE.isNumeric(value)){
            Integer num = Integer.valueOf(value);
            // Values above 64 are clamped: entering 100 writes 64, while 8 is written unchanged.
            if (num > 64) {
                num = 64;
            }
            try {
                ContentValues values = new ContentValues();
                values.put("id", "0");
                values.put("thread_num", "" + num);

                // Insert followed by update with the same values makes the write land whether or
                // not row 0 already exists. Exceptions from either call are caught and dropped
                // without a toast.
                ThreadConfigProvider.getAppContext().getContentResolver().insert(Uri.parse(ThreadConfigProvider.CONTENT_URI), values);
                ThreadConfigProvider.getAppContext().getContentResolver().update(Uri.parse(ThreadConfigProvider.CONTENT_URI),
                        values, "id = ? ", new String[]{"0"});
            } catch (Exception e) {
            }
        } else {
            // Input that isNumeric rejects gets a long toast, and nothing is written.
            ToastManager.getInstance().showToast("Requirements for numbers", Toast.LENGTH_LONG);
        }
    }
}
