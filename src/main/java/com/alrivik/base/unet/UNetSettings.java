/*
 * Supplies every value the UNet network library reads. init attaches providers for device, user
 * and build values and routes each CMS-keyed value through getConfigValue. That lookup tries the
 * "unet" section of a loaded ini file, then an optional external provider, then CMS params once
 * the platform is initialized, then CD params, and finally the caller's default. The ini file is
 * loaded by initConfig when the engine reports INITIALIZING, so reads made before that skip the
 * file. Settings changes reach the library through the nested Controller, and enablePreconnect
 * re-evaluates the preconnect value.
 */
package com.alrivik.base.unet;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.bootstrap2.FeatureFlags;
import app.fileio2.IniConfig;
import com.alrivik.base.unet.UnetPreferences;
import event.NotificationIds;
import oaid.OAIDInitializer;
import app.prefs2.SharedPrefs;
import privacy.PrivacyUtil;
import settings.SettingsManager;

import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.base.net.unet.impl.UnetSettingCast;
import com.uc.base.net.unet.impl.UnetSettingManager;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.platform.base.MobilePlatform;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.config.LanguageUtil;
import com.alrivik.config.PathConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.config.SoftInfo;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * UNet的配置逻辑
 * 1.从sdcard读取的unet.config.ini
 * 2.存储默认配置的assets/unet.config.ini
 * 3.fallback的配置，来自MobilePlatform
 */
public class UNetSettings {

    /**
     * Parsed ini file, null until loadConfig succeeds; getConfigValue and getLogLevel check it
     * before any other source.
     */
    private IniConfig config;
    private String configPath;
    /**
     * Optional second source, set through setValueProvider2 and asked only when the ini file has
     * no entry for the key.
     */
    UnetSettingValue.ValueProvider<String> valueProvider;
    /**
     * False until enablePreconnect runs; while false, getPreconnectValue returns null.
     */
    private boolean preconnectEnabled;
    /**
     * Stored by init and used by initConfig and getConfigText to open assets, so init must run
     * before either one.
     */
    private Context context;

    private UNetSettings() {
    }

    /**
     * An ini entry wins even when it is empty, because only null falls through, while every later
     * source must be non-empty to count. Example: with no ini entry, an empty provider result and
     * no CMS value, a CD param of "1" is returned over a default of "0".
     */
    private String getConfigValue(String key, String defaultValue) {
        String value = null;
        if (config != null) {
            value = config.getValue("unet", key);
            if (value != null) {
                return value;
            }
        }

        if (valueProvider != null) {
            value = valueProvider.getValue(key, defaultValue);
        }
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        // CMS is asked only after MobilePlatform reports it is initialized; before then this step
        // is skipped and the lookup moves on to CD params.
        if (MobilePlatform.isInitialize()) {
            value = CMSService.getInstance().getParamConfig(key, null);
        }
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        value = CDParamsService.getInstance().getParamValue(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return defaultValue;
    }

    public void setValueProvider2(UnetSettingValue.ValueProvider<String> provider) {
        this.valueProvider = provider;
    }

    public static UNetSettings getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder creates the single instance lazily, on the first getInstance call, using the
     * JVM's thread-safe class initialization.
     */
    static class SingletonHolder {
        static UNetSettings instance = new UNetSettings();
    }

    public boolean hasConfig() {
        return config != null;
    }

    /**
     * config is assigned only after load returns, so if load throws, the earlier config stays in
     * place. The log level is applied again because the new file may set "logLevel".
     */
    private void loadConfig(InputStream stream) throws IOException {
        if (stream != null) {
            IniConfig iniConfig = new IniConfig();
            iniConfig.load(stream);
            config = iniConfig;
            UnetManager.getInstance().setLogLevel(getLogLevel());
        } else {
            throw new IOException("InputStream(error:null)");
        }
    }

    /**
     * A stored preference beats the file. A missing entry, or one that is not a number, gives 2.
     * Example: a file value "abc" makes parseInt throw and returns 2, while "1" with no preference
     * returns 1 and so turns on request logging.
     */
    public int getLogLevel() {
        if (UnetPreferences.getInstance().hasLogLevel()) {
            return UnetPreferences.getInstance().getLogLevel();
        }

        if (hasConfig()) {
            String rawNumber = config.getValue("unet", "logLevel");
            if (!TextUtils.isEmpty(rawNumber)) {
                try {
                    return Integer.parseInt(rawNumber);
                } catch (Throwable e) {
                    return 2;
                }
            }
        }
        return 2;
    }

    /**
     * Each request's stats are logged only at the debug and verbose levels (0 verbose .. 4 error).
     */
    public boolean isRequestLogEnabled() {
        return getLogLevel() <= 1;
    }

    public String getConfigPath() {
        // Before any config has been chosen, this returns the bare file name rather than a full
        // path.
        return configPath != null ? configPath : "unet.config.ini";
    }

    /**
     * The text of the config file that was loaded (the sdcard file or the assets copy), under a
     * line with its path; only the path when it cannot be read again, "" when none was loaded.
     */
    public String getConfigText() {
        String path = configPath;
        if (path == null) {
            return "";
        }
        InputStream stream = null;
        try {
            if (path.startsWith("assets://")) {
                stream = context.getAssets().open(path.substring("assets://".length()));
            } else {
                stream = new FileInputStream(path);
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return path + "\n" + out.toString("UTF-8");
        } catch (Throwable e) {
            return path;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    enum PageImageQuality {
        ImageQualityNoImage,
        ImageQualityLowColor,
        ImageQualityStandard,
        ImageQualityFullColor,
    }

    /**
     * Shared by all threads: null means no lookup has been asked for yet, and "" means a lookup is
     * running or found no usable id.
     */
    static private volatile String cachedUtdId;

    /**
     * Passes every engine state change to initConfig, which acts only on INITIALIZING.
     */
    private UnetEngineFactory.EngineStateListener engineStateListener = (state) -> initConfig(this, state);
    /**
     * One listener object is shared by every CMS key registered in init.
     */
    private ParamConfigListener paramListener = new CmsParamListener();

    public void init(Context context) {
        // Stored first because initConfig, reached through the listener added next, opens assets
        // with this context.
        this.context = context;
        UnetEngineFactory.getInstance().addListener(engineStateListener);
        UnetSettingManager.Values values = UnetSettingManager.getInstance().getValues();
        values.UserAgent.setValueProvider(new UserAgentValueProvider());
        values.PageEnableAdBlock.setKey("setting_ad_filter_level")
                .setValueProvider(new BoolFlagValueProvider());
        values.PageEnableSmartReader.setKey("setting_smart_reader")
                .setValueProvider(new SmartReaderValueProvider());
        values.PageLayoutStyle.setKey("setting_enable_adapt_screen")
                .setValueProvider(new FlagValueProvider());
        values.PageImageQuality.setKey("setting_enable_smart_no_image")
                .setValueProvider(new ImageQualityValueProvider(this));
        // Both proxy switches read the same key through the same method, so they report the same
        // value when read together.
        values.NetworkFoxyEnable.setKey("setting_webcore_network_proxy")
                .setValueProvider(this::isNetworkProxyEnabled);
        values.NetworkWifiFoxyEnable.setKey("setting_webcore_network_proxy")
                .setValueProvider(this::isNetworkProxyEnabled);
        values.NetworkFoxyServerAddr.setValueProvider(new ParamDecodeValueProvider());
        values.NetworkWifiFoxyServerAddr.setValueProvider(new WifiFoxyAddressValueProvider());
        values.UBIMiScreenWidth.setValueProvider(new DeviceWidthValueProvider());
        values.UBIMiScreenHeight.setValueProvider(new DeviceHeightValueProvider());
        values.UBIUtdId.setValueProvider(new UtdidValueProvider(this));
        // The first read returns "" at once and starts one background lookup; when it finishes,
        // the id is cached and pushed with setValue. Later reads return the cache without another
        // lookup, so a lookup that finds nothing leaves "" in place. A result of length 0 or 1
        // counts as no id.
        values.UBIEnUtdId.setValueConditionProvider(new MainProcessWebCoreCondition())
                .setValueProvider(() -> {
                    // Both blocks lock the settings instance, so only the caller that finds null
                    // sets the pending marker and starts a lookup.
                    synchronized (this) {
                        if (cachedUtdId != null) {
                            return cachedUtdId;
                        }
                        cachedUtdId = "";
                    }
                    ThreadManager.execute(() -> {
                        String utdid = UtdidProvider.getUtdid();
                        synchronized (this) {
                            cachedUtdId = TextUtils.isEmpty(utdid) || utdid.length() == 1 ? "" : utdid;
                        }
                        values.UBIEnUtdId.setValue(cachedUtdId);
                    });
                    return cachedUtdId;
                });
        values.UBISn.setValueProvider(UsSPModel.getInstance()::getSn);
        values.UBISn2.setKey("UBISn2").setValueProvider(SettingFlags::getString);
        values.UBISiLang.setValueProvider(LanguageUtil::getLanguageTag);
        values.UBIAid.setKey("UBIAid").setValueConditionProvider(new MainProcessSettingsCondition())
                .setValueProvider(SettingFlags::getString);
        values.UBIEnAid.setKey("UBIEnAid").setValueConditionProvider(new MainProcessDispatchCondition())
                .setValueProvider(SettingFlags::getString);
        values.UBISiBrandId.setValueProvider(SoftInfo::getBid);
        values.UBISiProfileId.setValueProvider(new ConstantStringProvider());
        values.UBISiBuildSeq.setValueProvider(new BuildVersionValueProvider());
        values.UBIDn.setValueProvider(UsSPModel.getInstance()::getDn);
        values.UBISiPrd.setValueProvider(new ProductNameValueProvider());
        values.UBISiBtype.setValueProvider(SoftInfo::getBType).setDefaultValue("UC");
        values.UBISiCh.setValueProvider(SoftInfo::getCh);
        values.UBISiBmode.setValueProvider(SoftInfo::getBMode).setDefaultValue("WWW");
        values.UBISiPver.setValueProvider(new SiPverValueProvider());
        // In privacy mode only the xs param gets a provider; otherwise the five cp_param values,
        // which all read the key "cp_param", are wired instead.
        if (PrivacyUtil.isPrivacyMode()) {
            values.UBIXsParam.setKey("xs_param")
                    .setValueProvider(new XsParamValueProvider());
        } else {
            values.UBICpParamIsp.setKey("cp_param")
                    .setValueProvider(new IspValueProvider());
            values.UBICpParamProv.setKey("cp_param")
                    .setValueProvider(new ProvValueProvider());
            values.UBICpParamCity.setKey("cp_param")
                    .setValueProvider(new CityValueProvider());
            values.UBICpParamCountry.setKey("cp_param")
                    .setValueProvider(new NaValueProvider());
            values.UBICpParam.setKey("cp_param")
                    .setValueProvider(new UsModelValueProvider());
        }
        values.UBIMiGi.setKey("UBIMiGi").setValueProvider(key -> SettingsManager.getInstance().getString(key, null));
        values.UBIMiModel.setValueProvider(new DeviceModelValueProvider());
        values.UBIOaid.setValueConditionProvider(new MainProcessUsCondition())
                .setKey("UBIOaid").setValueProvider(OAIDInitializer::getOaid);
        values.UBIOaidCache.setValueConditionProvider(new MainProcessPrefetchCondition())
                .setValueProvider(OAIDInitializer::getOaid);
        // A fixed build sequence, set as a value rather than through a provider.
        values.PlatformBuildSequence.setValue("251107112314");
        values.AbTestTag.setValueProvider(new AbTestIdsValueProvider());

        UnetSettingManager.CmsValues cmsValues = UnetSettingManager.getInstance().getCmsValues();
        // Each CMS value listens for CMS pushes under its own key and resolves through
        // getConfigValue; the calls after this loop replace that provider or add defaults for
        // particular keys.
        for (UnetSettingManager.CmsValue v : cmsValues.getValues()) {
            CMSService.getInstance().addParamConfigListener(v.getKey(), paramListener);
            v.setValueProvider(this::getConfigValue);
        }
        cmsValues.UCDC_HOSTS.setDefaultValue("m.browser.example,browser.search.example,edge-v1.gateway.portal.example");
        cmsValues.DOH_HOSTS.setDefaultValue("vt.browser.example,s2.images.example,img.finder.example,ims.search.example," +
                "cdn.search.example,image.browser.example,g.static-cdn.example,ppt.browser.example,e.cdn.mybrowser.example,at.static-cdn.example");
        cmsValues.UNET_MSL_FORCE_HOSTS.setDefaultValue("*.search.example:0,*.browser.example:0,*.mybrowser.example:0");
        // Each of these lambdas passes this instance to a static helper, which reads instance
        // state such as preconnectEnabled.
        cmsValues.UNET_MSL_FORCE_SERVER_ADDR.setValueProvider((key, def) -> getForcedServerAddr(this, key, def));
        cmsValues.UNET_PREDICTOR_ENABLE.setValueProvider((key, def) -> getMainProcessValue(this, key, def));
        cmsValues.UNET_PREDICTOR_PRECONNECT_URLS_ENABLE.setValueProvider((key, def) -> getPreconnectValue(this, key, def));
        //DOH仅在主进程开启
        cmsValues.DOH_PROBE.setDefaultValue(RuntimeSettings.sIsMainProcess).setValueProvider((key, def) -> getMainProcessValue(this, key, def));
        //UCDC仅在主进程开启
        cmsValues.UCDC_PROBE.setDefaultValue(RuntimeSettings.sIsMainProcess).setValueProvider((key, def) -> getMainProcessValue(this, key, def));
        //开关开启时，按本地配置决定最终取值
        cmsValues.UNET_VSIBKRE.setValueProvider((key, def) -> getNegatedFlag(this, key, def));
        //追加固定域名
        cmsValues.UNET_VSIBKRH.setValueProvider((key, def) -> {
            String value = getConfigValue(key, def);
            // Example: a configured "a,b" becomes "a,b," followed by the fixed host, and an empty
            // or missing value gives only the fixed host.
            if (TextUtils.isEmpty(value)) {
                value = "";
            } else {
                value += ",";
            }
            value += "live.browser.example";
            return value;
        });
        cmsValues.STAT_SAMPLING_WPK_BIDS.setDefaultValue("quark-ai-search:1,quark-ai-search2:1");
        cmsValues.UNET_HTTP_CACHE_NO_VARY_SEARCH_BY_REF_HOSTS.setDefaultValue("office-cdn.browser.example,workspace-cdn.browser.example,scan-assets-dl.browser.example");
    }

    public static String getNegatedFlag(UNetSettings settings, String key, String def) {
        // When the looked-up value reads as true, the result is "0" if the misc flag preference is
        // on and "1" if it is off; a value that reads as false is returned unchanged. Example: "1"
        // with the flag on gives "0".
        String value = settings.getConfigValue(key, def);
        if (UnetSettingCast.ToBoolean(value)) {
            value = UnetPreferences.getInstance().isMiscFlagEnabled() ? "0" : "1";
        }
        return value;
    }

    public static String getMainProcessValue(UNetSettings settings, String key, String def) {
        // Outside the main process this stays null and no source is consulted.
        String value = null;
        if (RuntimeSettings.sIsMainProcess) {
            value = settings.getConfigValue(key, def);
        }
        return value;
    }

    public static String getPreconnectValue(UNetSettings settings, String key, String def) {
        String value = null;
        // Both conditions are checked on every read, which is why enablePreconnect calls update
        // after setting the flag.
        if (settings.preconnectEnabled && RuntimeSettings.sIsMainProcess) {
            value = settings.getConfigValue(key, def);
        }
        return value;
    }

    public static String getForcedServerAddr(UNetSettings settings, String key, String def) {
        // A non-empty string stored under this preference key beats every getConfigValue source,
        // and def is used only when both are empty.
        String value = SharedPrefs.getString2("79D4683F52B31C61", "");
        if (TextUtils.isEmpty(value)) {
            value = settings.getConfigValue(key, def);
        }
        if (TextUtils.isEmpty(value)) {
            value = def;
        }
        return value;
    }

    /**
     * Only acts on INITIALIZING, with the feature flag on and extra config not disabled. When the
     * sdcard file loads, the assets copy is never read.
     */
    public static void initConfig(UNetSettings settings, UnetEngineFactory.EngineState state) {
        if (state == UnetEngineFactory.EngineState.INITIALIZING && FeatureFlags.sdcardConfigEnabled
                && !UnetPreferences.getInstance().isDisableExtraConfig()) {
            String sdcardDirectory = PathConfig.getPublicDownloadPath();
            File configFile = new File(sdcardDirectory, "unet.config.ini");
            ExistsSdcardConfig:
            {
                File file = configFile;
                if (!file.exists()) {
                    break ExistsSdcardConfig;
                }
                // Recorded before the read, so if the load fails and the assets copy also fails,
                // this sdcard path stays.
                settings.configPath = file.getAbsolutePath();

                // sdcard上的配置存在时读取，加载失败则改用assets中的默认配置
                do {
                    InputStream stream = null;
                    try {
                        stream = new FileInputStream(file);
                        settings.loadConfig(stream);
                    } catch (Throwable e) {
                        Log.e("UNetSettings", "initConfigFromSdcard(init:error):" + e);
                        break ExistsSdcardConfig;
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    // After a successful load, config is no longer null, so the loop ends after
                    // one 500 ms pause and the method returns without reading assets.
                    try {
                        Thread.sleep(500);
                    } catch (Throwable e) {
                        Log.e("UNetSettings", "initConfigFromSdcard(sleep:error):" + e);
                    }
                } while (settings.config == null);
                return;
            }

            InputStream stream = null;
            try {
                stream = settings.context.getAssets().open("unet.config.ini");
                settings.loadConfig(stream);
                // The assets path is recorded only after the bundled copy has parsed.
                settings.configPath = "assets://unet.config.ini";
            } catch (Throwable e) {
                // 默认配置加载失败时不使用配置文件
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    public Boolean isNetworkProxyEnabled() {
        // A crjz_msl_igcbs value that reads as true forces the proxy on. A false or null result
        // falls back to the user setting, which counts as on when unset.
        Boolean value = UnetSettingCast.ToBoolean(getConfigValue("crjz_msl_igcbs", "0"));
        if (value != null && value) {
            return true;
        }
        return SettingsManager.getInstance().getBoolean("setting_webcore_network_proxy", true);
    }

    public void enablePreconnect() {
        UnetSettingManager.CmsValues cmsValues = UnetSettingManager.getInstance().getCmsValues();
        // The flag is set before update so that the re-read through getPreconnectValue sees it.
        // HostingInitCallback calls this after the engine initializes.
        preconnectEnabled = true;
        cmsValues.UNET_PREDICTOR_PRECONNECT_URLS_ENABLE.update();
    }

    /**
     * Turns app notifications into setting refreshes and ignores every message. User agent and DN
     * changes update their values directly. The five settings notifications map to the key their
     * providers got in init, and that key is passed to the setting manager's update. Any other
     * type does nothing.
     */
    public static class Controller extends BaseController {

        @Override
        public void onMessage(int type, Message message) {
        }

        @Override
        public void onNotification(int type, Message message) {
            String key = null;
            UnetSettingManager.Values values = UnetSettingManager.getInstance().getValues();
            if (NotificationIds.USER_AGENT_CHANGED == type) {
                values.UserAgent.update();
            } else if (NotificationIds.NETWORK_PROXY_CHANGED == type) {
                key = "setting_webcore_network_proxy";
            } else if (NotificationIds.SMART_NO_IMAGE_CHANGED == type) {
                key = "setting_enable_smart_no_image";
            } else if (NotificationIds.SMART_READER_CHANGED == type) {
                key = "setting_smart_reader";
            } else if (NotificationIds.ADAPT_SCREEN_CHANGED == type) {
                key = "setting_enable_adapt_screen";
            } else if (NotificationIds.AD_FILTER_LEVEL_CHANGED == type) {
                key = "setting_ad_filter_level";
            } else if (NotificationIds.DN_CHANGED == type) {
                values.UBIDn.update();
            }
            if (!TextUtils.isEmpty(key)) {
                UnetSettingManager.getInstance().update(key);
            }
        }
    }

}
