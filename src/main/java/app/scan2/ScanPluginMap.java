/*
 * Maps scan type keys to plugin names; the map is filled once in a static block and afterwards
 * only read by getScanPluginName.
 */
package app.scan2;

import java.util.HashMap;
import java.util.Map;

public class ScanPluginMap {
    private static final Map<String, String> pluginNames;
    public static final int defaultFlag = 0;

    static {
        pluginNames = new HashMap<>();
        pluginNames.put("scan_document", "scan_wannengsaomiao");
        pluginNames.put("paper", "scan_qushouxie");
        pluginNames.put("scan_book", "");
        pluginNames.put("screen_recorder", "scan_jilupingmu");
        pluginNames.put("license", "");
        pluginNames.put("rareword", "scan_chashengpizi");
        pluginNames.put("search_word", "scan_qucifanyi");
        pluginNames.put("eraser", "scan_zhinengxiaochubi");
        pluginNames.put("questionsearch", "scan_souti");
        pluginNames.put("questionpage-search", "scan_paizhengye");
        pluginNames.put("kousuan", "scan_kousuanpigai");
        pluginNames.put("common", "");
        pluginNames.put("selfie", "scan_paizhengjianzhao");
        pluginNames.put("pose_photo", "scan_banshenxingxiangzhao");
        pluginNames.put("ocrtranslate", "");
        pluginNames.put("textbook", "");
        pluginNames.put("qrcode", "scan_saoma");
    }

    /**
     * Returns null for a type that is not listed and an empty string for types listed without a
     * plugin name, such as scan_book or common, so callers must handle both cases.
     */
    public static String getScanPluginName(String scanType) {
        return pluginNames.get(scanType);
    }
}
