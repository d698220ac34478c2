/*
 * Maps a tab id to the name of its edge-detection model through a static map that registers only
 * the word and table tabs.
 */
package app.scan.crop;

import com.alrivik.feature.study.home.tab.NorsaNixID;

import util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DetectTypeMapper {
    private static Map<String, String> detectTypeByTab = new HashMap<>();
    static {
        /* 文字检测模型 ID */
        String STATIC_WORD_DETECT = "static_word_detect";
        /* 表格检测模型 ID */
        String STATIC_TABLE_DETECT = "static_table_detect";

        detectTypeByTab.put(NorsaNixID.WORD.getUniqueTabId(), STATIC_WORD_DETECT);
        detectTypeByTab.put(NorsaNixID.TABLE.getUniqueTabId(), STATIC_TABLE_DETECT);
    }

    /**
     * Any id without a non-blank entry, including null or an unregistered tab, falls back to
     * "static_word_detect". For example, the table tab's id gives "static_table_detect".
     */
    public static String getDetectType(String tabId) {
        String result = detectTypeByTab.get(tabId);
        if (StringUtils.isBlank(result)) {
            result = "static_word_detect";
        }
        return result;
    }


}
