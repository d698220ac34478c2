/*
 * Assembles VpsRequestInfo objects from a page URL and title, plus device and app details taken
 * from app-wide singletons and fixed literals. Each public method builds fresh objects through
 * buildDeviceInfo and buildAppInfo, so calls share no state. The two variants differ: buildRequest
 * also stamps the utdid onto the device info, while buildRequestWithType sets a type, flag 0 and
 * mode 1 and leaves the device utdid unset.
 */
package app.stat.request;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.config.LanguageUtil;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.useragent.UserAgentManager;

import app.context2.ScreenInfo;

import app.deviceinfo.AssetCache;
import app.deviceinfo.MellaZoPhotoViewerHelper;

import app.vps.VpsRequestInfo;

public class RequestBuilder2 {
    @NonNull
    public static VpsRequestInfo buildRequest(String pageUrl, String pageTitle) {
        VpsRequestInfo vpsRequestInfo = new VpsRequestInfo();
        vpsRequestInfo.setUrl(pageUrl);
        vpsRequestInfo.setTitle(pageTitle);
        MellaZoPhotoViewerHelper mellaZoPhotoViewerHelperBuildDeviceInfo = buildDeviceInfo();
        // Only this variant copies the utdid into the device info; buildAppInfo records it as the
        // device id in both variants.
        mellaZoPhotoViewerHelperBuildDeviceInfo.setUtdid(UtdidProvider.getUtdid());
        vpsRequestInfo.setDeviceInfo(mellaZoPhotoViewerHelperBuildDeviceInfo);
        vpsRequestInfo.setAppInfo(buildAppInfo());
        return vpsRequestInfo;
    }

    @NonNull
    public static VpsRequestInfo buildRequestWithType(String pageUrl, String pageTitle, String requestType) {
        VpsRequestInfo vpsRequestInfo = new VpsRequestInfo();
        vpsRequestInfo.setUrl(pageUrl);
        vpsRequestInfo.setType(requestType);
        vpsRequestInfo.setTitle(pageTitle);
        vpsRequestInfo.setDeviceInfo(buildDeviceInfo());
        vpsRequestInfo.setAppInfo(buildAppInfo());
        vpsRequestInfo.setFlag(0);
        vpsRequestInfo.setMode(1);
        return vpsRequestInfo;
    }

    private static AssetCache buildAppInfo() {
        AssetCache assetCache = new AssetCache();
        assetCache.setDeviceId(UtdidProvider.getUtdid());
        assetCache.setUserAgent(UserAgentManager.getInstance().getUserAgent());
        // Reads the static ScreenInfo.displayMetrics directly, so it must be populated before any
        // request is built; the values are in pixels.
        assetCache.setScreenWidth(ScreenInfo.displayMetrics.widthPixels);
        assetCache.setScreenHeight(ScreenInfo.displayMetrics.heightPixels);
        assetCache.setExtra("");
        return assetCache;
    }

    private static MellaZoPhotoViewerHelper buildDeviceInfo() {
        MellaZoPhotoViewerHelper mellaZoPhotoViewerHelper = new MellaZoPhotoViewerHelper();
        mellaZoPhotoViewerHelper.setUid(UsSPModel.getInstance().getUid());
        // Apart from uid, bid, language and channel, every field set here is a hard-coded literal
        // and is the same in every request.
        mellaZoPhotoViewerHelper.setOs("android");
        mellaZoPhotoViewerHelper.setIp("10.0.0.141");
        mellaZoPhotoViewerHelper.setBid(SoftInfo.getBid());
        mellaZoPhotoViewerHelper.setAppId("3300");
        mellaZoPhotoViewerHelper.setBuildVersion("251107112314");
        mellaZoPhotoViewerHelper.setSource("zaodian");
        mellaZoPhotoViewerHelper.setLanguage(LanguageUtil.getLanaguage());
        mellaZoPhotoViewerHelper.setVersionName("3.1");
        mellaZoPhotoViewerHelper.setChannel(SoftInfo.getCh());
        return mellaZoPhotoViewerHelper;
    }
}
