package com.uc.base.net.unet;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Ordered header list; names match without regard to case. */
public class HttpHeaders {
    private final List<HttpHeader> mHeaders = new LinkedList<>();

    public interface HeaderIter {
        void header(String name, String value);
    }

    public void add(String name, String value, boolean overwrite) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (overwrite) {
            HttpHeader h = find(name);
            if (h != null) {
                h.setValue(value);
                return;
            }
        }
        mHeaders.add(new HttpHeader(name, value));
    }

    public void add(String name, String value) {
        add(name, value, true);
    }

    /** Appends a response header, keeping repeated names; toLower stores the name in lower case. */
    public void add(String name, String value, byte[] rawData, boolean toLower) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mHeaders.add(new HttpHeader(toLower ? name.toLowerCase(Locale.ROOT) : name, value == null ? "" : value, rawData));
    }

    public List<HttpHeader> allHeaders() {
        return mHeaders;
    }

    public void clear() {
        mHeaders.clear();
    }

    public HttpHeader find(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (HttpHeader header : mHeaders) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public List<HttpHeader> findAll(String name) {
        List<HttpHeader> found = new LinkedList<>();
        for (HttpHeader header : mHeaders) {
            if (header.getName().equalsIgnoreCase(name)) {
                found.add(header);
            }
        }
        return found;
    }

    public void iterator(HeaderIter iter) {
        for (HttpHeader header : mHeaders) {
            iter.header(header.getName(), header.getValue());
        }
    }

    public void removeHeaders(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Iterator<HttpHeader> it = mHeaders.iterator();
        while (it.hasNext()) {
            if (it.next().getName().equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    /** Name to all of its values, in order of arrival. */
    public Map<String, List<String>> toMap() {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (HttpHeader header : mHeaders) {
            List<String> values = map.get(header.getName());
            if (values == null) {
                values = new ArrayList<>();
                map.put(header.getName(), values);
            }
            values.add(header.getValue());
        }
        return map;
    }

    public int size() {
        return mHeaders.size();
    }
}
