/*
 * Startup task that binds eight ServiceLocator keys to new implementation instances, one register
 * call per key, and then returns null. Each instance is built with no arguments at the moment the
 * task runs, so these bindings exist only after this task has executed.
 */
package com.alrivik.startup.task

import app.servicelocator.ServiceLocator
import app.storage.KeyPathStore
import ai.net.ValueFetcher
import app.event2.EventReporter
import app.provider.ScanFinishListener
import com.bririlin.launcher.task.StartUpTask
import com.bririlin.scank.feature.asset.request.AssetRequestConfig
import com.bririlin.scank.feature.asset.upload.IImageCompressHelper
import com.bririlin.scank.feature.assetedit.helper.IAssetEditHelper
import com.alrivik.startup.impl.AssetEditHelperImpl
import com.alrivik.startup.impl.CameraRequestConfig
import com.alrivik.startup.impl.ImageCompressor
import com.alrivik.startup.impl.PlaceholderStartupHook
import com.alrivik.startup.impl.PreRenderDataPublisher
import com.alrivik.startup.impl.RemoteStringFetcher
import com.alrivik.startup.impl.ServiceWarmupTask
import com.alrivik.startup.impl.StorageBridge
import hooks.StartupHook

class InitRegisterSKServicesTask(id: Int) : StartUpTask(id, "InitRegisterSKServicesTask") {
    override fun execute(): Void? {
        // Whether registering a key a second time replaces or keeps the earlier binding is decided
        // by ServiceLocator, not by this task.
        ServiceLocator.register(KeyPathStore::class.java, StorageBridge())
        ServiceLocator.register(ValueFetcher::class.java, RemoteStringFetcher())
        ServiceLocator.register(EventReporter::class.java, PreRenderDataPublisher())
        ServiceLocator.register(AssetRequestConfig::class.java, CameraRequestConfig())
        ServiceLocator.register(ScanFinishListener::class.java, ServiceWarmupTask())
        ServiceLocator.register(IImageCompressHelper::class.java, ImageCompressor())
        ServiceLocator.register(StartupHook::class.java, PlaceholderStartupHook())
        ServiceLocator.register(IAssetEditHelper::class.java, AssetEditHelperImpl())
        return null
    }
}
