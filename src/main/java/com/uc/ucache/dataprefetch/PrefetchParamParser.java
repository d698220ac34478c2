/*
 * Builds a prefetch URL by filling each ${name} placeholder in an ApiInfo's default API URL. If
 * the ApiInfo has a pickParamReg regex, values come from the groups it finds in the decoded
 * request URL. Otherwise they come from the request's query string plus whatever the optional
 * adapter adds, and the adapter also supplies any names still missing. parse gives null as soon as
 * one placeholder has no value, and callers read null as "do not prefetch".
 */
package com.uc.ucache.dataprefetch;

import android.net.Uri;

import com.uc.ucache.base.java7regex.Pattern;
import com.uc.ucache.base.java7regex.RegexMatchResult;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util5.StringUtils2;

/**
 * Description: 拼装拉取参数的工具
 */
public class PrefetchParamParser {
    private IDataPrefetchParamAdapter mParamAdapter;
    /**
     * The lazy quantifier makes "${a}/${b}" yield a and b separately rather than one name
     * "a}/${b".
     */
    private Pattern mParamPattern = Pattern.compile("\\$\\{(.+?)\\}");

    /**
     * A URL parameter wins and is Uri-encoded; otherwise the adapter's value is returned as given.
     * With a null map, for example a null request URL, the adapter is never asked.
     */
    private String parseParamValueFromHolder(String paramName, Map<String, String> urlQueryMap) {
        if (paramName != null && urlQueryMap != null) {
            if (urlQueryMap.containsKey(paramName)) {
                return Uri.encode(urlQueryMap.get(paramName));
            } else if (mParamAdapter != null) {
                return mParamAdapter.getParamValue(paramName);
            }
        }
        return null;
    }

    /**
     * 解析出url参数
     */
    private Map<String, String> parseUrlParams(ApiInfo info, String requestUrl) {
        if (requestUrl == null) {
            return null;
        }
        Map<String, String> paramsMap = null;
        Uri requestUri = Uri.parse(requestUrl);
        paramsMap = new HashMap<>();

        // In the regex branch the adapter's parseExtraParamsFromUrl is not called, so only regex
        // groups supply URL values.
        if (!StringUtils2.isEmpty(info.getPickParamReg())) {
            // 有配置参数满足正则的，用正则去做解析
            RegexMatchResult matchResult = null;
            try {
                // The compiled pattern is cached on the ApiInfo, so each config object compiles
                // its regex once.
                if (info.cachePattern == null) {
                    info.cachePattern = Pattern.compile(info.pickParamReg);
                }
                Pattern matchPattern = ((Pattern) info.cachePattern);
                String url = requestUrl;
                // Matching runs on the URL-decoded string, so group values are decoded and
                // parseParamValueFromHolder encodes them again. Groups with empty names or values
                // are dropped, and a later match overwrites an earlier one with the same name.
                matchResult = matchPattern.matcher(URLDecoder.decode(url));
                if (matchResult.find()) {
                    List<Map<String, String>> allFindMatchList = matchResult.findAllGroups();
                    for (Map<String, String> allFindMatch : allFindMatchList) {
                        for (Map.Entry<String, String> groupMap : allFindMatch.entrySet()) {
                            if (StringUtils2.isNotEmpty(groupMap.getKey()) && StringUtils2.isNotEmpty(groupMap.getValue())) {
                                paramsMap.put(groupMap.getKey(), groupMap.getValue());
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
                //业务配置正则pickParamReg 出错时忽略，返回已解析到的参数
            }
        } else {
            Set<String> paramNames = requestUri.getQueryParameterNames();
            for (String paramName : paramNames) {
                paramsMap.put(paramName, requestUri.getQueryParameter(paramName));
            }
            //有适配接口时，再走适配接口
            if (mParamAdapter != null) {
                mParamAdapter.parseExtraParamsFromUrl(requestUrl, paramsMap);
            }
        }
        return paramsMap;
    }

    /**
     * 根据 api 信息，适用到真实请求的url上 ${}
     */
    public String parse(ApiInfo info, String requestUrl) {
        String api = info.getDefaultApiUrl();
        if (api == null) {
            return null;
        }
        Map<String, String> urlParamsMap = null;
        // If parsing throws, the map stays null, so any template with a placeholder returns null,
        // while a template without placeholders is returned unchanged.
        try {
            urlParamsMap = parseUrlParams(info, requestUrl);
        } catch (Exception ignore) {

        }
        Map<String, String> paramValueMap = new HashMap<>();
        //利用正则找到所有${}指定的参数名
        RegexMatchResult matchResult = mParamPattern.matcher(api);
        while (matchResult.find()) {
            String paramName = matchResult.group(1);
            String paramValue = parseParamValueFromHolder(paramName, urlParamsMap);
            if (paramValue == null) {
                // 如果有一个参数获取不到，则不走预拉取
                return null;
            }
            paramValueMap.put("${" + paramName + "}", paramValue);
        }
        for (Map.Entry<String, String> entry : paramValueMap.entrySet()) {
            // String.replace fills every occurrence, so a placeholder used twice gets the same
            // value in both places.
            api = api.replace(entry.getKey(), entry.getValue());
        }
        return api;
    }

    /**
     * 根据传入的api信息，拼装出预拉取的url
     */
    public String parseRequestParam(ApiInfo info, String requestUrl) {
        // Null when no ApiInfo matched the request URL.
        if (info == null) {
            return null;
        }
        info.toString();

        String prefetchUrl = parse(info, requestUrl);
        return prefetchUrl;
    }

    /**
     * 设置需要解析的适配器
     */
    public void setParamAdapter(IDataPrefetchParamAdapter paramAdapter) {
        mParamAdapter = paramAdapter;
    }
}
