package com.alrivik.feature.webwindow.injection;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.usres.UsItemChangeListener;
import cms.PelreTo;
import usdata.UsItem2;

/**
 * Scripts injected into web pages, by injection time ("T0" ... "T3") and catalog. The set comes
 * from the CMS parameter "cms_js_injection_config":
 * {"T0": {"catalog": [{"src": "a.js", "priority": 1, "hosts": ["example.com"], "content": "..."}]}}
 * A script without hosts applies to every page. init() reads it once; sInitState is 1 after a
 * good read, -1 after a bad one, 0 before.
 */
public class JavascriptInjection implements UsItemChangeListener {
    public static volatile int sInitState = 0;

    private static final JavascriptInjection INSTANCE = new JavascriptInjection();

    /** priority name -> catalog -> scripts */
    private final Map<String, Map<String, List<InjectionScript>>> scripts = new HashMap<>();
    private final Map<String, String> contents = new HashMap<>();

    private JavascriptInjection() {
    }

    public static JavascriptInjection getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        scripts.clear();
        contents.clear();
        String config = PelreTo.getString("cms_js_injection_config", "");
        if (TextUtils.isEmpty(config)) {
            sInitState = 1;
            return;
        }
        try {
            JSONObject root = new JSONObject(config);
            Iterator<String> priorities = root.keys();
            while (priorities.hasNext()) {
                String priorityName = priorities.next();
                JSONObject catalogs = root.optJSONObject(priorityName);
                if (catalogs == null) {
                    continue;
                }
                Map<String, List<InjectionScript>> byCatalog = new LinkedHashMap<>();
                Iterator<String> names = catalogs.keys();
                while (names.hasNext()) {
                    String catalog = names.next();
                    JSONArray array = catalogs.optJSONArray(catalog);
                    List<InjectionScript> list = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item == null || TextUtils.isEmpty(item.optString("src"))) {
                            continue;
                        }
                        List<String> hosts = new ArrayList<>();
                        JSONArray hostArray = item.optJSONArray("hosts");
                        for (int j = 0; hostArray != null && j < hostArray.length(); j++) {
                            hosts.add(hostArray.optString(j));
                        }
                        InjectionScript script = new InjectionScript(item.optString("src"), item.optInt("priority", 0), hosts);
                        list.add(script);
                        contents.put(script.getSrcName(), item.optString("content", ""));
                    }
                    byCatalog.put(catalog, list);
                }
                scripts.put(priorityName, byCatalog);
            }
            sInitState = 1;
        } catch (Exception e) {
            scripts.clear();
            contents.clear();
            sInitState = -1;
        }
    }

    /** A new "js_inject" item from the server config (see InitCDParamsTask): reads the set again. */
    @Override
    public void onUsItemChange(String key, UsItem2 item) {
        init();
    }

    /** The scripts of one injection time, by catalog; empty when there are none. */
    public synchronized Map<String, List<InjectionScript>> getScriptMap(String priorityName) {
        Map<String, List<InjectionScript>> map = scripts.get(priorityName);
        return map == null ? Collections.<String, List<InjectionScript>>emptyMap() : new LinkedHashMap<>(map);
    }

    public synchronized String getScriptContent(String srcName) {
        return contents.get(srcName);
    }

    /** One configured script: its source name, its order within the injection time and its hosts. */
    public static class InjectionScript {
        private final String srcName;
        private final int priority;
        private final List<String> hosts;

        InjectionScript(String srcName, int priority, List<String> hosts) {
            this.srcName = srcName;
            this.priority = priority;
            this.hosts = hosts;
        }

        public String getSrcName() {
            return srcName;
        }

        public int getPriority() {
            return priority;
        }

        boolean matches(String host) {
            if (hosts.isEmpty()) {
                return true;
            }
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            for (String h : hosts) {
                if (!TextUtils.isEmpty(h) && (host.equals(h) || host.endsWith("." + h))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The script contents a page of a host gets at one injection time, in priority order. */
    public static class JsScriptRegistry {
        private static final JsScriptRegistry REGISTRY = new JsScriptRegistry();

        public static JsScriptRegistry getInstance() {
            return REGISTRY;
        }

        public List<String> getScripts(String host, String priorityName) {
            JavascriptInjection injection = JavascriptInjection.getInstance();
            List<InjectionScript> matched = new ArrayList<>();
            for (List<InjectionScript> list : injection.getScriptMap(priorityName).values()) {
                for (InjectionScript script : list) {
                    if (script.matches(host)) {
                        matched.add(script);
                    }
                }
            }
            Collections.sort(matched, (a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
            List<String> result = new ArrayList<>();
            for (InjectionScript script : matched) {
                String content = injection.getScriptContent(script.getSrcName());
                if (!TextUtils.isEmpty(content)) {
                    result.add(content);
                }
            }
            return result;
        }
    }
}
