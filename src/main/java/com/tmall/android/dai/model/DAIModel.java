/*
 * Holds the settings of a task: url, token, request and callback data, scene, app id, version, an
 * enabled flag and two maps. It also keeps three listener lists that are created lazily. Until the
 * first add, each list stays null, so its getter returns null rather than an empty list.
 */
package com.tmall.android.dai.model;

import dailistener.TransformListener;
import dailistener.WelleVex2CollapseClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DAIModel {
    /**
     * The two kinds of task; the constructor's local TaskType is not stored anywhere.
     */
    public static enum TaskType {UTLINK, CV}
    private String              url;
    private String              token;
    private Map<String, Object> options;
    private String              sourceUrl;
    private String              requestId;
    private String              callbackUrl;

    private Map<String, Object> extras;
    private String              scene;
    private String              appId;
    private String              version;

    private boolean enabled;

    private List<TransformListener> filters;
    private List<TransformListener> handlers;
    private List<WelleVex2CollapseClickListener>      requests;

    /**
     * No field is assigned here, so every string, map and list starts as null and enabled starts
     * as false.
     */
    public DAIModel() {
        TaskType type = TaskType.UTLINK;
    }

    /**
     * Creates the list on first use; null filters are accepted and stored as entries.
     */
    public void addFilter(TransformListener filter) {
        if (filters == null) {
            filters = new ArrayList<>();
        }
        filters.add(filter);
    }

    public void addHandler(TransformListener handler) {
        if (handlers == null) {
            handlers = new ArrayList<>();
        }
        handlers.add(handler);
    }

    /**
     * A null or empty varargs array returns without creating the list, and null elements are
     * skipped. For example, addRequests(null, r) stores only r, while
     * addRequests((WelleVex2CollapseClickListener) null) leaves an empty, non-null list.
     */
    public void addRequests(WelleVex2CollapseClickListener... request) {
        if (request == null || request.length == 0) {
            return;
        }

        if (requests == null) {
            requests = new ArrayList<>();
        }
        for (WelleVex2CollapseClickListener req : request) {
            if (req != null) {
                requests.add(req);
            }
        }
    }

    //get、set、is方法
    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getToken() {
        return token;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getScene() {
        return scene;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the model's own list, not a copy, so changes made by the caller show up in the
     * model.
     */
    public List<TransformListener> getFilters() {
        return filters;
    }

    public List<TransformListener> getHandlers() {
        return handlers;
    }

    public List<WelleVex2CollapseClickListener> getRequests() {
        return requests;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Keeps the caller's map reference, so later changes to that map are seen here.
     */
    public void setOptions(Map<String, Object> options) {
        this.options = options;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
