/*
 * Parses query strings into maps and prepares values for embedding in text delimited by the
 * Separator strings. Each encode method passes its value through a ModuleResolver when one is
 * registered, then URL-encodes it only if it contains a separator; the arg and page variants may
 * first swap in an override found in params. A static map records the page_h5 override seen for
 * each raw page value: encodePageValue fills and reads it, and encodeParam reads it.
 */
package lorverex.util;

import android.text.TextUtils;

import app.module.ModuleRegistry;
import app.module.ModuleResolver;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * Filled only by encodePageValue, and entries are never removed.
     */
    private static final Map<String, String> cache = new HashMap<>();

    public static Map<String, String> parseQuery(String query) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {
            try {
                // The whole query is decoded before splitting, so an encoded & or = becomes a
                // delimiter: "a=1%262" yields only a=1. A malformed % escape makes URLDecoder
                // throw IllegalArgumentException, which is not caught here.
                query = URLDecoder.decode(query, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            String[] split = query.split("&");
            for (String item : split) {
                // Pairs with no value, such as "b=" or "b", are dropped; for "k=a=b" only "a" is
                // kept, and a repeated key keeps its last value.
                String[] kv = item.split("=");
                if (kv != null && kv.length > 1) {
                    params.put(kv[0], kv[1]);
                }
            }
        }
        return params;
    }

    public static String encodeParam(String param) {
        // A cached page value is returned exactly as stored, so the resolver and encoding are
        // skipped.
        if (cache.containsKey(param)) {
            return cache.get(param);
        }
        final ModuleResolver resolver = ModuleRegistry.get(ModuleResolver.class);
        if (resolver != null) {
            param = resolver.resolve(param);
        }
        if (needsEncoding(param)) {
            try {
                param = URLEncoder.encode(param, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
                // Reached only if the charset is unsupported, and then each separator is replaced
                // with an underscore.
                param = replaceSeparators(param);
            }
        }
        return param;
    }

    public static String encodeArgValue(String value, Map<String, String> params) {
        String arg1_h5 = params.get("arg1_h5");
        if (TextUtils.isEmpty(arg1_h5)) {
            // The gokey value is itself parsed as a query string to find arg1_h5; a found arg1_h5
            // replaces value entirely, and params must not be null.
            if (params.containsKey("gokey")) {
                arg1_h5 = parseQuery(params.get("gokey")).get("arg1_h5");
            }
        }
        if (!TextUtils.isEmpty(arg1_h5)) {
            value = arg1_h5;
        }
        final ModuleResolver resolver = ModuleRegistry.get(ModuleResolver.class);
        if (resolver != null) {
            value = resolver.resolve(value);
        }
        if (needsEncoding(value)) {
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
                value = replaceSeparators(value);
            }
        }
        return value;
    }

    public static String encodePageValue(String value, Map<String, String> params) {
        String page_h5 = params.get("page_h5");
        if (TextUtils.isEmpty(page_h5)) {
            if (params.containsKey("gokey")) {
                page_h5 = parseQuery(params.get("gokey")).get("page_h5");
            }
        }
        // Without a page_h5 override, a value seen before reuses its recorded override; with one,
        // the override is recorded for that value. Example: "home" with page_h5 "h5home" stores
        // home→h5home, and a later "home" with no page_h5 also becomes "h5home".
        if (TextUtils.isEmpty(page_h5) && cache.containsKey(value)) {
            value = cache.get(value);
        } else if (!TextUtils.isEmpty(page_h5)) {
            cache.put(value, page_h5);
            value = page_h5;
        }
        final ModuleResolver resolver = ModuleRegistry.get(ModuleResolver.class);
        if (resolver != null) {
            value = resolver.resolve(value);
        }
        if (needsEncoding(value)) {
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
                value = replaceSeparators(value);
            }
        }
        return value;
    }

    private static boolean needsEncoding(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // True when the text contains any string returned by split() for ITEM, KV or NODE; null or
        // empty text needs no encoding.
        return url.contains(Separator.ITEM.split())
                || url.contains(Separator.KV.split())
                || url.contains(Separator.NODE.split());
    }

    private static String replaceSeparators(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String res = url;
        if (url.contains(Separator.ITEM.split())) {
            res = res.replace(Separator.ITEM.split(), "_");
        }
        if (url.contains(Separator.KV.split())) {
            res = res.replace(Separator.KV.split(), "_");
        }
        if (url.contains(Separator.NODE.split())) {
            res = res.replace(Separator.NODE.split(), "_");
        }
        return res;
    }
}
