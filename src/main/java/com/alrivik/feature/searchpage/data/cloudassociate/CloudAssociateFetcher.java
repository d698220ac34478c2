package com.alrivik.feature.searchpage.data.cloudassociate;

import android.os.SystemClock;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.prefs2.SharedPrefs;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionParam;
import com.ucweb.common.util.network.URLUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import history.QueryHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import gallatra.stat.GallaTraTimer;

import urlutil.UrlEncryptor;

public class CloudAssociateFetcher implements CloudAssociateService {

    private String searchUrl = "";
    private SuggestionParam suggestionConfig;

    /**
     * Entries with a null or empty key or value are skipped. Other entries replace any existing
     * param of the same name.
     */
    private String appendParams(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        url = URLUtil.replaceParam(url, key, value, true);
                    }
                }
            }
        }
        return url;
    }

    public CloudAssociateFetcher() {
        // The stored endpoint can override the default. Its "%s" is replaced with the encoded
        // query.
        searchUrl = SharedPrefs.getStringIn(AppContextHolder.getContext(), "5C350B4321A9F125", "ai_sug_address", "https://sug.example/api/sug?q=%s&uc_param_str=dnntvepffrgibijbprsvdsdichmeut");
    }

    @Override
    public void requestSuggestions(final String query, final CloudAssociateListener listener, String sessionId) {
        Logger2.assertNotNull(query);
        Logger2.assertNotNull(listener);
        final String searchKeyword;
        // The query is encoded before it goes into the template, so spaces and "&" in it cannot
        // break the url's params.
        searchKeyword = URLEncoder.encode(query);
        final String encryptedUrl = UrlEncryptor.encrypt(searchUrl.replace("%s", searchKeyword));
        String url = encryptedUrl;
        if (!TextUtils.isEmpty(sessionId)) {
            // The session id is added after encryption, so it stays readable in the url that is
            // sent.
            url += "&client_session_id=" + sessionId;
        }

        String from = QueryHistory.getInstance().getFrom();
        if (!TextUtils.isEmpty(from)) {
            // Any existing "from" is removed first so the url ends up with just one value.
            url = URLUtil.addParam(URLUtil.removeParam(url, "from"), "from", from, true);
        }

        final String url1;
        String preQuery = QueryHistory.getInstance().getPreQuery();
        //添加一个cms开关，默认打开
        if (!TextUtils.isEmpty(preQuery)
                && "1".equals(CMSService.getInstance().getParamConfig("cms_search_add_prequery_enable", "1"))) {
            try {
                JSONObject extra = new JSONObject();
                extra.put("preqy", preQuery);
                url = QueryHistory.getInstance().appendExtra(url, extra);
            } catch (JSONException e) {
                //ignore
            }
        }
        if (suggestionConfig != null) {
            url = appendParams(url, suggestionConfig.getExtraParams());
        }
        // Mode params are added only for input searches and come after the extra params, so they
        // win on any name both sets use.
        url1 = suggestionConfig != null && suggestionConfig.isInputSearch() ?
                appendParams(url, suggestionConfig.getModeParams()) : url;

        final long startTime = SystemClock.uptimeMillis();
        Http.get(url1).callback(new HttpSimpleCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                // Non-success responses and network failures both give the listener null. A parse
                // failure gives a partial or empty list instead.
                if (!response.isSuccessful()) {
                    GallaTraTimer.reportPerf(query, false ,response.statusCode(), SystemClock.uptimeMillis() - startTime);
                    listener.onResult(query, null);
                    return;
                }
                GallaTraTimer.reportPerf(query, true, 0, SystemClock.uptimeMillis() - startTime);
                GallaTraTimer.markPhase1(query);
                String responseBody = response.string();
                Logger2.assertNotEmpty(responseBody);
                JSONArray valueArray;
                JSONObject statInfoJson;
                ArrayList<CloudAssociateItem> list = new ArrayList<>();
                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    JSONObject data = responseJson.getJSONObject("data");
                    statInfoJson = data.optJSONObject("statInfo");
                    // If statInfo is missing this throws, and the outer catch then returns an
                    // empty list.
                    SearchStatReporter.setLastSearchJson(statInfoJson.toString());
                    valueArray = data.getJSONArray("value");
                    CloudAssociateItem item;
                    for (int i = 0; i < valueArray.length(); i++) {
                        // a malformed entry is skipped, the rest are still parsed
                        try {
                            item = new CloudAssociateItem();
                            JSONObject itemJson = valueArray.optJSONObject(i);
                            String itemType = itemJson.optString("type", "");
                            statInfoJson = data.optJSONObject("statInfo");
                            // Each item gets its own copy of statInfo, so the pos and type set for
                            // one item do not leak into the others.
                            statInfoJson = new JSONObject(statInfoJson != null ? statInfoJson.toString() : "{}");
                            item.setRecType(statInfoJson.optString("rec_type", ""));
                            item.setHeadTitle(statInfoJson.optString("head_title", ""));
                            statInfoJson.put("pos", i);
                            statInfoJson.put("type", itemType);
                            if (itemType.equals("old_sugs")) {
                                //燕窝卡片
                                item.setTitle(itemJson.optString("title", ""));
                                item.setUrl(itemJson.optString("url", ""));
                                // Type codes: 1 for old_sugs, 5 for sgs_query, 0 for everything
                                // else.
                                item.setType(1);
                            } else if (itemType.equals("sgs_query")) {
                                //追问卡片
                                item.setSugTitle(itemJson.optString("sug_title", ""));
                                item.setSearchUrl(itemJson.optString("search_url", ""));
                                item.setTitle(itemJson.optString("word", ""));
                                item.setType(5);
                            } else {
                                //普通文本、通用卡片
                                item.setTitle(itemJson.optString("word", ""));
                                item.setType(0);
                                if (!itemType.equals("text")) {
                                    // Any type other than "text" must have a style object. If it
                                    // is missing, getJSONObject throws and only that item is
                                    // skipped.
                                    JSONObject styleJson = itemJson.getJSONObject("style");
                                    styleJson.put("statInfo", statInfoJson);
                                    statInfoJson.put("name", styleJson.optString("sc_name", ""));
                                    statInfoJson.put("source", styleJson.optString("source", ""));
                                    JSONObject logJson = styleJson.optJSONObject("log");
                                    if (logJson != null) {
                                        Iterator<String> keys = logJson.keys();
                                        if (keys != null) {
                                            while (keys.hasNext()) {
                                                String key = keys.next();
                                                // Log keys are copied into statInfo and override
                                                // name and source if the names clash.
                                                statInfoJson.put(key, logJson.optString(key, ""));
                                            }
                                        }
                                    }
                                    item.setStyleJson(styleJson.toString());
                                }
                                item.setHot(itemJson.optInt("hot", 0) == 1);
                            }
                            item.setItemType(itemType);
                            item.setStatInfo(statInfoJson);
                            item.setIcon(itemJson.optString("icon", ""));
                            item.setSugMode(itemJson.optString("sug_mode", "query"));
                            list.add(item);
                        } catch (Exception ignoredItemException) {
                        }
                    }
                } catch (Exception ignoredException) {
                }
                // This is reached even after a parse error, so the listener always gets a list,
                // possibly empty, on a successful response.
                listener.onResult(query, list);
            }

            @Override
            public void onFailure(HttpRequest request, HttpException e) {
                int error = e.errorCode();
                GallaTraTimer.reportPerf(query, false ,error, SystemClock.uptimeMillis() - startTime);
                listener.onResult(query, null);
            }
        }).enqueue();
    }

    @Override
    public void setSuggestionConfig(SuggestionParam suggestionConfig){
        this.suggestionConfig = suggestionConfig;
    }
}
