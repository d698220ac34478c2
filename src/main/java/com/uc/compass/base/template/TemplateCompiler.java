/*
 * Expands `${name}`, `${name.key}` and `${name[index]}` placeholders against a source URL, the
 * cookies of its host, a random UUID and values from IValueService. DataSource parses the URL once
 * and lazily derives and caches the fragment viewed as a URI, its path segments and the host's
 * cookies. compile(PrefetchItem) rewrites a data item's URL and passes it through IUrlHandler,
 * then rewrites templated keys and values of its JSON body and headers in place. All entry points
 * funnel into compileWithEncoding, which resolves each placeholder and decides whether and how to
 * percent-encode it.
 */
package com.uc.compass.base.template;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.CookieUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.annotation.EncodingPolicy;
import com.uc.compass.export.module.IUrlHandler;
import com.uc.compass.export.module.IValueService;
import com.uc.compass.preheat.DataPrefetch;
import com.uc.compass.service.ModuleServices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateCompiler {
    public static final int DEFAULT_POLICY = 0;
    /**
     * Group 1 is the source name, group 3 a key after a dot, group 4 an index in brackets;
     * `${query.id}` gives "query" and "id", `${path[2]}` gives "path" and "2".
     */
    private static final Pattern templatePattern = Pattern.compile("\\$\\{(\\w+)(\\.(\\w+)|\\[(\\d+)\\])?\\}");
    private final DataSource dataSource;
    /**
     * Holds service results, nulls included, for every compile call on this instance, so each
     * unknown name is looked up once.
     */
    private final Map<String, String> valueCache = new HashMap();

    public TemplateCompiler(String url) {
        this.dataSource = new DataSource(url);
    }

    public void compile(DataPrefetch.PrefetchItem item) {
        try (TraceEvent scoped = TraceEvent.scoped("TemplateCompiler.compile")) {
            if (item == null) {
                return;
            }
            if (item.isDataType()) {
                // originUrl keeps the compiled URL, while url may then be replaced by the
                // IUrlHandler translation.
                item.originUrl = compileUrl(item.url, item.encodingPolicy);
                item.url = item.originUrl;
                if (ModuleServices.get(IUrlHandler.class) != null) {
                    item.url = ModuleServices.get(IUrlHandler.class).translateUrl(item.url);
                }
            }
            if (item.data != null) {
                compileObjectValue(item.data);
            }
            if (item.headers != null) {
                compileMapValue(item.headers);
            }
        }
    }

    /**
     * Keys and values are compiled without URL encoding. Changes are staged in a separate list and
     * map and applied after the loop, because removing from or putting into the map while
     * iterating its entry set would break the iteration.
     */
    public void compileMapValue(Map<String, String> map) {
        try (TraceEvent scoped = TraceEvent.scoped("TemplateCompiler.compileMapValue")) {
            ArrayList arrayList = new ArrayList();
            HashMap hashMap = new HashMap();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String result = templatePattern.matcher(key).find() ? compileTemplate(key, false) : key;
                String value = entry.getValue();
                if (templatePattern.matcher(value).find()) {
                    value = compileTemplate(value, false);
                }
                // A key that compiles to empty is skipped, leaving its original entry in the map
                // unchanged.
                if ("".equals(result)) {
                    continue;
                } else if (result.equals(key)) {
                    hashMap.put(key, value);
                } else {
                    // A renamed key is queued for removal and its value stored under the new name;
                    // e.g. `${query.k}` with k=Auth becomes entry "Auth".
                    arrayList.add(key);
                    hashMap.put(result, value);
                }
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                map.remove((String) it.next());
            }
            for (Map.Entry entry2 : (Set<Map.Entry>) hashMap.entrySet()) {
                map.put((String) entry2.getKey(), (String) entry2.getValue());
            }
        }
    }

    /**
     * String values are always compiled, since a string without placeholders comes back unchanged;
     * nested objects are rewritten in place, and other value types are kept as they are.
     */
    public void compileObjectValue(JSONObject obj) {
        try (TraceEvent scoped = TraceEvent.scoped("TemplateCompiler.compileObjectValue")) {
            ArrayList arrayList = new ArrayList();
            HashMap hashMap = new HashMap();
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                String key = entry.getKey();
                if (templatePattern.matcher(key).find()) {
                    key = compileTemplate(key, false);
                }
                Object value = entry.getValue();
                if (value instanceof String) {
                    value = compileTemplate((String) value, false);
                } else if (value instanceof JSONObject) {
                    // The nested object is changed in place, so the same reference is written back
                    // below.
                    compileObjectValue((JSONObject) value);
                }
                if ("".equals(key)) {
                    continue;
                } else if (key.equals(entry.getKey())) {
                    hashMap.put(key, value);
                } else {
                    arrayList.add(entry.getKey());
                    hashMap.put(key, value);
                }
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                obj.remove((String) it.next());
            }
            for (Map.Entry entry2 : (Set<Map.Entry>) hashMap.entrySet()) {
                obj.put((String) entry2.getKey(), entry2.getValue());
            }
        }
    }

    public String compileUrl(String url) {
        return compileWithEncoding(url, true, 1);
    }

    public String compileUrl(String url, @EncodingPolicy int encodingPolicy) {
        return compileWithEncoding(url, true, encodingPolicy);
    }

    /**
     * Uses policy 1 whatever the caller wants, so only the urlEncode flag shapes encoding here.
     */
    public String compileTemplate(String tpl, boolean urlEncode) {
        return compileWithEncoding(tpl, urlEncode, 1);
    }

    private String compileWithEncoding(String tpl, boolean urlEncode, @EncodingPolicy int encodingPolicy) {
        try (TraceEvent scoped = TraceEvent.scoped("TemplateCompiler.compileTemplate, tpl=" + tpl)) {
            Matcher matcher = templatePattern.matcher(tpl);
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                int type;
                String group = matcher.group(1);
                // Unknown names map to -1 and are resolved through the value cache or
                // IValueService.
                switch (group) {
                    case "query":
                        type = 0;
                        break;
                    case "hashquery":
                        type = 1;
                        break;
                    case "path":
                        type = 2;
                        break;
                    case "hashpath":
                        type = 3;
                        break;
                    case "cookie":
                        type = 4;
                        break;
                    case "referer":
                        type = 5;
                        break;
                    case "uuid":
                        type = 6;
                        break;
                    default:
                        type = -1;
                        break;
                }
                String value = null;
                DataSource dataSource2 = this.dataSource;
                switch (type) {
                    case 0: {
                        String queryName = matcher.group(3);
                        if (TextUtils.isEmpty(queryName)) {
                            // `${query}` yields the whole encoded query string; `${query.id}`
                            // yields the decoded parameter, or null when absent, which becomes
                            // empty below.
                            value = dataSource2.uri.getEncodedQuery();
                        } else {
                            value = dataSource2.uri.getQueryParameter(queryName);
                        }
                        break;
                    }
                    case 1: {
                        String parameter = matcher.group(3);
                        // A hashquery placeholder needs a dotted key; `${hashquery}` or
                        // `${hashquery[1]}` resolves to empty.
                        if (parameter != null) {
                            value = dataSource2.getHashQueryValue(parameter);
                        }
                        break;
                    }
                    case 2: {
                        String index = matcher.group(4);
                        if (index != null) {
                            // The pattern admits only digits, so the value is never negative, but
                            // a digit string beyond int range makes parseInt throw
                            // NumberFormatException out of the compile call.
                            int parseInt = Integer.parseInt(index);
                            if (parseInt >= 0) {
                                value = dataSource2.getPathValue(parseInt);
                            }
                        }
                        break;
                    }
                    case 3: {
                        String index = matcher.group(4);
                        if (index != null) {
                            int parseInt = Integer.parseInt(index);
                            if (parseInt >= 0) {
                                value = dataSource2.getHashPathValue(parseInt);
                            }
                        }
                        break;
                    }
                    case 4: {
                        String cookieName = matcher.group(3);
                        if (TextUtils.isEmpty(cookieName)) {
                            value = dataSource2.getCookie();
                        } else {
                            value = dataSource2.getCookieValue(cookieName);
                        }
                        break;
                    }
                    case 5:
                        // The referer is the unparsed source URL, which the '&' rule below still
                        // lets through to encoding because it is an HTTP URL.
                        value = dataSource2.rawUrl;
                        break;
                    case 6:
                        // Like MainUrlCompiler, `uuid` is not cached, so each occurrence gets a
                        // new value.
                        value = UUID.randomUUID().toString();
                        break;
                    default:
                        if (this.valueCache.containsKey(group)) {
                            value = this.valueCache.get(group);
                        } else if (ModuleServices.get(IValueService.class) != null) {
                            value = ModuleServices.get(IValueService.class).getValue(group);
                            this.valueCache.put(group, value);
                        }
                        break;
                }
                if (value == null) {
                    value = "";
                }
                // Encoding applies to non-empty values when requested, unless the value contains
                // '&' and is not an HTTP URL; e.g. "x=1&y=2" from a query stays raw, while a full
                // HTTP referer is encoded whole.
                if (!TextUtils.isEmpty(value) && urlEncode && (value.indexOf("&") < 0 || HttpUtil.isHttpScheme(value))) {
                    // With bit 2 set in the policy, form encoding is used, which turns a space
                    // into '+'; otherwise Uri.encode turns it into "%20".
                    if (CommonUtil.checkBit(encodingPolicy, 2)) {
                        try {
                            value = URLEncoder.encode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // On failure the value is inserted unencoded.
                            Log.e("TemplateCompiler", "encode error", e);
                        }
                    } else {
                        value = Uri.encode(value);
                    }
                }
                // quoteReplacement makes '$' and '\' in the value literal instead of group
                // references.
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
            }
            matcher.appendTail(buffer);
            return buffer.toString();
        }
    }

    class DataSource {
        Uri hashUri;
        Map<String, String> map;
        String[] pathSegments;
        String rawUrl;
        Uri uri;
        String cookie = null;
        boolean inited = false;
        String[] qaPathSegments = null;

        /**
         * For an empty URL, uri and pathSegments stay null.
         */
        public DataSource(String url) {
            this.rawUrl = url;
            if (!TextUtils.isEmpty(this.rawUrl)) {
                this.uri = Uri.parse(this.rawUrl);
                this.pathSegments = splitPath(this.uri);
            }
        }

        // Treats the fragment (after '#', optional leading '!') as a path with an optional query.
        private Uri buildUrlHash() {
            // Built once and cached; it carries the source scheme and authority, and stays
            // pathless when the URL has no '#'.
            if (this.hashUri == null) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme(this.uri.getScheme()).authority(this.uri.getAuthority());
                int hashIndex = this.rawUrl.indexOf("#");
                if (hashIndex != -1) {
                    String hashStr = this.rawUrl.substring(hashIndex + 1);
                    if (hashStr.startsWith("!")) {
                        hashStr = hashStr.substring(1);
                    }
                    String queryStr = null;
                    int queryIndex = hashStr.indexOf("?");
                    if (queryIndex != -1) {
                        queryStr = hashStr.substring(queryIndex + 1);
                        hashStr = hashStr.substring(0, queryIndex);
                    }
                    builder.encodedPath(hashStr);
                    if (!TextUtils.isEmpty(queryStr)) {
                        builder.encodedQuery(queryStr);
                    }
                }
                this.hashUri = builder.build();
            }
            return this.hashUri;
        }

        private String[] splitPath(Uri uri2) {
            if (uri2 == null || uri2.getPath() == null) {
                return null;
            }
            // Only the first '/' is dropped before splitting, so "/a/b/" gives ["a","b"], since
            // split discards trailing empty strings.
            return uri2.getPath().replaceFirst("/", "").split("\\/");
        }

        private void initCookies() {
            if (!this.inited) {
                try (TraceEvent scoped = TraceEvent.scoped("TemplateCompiler.initCookie")) {
                    // Cookies are fetched for scheme and host only, ignoring port and path, and
                    // inited is set even when both results are null, so the fetch is never
                    // retried.
                    String cookieUrl = this.uri.getScheme() + "://" + this.uri.getHost();
                    this.cookie = CookieUtil.getCookie(cookieUrl);
                    this.map = CookieUtil.getCookiePairs(cookieUrl);
                    this.inited = true;
                }
            }
        }

        public String getHashQueryValue(String queryName) {
            return buildUrlHash().getQueryParameter(queryName);
        }

        public String getPathValue(int idx) {
            String[] strArr = this.pathSegments;
            // An index past the last segment yields empty rather than throwing.
            if (strArr == null || idx >= strArr.length) {
                return "";
            }
            return strArr[idx];
        }

        public String getHashPathValue(int idx) {
            if (this.qaPathSegments == null) {
                // Fragment segments are computed on first use and reused for later hashpath
                // placeholders.
                this.qaPathSegments = splitPath(buildUrlHash());
            }
            String[] strArr = this.qaPathSegments;
            if (strArr == null || idx >= strArr.length) {
                return "";
            }
            return strArr[idx];
        }

        public String getCookie() {
            initCookies();
            return this.cookie;
        }

        /**
         * Returns null for a null key or missing cookie map and empty for an absent cookie;
         * compileWithEncoding turns both into an empty string.
         */
        public String getCookieValue(String key) {
            if (key == null) {
                return null;
            }
            initCookies();
            Map<String, String> map2 = this.map;
            if (map2 == null) {
                return null;
            }
            if (map2.containsKey(key)) {
                return this.map.get(key);
            }
            return "";
        }
    }
}
