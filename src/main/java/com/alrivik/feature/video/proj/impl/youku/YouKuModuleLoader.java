/*
 * Lazily creates one loader for the Youku projection module and gives the AbsSplitLoader base the
 * module name and implementation class to load. On success it only writes a log line.
 */
package com.alrivik.feature.video.proj.impl.youku;

import com.uc.mirror.AbstractProjectionService;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.feature.video.proj.ProjLog;

/**
 * @Description: 优酷投屏模块加载
 */
class YouKuModuleLoader extends AbsSplitLoader<AbstractProjectionService> {
    public static YouKuModuleLoader getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Holder idiom: the instance is built when get() first loads this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final YouKuModuleLoader INSTANCE = new YouKuModuleLoader();
        static YouKuModuleLoader get() {
            return YouKuModuleLoader.InstanceHolder.INSTANCE;
        }
    }

    private YouKuModuleLoader() {
    }

    @Override
    protected String getModuleName() {
        return "youku_projection";
    }

    @Override
    protected String getModuleImplClass() {
        return "com.uc.mirror.engine.YoukuProjectionService";
    }

    @Override
    protected AbstractProjectionService getModuleEmptyImpl() {
        return null;
    }

    @Override
    protected void initModuleSuccess() {
        ProjLog.i("YouKuModuleLoader", "load youku module success");
    }
}
