/*
 * Second host contract, listing the helpers and services this module obtains from the host app,
 * such as assets, bitmaps, PDF, office documents, QR codes, stats and accounts. Unlike HostApi,
 * none of its methods carry nullability annotations. It also declares two void callbacks and two
 * create methods. HostLocator holds the implementation in use.
 */
package app.host;

import android.content.Context;

import app.context2.ActivityTracker;
import app.hostapi.ARTraceApi;
import app.hostapi.AccountManager2;
import app.hostapi.AiVqaHelper;
import app.hostapi.AssetHelper;
import app.hostapi.BitmapHelper;
import app.hostapi.CameraUrlHandlerContract;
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

import com.alrivik.feature.study.main.detector.image.DetectorContract;

public interface HostComponents {
    AssetHelper getAssetHelper();

    BitmapHelper getBitmapHelper();

    CameraUrlHandlerContract getOpenHandler();

    WalleApi getWalle();

    PdfApi getPDF();

    OfficeApi getOffice();

    JpegApi getJpeg();

    ImagePickerJumper getImagePickerJumper();

    /**
     * Returns JSApiRegisterApi, a different type from the one HostApi's accessor of the same name
     * returns.
     */
    JSApiRegisterApi getJSApiRegister();

    WebCacheApi getWebCache();

    FlutterApi getFlutter();

    PhotoRequestApi getPhotoRequest();

    /**
     * Typed ControllerRegisterApi here, whereas HostApi's accessor of the same name returns
     * ControllerRegister.
     */
    ControllerRegisterApi getControllerRegister();

    ExtraMarker getSKFeatureHelper();

    MemberApi getMember();

    StatApi getStat();

    MiniGame getMiniGame();

    ActivityTracker.AppStateListener getAppStateListener();

    RecoveryApi getRecovery();

    /**
     * This and onHostRelease are the only void members; the others return objects.
     */
    void onClearWeltaNix();

    @Deprecated
    String getTempDefaultSaveDir();

    QrCodeApi getQRCode();

    DeeplinkRegister getDeeplinkRegister();

    DeveloperApi getDeveloper();

    ARTraceApi getARTrace();

    UserOpHelper getUserOpHelper();

    /**
     * The only member that takes a Context.
     */
    HomeSniffer.HomeSnifferView createHomeSnifferView(Context context);

    HomeSniffer createHomeSniffer();

    AccountManager2 getAccountManager();

    DetectorContract getWebDetector();

    ImageViewModelJumper getImageViewModelJumper();

    WebEmbedCoreApi getWebEmbedCore();

    void onHostRelease();

    PaintRemoverHelper2 getPaintRemoverHelper();

    StartupApi getStartup();

    AiVqaHelper getAiVqaHelper();
}
