/*
 * Watches the sample_ipv6 configuration key, reading its current value at construction and each
 * later value in onChange, and parses any non-empty value as an integer; text that is not a valid
 * integer raises an exception that is caught and ignored.
 */
package analytics.ipv6;

import android.text.TextUtils;

import com.alibaba.analytics.core.config.SystemConfigMgr;
import com.alibaba.analytics.core.config.SystemConfigMgr.IKVChangeListener;

class Ipv6SampleListener implements IKVChangeListener {
    public Ipv6SampleListener() {
        String value = SystemConfigMgr.getInstance().get("sample_ipv6");
        if (!TextUtils.isEmpty(value)) {
            try {
                int sample = Integer.parseInt(value);

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onChange(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                int sample = Integer.parseInt(value);

            } catch (Exception e) {
            }
        }
    }
}
