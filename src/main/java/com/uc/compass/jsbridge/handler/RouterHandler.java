/*
 * Routes navigation calls from script to CompassRouterManager. handle only posts a task to the UI
 * thread, so parsing, dispatch and every callback happen there after handle returns. close and
 * scrollTo first check whether the calling container is itself an App or a Panel and act on it
 * directly; the other methods pass the parsed params to the router manager. Exports list open,
 * close and scrollTo, while create, detach and destroy are dispatched as well.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.router.CompassRouterManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * CompassPage、CompassPanel 页面跳转。
 * 提供 页面跳转、关闭等操作。
 */
public class RouterHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "router";

    @Override
    public List<String> exports() {
        return Arrays.asList(
                NAME + ".open",
                NAME + ".close",
                NAME + ".scrollTo"
        );
    }

    @Override
    public void handle(final IJSBridgeContext jsContext, final ICompassWebView webView, final String method, final String body, final IDataCallback<Object> dataCallback) {
        try (TraceEvent e = TraceEvent.scoped("RouterHandler.handle")) {
            // The trace scope closes when handle returns, so it covers only the posting, not the
            // routed work.
            TaskRunner.postUITask(new Runnable() {
                @Override
                public void run() {
                    JSONObject paramJo = null;
                    try {
                        paramJo = JSON.parseObject(body);
                    } catch (JSONException e) {
                        // Parse failure reports onFail and stops, so the callback fires once.
                        dataCallback.onFail("JSON parse error. " + e.toString());
                        return;
                    }

                    switch (method) {
                        case "create":
                            if (paramJo != null) {
                                String url = paramJo.getString("url");
                                // create needs a non-empty url; anything else is rejected as
                                // invalid params.
                                if (!TextUtils.isEmpty(url)) {
                                    CompassRouterManager.getInstance().create(url,paramJo,dataCallback);
                                    break;
                                }
                            }
                            rejectInvalidParams(dataCallback);
                            break;
                        case "open":
                            if (paramJo != null) {
                                String url = paramJo.getString("url");
                                String type = paramJo.getString("type");
                                int id = paramJo.getIntValue("id");
                                // openPanel receives the params converted to a Map, while open
                                // receives the JSONObject itself.
                                Map<String, Object> params = JSON.toJavaObject(paramJo, Map.class);
                                // open needs either a non-null url (an empty string passes) or a
                                // positive id. {"id":3} with no url is accepted, and {"id":0} with
                                // no url is rejected.
                                if (url != null || id > 0) {
                                    // Only type "panel" opens a panel; a missing or different type
                                    // opens a page.
                                    if ("panel".equals(type)) {
                                        CompassRouterManager.getInstance().openPanel(url, params, dataCallback);
                                    } else {
                                        CompassRouterManager.getInstance().open(url, paramJo, dataCallback);
                                    }
                                    break;
                                }
                            }
                            rejectInvalidParams(dataCallback);
                            break;
                        case "detach":
                            if (paramJo != null) {
                                CompassRouterManager.getInstance().detach(paramJo, dataCallback);
                            } else {
                                rejectInvalidParams(dataCallback);
                            }
                            break;
                        case "close":
                            // Close compass app.
                            WebCompass.IContainer container = jsContext.getContainer();
                            // close needs a non-null jsContext but accepts a null paramJo. An App
                            // container finishes itself, any other container defers to the
                            // manager, and success is reported in both cases.
                            if (container instanceof WebCompass.App) {
                                ((WebCompass.App) container).finishApp();
                            } else {
                                CompassRouterManager.getInstance().close(paramJo);
                            }

                            if (dataCallback != null) {
                                dataCallback.onSuccess(null);
                            }
                            break;
                        case "destroy":
                            if (paramJo != null) {
                                CompassRouterManager.getInstance().destroy(paramJo, dataCallback);
                            } else {
                                rejectInvalidParams(dataCallback);
                            }
                            break;
                        case "scrollTo":
                            if (paramJo != null) {
                                // A missing anchor or duration reads as 0.
                                float anchor = paramJo.getFloatValue("anchor");
                                long duration = paramJo.getLongValue("duration");
                                Map<String, Object> params = JSON.toJavaObject(paramJo, Map.class);

                                // container was declared in the close case; it is in scope here
                                // but not initialised, so it must be assigned again.
                                container = jsContext.getContainer();
                                // A Panel container scrolls itself. Otherwise the manager scrolls
                                // the app, receiving the full params map as well.
                                if (container instanceof WebCompass.Panel) {
                                    ((WebCompass.Panel) container).scrollTo(anchor, duration);
                                } else {
                                    CompassRouterManager.getInstance().scrollAppTo(anchor, duration, params);
                                }

                                if (dataCallback != null) {
                                    dataCallback.onSuccess(null);
                                }
                            } else {
                                rejectInvalidParams(dataCallback);
                            }
                            break;
                        default:
                            // Unknown method names are handed to the base class's rejection.
                            rejectMissingMethod(method, dataCallback);
                            break;
                    }
                }
            });
        }
    }
}
