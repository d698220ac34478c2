/*
 * Reads three JSON values cached in one preference store and parses them with fastjson: ended task
 * ids as strings, ended task ids as longs, and a common CMS data object. Each reader returns null
 * when the stored text is empty or when parsing throws, so callers must check for null.
 */
package app.obmedor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;

import app.context2.AppContextHolder;
import app.logging2.Logger2;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;

import java.util.Set;

/**
 * 卡片任务 CMS 读取器
 */
public class CalveRenCmsReader {

    /**
     * 获取已经结束的卡片任务id
     * */
    public static Set<String> getEndedCardTaskIds() {
        String endedTaskIdsStr = PrefsUtil.getStringIn(AppContextHolder.getContext(), "839741E580CC4DA1",
                "AADB9BAFC0573864D1DB1D4158E6D134", "");
        // Blank text skips parsing entirely, and a parse exception is swallowed and falls through
        // to the null return.
        if (StringUtils2.isNotBlank(endedTaskIdsStr)) {
            try {
                Set<String> result = JSON.parseObject(endedTaskIdsStr, new TypeReference<Set<String>>() {});
                // The raw stored string is logged only after a successful parse.
                Logger2.log("已经结束的卡片任务id(绑定uid): " + endedTaskIdsStr);
                return result;
            } catch (Exception e) {
            }
        }
        return null;

    }

    /**
     * 获取已经结束的卡片任务id
     * */
    public static Set<Long> getEndedCardTaskLongIds() {
        String endedTaskIdsStr = PrefsUtil.getStringIn(AppContextHolder.getContext(), "839741E580CC4DA1",
                "35EE165A0EA33802DA2FC63D6CE7DDAE", "");
        // Same flow as the string version, but under a different key and parsed into Long values.
        if (StringUtils2.isNotBlank(endedTaskIdsStr)) {
            try {
                Set<Long> result = JSON.parseObject(endedTaskIdsStr, new TypeReference<Set<Long>>() {});
                Logger2.log("已经结束的卡片任务id: " + endedTaskIdsStr);
                return result;
            } catch (Exception e) {
            }
        }
        return null;

    }

    public static CalveRenCommonCmsData getCardCommonCmsData() {
        String commonCmsJson = PrefsUtil.getStringIn(AppContextHolder.getContext(), "839741E580CC4DA1",
                "217AF2646900561BB02E5EA9EC7E59B2", "");
        // This check uses isEmpty rather than isNotBlank, so whitespace-only text still reaches
        // the parser.
        if (TextUtils.isEmpty(commonCmsJson)) {
            return null;
        }
        try {
            return JSON.parseObject(commonCmsJson, CalveRenCommonCmsData.class);
        } catch (Exception e) {
        }
        return null;
    }

}
