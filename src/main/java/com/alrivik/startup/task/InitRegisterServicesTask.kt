/*
 * Startup task that logs its class name, then fills ServiceLocator with bindings for keys covering
 * accounts, toasts, URL handling, JS events, subtitles, cloud drive, error callbacks, connectivity
 * and others. Twenty-eight keys get a freshly built instance through register. Tracer and
 * ResourceLoader2 instead get factory objects through registerFactory. Several keys are import
 * aliases, so the key is the imported class, not the alias name. The bindings exist only once
 * execute has run.
 */
package com.alrivik.startup.task

import android.util.Log
import app.cloudvideo.CloudPlayerApi
import app.cloud.subtitle.SubtitleImportStore
import app.callback3.ErrorMessageCallback
import app.callback3.ThrowableCallback
import app.deeplink2.Broadcaster
import app.deeplink2.JsEventSender
import app.deeplink2.UrlLoader
import fileinfo.FileTypeChecker as FileTypeApi
import app.network2.HostEnvironmentApi
import app.network2.ToastApi
import app.network2.UrlCodecApi
import app.subtitle2.SubtitleFlags
import app.subtitle2.SubtitleRepository
import app.subtitle2.SubtitleSettingsApi
import app.subtitle2.SubtitlePlayerBridge
import app.subtitle3.SubtitleStore
import app.servicelocator.ServiceLocator
import account.AccountService
import aistudio.service.CloudDriveRepository
import aistudio.service.StringCallback
import airship.callback.EventListener2
import com.bririlin.kmp.base.net.ConnectivityChecker
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveApi
import com.bririlin.kmp.kmp_clouddrive.filemanager.CloudFileManager
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.IAlgorRequestManager
import com.bririlin.kmp_ai_studio.video.generator.ResourceLoader2
import com.bririlin.launcher.task.StartUpTask
import com.alrivik.ai.oss.AIOssKmpUploadHelper
import com.alrivik.base.kmp.AlgorRequestManagerImpl
import com.alrivik.base.kmp.ContentSinkBridge
import com.alrivik.base.kmp.CloudVideoBridge
import com.alrivik.base.kmp.DownloadClientServiceImpl
import com.alrivik.base.kmp.EmptyCallbackAdapter
import com.alrivik.base.kmp.EmptyListener
import com.alrivik.base.kmp.ErrorListenerBridge
import com.alrivik.base.kmp.EventBridge
import com.alrivik.base.kmp.FileProviderServiceImpl
import com.alrivik.base.kmp.FileTypeResolver
import com.alrivik.base.kmp.HostEnvironment
import com.alrivik.base.kmp.JsBridge
import com.alrivik.base.kmp.LogErrorSink
import com.alrivik.base.kmp.LogSink
import com.alrivik.base.kmp.NetworkConnectivityChecker
import com.alrivik.base.kmp.ServiceFactory
import com.alrivik.base.kmp.ShareDialogBridge
import com.alrivik.base.kmp.StatBridge
import com.alrivik.base.kmp.ToastBridge
import com.alrivik.base.kmp.UrlCodecBridge
import com.alrivik.base.kmp.WebLoaderBridge
import com.alrivik.base.kmp.AccountBridge
import com.alrivik.feature.player.subtitle.impl.LegacySubtitleProcessor
import com.alrivik.feature.player.subtitle.impl.SubtitleFeatureConfig
import com.alrivik.feature.player.subtitle.impl.SubtitleHistoryRecordStore
import com.alrivik.feature.player.subtitle.impl.SubtitleServiceImpl
import com.alrivik.feature.player.subtitle.impl.SubtitleSyncDispatcher
import kmphost.HostCallback as AdapterKey
import kmphost.HostListener as ListenerKey
import videogen.ResourceLoaderFactory
import app.ai.request.JsApiCaller
import ai.net.AirshipRequester
import trace.Tracer
import video.subtitle.SubtitleSettingsStore

class InitRegisterServicesTask(id: Int) : StartUpTask(id, "InitRegisterServicesTask") {
    override fun execute(): Void? {
        // Logs at error level with a fixed tag on every run; it only records that the task ran and
        // has no effect on the registrations.
        Log.e("zfw", InitRegisterServicesTask::class.java.name)
        ServiceLocator.register(AccountService::class.java, AccountBridge())
        ServiceLocator.register(ToastApi::class.java, ToastBridge())
        ServiceLocator.register(JsEventSender::class.java, EventBridge())
        ServiceLocator.register(Broadcaster::class.java, LogSink())
        ServiceLocator.register(UrlCodecApi::class.java, UrlCodecBridge())
        // registerFactory hands over a ServiceFactory rather than a built Tracer; ServiceLocator
        // and ServiceFactory decide how and when Tracer instances come from it, not this task.
        ServiceLocator.registerFactory(Tracer::class.java, ServiceFactory())
        ServiceLocator.register(UrlLoader::class.java, WebLoaderBridge())
        ServiceLocator.register(HostEnvironmentApi::class.java, HostEnvironment())
        ServiceLocator.register(CloudPlayerApi::class.java, CloudVideoBridge())
        // Subtitle bindings are split: settings, import store, store and flags are bound here, and
        // the player bridge and repository are bound after the cloud drive keys.
        ServiceLocator.register(SubtitleSettingsApi::class.java, SubtitleSyncDispatcher())
        ServiceLocator.register(SubtitleImportStore::class.java, SubtitleHistoryRecordStore())
        ServiceLocator.register(SubtitleStore::class.java, SubtitleSettingsStore())
        ServiceLocator.register(SubtitleFlags::class.java, SubtitleFeatureConfig())
        ServiceLocator.register(StringCallback::class.java, ContentSinkBridge())
        // Cloud drive keys come from two packages. CloudDriveRepository comes from the aistudio
        // service package and CloudDriveApi from the KMP cloud drive module, and each has its own
        // implementation.
        ServiceLocator.register(CloudDriveRepository::class.java, ShareDialogBridge())
        ServiceLocator.register(CloudDriveApi::class.java, DownloadClientServiceImpl())
        ServiceLocator.register(EventListener2::class.java, StatBridge())
        ServiceLocator.register(SubtitlePlayerBridge::class.java, SubtitleServiceImpl())
        ServiceLocator.register(SubtitleRepository::class.java, LegacySubtitleProcessor())
        ServiceLocator.register(ThrowableCallback::class.java, ErrorListenerBridge())
        ServiceLocator.register(ErrorMessageCallback::class.java, LogErrorSink())
        ServiceLocator.register(IAlgorRequestManager::class.java, AlgorRequestManagerImpl())
        // AdapterKey and ListenerKey are import aliases for kmphost.HostCallback and
        // kmphost.HostListener, and those classes are the actual keys, bound to
        // EmptyCallbackAdapter and EmptyListener.
        ServiceLocator.register(AdapterKey::class.java, EmptyCallbackAdapter())
        ServiceLocator.register(ListenerKey::class.java, EmptyListener())
        ServiceLocator.register(JsApiCaller::class.java, JsBridge())
        // FileTypeApi is an import alias for fileinfo.FileTypeChecker, so a lookup must use that
        // class as its key.
        ServiceLocator.register(FileTypeApi::class.java, FileTypeResolver())
        ServiceLocator.register(CloudFileManager::class.java, FileProviderServiceImpl())
        ServiceLocator.register(ConnectivityChecker::class.java, NetworkConnectivityChecker())
        ServiceLocator.register(AirshipRequester::class.java, AIOssKmpUploadHelper())
        // This is the second factory registration: ResourceLoaderFactory is stored in place of a
        // ResourceLoader2 instance, as with Tracer above.
        ServiceLocator.registerFactory(ResourceLoader2::class.java, ResourceLoaderFactory())
        return null
    }
}
