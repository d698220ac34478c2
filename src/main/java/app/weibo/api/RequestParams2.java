/*
 * Collects request parameters in insertion order together with an app key, and turns them into a
 * URL-encoded query string.
 */
package app.weibo.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Android 微博 API请求参数封装类。
 */
public class RequestParams2 {

    /** 参数列表key-value集合 */
    private LinkedHashMap params = new LinkedHashMap<>();

    /** * Application Key */
    private String appKey;

    public RequestParams2(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 将当前请求参数集合转换为可用于 HTTP POST 的查询字符串
     * 
     * @return HTTP POST 的查询字符串
     */
    public String toQueryString() {

        // isFirst keeps "&" from being written before the first key.
        boolean isFirst = true;
        Object value;
        StringBuilder queryString = new StringBuilder();
        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (isFirst) {
                isFirst = false;
            } else {
                queryString.append("&");
            }
            value = params.get(key);
            // Only non-empty String values are written; any other value adds no key=value pair.
            if (value instanceof String) {
                if (!TextUtils.isEmpty((String) value)) {
                    try {
                        // Key and value are form-encoded as UTF-8, so key "q" with value "a b"
                        // becomes q=a+b. UnsupportedEncodingException is ignored, and Java always
                        // supports UTF-8.
                        queryString.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(((String) (value)), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        }

        return queryString.toString();
    }

    /**
     * 取得参数对应的封装值。
     * 
     * @param key 参数名
     * @return 参数的封装值
     */
    public Object getValue(String key) {
        return params.get(key);
    }

    /**
     * 获得 App key。
     * 
     * @return App key
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 判断当前请求是否包含二进制数据
     */
    public boolean hasBinaryData() {
        // Scans the values in order and returns true at the first ByteArrayOutputStream or Bitmap.
        // With no such value, or no parameters at all, it returns false.
        Iterator i = params.keySet().iterator();
        String key;
        Object value;
        do {
            if (!i.hasNext())
                return false;
            key = (String) i.next();
            value = params.get(key);
        } while (!(value instanceof ByteArrayOutputStream) && !(value instanceof Bitmap));
        return true;
    }

    public Set getKeys() {
        return params.keySet();
    }

    /**
     * A repeated key replaces its value but keeps its original position in the order.
     */
    public void put(String key, String val) {
        params.put(key, val);
    }

}
