/*
 * Statistics handler that forwards log records, custom data and sampling decisions straight to
 * WpkUtils. A single shared instance is created lazily through the Holder class.
 */
package com.uc.compass.export.extension.stat;

import com.uc.compass.export.module.IHAStatHandler;
import com.uc.webview.export.extension.WpkUtils;

import java.util.Map;
import java.util.Objects;

public class WpkStatHandler implements IHAStatHandler {

    public static IHAStatHandler getInstance() {
        return Holder.instance;
    }

    /**
     * 获取模块名称
     * @return 模块名称
     */
    @Override
    public String getName() {
        return "WpkStatHandler";
    }

    @Override
    public void logJson(String key, Map<String, String> data) {
        // The two-argument form passes empty strings for group and column.
        logJson(key, data, "", "");
    }

    public void logJsonToCore(String key, String subKey, Map<String, String> data) {
        Objects.toString(data);
        // Custom data goes through setWpkCustomData rather than commitWpkRecord and is keyed by
        // both key and subKey.
        WpkUtils.setWpkCustomData(key, subKey, data);
    }

    @Override
    public boolean shouldSample(String key, String subKey, double rate) {
        // WpkUtils receives subKey first and key second, the reverse of this method's parameter
        // order.
        return WpkUtils.wpkShouldSample(subKey, key, rate);
    }

    @Override
    public void logJson(String key, Map<String, String> data, String group, String column) {
        Objects.toString(data);
        WpkUtils.commitWpkRecord(key, data, group, column);
    }

    //region | Inner Class |
    private static final class Holder {
        private static final WpkStatHandler instance = new WpkStatHandler();
    }
    //endregion
}
