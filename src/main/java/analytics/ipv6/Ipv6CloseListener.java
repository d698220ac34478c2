/*
 * Watches the close_detect_ipv6 configuration key: the constructor reads its current value and
 * onChange receives each later value, and both treat only the text "1", in any letter case, as a
 * close request.
 */
package analytics.ipv6;

import android.text.TextUtils;

import com.alibaba.analytics.core.config.SystemConfigMgr;
import com.alibaba.analytics.core.config.SystemConfigMgr.IKVChangeListener;

class Ipv6CloseListener implements IKVChangeListener {
    public Ipv6CloseListener() {
        String value = SystemConfigMgr.getInstance().get("close_detect_ipv6");
        if (!TextUtils.isEmpty(value)) {
            boolean close = "1".equalsIgnoreCase(value);
            if (close) {
                return;
            }
        }

    }

    @Override
    public void onChange(String key, String value) {
        // An empty or null value is not treated as a close request.
        if (!TextUtils.isEmpty(value)) {
            boolean close = "1".equalsIgnoreCase(value);

            if (close) {
                return;
            }
        }
    }
}
