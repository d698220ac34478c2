/*
 * Gives one process-wide object for the web core's settings. Nearly every setter passes one
 * argument under a fixed key to SettingStore, which first tells the registered SettingListener and
 * then routes the value to GlobalSettings or to local maps. Two smart options derive further
 * settings from the network. With smart no-image on and no Wi-Fi, ImageQuality gets the no-image
 * ordinal; with smart pre-read on and Wi-Fi, PrereadOptions gets the web-and-wap ordinal. These
 * values are recomputed when the options are toggled, in updateImageQualityForUrl, and in the
 * network callback once registerNetworkListener has added it. The map-based methods skip the
 * listener and write straight to GlobalSettings through SettingStore.setAll.
 */
package adblock;

import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.SettingKeys;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.webcore.NetworkChangeNotifier;
import com.alrivik.webcore.WebCoreManager;
import com.alrivik.webcore.websetting.WebSettingEnum$ImageQuality;
import com.alrivik.webcore.websetting.WebSettingEnum$PrereadType;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import app.webwindow.cms.NoImageConfig;
import settings.SettingsManager;
import app.velreria.params.VelreRiaParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FoxyManager {
    /**
     * The single listener that SettingStore calls before each typed write; null means no one is
     * notified.
     */
    private SettingListener listener;
    /**
     * The last value passed to setUbiDn, kept here even when SettingStore drops it as empty.
     */
    private String ubiDn;
    /**
     * Created along with the manager, but only attached to NetworkChangeNotifier by
     * registerNetworkListener.
     */
    private NetworkChangeListener networkListener = new NetworkChangeListener();

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private FoxyManager() {
    }

    /**
     * Pre-read runs only with smart pre-read on and Wi-Fi. True on Wi-Fi gives
     * PrereadTypeWapAndWeb; true on a mobile network, or a false flag, gives PrereadTypeNone.
     */
    static WebSettingEnum$PrereadType getPrereadType(FoxyManager foxyManager, boolean smartPreRead) {
        WebSettingEnum$PrereadType prereadType;
        if (smartPreRead) {
            int networkState = Network.state;
            prereadType = NetworkUtil.isWifi() ? WebSettingEnum$PrereadType.PrereadTypeWapAndWeb : WebSettingEnum$PrereadType.PrereadTypeNone;
        } else {
            prereadType = WebSettingEnum$PrereadType.PrereadTypeNone;
        }
        return prereadType;
    }

    /**
     * Reads the stored smart no-image flag, which is false if it is not a core key and was never
     * set.
     */
    static boolean isSmartNoImageEnabled(FoxyManager foxyManager) {
        return SettingStore.getBool("enable_smart_no_image");
    }

    /**
     * Stores the enum's ordinal rather than its name, so reordering WebSettingEnum$ImageQuality
     * changes the number the store holds.
     */
    static void applyImageQuality(FoxyManager foxyManager, WebSettingEnum$ImageQuality imageQuality) {
        SettingStore.setInt("ImageQuality", imageQuality.ordinal());
    }

    /**
     * Stored as an ordinal, the same way as image quality.
     */
    static void applyPrereadType(FoxyManager foxyManager, WebSettingEnum$PrereadType prereadType) {
        SettingStore.setInt("PrereadOptions", prereadType.ordinal());
    }

    /**
     * True only when smart no-image is on and the device is not on Wi-Fi; with the flag off, the
     * network is not checked.
     */
    static boolean isNoImageNetOn(FoxyManager foxyManager, boolean smartNoImage) {
        if (smartNoImage) {
            int networkState = Network.state;
            if (!NetworkUtil.isWifi()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built on the first getCoreCareKeys call and then reused; it stays null while all four key
     * levels are empty.
     */
    private CopyOnWriteArraySet<String> coreCareKeys = null;
    private class NetworkChangeListener implements NetworkChangeNotifier.NetworkChangeListener {
        /**
         * Each callback reapplies both network-dependent settings from the stored smart flags,
         * judging Wi-Fi by NetworkUtil.isWifi at that moment.
         */
        @Override
        public void onNetworkChanged(int networkState) {
            FoxyManager manager = FoxyManager.this;
            boolean noImageNetOn = FoxyManager.isNoImageNetOn(manager, FoxyManager.isSmartNoImageEnabled(manager));
            String.valueOf(noImageNetOn);
            // Example: with smart no-image on, a mobile connection writes ImageQualiyNoImage, and
            // a later switch to Wi-Fi writes ImageQualityFullColor back.
            FoxyManager.applyImageQuality(manager, noImageNetOn ? WebSettingEnum$ImageQuality.ImageQualiyNoImage : WebSettingEnum$ImageQuality.ImageQualityFullColor);
            // Pre-read is recomputed in the same callback, so both settings follow the same
            // network change.
            FoxyManager.applyPrereadType(manager, FoxyManager.getPrereadType(manager, SettingStore.getBool("enable_smart_pre_read")));
        }
    }

    /**
     * Holder idiom: the JVM creates the instance when this class is first initialized. That
     * happens on the first call from getInstance or from any SettingStore setter, and class
     * initialization keeps the creation to one instance across threads.
     */
    static class SingletonHolder {
        private static FoxyManager instance = new FoxyManager();
        static FoxyManager getInstance() {
            return instance;
        }
    }

    /**
     * Receives each key written through SettingStore.setBool, setInt or setString before the value
     * is stored; SettingStore.setAll does not call it.
     */
    public interface SettingListener {
        void onStringChanged(String key, String value);
        void onBooleanChanged(String key, boolean bool);
        void onIntChanged(String key, int i);
    }

    /**
     * The web core's own settings, written by key (for example "UCCustomFontSize"); values go to
     * SettingStore like the named setters of this class.
     */
    public static final class CoreSettings {
        /**
         * Goes through SettingStore.setInt, so the listener hears the write and core keys reach
         * GlobalSettings.
         */
        public void setIntValue(String key, int value) {
            SettingStore.setInt(key, value);
        }
    }

    private final CoreSettings coreSettings = new CoreSettings();

    public CoreSettings getCoreSettings() {
        return coreSettings;
    }

    public void setWebCoreConfig(String config) {
        if (config != null && WebCoreManager.getInstance().isCoreReady()) {
            int i = SettingStore.ZERO_INDEX;
        }
    }

    public void refreshWebCoreState() {
        if (WebCoreManager.getInstance().isCoreReady()) {
            int i = SettingStore.ZERO_INDEX;
        }
    }

    /**
     * Synchronized so that concurrent first callers build the set only once. The set merges levels
     * 0 to 3 and drops duplicates; for example, [a,b], [b], [] and [c] give {a,b,c}.
     */
    public synchronized CopyOnWriteArraySet<String> getCoreCareKeys() {
        if (this.coreCareKeys == null) {
            int i = SettingStore.ZERO_INDEX;
            ArrayList<String> tmp = new ArrayList<>();
            tmp.addAll(SettingStore.CoreKeysLevel0.getKeys());
            tmp.addAll(SettingStore.CoreKeysLevel1.getKeys());
            tmp.addAll(SettingStore.CoreKeysLevel2.getKeys());
            tmp.addAll(SettingStore.CoreKeysLevel3.getKeys());
            // If all four levels are empty, the field stays null, this call returns null, and the
            // next call tries again.
            if (!tmp.isEmpty()) {
                this.coreCareKeys = new CopyOnWriteArraySet<>(tmp);
            }
        }
        return this.coreCareKeys;
    }

    /**
     * Returns the same set object as getCoreCareKeys, including the null case.
     */
    public CopyOnWriteArraySet<String> getParamKeys() {
        return getCoreCareKeys();
    }

    /** Names of the host lists the core reads. */
    public Set<String> getHostNames() {
        List<String> names = GlobalSettings.getCoreCareHostListNames();
        // A null list from GlobalSettings becomes an empty set. Otherwise the names are copied
        // into a new HashSet, so duplicates collapse and changes to the returned set leave the
        // list untouched.
        return names == null ? new HashSet<String>() : new HashSet<>(names);
    }

    public void setSupportMultipleWindows(boolean supportMultipleWindows) {
        SettingStore.setBool("SupportMultipleWindows", supportMultipleWindows);
    }

    /**
     * As with every setString-based setter here, SettingStore ignores a null or empty value and
     * the earlier value stays in effect.
     */
    public void setUcdnsRequestIp(String ucdnsRequestIp) {
        SettingStore.setString("ucdns_request_ip", ucdnsRequestIp);
    }

    /**
     * Each entry with a non-empty key is written straight to GlobalSettings through
     * SettingStore.setAll, with no listener call and no local copy; a null or empty map writes
     * nothing.
     */
    public void setRequestHeaders(int type, HashMap<String, String> map) {
        SettingStore.setAll(map);
    }

    /**
     * updateCoreParams, updateSettings and updateConfigs all end in setRequestHeaders and so in
     * SettingStore.setAll.
     */
    public void updateCoreParams(int type, HashMap<String, String> params) {
        setRequestHeaders(type, params);
    }

    public void updateSettings(int type, HashMap<String, String> settings) {
        setRequestHeaders(type, settings);
    }

    public void updateConfigs(int type, HashMap<String, String> configs) {
        setRequestHeaders(type, configs);
    }

    /**
     * getUcCustomFontSize and getFontSize read back this same key.
     */
    public void setUcCustomFontSize(int fontSize) {
        SettingStore.setInt("UCCustomFontSize", fontSize);
    }

    public void setBuiltInZoomControls(boolean builtInZoomControls) {
        SettingStore.setBool("BuiltInZoomControls", builtInZoomControls);
    }

    public void setJavaScriptCanOpenWindows(boolean javaScriptCanOpenWindows) {
        SettingStore.setBool("JavaScriptCanOpenWindowsAutomatically", javaScriptCanOpenWindows);
    }

    public void setWideViewportQuirk(boolean widevPortQuirk) {
        SettingStore.setBool("WideViewportQuirk", widevPortQuirk);
    }

    public void setCrpbUadbjs(String crpbUadbjs) {
        SettingStore.setString("crpb_uadbjs", crpbUadbjs);
    }

    /** The proxy (foxy) server address set for the web core. */
    public String getProxyAddress() {
        // Returns null when FoxyServerAddr is not a core key and no non-empty address was ever
        // set.
        return SettingStore.getString("FoxyServerAddr");
    }

    /**
     * Example: after setFoxyServerAddr("a") and then setFoxyServerAddr(""), getProxyAddress still
     * returns "a".
     */
    public void setFoxyServerAddr(String foxyServerAddr) {
        SettingStore.setString("FoxyServerAddr", foxyServerAddr);
    }

    public void setEnableJavaScript(boolean enableJavascript) {
        SettingStore.setBool("EnableJavaScript", enableJavascript);
    }

    public void setWifiFoxyServerAddr(String wifiFoxyServerAddr) {
        SettingStore.setString("WifiFoxyServerAddr", wifiFoxyServerAddr);
    }

    public void setDoNotTrack(boolean doNotTrack) {
        SettingStore.setBool("DoNotTrack", doNotTrack);
    }

    public void setEnableSmartReader(boolean enableSmartReader) {
        SettingStore.setBool("EnableSmartReader", enableSmartReader);
    }

    public void setAdblockRule(String adblockRule) {
        SettingStore.setString("adblock_rule", adblockRule);
    }

    public void setNoFootmark(boolean isNoFootmark) {
        SettingStore.setBool("IsNoFootmark", isNoFootmark);
    }

    public void setAdblockAppRule(String adBlockAppRule) {
        SettingStore.setString("adblock_app_rule", adBlockAppRule);
    }

    public void setPrereadLanguage(String prereadLanguage) {
        SettingStore.setString("PrereadLanguage", prereadLanguage);
    }

    public void setAdvDnlist(String advDnlist) {
        SettingStore.setString("adv_dnlist", advDnlist);
    }

    public void setPageOnSdcardPath(String pageOnSdcardPath) {
        SettingStore.setString("PageOnSDcardPath", pageOnSdcardPath);
    }

    public void disableZendeLorEmbedSurface() {
        // The key comes from SettingKeys and gets the string "0"; enableZendeLorHybridRender
        // writes "1" the same way.
        SettingStore.setString(SettingKeys.ZendeLorEmbedSurfaceEnableList, "0");
    }

    /**
     * Uses the same direct GlobalSettings path as setRequestHeaders, with no listener call.
     */
    public void setExtraHeaders(int type, HashMap<String, String> header) {
        SettingStore.setAll(header);
    }

    public void setCpuArch(String cpuArch) {
        SettingStore.setString("CpuArch", cpuArch);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications from SettingStore.
     */
    public void setListener(SettingListener listener2) {
        this.listener = listener2;
    }

    public void setPageOnRomPath(String pageOnRomPath) {
        SettingStore.setString("PageOnROMPath", pageOnRomPath);
    }

    public void setNetworkEnableTZip(boolean networkEnableTZip) {
        SettingStore.setBool("NetworkEnableTZip", networkEnableTZip);
    }

    public void setKernelType(int kernelType) {
        SettingStore.setInt("KernelType", kernelType);
    }

    public void setPageColorTheme(int pageColorTheme) {
        SettingStore.setInt("PageColorTheme", pageColorTheme);
    }

    public void setUseWideViewport(boolean useWideViewport) {
        SettingStore.setBool("UseWideViewport", useWideViewport);
    }

    public void setPageIntelligentLayout(boolean pageIntelligentLayout) {
        SettingStore.setBool("PageEnableIntelligentLayout", pageIntelligentLayout);
    }

    public void setDisplayZoomControls(boolean displayZoomControls) {
        SettingStore.setBool("DisplayZoomControls", displayZoomControls);
    }

    public void setNetworkUseUcproxySecurity(boolean networkUseUcproxySecurity) {
        SettingStore.setBool("NetworkUseUcproxySecurity", networkUseUcproxySecurity);
    }

    /**
     * False when EnableAdBlock is not a core key and setEnableAdBlock has not run.
     */
    public boolean isAdBlockEnabled() {
        return SettingStore.getBool("EnableAdBlock");
    }

    /**
     * Maps true to 2 and false to 1 before storing.
     */
    public void setLayoutStyle(boolean isLayoutStyle2) {
        int layoutStyle = 1;
        if (isLayoutStyle2) {
            layoutStyle = 2;
        }
        SettingStore.setInt("LayoutStyle", layoutStyle);
    }

    public void setUbiCpParam(String ubiCpParam) {
        SettingStore.setString("UBICpParam", ubiCpParam);
    }

    public void setUbiDn(String ubiDn2) {
        // Kept locally first because SettingStore skips null or empty strings. After setUbiDn(""),
        // getUbiDn returns "" while UBIDn keeps its old stored value.
        this.ubiDn = ubiDn2;
        SettingStore.setString("UBIDn", ubiDn2);
    }

    public void setUbiEnUtdId(String ubiEnUtdId) {
        SettingStore.setString("UBIEnUtdId", ubiEnUtdId);
    }

    /**
     * Returns -1 for a non-core key that was never set, so callers must treat -1 as unset rather
     * than as a size.
     */
    public int getUcCustomFontSize() {
        return SettingStore.getInt("UCCustomFontSize");
    }

    /** Settings' name for {@link #getUcCustomFontSize}. */
    public int getFontSize() {
        return getUcCustomFontSize();
    }

    /** Settings' name for {@link #setUcCustomFontSize}. */
    public void setFontSize(int fontSize) {
        setUcCustomFontSize(fontSize);
    }

    public void setUbiMiAeTd(String ubiMiAndroidId) {
        SettingStore.setString("UBIMiAeTd", ubiMiAndroidId);
    }

    public void setUbiMiAeUt(String ubiMiAndroidUid2) {
        SettingStore.setString("UBIMiAeUt", ubiMiAndroidUid2);
    }

    public boolean isNoFootmarkEnabled() {
        return SettingStore.getBool("IsNoFootmark");
    }

    public void setUbiMiAndroidOs(String ubiMiAndroidOs) {
        SettingStore.setString("UBIMiAndroidOS", ubiMiAndroidOs);
    }

    /**
     * Reads the local copy, not SettingStore, so it returns the last argument even when that
     * argument was empty or null.
     */
    public String getUbiDn() {
        return this.ubiDn;
    }

    public void setUbiMiExStorageDir(String ubiMiExStorageDir) {
        SettingStore.setString("UBIMiExStorageDir", ubiMiExStorageDir);
    }

    public void setUbiMiGi(String ubiMiGi) {
        SettingStore.setString("UBIMiGi", ubiMiGi);
    }

    /**
     * Each call returns the same instance held by SingletonHolder.
     */
    public static FoxyManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * SettingStore reads this on each typed write, so a listener set later only sees later writes.
     */
    public SettingListener getListener() {
        return this.listener;
    }

    public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
        SettingStore.setBool("LoadWithOverviewMode", loadWithOverviewMode);
    }

    public void setUbiMiImei(String ubiMiImei) {
        SettingStore.setString("UBIMiImei", ubiMiImei);
    }

    /**
     * Null when the key is unset and not a core key, as with getProxyAddress.
     */
    public String getWifiFoxyServerAddr() {
        return SettingStore.getString("WifiFoxyServerAddr");
    }

    public void setUbiMiMac(String ubiMiMac) {
        SettingStore.setString("UBIMiMac", ubiMiMac);
    }

    public void setUbiMiModel(String ubiMiModel) {
        SettingStore.setString("UBIMiModel", ubiMiModel);
    }

    public void setUbiMiScreenHeight(int ubiMiScreenHeight) {
        SettingStore.setInt("UBIMiScreenHeight", ubiMiScreenHeight);
    }

    /**
     * Until this runs, network changes leave ImageQuality and PrereadOptions as they were last
     * computed. Each call adds the same listener object again.
     */
    public void registerNetworkListener() {
        NetworkChangeNotifier.getInstance().addListener(this.networkListener);
    }

    public void setUbiMiScreenWidth(int ubiMiScreenWidth) {
        SettingStore.setInt("UBIMiScreenWidth", ubiMiScreenWidth);
    }

    /**
     * Works out image quality for one URL from the smart no-image flag, the network and three URL
     * checks, then writes it.
     */
    public void updateImageQualityForUrl(String url) {
        boolean smartNoImage = SettingStore.getBool("enable_smart_no_image");
        boolean isSmartNoImage;
        if (smartNoImage) {
            int networkState = Network.state;
            // No-image is considered only when off Wi-Fi.
            isSmartNoImage = !NetworkUtil.isWifi();
        } else {
            isSmartNoImage = false;
        }
        // If any of the three URL checks is true, full color is forced. Because || short-circuits,
        // the checks run only while no-image is still possible. Example: flag on, mobile network,
        // and a URL that SearchWebInterceptor marks as a search page gives ImageQualityFullColor.
        if (!isSmartNoImage || VelreRiaParams.hasBizStr(url) || SearchWebInterceptor.isSearchPageUrl(url) || NoImageConfig.getInstance().isNoImageUrl(url)) {
            isSmartNoImage = false;
        }
        WebSettingEnum$ImageQuality imageQuality = isSmartNoImage ? WebSettingEnum$ImageQuality.ImageQualiyNoImage : WebSettingEnum$ImageQuality.ImageQualityFullColor;
        // Written as an ordinal, the same as applyImageQuality; the next network callback, which
        // ignores the URL, can overwrite it.
        SettingStore.setInt("ImageQuality", imageQuality.ordinal());
    }

    public void setXUaSwitch(boolean xUaSwitch) {
        SettingStore.setBool("x_ua_switch", xUaSwitch);
    }

    public void setOffnetOn(boolean offnetOn) {
        SettingStore.setBool("OFFNET_ON", offnetOn);
    }

    public void setBgTimer(boolean bgTimer) {
        SettingStore.setBool("BGTimer", false);
    }

    public void setUbiSiSubVersion(String ubiSiSubVersion) {
        SettingStore.setString("UBISiSubVersion", ubiSiSubVersion);
    }

    public void setUbiSiVersion(String ubiSiVersion) {
        SettingStore.setString("UBISiVersion", ubiSiVersion);
    }

    public void setEnableHuc(boolean enableHuc) {
        SettingStore.setBool("EnableHUC", enableHuc);
    }

    public void setFormSave(int formSave) {
        SettingStore.setInt("FormSave", formSave);
    }

    public void enableZendeLorHybridRender() {
        SettingStore.setString(SettingKeys.ZendeLorHybridRenderEnableList, "1");
    }

    public void setUbiSn(String ubiSn) {
        SettingStore.setString("UBISn", ubiSn);
    }

    public void setUcUploadAddr(String ucUploadAddr) {
        SettingStore.setString("UcUploadAddr", ucUploadAddr);
    }

    public void setUbiUtdId(String ubiUtdId) {
        SettingStore.setString("UBIUtdId", ubiUtdId);
    }

    public void setFullScreenMode(boolean fullScreenMode) {
        SettingStore.setBool("FullScreenMode", fullScreenMode);
    }

    public void setUcproxyAddr(String ucproxyAddr) {
        SettingStore.setString("UcproxyAddr", ucproxyAddr);
    }

    public void setNightMode(boolean isNightMode2) {
        // When SettingsManager's setting_web_ues_mask is true, IsNightMode is stored as false
        // whatever the argument; the lookup falls back to false if the mask setting is absent.
        if (SettingsManager.getInstance().getBoolean("setting_web_ues_mask", false)) {
            SettingStore.setBool("IsNightMode", false);
        } else {
            SettingStore.setBool("IsNightMode", isNightMode2);
        }
    }

    public void setUbiSiBmode(String channelId) {
        SettingStore.setString("UBISiBmode", channelId);
    }

    public void setUbiSiBrandId(String ubiSiBrandId) {
        SettingStore.setString("UBISiBrandId", ubiSiBrandId);
    }

    public void setUbiSiBtype(String ubiSiBtype) {
        SettingStore.setString("UBISiBtype", ubiSiBtype);
    }

    public void setUbiSiBuildSeq(String ubiSiBuildSeq) {
        SettingStore.setString("UBISiBuildSeq", ubiSiBuildSeq);
    }

    public void setUbiSiCh(String ubiSiCh) {
        SettingStore.setString("UBISiCh", ubiSiCh);
    }

    public void setDefaultEncoding(int defaultEncoding) {
        SettingStore.setInt("DefaultEncoding", defaultEncoding);
    }

    public void setUbiSiLang(String ubiSiLang) {
        SettingStore.setString("UBISiLang", ubiSiLang);
    }

    public void setUbiSiPlatform(String ubiSiPlatform) {
        SettingStore.setString("UBISiPlatform", ubiSiPlatform);
    }

    public void setEnableAdBlock(boolean isEnableAdBlock) {
        SettingStore.setBool("EnableAdBlock", isEnableAdBlock);
    }

    public void setUbiSiPrd(String ubiSiPrd) {
        SettingStore.setString("UBISiPrd", ubiSiPrd);
    }

    public void setUbiSiProfileId(String ubiSiProfileId) {
        SettingStore.setString("UBISiProfileId", ubiSiProfileId);
    }

    public void setUserAgentType(int userAgentType) {
        SettingStore.setInt("UserAgentType", userAgentType);
    }

    /**
     * Returns -1 when the key is unset and not a core key.
     */
    public int getUserAgentType() {
        return SettingStore.getInt("UserAgentType");
    }

    public void setTouchScrollMode(boolean touchScrollMode) {
        SettingStore.setBool("TouchScrollMode", touchScrollMode);
    }

    public void setUbiSiPver(String ubiSiPver) {
        SettingStore.setString("UBISiPver", ubiSiPver);
    }

    public void setUmid(String umid) {
        SettingStore.setString("umid", umid);
    }

    public void setLinkOpenPolicy(int linkOpenPolicy) {
        SettingStore.setInt("LinkOpenPolicy", linkOpenPolicy);
    }

    public void setSupportZoom(boolean supportZoom) {
        SettingStore.setBool("SupportZoom", supportZoom);
    }

    /**
     * Stores the flag and then applies it at once for the current network, so ImageQuality matches
     * without waiting for a network callback.
     */
    public void setSmartNoImage(boolean on) {
        String.valueOf(on);
        SettingStore.setBool("enable_smart_no_image", on);
        boolean noImageNetOn;
        if (on) {
            int networkState = Network.state;
            // Uses the same rule as isNoImageNetOn; turning the flag off always writes
            // ImageQualityFullColor.
            noImageNetOn = !NetworkUtil.isWifi();
        } else {
            noImageNetOn = false;
        }
        WebSettingEnum$ImageQuality imageQuality = noImageNetOn ? WebSettingEnum$ImageQuality.ImageQualiyNoImage : WebSettingEnum$ImageQuality.ImageQualityFullColor;
        SettingStore.setInt("ImageQuality", imageQuality.ordinal());
    }

    /**
     * Stores the flag, then recomputes PrereadOptions at once using the rule in getPrereadType.
     */
    public void setSmartPreRead(boolean on) {
        SettingStore.setBool("enable_smart_pre_read", on);
        WebSettingEnum$PrereadType prereadType;
        if (on) {
            int networkState = Network.state;
            prereadType = NetworkUtil.isWifi() ? WebSettingEnum$PrereadType.PrereadTypeWapAndWeb : WebSettingEnum$PrereadType.PrereadTypeNone;
        } else {
            prereadType = WebSettingEnum$PrereadType.PrereadTypeNone;
        }
        // Turning the option off writes the ordinal of PrereadTypeNone, whatever the network.
        SettingStore.setInt("PrereadOptions", prereadType.ordinal());
    }

    public void setUcProxyMobileNetwork(boolean ucProxyMobileNetwork) {
        SettingStore.setBool("UCProxyMobileNetwork", ucProxyMobileNetwork);
    }

    public void setUcProxyWifi(boolean ucProxyWifi) {
        SettingStore.setBool("UCProxyWifi", ucProxyWifi);
    }
}
