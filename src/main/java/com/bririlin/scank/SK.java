/*
 * Acts as the host component set for the app. Its constructor first builds and installs the bridge
 * registry and the default MeltaBexHost, then creates one instance of each module, and most
 * getters hand those instances back. Some getters instead create a new object on each call or
 * return a shared singleton. onHostRelease and onClearWeltaNix release or clear state that is held
 * in other classes.
 */
package com.bririlin.scank;

import android.content.Context;

import androidx.annotation.Keep;

import app.context2.ActivityTracker;
import assethelper.AssetHelperImpl;
import app.weltanix.HistoryManager;
import hostrelease.ReleaseHelper;
import qrcode.jsapi.QrDetectorManager;

import app.bridge2.AccountBridgeImpl;
import app.bridge2.AssetBridgeImpl;
import app.bridge2.BridgeRegistry;
import app.bridge2.CameraBridge2;
import app.bridge2.CalraTroImpl;
import app.bridge2.GlideImageLoader;
import app.bridge2.MemberInfoProvider;

import app.camera2.BaseRetainListener;
import app.camera2.BaseWindowDelegate;
import app.camera2.CameraAccountBridge;
import app.camera2.CameraUrlHandler;
import app.camera2.CameraWindowRegistry;
import app.camera2.ControllerRouteRegistry;
import app.camera2.DefaultAccountListener;
import app.camera2.DefaultCameraController;
import app.camera2.DefaultNetListener;
import app.camera2.DefaultPageListener;
import app.camera2.DefaultResourceListener;
import app.camera2.DefaultStatListener;
import app.camera2.DefaultSyncListener;
import app.camera2.DefaultTaskListener;
import app.camera2.ImagePickerJumperImpl;
import skimpl.ImageViewModelJumperImpl;
import app.camera2.JsApiRegistrar;
import app.camera2.ListenerStub;
import app.camera2.LoginRetainHandler;
import skimpl.MiniGameImpl;
import skimpl.OfficeImpl;
import skimpl.P3DImpl;
import app.camera2.PdfPathResolver;
import app.camera2.PhotoRequestHandler;
import app.camera2.PhotoSnifferService;
import skimpl.QrCodeImpl;
import app.camera2.RouteRegistryAdapter;
import app.camera2.ServiceStub;
import app.camera2.SingletonHolder;
import app.camera2.SnifferBubbleWrapper;
import app.camera2.WebCacheLoader;

import app.host.HostComponents;

import com.bririlin.scank.module.SKAppStateListener;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.main.ai.AiChatStarter;
import com.alrivik.feature.study.main.detector.image.DetectorContract;
import com.alrivik.feature.study.main.detector.image.MeltaBexDetector;
import com.alrivik.brivanix.alinnkit.image.NoOpJsApiTag;
import com.alrivik.brivanix.alinnkit.image.PaintRemoverHelper;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.hostapi.AccountManager2;
import app.hostapi.ARTraceApi;
import app.hostapi.AiVqaHelper;
import app.hostapi.AssetHelper;
import app.hostapi.BitmapHelper;
import app.hostapi.ControllerRegisterApi;
import app.hostapi.DeeplinkRegister;
import app.hostapi.DeveloperApi;
import app.hostapi.ExtraMarker;
import app.hostapi.FlutterApi;
import app.hostapi.HomeSniffer;
import app.hostapi.ImagePickerJumper;
import app.hostapi.ImageViewModelJumper;
import app.hostapi.JSApiRegisterApi;
import app.hostapi.JpegApi;
import app.hostapi.MemberApi;
import app.hostapi.MiniGame;
import app.hostapi.OfficeApi;
import skapi.P3DApi;
import app.hostapi.PaintRemoverHelper2;
import app.hostapi.PdfApi;
import app.hostapi.PhotoRequestApi;
import app.hostapi.QrCodeApi;
import app.hostapi.RecoveryApi;
import app.hostapi.StartupApi;
import app.hostapi.StatApi;
import app.hostapi.UserOpHelper;
import app.hostapi.WalleApi;
import app.hostapi.WebCacheApi;
import app.hostapi.WebEmbedCoreApi;

@Keep
public class SK implements HostComponents {

    public SK() {
        // Bridges are collected on a builder and installed in one BridgeRegistry.init call;
        // setInitialized receives ReleaseConfig.isDevRelease(), so that flag depends on the
        // release kind.
        BridgeRegistry.Builder2 builder = new BridgeRegistry.Builder2();
        builder.setBrowserBridge(new MeltaBexWindowHandler());
        builder.setAssetBridge(new AssetBridgeImpl());
        builder.setEventBridge(new CalraTroImpl());
        builder.setAccountBridge(new AccountBridgeImpl());
        builder.setScanMemberBridge(new MemberInfoProvider());
        builder.setImageBridge(new GlideImageLoader());
        builder.setCameraBridge(new CameraBridge2());
        builder.setInitialized(ReleaseConfig.isDevRelease());
        BridgeRegistry.init(builder);
        // Each construction of SK replaces any host stored earlier in SKHostHolder with a new
        // DefaultMeltaBexHost.
        SKHostHolder.setHost(new DefaultMeltaBexHost());
        // Modules are created only after the bridges and the host are registered
        mAppStateListener = new SKAppStateListener();
        mSKJsApiRegister = new JsApiRegistrar();
        mWebCache = new WebCacheLoader();
        mOpenHandler = new CameraUrlHandler();
        mP3D = new P3DImpl();
        mBitmapCreator = new DefaultStatListener();
        mARTrace = new DefaultSyncListener();
        mPDF = new PdfPathResolver();
        mQRCode = new QrCodeImpl();
        mMember = new DefaultNetListener();
        mStat = new DefaultPageListener();
        mWebEmbedCore = new DefaultResourceListener();
        mDeveloper = new ListenerStub();
        mSKWalle = new DefaultTaskListener();
        mOffice = new OfficeImpl();
        mRecovery = new DefaultAccountListener();
        mControllerRegister = new ControllerRouteRegistry();
        mMiniGame = new MiniGameImpl();
        mStartup = new DefaultCameraController();
        mFlutter = new ServiceStub();
        mDeeplinkRegister = new RouteRegistryAdapter();
        mUserOpHelper = new LoginRetainHandler();
        mAssetHelper = new AssetHelperImpl();
        mSKAccountManager = new CameraAccountBridge();
        mAiVqaHelper = new AiChatStarter();
        mSKPhotoRequest = new PhotoRequestHandler();
        // NoOpJsApiTag is the object that getSKFeatureHelper returns as an ExtraMarker.
        mSKFeatureHelper = new NoOpJsApiTag();
    }

    /**
     * Each final field holds the one instance its getter returns, so repeated calls give the same
     * object. Field names do not always match the API they serve; for example mBitmapCreator backs
     * getBitmapHelper, and mMember and mStat hold net and page listeners.
     */
    private final SKAppStateListener mAppStateListener;
    private final JsApiRegistrar mSKJsApiRegister;
    private final WebCacheLoader mWebCache;
    private final CameraUrlHandler mOpenHandler;
    private final P3DImpl mP3D;
    private final DefaultStatListener mBitmapCreator;
    private final DefaultSyncListener mARTrace;
    private final PdfPathResolver mPDF;
    private final QrCodeImpl mQRCode;
    private final DefaultNetListener mMember;
    private final DefaultPageListener mStat;
    private final DefaultResourceListener mWebEmbedCore;
    private final ListenerStub mDeveloper;
    private final DefaultTaskListener mSKWalle;
    private final OfficeImpl mOffice;
    private final DefaultAccountListener mRecovery;
    /**
     * Declared as CameraWindowRegistry but assigned a ControllerRouteRegistry, which
     * getControllerRegister returns as a ControllerRegisterApi.
     */
    private final CameraWindowRegistry mControllerRegister;
    private final MiniGameImpl mMiniGame;
    /**
     * These fields are typed by an interface or base type, so only those types' members are
     * reachable through them.
     */
    private final StartupApi mStartup;
    private final BaseRetainListener mFlutter;
    private final BaseWindowDelegate mDeeplinkRegister;
    private final LoginRetainHandler mUserOpHelper;
    private final AssetHelper mAssetHelper;
    private final AccountManager2 mSKAccountManager;
    private final AiVqaHelper mAiVqaHelper;
    private final PhotoRequestApi mSKPhotoRequest;
    private final ExtraMarker mSKFeatureHelper;

    @Override
    public OfficeApi getOffice() {
        return mOffice;
    }

    @Override
    public RecoveryApi getRecovery() {
        return mRecovery;
    }

    @Override
    public WebEmbedCoreApi getWebEmbedCore() {
        return mWebEmbedCore;
    }

    @Override
    public FlutterApi getFlutter() {
        return mFlutter;
    }

    @Override
    public DeveloperApi getDeveloper() {
        return mDeveloper;
    }

    @Override
    public DeeplinkRegister getDeeplinkRegister() {
        return mDeeplinkRegister;
    }

    @Override
    public void onHostRelease() {
        // Both detector switches are set back to true before any release work is done.
        BrivaNixDevSettings.qrDetectorEnabled = true;
        BrivaNixDevSettings.coarseDetectorEnabled = true;
        // QrDetectorManager.release is posted through ThreadManager with the argument 3 instead of
        // being called here, so it may finish after this method returns; the two releases that
        // follow run synchronously.
        ThreadManager.post(3, QrDetectorManager::release);
        ReleaseHelper.release();
        HistoryManager.getInstance().release();
    }

    @Override
    public void onClearWeltaNix() {
        // Clears the history with a null argument, whereas onHostRelease releases the manager.
        HistoryManager.getInstance().clear(null);
    }

    @Override
    public WebCacheApi getWebCache() {
        return mWebCache;
    }

    @Override
    public ActivityTracker.AppStateListener getAppStateListener() {
        return mAppStateListener;
    }

    @Override
    public StatApi getStat() {
        return mStat;
    }

    @Override
    public AiVqaHelper getAiVqaHelper() {
        return mAiVqaHelper;
    }

    @Override
    public ControllerRegisterApi getControllerRegister() {
        return mControllerRegister;
    }

    @Override
    public DetectorContract getWebDetector() {
        // Each call creates a new detector through MeltaBexDetector.create instead of reusing a
        // field.
        return MeltaBexDetector.create();
    }

    @Override
    public UserOpHelper getUserOpHelper() {
        return mUserOpHelper;
    }

    @Override
    public BitmapHelper getBitmapHelper() {
        return mBitmapCreator;
    }

    @Override
    public ARTraceApi getARTrace() {
        return mARTrace;
    }

    @Override
    public QrCodeApi getQRCode() {
        return mQRCode;
    }

    @Override
    public StartupApi getStartup() {
        return mStartup;
    }

    @Override
    public ExtraMarker getSKFeatureHelper() {
        return mSKFeatureHelper;
    }

    @Override
    public AccountManager2 getAccountManager() {
        return mSKAccountManager;
    }

    @Override
    public ImageViewModelJumper getImageViewModelJumper() {
        // Returns a new jumper on every call, unlike the field-backed getters.
        return new ImageViewModelJumperImpl();
    }

    @Override
    public ImagePickerJumper getImagePickerJumper() {
        return new ImagePickerJumperImpl();
    }

    public P3DApi getP3D() {
        // Returns the same P3DImpl created in the constructor, typed as P3DApi.
        return mP3D;
    }

    @Override
    public PhotoRequestApi getPhotoRequest() {
        return mSKPhotoRequest;
    }

    @Override
    public AssetHelper getAssetHelper() {
        return mAssetHelper;
    }

    @Override
    public HomeSniffer createHomeSniffer() {
        // Creates a new sniffer on every call.
        return new PhotoSnifferService();
    }

    @Override
    public PaintRemoverHelper2 getPaintRemoverHelper() {
        // Returns the shared PaintRemoverHelper.INSTANCE, so every caller gets the same object.
        return PaintRemoverHelper.INSTANCE;
    }

    @Override
    public HomeSniffer.HomeSnifferView createHomeSnifferView(Context context) {
        // Creates a new bubble view bound to the given context on every call.
        return new SnifferBubbleWrapper(context);
    }

    @Override
    public JpegApi getJpeg() {
        // Returns the shared SingletonHolder.INSTANCE as the JpegApi.
        return SingletonHolder.INSTANCE;
    }

    @Override
    public CameraUrlHandler getOpenHandler() {
        return mOpenHandler;
    }

    @Override
    public PdfApi getPDF() {
        return mPDF;
    }

    @Override
    public JSApiRegisterApi getJSApiRegister() {
        return mSKJsApiRegister;
    }

    @Override
    public MemberApi getMember() {
        return mMember;
    }

    @Override
    public String getTempDefaultSaveDir() {
        // Resolves the directory on every call from the "common" saver, so the path is whatever
        // getCurrentDir reports at that moment.
        return TempImageSaver.forBusiness("common").getCurrentDir();
    }

    @Override
    public MiniGame getMiniGame() {
        return mMiniGame;
    }

    @Override
    public WalleApi getWalle() {
        return mSKWalle;
    }
}
