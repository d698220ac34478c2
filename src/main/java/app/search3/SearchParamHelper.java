/*
 * Keeps two static maps of search parameter items, one keyed by a string key and one by an integer
 * flag. It answers questions from them: the stat parameters for a flag, and whether a key belongs
 * to the Porsche direct-search engine. It also merges the decrypted contents of a sourceId into
 * request parameters, and it caches a CMS switch on first read. Entries stay in the maps until
 * replaced or, for the flag map, removed.
 */
package app.search3;

import android.text.TextUtils;

import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.searchweb.searchparams.SearchParamItem;

import java.util.HashMap;
import java.util.Iterator;

import app.cms.PelreTo;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParamHelper {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Filled by putSearchParamByKey and read by isPorscheSource; nothing here removes entries from
     * it.
     */
    private static final HashMap<String, SearchParamItem> searchParamsByKey = new HashMap<>();
    /**
     * Filled by putSearchParamById, emptied per flag by removeSearchParam, and read by
     * buildStatParams.
     */
    private static final HashMap<Integer, SearchParamItem> searchParamsById = new HashMap<>();
    /**
     * Null means the switch has not been read yet; once loaded, the value is kept for the life of
     * the process, so later config changes are not seen.
     */
    private static Boolean directVerifyEnabled = null;

    /**
     * 合并sourceId中的数据到请求参数中。
     * <p>
     * 仅当 sourceId 包含有效数据且可解密时才进行合并；
     * 否则原样返回 {@code requestParams}。
     *
     * @param requestParams 原始请求参数
     * @param sourceId      包含 sourceId 的 JSON
     * @return 合并后的请求参数（失败时返回原始参数）
     */
    public static JSONObject mergeSourceIdData(JSONObject requestParams, JSONObject sourceId) {
        if (requestParams == null || sourceId == null || !sourceId.has("sourceId")) {
            return requestParams;
        }

        try {
            // An empty decrypted result leaves requestParams untouched. Text that is not a JSON
            // object throws, and the catch below swallows it.
            String decrypted = EncryptHelper.decrypt(sourceId.optString("sourceId"));
            JSONObject decryptedJson = !TextUtils.isEmpty(decrypted)
                    ? new JSONObject(decrypted)
                    : null;

            if (decryptedJson == null) {
                return requestParams;
            }

            final JSONArray list = decryptedJson.optJSONArray("list");
            Iterator<String> iterator = decryptedJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.equals(key, "list")) {
                    // list 的下标由 requestParams.sourceIdList 指定
                    int sourceIdListIndex = requestParams.optInt("sourceIdList", -1);

                    // 若 list 存在，且 sourceIdListIndex 有效，则取出对应索引的小对象，合并到 requestParams
                    if (list != null && sourceIdListIndex >= 0 && sourceIdListIndex < list.length()) {
                        // Example: with sourceIdList = 1 and list = [{"a":1},{"b":2}], only "b":2
                        // is copied. An index of -1 (absent), or 2 or more, copies nothing, and a
                        // non-object element is skipped. The sourceIdList key itself stays in
                        // requestParams.
                        JSONObject listEntry = list.optJSONObject(sourceIdListIndex);
                        if (listEntry != null) {
                            Iterator<String> objIt = listEntry.keys();
                            while (objIt.hasNext()) {
                                String objKey = objIt.next();
                                requestParams.putOpt(objKey, listEntry.opt(objKey));
                            }
                        }
                    }
                } else {
                    // Every other top-level key overwrites a requestParams entry of the same name;
                    // putOpt skips it when the value is null.
                    requestParams.putOpt(key, decryptedJson.opt(key));
                }
            }
        } catch (Throwable e) {
            // ignore；解析失败时返回已合并的参数
        }

        return requestParams;
    }

    /**
     * 构建搜索埋点参数。
     *
     * @param searchSourceFlag 搜索参数关联的 id
     * @return 统计参数
     */
    public static HashMap<String, String> buildStatParams(int searchSourceFlag) {
        // An unknown flag gives an empty map. Otherwise all five sc_ keys are present, with null
        // fields turned into empty strings.
        HashMap<String, String> statParams = new HashMap<>();
        final SearchParamItem item = SearchParamHelper.searchParamsById.get(searchSourceFlag);
        if (item != null) {
            statParams.put("sc_name", item.scName == null ? "" : item.scName);
            statParams.put("sc_hid", item.hid == null ? "" : item.hid);
            statParams.put("sc_pos", item.pos == null ? "" : item.pos);
            statParams.put("sc_type", item.resType == null ? "" : item.resType);
            statParams.put("sc_id", item.resId == null ? "" : item.resId);
        }
        return statParams;
    }

    /**
     * 保时捷直搜引擎 验证直接拦截
     * 默认为开
     *
     * @return 是否开启
     */
    public static boolean isDirectVerifyEnabled() {
        if (directVerifyEnabled == null) {
            directVerifyEnabled = PelreTo.getBoolean(
                    "cms_search_porsche_direct_verify_enable", true);
        }
        return directVerifyEnabled;
    }

    /**
     * 判断该 key 关联的搜索参数是否属于保时捷直搜引擎。
     *
     * @param ucparamStr 搜索参数的 key
     * @return true=保时捷引擎，false=普通引擎
     */
    public static boolean isPorscheSource(String ucparamStr) {
        final SearchParamItem item = searchParamsByKey.get(ucparamStr);
        // Example: a stored item with scName "yisou_porsche_a" gives true. An unknown key, a null
        // item or a null scName gives false, and the prefix match is case-sensitive.
        return item != null && item.scName != null && item.scName.startsWith("yisou_porsche");
    }

    /**
     * 移除和 searchSourceFlag 关联的搜索参数
     *
     * @param searchSourceFlag searchSourceFlag
     */
    public static void removeSearchParam(int searchSourceFlag) {
        // Removing a flag that was never stored does nothing.
        SearchParamHelper.searchParamsById.remove(searchSourceFlag);
    }

    /**
     * 存取搜索参数 和searchSourceFlag关联
     *
     * @param searchSourceFlag searchSourceFlag
     * @param searchParamItem  存取的对象
     */
    public static void putSearchParamById(int searchSourceFlag, SearchParamItem searchParamItem) {
        // A second put with the same flag replaces the earlier item. A null item is stored as is,
        // and buildStatParams then treats that flag as absent.
        SearchParamHelper.searchParamsById.put(searchSourceFlag, searchParamItem);
    }

    /**
     * 存取搜索参数 和ucparamStr关联，测试版本下同时上报统计
     *
     * @param ucparamStr      ucparamStr
     * @param searchParamItem 存取的对象
     */
    public static void putSearchParamByKey(String ucparamStr, SearchParamItem searchParamItem) {
        // In test releases only, an event carrying the same five sc_ fields as buildStatParams is
        // sent for every put, including repeats of a key. A null item sends the event with an
        // empty map.
        if (ReleaseConfig.isTestRelease()) {
            HashMap<String, String> statParams = new HashMap<>();
            if (searchParamItem != null) {
                statParams.put("sc_name", searchParamItem.scName == null ? "" : searchParamItem.scName);
                statParams.put("sc_hid", searchParamItem.hid == null ? "" : searchParamItem.hid);
                statParams.put("sc_pos", searchParamItem.pos == null ? "" : searchParamItem.pos);
                statParams.put("sc_type", searchParamItem.resType == null ? "" : searchParamItem.resType);
                statParams.put("sc_id", searchParamItem.resId == null ? "" : searchParamItem.resId);
            }
            StatAgent.onEvent("search_sc_clk_for_test", statParams);
        }
        // The item is stored whatever the release type, replacing any earlier item for that key.
        SearchParamHelper.searchParamsByKey.put(ucparamStr, searchParamItem);
    }
}
