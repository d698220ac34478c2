package com.alrivik.feature.voice;

import com.alrivik.bundle.AbsSplitLoader;

import java.util.Map;

/**
 * Split loader of the voice module, which holds the speech engine. Until the module is installed
 * getModule() answers the empty engine below, which starts nothing.
 */
public class VoiceModuleLoader extends AbsSplitLoader<VoiceEngine> {

    private VoiceModuleLoader() {
    }

    static class InstanceHolder {
        private static final VoiceModuleLoader INSTANCE = new VoiceModuleLoader();

        static VoiceModuleLoader getInstance() {
            return INSTANCE;
        }
    }

    public static VoiceModuleLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    protected String getModuleName() {
        return "voice";
    }

    @Override
    protected String getModuleImplClass() {
        return "com.alrivik.feature.voice.engine.VoiceEngineImpl";
    }

    @Override
    protected VoiceEngine getModuleEmptyImpl() {
        return EMPTY_ENGINE;
    }

    @Override
    protected void initModuleSuccess() {
    }

    /** The engine answered while the voice module is missing: nothing starts, nothing runs. */
    private static final VoiceEngine EMPTY_ENGINE = new VoiceEngine() {
        @Override
        public void startP2TMode(String url, Map<String, String> params) {
        }

        @Override
        public int startKWSMode() {
            return -1;
        }

        @Override
        public int startKWSMode(String sessionId) {
            return -1;
        }

        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public boolean cancel() {
            return false;
        }
    };
}
