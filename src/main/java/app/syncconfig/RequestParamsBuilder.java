/*
 * Joins the plan id and version of each inserted or changed config item into one comma-separated
 * request parameter, such as "p1|3,p2|5" for two such deltas.
 */
package app.syncconfig;

import android.text.TextUtils;

import com.taobao.android.upp.syncconfig.config.ConfigItem;
import com.taobao.android.upp.syncconfig.config.RequestParamsException;

import app.diff.Delta;

import java.util.List;

public class RequestParamsBuilder {
    public static String build(List<Delta<ConfigItem>> detalList) throws RequestParamsException {
        // No deltas gives null, while deltas that contain no insert or change give an empty
        // string.
        if (detalList == null || detalList.isEmpty()) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        for (Delta<ConfigItem> delta : detalList) {
            switch (delta.getType()) {
                case INSERT:
                case CHANGE:
                    // Other delta types fall through the switch and add nothing.
                    final ConfigItem configItem = delta.getRevised().getValue();
                    final String SPLIT_KEY = "|";
                    final String key = configItem.getPlanId() + SPLIT_KEY + configItem.getVersion();
                    // The check runs after the key is built, so an empty or null part throws
                    // before anything is appended for this item.
                    if (TextUtils.isEmpty(configItem.getPlanId()) || TextUtils.isEmpty(configItem.getVersion())) {
                        throw new RequestParamsException("getRequestParams, 参数拼接时存在空!");
                    }
                    builder.append(key);
                    builder.append(",");
                    break;
            }
        }
        // Every key is followed by a comma, so the final one is dropped: "p1|3," becomes "p1|3".
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
