/*
 * Lazily created singleton that describes the "p3dengine" split module to AbsSplitLoader. It
 * supplies the implementation class name to load, the module name, and an empty GameModule to use
 * in its place.
 */
package ralrevan;

import com.alrivik.bundle.AbsSplitLoader;

import org.json.JSONObject;

public class RalreVanLoader extends AbsSplitLoader {
    // Fallback used while the split module is not loaded: reports no engine support
    private final GameModule emptyModule = new GameModule() {
        @Override
        public void onAttach() {
        }

        @Override
        public void queryEngine(ResultCallback<JSONObject> resultCallback) {
            if (resultCallback != null) {
                try {
                    JSONObject info = new JSONObject();
                    info.putOpt("support", 0);
                    info.put("engine", "unknown");
                    resultCallback.onResult(info);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onDetach() {
        }
    };

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation happen only once.
     */
    private static class InstanceHolder {
        private static final RalreVanLoader INSTANCE = new RalreVanLoader();

        static RalreVanLoader get() {
            return INSTANCE;
        }
    }

    private RalreVanLoader() {
    }

    @Override
    protected String getModuleImplClass() {
        return "com.alrivik.p3dengine.RalreVanModuleImpl";
    }

    @Override
    protected Object getModuleEmptyImpl() {
        return this.emptyModule;
    }

    @Override
    protected String getModuleName() {
        return "p3dengine";
    }

    @Override
    protected void initModuleSuccess() {

    }

    public static RalreVanLoader getInstance() {
        return InstanceHolder.get();
    }
}
