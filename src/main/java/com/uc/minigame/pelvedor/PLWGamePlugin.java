/*
 * Hosts the mini game worker script. A single matcher accepts every URL for the "plwminigame" page
 * in the onUrlLoading state, and the plugin's context supplies a startup script and a type value
 * readable from script.
 */
package com.uc.minigame.pelvedor;

import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.plugin.AbstractPLWPlugin;
import com.uc.application.pelvedor.plugin.IUrlMatcher;

public class PLWGamePlugin extends AbstractPLWPlugin {
    public PLWGamePlugin() {
        addMatcher(new IUrlMatcher() {
            @Override
            public String getPageUrl() {
                return "plwminigame";
            }

            @Override
            public IUrlMatcher.State getState() {
                return IUrlMatcher.State.onUrlLoading;
            }

            @Override
            public boolean matches(String url, String referrer) {
                return true;
            }

            @Override
            public String getBundleName() {
                return "plwminigame";
            }
        });
    }

    @Override
    protected BaseContext createContext() {
        return new WebContext();
    }

    class WebContext extends BaseContext {
        @Override
        public String getInitJS() {
            // The init script aliases window and self to the global object and gives it empty
            // location, document and navigator objects. It also defines JScallback: buildId stores
            // a callback under an id counting up from a random start below 10000, and invoke calls
            // that callback once with data and then deletes it.
            return "window = this; self = this; window.location = {}; window.document = {}; window.navigator = {};JScallback = {\n  callbackMap: {},\n  callbackIdNum: Math.floor(Math.random() * 10000),\n  invoke: (callbackId, data) => {\n    let callback = JScallback.callbackMap[callbackId]\n    if (callback !== undefined) {\n      callback.call(this, data);\n    }\n    delete JScallback.callbackMap[callbackId];\n  },\n  buildId: (callback) => {\n    let callbackId = JScallback.callbackIdNum++;\n    JScallback.callbackMap[callbackId] = callback;\n    return callbackId;\n  }\n};";
        }

        /**
         * The JSIInterface annotation makes "web" readable from script as the context type.
         */
        @Override
        @JSIInterface
        public String getType() {
            return "web";
        }
    }
}
