/*
 * Base for worker plugins that PluginRegistry2 builds per worker instance, binds with a Bundle
 * holding "groupId" and stores under getName().
 */
package com.uc.application.pelvedor.plugin;

import android.os.Bundle;

import worker.WorkerPlugin;

import com.uc.application.pelvedor.PLWInstance;

/**
 * PL插件
 */
public abstract class InstancePlugin implements WorkerPlugin {

    public abstract void bindInstance(PLWInstance plwInstance, Bundle bundle);

    public abstract String getName();

}
