/*
 * Serves the "echo" JS bridge calls that give web pages developer tooling. One gate action,
 * enableDevtoolsProtocol, grants access. Every other action is dispatched by name to devtools
 * switches, core switching, resource and prefetch inspection, manifest and bundle management, or
 * settings reads and writes. handle refuses all non-gate actions while the devtools protocol flag
 * is off, and that flag is turned on when the calling page's host matches a configured host list.
 * Options arrive as one JSON string that is parsed once into params and handed to each branch or
 * private helper, which answers through the caller's callback. Some branches pass the callback on
 * to the UI thread, CoreDevtools or the resource service, which then answer it themselves.
 */
package com.uc.compass.jsbridge.handler;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.template.TemplateCompiler;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.CompassPackageInfo;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.devtools.extension.CoreDevtools;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.preheat.DataPrefetch;
import com.uc.compass.preheat.DataPrefetchManager;
import com.uc.compass.service.ModuleServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no mutable fields of its own; everything a call reads or changes lives in Devtools,
 * Settings, CoreDevtools, the manifest and resource managers, or the context and view passed into
 * handle.
 */
public class EchoHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "echo";
    public static final String TAG = "EchoHandler";

    // View tag key for the timeline data; equals "t2timeline".hashCode()
    public static final int U4_T2_TIMELINE_HASHCODE = 719176831;

    /**
     * Success path of a core switch: replies with the freshly read switch-core JSON rather than
     * with whatever data the switch call produced, and does nothing when no callback was given.
     */
    void sendSwitchCoreInfo(IDataCallback<Object> callback) {
        if (null != callback) {
            callback.onSuccess(com.uc.compass.devtools.extension.CoreDevtools.getSwitchCoreJSON());
        }
    }

    /**
     * Returning null means the "exports" action below answers success with a null payload.
     */
    @Override
    public List<String> exports() {
        return null;
    }

    /**
     * Entry point for every echo call: handles the gate action first, then checks the devtools
     * flag, parses options, and picks a branch by action name; unknown names go to
     * rejectMissingMethod.
     */
    @Override
    @RequiresApi(api = 19)
    public void handle(IJSBridgeContext context, ICompassWebView view, String action, String options, final IDataCallback<Object> callback) {
        // The scoped trace event is closed by try-with-resources, so each early return and each
        // break still ends the trace.
        try (TraceEvent ignored = TraceEvent.scoped("EchoHandler.handle")) {
            if ("enableDevtoolsProtocol".equals(action)) {
                // Once the protocol is enabled, the gate answers true without looking at the page
                // host again.
                if (Devtools.isEnableDevtoolsProtocol()) {
                    if (null != callback) {
                        callback.onSuccess(true);
                    }
                    return;
                }

                boolean allowed = false;
                if (null != view && null != view.getWebView()) {
                    String url = view.getWebView().getUrl();
                    // Only pages loaded over an http scheme can pass; a page with no web view, a
                    // null URL or another scheme falls through with allowed still false and gets
                    // "not allowed".
                    if (HttpUtil.isHttpScheme(url)) {
                        String currentHost = Uri.parse(url).getHost();
                        // The host of the current page, for example "dev.example.com", is matched
                        // against the list stored under the cms_compass_devtools_host_list
                        // setting; a match flips the global switch so later actions get past the
                        // gate below.
                        allowed = Settings.getInstance().isMatched("cms_compass_devtools_host_list", currentHost);
                        if (allowed) {
                            Devtools.setDevtoolsProtocolSwitch(true);
                        }
                    }
                }

                if (allowed) {
                    if (null != callback) {
                        callback.onSuccess(true);
                    }
                } else {
                    if (null != callback) {
                        callback.onFail("not allowed");
                    }
                }
                return;
            }

            // Gate for every action except enableDevtoolsProtocol, which has already returned
            // above.
            if (!Devtools.isEnableDevtoolsProtocol()) {
                callback.onFail("echo js api not enabled");
                return;
            }

            // params stays null for a null or empty options string, so each branch must cope with
            // null params; malformed JSON ends the call with a parse-error failure before any
            // branch runs.
            JSONObject params = null;
            try {
                if (!TextUtils.isEmpty(options)) {
                    params = JSON.parseObject(options);
                }
            } catch (JSONException e) {
                callback.onFail("JSON parse error. " + e);
                return;
            }

            switch (action) {
                case "exports":
                    if (null != callback) {
                        callback.onSuccess(exports());
                    }
                    break;
                case "preheatInfo": {
                    // The URL comes from options first and falls back to the page currently loaded
                    // in the view, so a page can ask about itself without passing its own address.
                    String url = params != null ? params.getString("url") : null;
                    if (TextUtils.isEmpty(url) && view != null && view.getWebView() != null) {
                        url = view.getWebView().getUrl();
                    }

                    if (!TextUtils.isEmpty(url)) {
                        List<DataPrefetch.PrefetchItem> dataPrefetch = null;
                        if (context != null && context.getContainer() != null) {
                            Manifest manifest = context.getContainer().getManifest();
                            if (manifest != null) {
                                Manifest.PreheatInfo preheatInfo = manifest.getPreheatInfo(url);
                                if (preheatInfo != null) {
                                    List<PrefetchResource> prefetchDataTemplates = preheatInfo.prefetchDataTemplates;
                                    if (prefetchDataTemplates != null) {
                                        // Round-tripping through a JSON string turns the
                                        // manifest's PrefetchResource entries into newly built
                                        // PrefetchItem objects, so the compiler below works on
                                        // these objects and not on the manifest's own list.
                                        dataPrefetch = JSON.parseArray(JSON.toJSONString(prefetchDataTemplates), DataPrefetch.PrefetchItem.class);
                                    }
                                    if (dataPrefetch != null) {
                                        // One compiler built for the resolved URL is applied to
                                        // every prefetch item before the list goes into the reply.
                                        TemplateCompiler compiler = new TemplateCompiler(url);
                                        for (int i = 0; i < dataPrefetch.size(); i++) {
                                            compiler.compile(dataPrefetch.get(i));
                                        }
                                    }
                                }
                            }
                        }
                        // With no container, manifest, preheat info or templates, the reply is
                        // still a success carrying an empty object; only a missing URL is a
                        // failure.
                        JSONObject dataJSON = new JSONObject();
                        if (dataPrefetch != null) {
                            dataJSON.put("dataPrefetch", dataPrefetch);
                        }
                        callback.onSuccess(dataJSON);
                    } else {
                        callback.onFail("url param is required.");
                    }
                    break;
                }
                case "coreBuildInfo":
                    if (null != callback) {
                        callback.onSuccess(CoreDevtools.coreBuildInfo());
                    }
                    break;
                case "setWebContentsDebuggingEnabled": {
                    // containsKey is checked because getBooleanValue reads a missing key as false;
                    // without it an absent value would switch debugging off instead of being
                    // rejected.
                    if (null != params && params.containsKey("value")) {
                        boolean enable = params.getBooleanValue("value");
                        CoreDevtools.setWebContentsDebuggingEnabled(enable);
                        callback.onSuccess(null);
                    } else {
                        rejectInvalidParams(callback);
                    }
                    break;
                }
                case "removeHttpCache":
                    if (params != null) {
                        // The URL may be null when the key is absent; the callback is handed to
                        // CoreDevtools, which answers it.
                        CoreDevtools.removeHttpCache(params.getString("url"), callback);
                    } else {
                        rejectInvalidParams(callback);
                    }
                    break;
                case "webViewInfo":
                    // The listing task is scheduled on the UI thread and is responsible for
                    // answering the callback.
                    TaskRunner.runOnUiThread(new ListWebViewsTask(params, callback));
                    break;
                case "t2timeline":
                    handleT2Timeline(params, callback, view);
                    break;
                case "startRemoteDebugging": {
                    // Remote debugging needs a debuggable build plus a non-empty url; the jsi flag
                    // is read with getBooleanValue, so it defaults to false when absent.
                    if (CoreDevtools.isDebuggable() && params != null && !TextUtils.isEmpty(params.getString("url"))) {
                        boolean jsiEnable = params.getBooleanValue("jsi");
                        String url = params.getString("url");
                        // Queued as a UI task that takes over the callback.
                        TaskRunner.postUITask(new StartRemoteDebuggingTask(url, jsiEnable, callback));
                    } else if (null != callback) {
                        callback.onFail("startRemoteDebugging failed");
                    }
                    break;
                }
                case "harLog": {
                    // HAR logs are read from the given view, so a call made without a view is
                    // refused.
                    if (view != null) {
                        TaskRunner.runOnUiThread(new EvaluateHarLogTask(view, callback));
                    } else {
                        if (null != callback) {
                            callback.onFail("should invoke with webView");
                        }
                    }
                    break;
                }

                // These three switch actions share one shape: a present "value" sets the switch,
                // and the current state is replied in every case, so calling without a value acts
                // as a plain read.
                case "bundleUpgradeDevEnvSwitch": {
                    if (params != null && params.containsKey("value")) {
                        Devtools.setDevEnvSwitch(params.getBooleanValue("value"));
                    }
                    callback.onSuccess(Devtools.getDevEnvSwitch());
                    break;
                }
                case "devtoolsSwitch": {
                    if (params != null && params.containsKey("value")) {
                        Devtools.setDebuggingConsoleSwitch(params.getBooleanValue("value"));
                    }
                    callback.onSuccess(Devtools.getDebuggingConsoleSwitch());
                    break;
                }
                case "bundleUpgradeSwitch": {
                    if (params != null && params.containsKey("value")) {
                        Devtools.setBundleUpgradeSwitch(params.getBooleanValue("value"));
                    }
                    callback.onSuccess(Devtools.getBundleUpgradeSwitch());
                    break;
                }
                case "switchCore": {
                    // An absent params object or url both lead to the read-only branch.
                    String url = null;
                    if (null != params) {
                        url = params.getString("url");
                    }

                    // 不切换，展示当前core版本
                    if (TextUtils.isEmpty(url)) {
                        if (null != callback) {
                            callback.onSuccess(CoreDevtools.getSwitchCoreJSON());
                        }
                    } else {
                        // 切换到新的core版本
                        CoreDevtools.switchCore(WebCompass.getInstance().getContext(), url,
                                new IDataCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        // On success the reply is the updated switch-core info,
                                        // not the data handed back by the switch itself.
                                        sendSwitchCoreInfo(callback);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        if (null != callback) {
                                            callback.onFail(msg);
                                        }
                                    }
                                });
                    }
                    break;
                }
                case "switchCoreInfo": {
                    JSONObject jsonObject = CoreDevtools.getSwitchCoreJSON();
                    if (null != callback) {
                        callback.onSuccess(jsonObject);
                    }
                    break;
                }
                case "resetSwitchCore": {
                    // The reply is read after the reset, so it shows the state the reset left
                    // behind.
                    CoreDevtools.resetSwitchCore();
                    if (null != callback) {

                        callback.onSuccess(CoreDevtools.getSwitchCoreJSON());
                    }
                    break;
                }

                case "getDataMismatches": {
                    List<JSONObject> list = ResourcesDevTools.getInstance().getParamMisMatches(view);
                    // A null mismatch list gives a success with a null payload, while
                    // getMatchedResources and getDataRequests below always reply with an object
                    // even when their lists are null.
                    JSONObject dataJSON = null;
                    if (list != null) {
                        dataJSON = new JSONObject();
                        dataJSON.put("list", list);
                    }
                    callback.onSuccess(dataJSON);
                    break;
                }
                case "getMatchedResources": {
                    List<JSONObject> list = ResourcesDevTools.getInstance().getHttpMatched(view);
                    JSONObject dataJSON = new JSONObject();
                    dataJSON.put("http", list);
                    callback.onSuccess(dataJSON);
                    break;
                }
                case "getDataRequests": {
                    // Plain HTTP data requests and mtop requests recorded for this view are
                    // returned side by side under "http" and "mtop".
                    List<JSONObject> list1 = ResourcesDevTools.getInstance().getDataRequests(view);
                    List<JSONObject> list2 = ResourcesDevTools.getInstance().getMTopRequests(view);
                    JSONObject dataJSON = new JSONObject();
                    dataJSON.put("mtop", list2);
                    dataJSON.put("http", list1);
                    callback.onSuccess(dataJSON);
                    break;
                }
                case "getDataPrefetchInfo": {
                    if (params != null) {
                        String url = params.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            // Prefetch items registered for the URL in DataPrefetchManager take
                            // priority; only when none are found does it fall back to the list
                            // ResourcesDevTools recorded for the view, and with neither the reply
                            // is an empty object.
                            List<DataPrefetch.PrefetchItem> dataPrefetch = DataPrefetchManager.getInstance().getDataPrefetch(url);
                            JSONObject dataJSON = new JSONObject();
                            if (dataPrefetch == null) {
                                dataPrefetch = ResourcesDevTools.getInstance().getPrefetchList(view);
                            }
                            if (dataPrefetch != null) {
                                dataJSON.put("list", dataPrefetch);
                            }
                            callback.onSuccess(dataJSON);
                        } else {
                            callback.onFail("url param is required.");
                        }
                    } else {
                        rejectInvalidParams(callback);
                    }
                    break;
                }

                case "getBundleInfo": {
                    // Bundle info lookup is delegated to BundleHandler, which answers the callback
                    // itself.
                    BundleHandler.getBundleInfo(params, callback);
                    break;
                }

                case "getBundleResources": {
                    handleGetBundleResources(params, callback);
                    break;
                }

                // Registers a manifest supplied inline as content, or downloaded from url when
                // content is empty, then optionally asks the resource service to fetch the
                // manifest by name.
                case "putManifest": {
                    if (params != null) {
                        String urlKey = params.getString("key");
                        String content = params.getString("content");
                        String name = params.getString("name");
                        String url = params.getString("url");
                        JSONArray matchUrls = params.getJSONArray("matchUrls");
                        List<String> matchUrlList = null;
                        if (matchUrls != null) {
                            matchUrlList = matchUrls.toJavaList(String.class);
                        }
                        if (TextUtils.isEmpty(content) && HttpUtil.isHttpScheme(url)) {
                            // The download uses HttpUtil.httpGet on the calling thread before
                            // anything is parsed; if it yields nothing, the manifest registration
                            // step below is skipped but the call can still succeed.
                            content = HttpUtil.httpGet(url);
                        }
                        if (!TextUtils.isEmpty(content)) {
                            //解析content获取 packageName
                            Manifest m = Manifest.create(content, name);
                            if (null != m) {
                                String packageName = m.name;
                                IResourceService resourceService = ModuleServices.get(IResourceService.class);
                                if (null != resourceService) {
                                    resourceService.updatePackageInfoManifest(packageName, content);
                                } else {
                                    Log.e(NAME, "updatePackageInfo failed");
                                }
                                // Request match URLs are appended after any the manifest already
                                // lists; for example, a manifest listing ["x"] with matchUrls
                                // ["a","b"] ends up with x, a, b.
                                if (matchUrlList != null) {
                                    if (m.matchUrls == null) {
                                        m.matchUrls = new ArrayList<>();
                                    }
                                    m.matchUrls.addAll(matchUrlList);
                                }
                                // The key is added only if not already present; continuing the
                                // example, key "b" leaves x, a, b unchanged, while key "c" gives
                                // x, a, b, c.
                                if (!TextUtils.isEmpty(urlKey)) {
                                    if (m.matchUrls == null) {
                                        m.matchUrls = new ArrayList<>();
                                    }
                                    if (!m.matchUrls.contains(urlKey)) {
                                        m.matchUrls.add(urlKey);
                                    }
                                }
                                // The manifest is added before the cache is cleared, so the next
                                // lookup rebuilds from a set that already includes it.
                                ManifestManager.getInstance().addManifest(m);
                                ManifestManager.getInstance().clearCached();
                            } else {
                                // A parse failure fails the call and breaks out before the
                                // fetchManifest step, so no success is sent afterwards.
                                callback.onFail("parse json content error");
                                break;
                            }
                        }
                        // Runs whether or not content was given or parsed, passing along whatever
                        // content string is now held, which may be null.
                        if (HttpUtil.isHttpScheme(url) && !TextUtils.isEmpty(name)) {
                            IResourceService resourceService = ModuleServices.get(IResourceService.class);
                            if (resourceService != null) {
                                resourceService.fetchManifest(name, url, content, matchUrlList);
                            }
                        }
                        callback.onSuccess(null);
                    } else {
                        rejectInvalidParams(callback);
                    }
                    break;
                }
                case "getManifest": {
                    Map<String, Manifest> bundleManifestList = ManifestManager.getInstance().getBundleManifestList();
                    Object data = null;
                    if (bundleManifestList != null) {
                        // The whole name-to-manifest map is converted to JSON; a null map gives a
                        // success with a null payload.
                        data = JSON.toJSON(bundleManifestList);
                    }
                    callback.onSuccess(data);
                    break;
                }
                case "clearManifest": {
                    String name = null;
                    if (params != null) {
                        name = params.getString("name");
                    }
                    // name is null when params or the key is absent; that null is passed straight
                    // to clearManifest.
                    ManifestManager.getInstance().clearManifest(name);
                    callback.onSuccess(null);
                    break;
                }

                case "updateSetting":
                    handleUpdateSetting(params, callback);
                    break;
                case "getSetting":
                    handleGetSetting(params, callback);
                    break;
                case "getCompassParams":
                    handleGetCompassParams(params, callback, view);
                    break;

                case "fetchBundle":
                    handleFetchBundle(params, callback);
                    break;
                case "deleteBundle":
                    handleDeleteBundle(params, callback);
                    break;
                case "upgradeBundle":
                    IResourceService resourceService = ModuleServices.get(IResourceService.class);
                    if (resourceService != null) {
                        // The resource service takes over the callback for the upgrade.
                        resourceService.upgradeBundle(callback);
                    } else {
                        callback.onFail("service invalid");
                    }
                    break;
                default:
                    // Any action not matched above, including the gate action, which returns
                    // earlier, ends here.
                    rejectMissingMethod(action, callback);
                    break;
            }
        }
    }

    /**
     * Deletes one named bundle through the resource service, giving different failure messages for
     * missing params, a missing name, a missing service and a delete call that returns false.
     */
    private void handleDeleteBundle(JSONObject params, IDataCallback<Object> callback) {
        if (params != null) {
            String name = params.getString("name");
            if (!TextUtils.isEmpty(name)) {
                IResourceService resourceService = ModuleServices.get(IResourceService.class);
                if (resourceService != null) {
                    if (resourceService.deleteBundle(name)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFail("deleteBundle failed ");
                    }
                } else {
                    callback.onFail("service invalid");
                }
            } else {
                callback.onFail("param invalid");
            }
        } else {
            rejectInvalidParams(callback);
        }
    }

    /**
     * Starts a bundle download from the given URL through the resource service; only url is
     * required, while name and version are copied as they are and may be null.
     */
    private void handleFetchBundle(JSONObject params, IDataCallback<Object> callback) {
        try (TraceEvent ignore = TraceEvent.scoped("EchoHandler.fetchBundle")) {
            if (params != null) {
                String url = params.getString("url");
                String name = params.getString("name");
                String version = params.getString("version");

                // The match URL list is copied into the package info only when the request
                // supplies one, so otherwise the info keeps its default matchUrls.
                JSONArray matchUrls = params.containsKey("matchUrls") ? params.getJSONArray("matchUrls") : null;
                List<String> matchUrlList = null;
                if (matchUrls != null) {
                    matchUrlList = matchUrls.toJavaList(String.class);
                }
                if (!TextUtils.isEmpty(url)) {
                    IResourceService resourceService = ModuleServices.get(IResourceService.class);
                    if (resourceService != null) {
                        CompassPackageInfo info = new CompassPackageInfo();
                        info.name = name;
                        info.bundleUrl = url;
                        info.version = version;
                        if (matchUrlList != null) {
                            info.matchUrls = matchUrlList;
                        }
                        // The resource service takes over the callback and answers when the fetch
                        // finishes.
                        resourceService.fetchBundle(info, callback);
                    } else {
                        callback.onFail("service invalid");
                    }
                } else {
                    callback.onFail("param invalid");
                }
            } else {
                rejectInvalidParams(callback);
            }
        }
    }

    /**
     * Lists the URLs stored for a named bundle; a missing name or an unavailable service gives a
     * success with null rather than a failure.
     */
    private void handleGetBundleResources(JSONObject params, final IDataCallback<Object> callback) {
        if (params != null) {
            IResourceService resourceService = ModuleServices.get(IResourceService.class);
            final String name = params.getString("name");

            try (TraceEvent ignore = TraceEvent.scoped("EchoHandler.getBundleResourcesInfo")) {
                if (TextUtils.isEmpty(name)) {
                    callback.onSuccess(null);
                    return;
                }

                JSONObject info = new JSONObject();

                IResourceService service = ModuleServices.get(IResourceService.class);
                if (service == null) {
                    callback.onSuccess(null);
                    return;
                }
                // A null list still yields an empty array; for two URLs the reply looks like
                // {"list":[{"url":u1},{"url":u2}],"name":name}.
                List<String> list = service.getBundleUrlList(name);
                JSONArray array = new JSONArray();
                if (null != list) {
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject itemJSON = new JSONObject();
                        itemJSON.put("url", list.get(i));
                        array.add(itemJSON);
                    }
                }
                info.put("list", array);
                info.put("name", name);
                callback.onSuccess(info);
            }
        } else {
            rejectInvalidParams(callback);
        }
    }

    /**
     * Writes one setting from the page; key and value must both be non-empty, type defaults to
     * "string", and the value is passed to Settings as the raw string for every type.
     */
    private void handleUpdateSetting(JSONObject params, final IDataCallback<Object> callback) {
        try (TraceEvent ignore = TraceEvent.scoped("EchoHandler.updateSetting")) {
            if (params != null) {
                final String key = params.getString("key");
                final String value = params.getString("value");
                String type = params.getString("type");

                if (type == null) {
                    type = "string";
                }
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    callback.onFail("key/value should not be empty");
                    return;
                } else {
                    switch (type) {
                        case "boolean":
                            Settings.getInstance().setBoolean(key, value);
                            break;
                        case "number":
                            Settings.getInstance().setInteger(key, value);
                            break;
                        case "list":
                            // The list match mode comes from "matching" when it names a known
                            // mode: "full" is 0, "prefix" is 1, and "postfix" is 2.
                            String matching = params.getString("matching");
                            int listType = -1;
                            if ("prefix".equals(matching)) {
                                listType = 1;
                            } else if ("postfix".equals(matching)) {
                                listType = 2;
                            } else if ("full".equals(matching)) {
                                listType = 0;
                            }
                            if (listType < 0) {
                                // Otherwise a numeric listType from 0 to 2 is accepted; anything
                                // else, for example listType 5 or no listType at all, ends as 0,
                                // which is full matching.
                                Integer listTypeInteger = params.getInteger("listType");
                                if (null != listTypeInteger && listTypeInteger >= 0 && listTypeInteger < 3) {
                                    listType = listTypeInteger;
                                }
                            }
                            if (listType < 0) {
                                listType = 0;
                            }
                            // The value is handed over with "," as the separator, so "a.com,b.com"
                            // is stored with the chosen match mode.
                            Settings.getInstance().setList(key, value, ",", listType);
                            break;
                        default:
                            // Any type not matched above, including "string", is stored as a
                            // string.
                            Settings.getInstance().setString(key, value);
                            // When Settings reports no such key after the write, the key and value
                            // are also forwarded to the resource service's updateSettings.
                            if (!Settings.getInstance().hasKey(key)) {
                                IResourceService resourceService = ModuleServices.get(IResourceService.class);
                                if (resourceService != null) {
                                    resourceService.updateSettings(key, value, null);
                                }
                            }
                            break;
                    }
                    // Reached for every type once both key and value are present; a failed write
                    // inside Settings is not reported back.
                    callback.onSuccess(null);
                }
            } else {
                rejectInvalidParams(callback);
            }
        }
    }

    /**
     * Reads one setting by key; type selects the reader, and "number" or any unknown type falls to
     * the generic get, so numbers come back in whatever form Settings stores them.
     */
    private void handleGetSetting(JSONObject params, final IDataCallback<Object> callback) {
        try (TraceEvent ignore = TraceEvent.scoped("EchoHandler.getSetting")) {

            if (params != null && !TextUtils.isEmpty(params.getString("key"))) {
                JSONObject dataJSON = new JSONObject();
                final String key = params.getString("key");
                String type = params.getString("type");
                if (type == null) {
                    type = "string";
                }
                switch (type) {
                    case "boolean":
                        dataJSON.put("value", Settings.getInstance().getBoolean(key));
                        break;
                    case "list":
                        dataJSON.put("value", Settings.getInstance().getListString(key));
                        break;
                    default:
                        dataJSON.put("value", Settings.getInstance().get(key));
                        break;
                }
                callback.onSuccess(dataJSON);
            } else {
                rejectInvalidParams(callback);
            }
        }
    }

    /**
     * Resolves the URL from options or else from the current page, then replies with the compass
     * parameters LoadUrlParams derives from it, wrapped under "data".
     */
    private void handleGetCompassParams(JSONObject params, final IDataCallback<Object> callback, final ICompassWebView view) {
        try (TraceEvent ignore = TraceEvent.scoped("EchoHandler.getCompassParams")) {

            String url = null;
            if (params != null) {
                url = params.getString("url");
            }

            if (TextUtils.isEmpty(url) && view != null && view.getWebView() != null) {
                url = view.getWebView().getUrl();
            }

            if (!TextUtils.isEmpty(url)) {
                LoadUrlParams loadUrlParams = new LoadUrlParams(url);
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("data", loadUrlParams.getCompassParams());
                callback.onSuccess(dataJSON);
            } else {
                callback.onFail("current url not valid");
            }
        }
    }

    /**
     * Returns the timeline object stored on the view under the timeline tag key; a missing view
     * fails the call, while a missing tag or a tag that is not a JSONObject gives an empty object.
     */
    private void handleT2Timeline(JSONObject params, final IDataCallback<Object> callback, final ICompassWebView webView) {
        try (TraceEvent ignore = TraceEvent.scoped("EchoHandler.t2Timeline")) {

            if (null == webView) {
                if (null != callback) {
                    callback.onFail("webView null");
                }
                return;
            }

            JSONObject timelineJSON = new JSONObject();
            if (null != webView.getView()) {
                Object object = webView.getView().getTag(U4_T2_TIMELINE_HASHCODE);
                if (object instanceof JSONObject) {
                    timelineJSON = (JSONObject) object;
                }
            }

            if (null != callback) {
                callback.onSuccess(timelineJSON);
            }
        }
    }
}
