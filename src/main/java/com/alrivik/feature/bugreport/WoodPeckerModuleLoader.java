package com.alrivik.feature.bugreport;

import android.app.Activity;

import com.alrivik.bundle.AbsSplitLoader;

import java.util.LinkedHashMap;

/**
 * Loads the wpk_bug_reporter split module and exposes its implementation as IQKWoodPeckerModule.
 */
public class WoodPeckerModuleLoader extends AbsSplitLoader {

    /**
     * Holder-class idiom: INSTANCE is created when the class is first used, and the JVM makes that
     * creation thread-safe.
     */
    static class WoodPeckerLoaderHolder {
        private static final WoodPeckerModuleLoader INSTANCE = new WoodPeckerModuleLoader();

        static WoodPeckerModuleLoader getInstance() {
            return INSTANCE;
        }
    }

    @Override
    protected void initModuleSuccess() {
    }

    @Override
    protected String getModuleName() {
        // This name and the impl class name must match the split bundle that is actually shipped.
        return "wpk_bug_reporter";
    }

    @Override
    protected String getModuleImplClass() {
        return "com.uc.wpkbugreport.QKWoodPeckerModuleIMPL";
    }

    /**
     * A fallback whose methods all do nothing, so callers can invoke the module without a null
     * check.
     */
    private static final IQKWoodPeckerModule emptyModule = new IQKWoodPeckerModule() {
        @Override
        public void initWoodPecker(Activity activity, LinkedHashMap<String, String> extraKv, IQKWoodPeckerEventCallback callback, boolean isLocalDebugModule) {
        }

        @Override
        public void startWoodPeckerPage(String imgPath) {
        }

        @Override
        public void removeWoodPecker() {
        }

        @Override
        public void changeWoodPeckerVisibility(boolean visible) {

        }
    };

    @Override
    protected Object getModuleEmptyImpl() {
        return emptyModule;
    }
}
