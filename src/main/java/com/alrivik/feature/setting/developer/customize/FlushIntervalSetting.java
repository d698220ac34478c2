/*
 * Developer setting that shows the flush interval from ThreadPoolConfigStore and writes a new
 * numeric value into the thread config content provider.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.ContentValues;
import android.net.Uri;

import threadconfig.ThreadConfigProvider;
import threadpool.ThreadPoolConfigStore;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.toast.ToastManager;
import devsetting.DevSettingValue;

class FlushIntervalSetting implements DevSettingValue {
    @Override
    public Object getValue() {
        // Returned as a String so the menu edits it as text; setValue expects the same String form
        // back.
        return String.valueOf(ThreadPoolConfigStore.getFlushInterval());
    }

    @Override
    public void setValue(Object param) {
        String res = (String) param;
        // Non-numeric input only shows a toast, and nothing is written.
        if (ScreenMetrics.INSTANCE.isNumeric(res)) {
            Integer integer = Integer.valueOf(res);
            try {
                ContentValues cv = new ContentValues();
                // The value goes into row id 2 under the thread_num column. For example, entering
                // 3000 writes thread_num=3000 for id 2, and the getter reads the interval back
                // through ThreadPoolConfigStore.
                cv.put("id", "2");
                cv.put("thread_num", integer + "");
                // insert the row, then update it in case it already exists
                ThreadConfigProvider.getAppContext().getContentResolver().insert(Uri.parse(ThreadConfigProvider.CONTENT_URI), cv);
                ThreadConfigProvider.getAppContext().getContentResolver().update(Uri.parse(ThreadConfigProvider.CONTENT_URI), cv, "id = ? ", new String[]{"2"});
            } catch (Exception e) {
            }
        } else {
            ToastManager.getInstance().showToast("Requirements for numbers", 1);
        }
    }
}
