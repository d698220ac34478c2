/*
 * Context for both the framework and business worker instances. Its type string,
 * "AppWorkerFramework" or "AppWorker" as set by AppWorkerFramework, is returned by getType, and it
 * builds the start-up script from the injected plugins.
 */
package com.uc.application.pelvedor.framework;

import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.JSIInterface;
import app.appstate.AppStateHolder;

import java.util.List;

public class WebContext extends BaseContext {
    private String type;

    public WebContext(String type) {
        this.type = type;
    }

    @JSIInterface
    @Override
    public String getType() {
        return type;
    }

    @Override
    public void addJsInjectPlugin(AppStateHolder plugin) {
        jsInjectPlugins.add(plugin);
    }

    @Override
    public String getInitJS() {
        // The script makes window and self the global object and sets location, document and
        // navigator to empty objects.
        String initJS = "window = this; self = this; window.location = {}; window.document = {}; window.navigator = {};";
        List<AppStateHolder> plugins = getInjectPlugins();
        // Each plugin's value is appended in list order, so values "a" and "b" make the script end
        // with "navigator = {};ab".
        if (plugins != null && plugins.size() > 0) {
            String appStateInit = "";
            for (AppStateHolder plugin : plugins) {
                appStateInit += plugin.getValue();
            }
            initJS += appStateInit;
        }
        return initJS;
    }

    @Override
    public List<AppStateHolder> getInjectPlugins() {
        return jsInjectPlugins;
    }
}
