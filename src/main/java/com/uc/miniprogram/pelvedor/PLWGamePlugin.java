package com.uc.miniprogram.pelvedor;

import android.util.Log;

import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.plugin.AbstractPLWPlugin;
import com.uc.application.pelvedor.plugin.IUrlMatcher;
import com.uc.miniprogram.model.MiniProgramInfo;

import app.miniprogram.MiniProgramLog;

import app.util5.StringUtils2;

public class PLWGamePlugin extends AbstractPLWPlugin {

    public PLWGamePlugin() {
        super();
        addMatcher(new IUrlMatcher() {
            @Override
            public String getPageUrl() {
                return "apwminiprogram";
            }

            @Override
            public boolean matches(String url, String urlPath) {
                // Returning true makes this matcher accept any URL.
                return true;
            }

            @Override
            public State getState() {
                return State.onUrlLoading;
            }

            @Override
            public String getBundleName() {
                return "apwminiprogram";
            }
        });
    }

    @Override
    protected BaseContext createContext() {
        return new WebContext();
    }

    /**
     * Returns null when no info is set; otherwise, with sandboxDir "/a" and clientId "7", the
     * first line is window.__APP_INFO__ = {sandboxDir: '/a',clientID: '7'};, followed by a line
     * holding the project config JSON.
     */
    private String buildAppInfoScript() {
        String js = null;
        if (miniProgramInfo != null) {
            js = String.format(
                    "window.__APP_INFO__ = {" +
                            "sandboxDir: '%s'," +
                            "clientID: '%s'" +
                            "};\n",
                    miniProgramInfo.sandboxDir,
                    miniProgramInfo.clientId
            );
            // If reading the project config throws, the error is logged and the script is returned
            // without the config line.
            try {
                js += String.format("window.__APP_INFO__.config = %s;\n", miniProgramInfo.getOriginProjectConfigJson());
            } catch (Throwable e) {
                MiniProgramLog.logError(Log.getStackTraceString(e));
            }
        }
        return js;
    }

    public void resetFlags() {
        // Both flags are inherited fields, so their effect is defined by the base plugin.
        pageLoaded = false;
        pendingInject = true;
    }

    private MiniProgramInfo miniProgramInfo;

    public void setMiniProgramInfo(MiniProgramInfo miniProgramInfo) {
        this.miniProgramInfo = miniProgramInfo;
    }

    public void runAppInfoScript() {
        String js = buildAppInfoScript();
        if (StringUtils2.isNotEmpty(js)) {
            // Errors from dispatching are logged rather than thrown to the caller.
            try {
                dispatchEvent(js, "invoke");
            } catch (Throwable e) {
                MiniProgramLog.logError(Log.getStackTraceString(e));
            }
        }
    }

    class WebContext extends BaseContext {
        @Override
        @JSIInterface
        public String getType() {
            return "web";
        }

        @Override
        public String getInitJS() {
            // JScallback ids start at a random number below 10000 and go up by one with each
            // buildId; invoke runs the stored callback and then deletes it, so each id fires at
            // most once.
            return "" +
                    "window = this; self = this; window.location = {}; window.document = {}; window.navigator = {};" +
                    buildAppInfoScript() +
                    "JScallback = {\n" +
                    "  callbackMap: {},\n" +
                    "  callbackIdNum: Math.floor(Math.random() * 10000),\n" +
                    "  invoke: (callbackId, data) => {\n" +
                    "    let callback = JScallback.callbackMap[callbackId]\n" +
                    "    if (callback !== undefined) {\n" +
                    "      callback.call(this, data);\n" +
                    "    }\n" +
                    "    delete JScallback.callbackMap[callbackId];\n" +
                    "  },\n" +
                    "  buildId: (callback) => {\n" +
                    "    let callbackId = JScallback.callbackIdNum++;\n" +
                    "    JScallback.callbackMap[callbackId] = callback;\n" +
                    "    return callbackId;\n" +
                    "  }\n" +
                    "};";
        }
    }
}
