/*
 * Sets up Compass configuration once, through a lazily created singleton. The constructor
 * initializes the precache controller and enables or disables precaching of the search URL and two
 * bundles according to feature flags and stored prefs. It then writes fallback values for three
 * keys into Settings and posts a background task that runs syncConfigs. syncConfigs reads each
 * Settings key and each Pars key from CMS, pushes the current value at once, and registers
 * listeners so that later CMS changes keep arriving. backupConfigs is filled before the task is
 * posted, so the task sees the fallbacks.
 */
package com.alrivik.feature.compass;

import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.extension.precache.PrecacheController;
import com.uc.pars.api.Pars;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.prefs2.PrefsUtil;
import app.sgi.SgiFacade;

public class CompassConfig {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Fallback values keyed by config key; filled in the constructor and read by syncConfigs,
     * where they replace the Settings default for the same key.
     */
    private HashMap<String, String> backupConfigs = new HashMap<>();

    /**
     * Forwards every CMS change of a Pars key straight to Pars.setConfig and ignores the property
     * flag.
     */
    class ParsConfigSyncListener implements com.uc.sdk.cms.listener.ParamConfigListener {
        @Override
        public void onParamChanged(String key, String value, boolean property) {
            Pars.setConfig(key, value);
        }
    }

    public static CompassConfig getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Class initialization creates INSTANCE on the first getInstance call, and the JVM runs that
     * initialization only once.
     */
    static final class InstanceHolder {
        private static final CompassConfig INSTANCE = new CompassConfig();

        static CompassConfig get() {
            return INSTANCE;
        }
    }

    /**
     * Field initializers, including paramListener, run before this body, so the listener already
     * exists when the posted sync task uses it.
     */
    private CompassConfig() {
        PrecacheController.getInstance().init();
        updatePrecacheState();

        backupConfigs.put("cms_compass_app_whitelist", "https://search.example/api/rest?method=learning_mode.home&format=html,https://apps.example/apps/gaokao/routes/H9MxhdoSF,https://pages.example/blm/doc-ssr-293/home,https://pages.example/blm/doc-ssr-293/manage");
        backupConfigs.put("cms_compass_swiper_backup_render", "https://pages.example/blm/question-topbar-266/index?hi=1,https://pre-pages.example/blm/input-bar-904/index");
        backupConfigs.put("cms_compass_prerender_backup_render", "https://pages.example/blm/question-topbar-266/index?hi=1,https://pre-pages.example/blm/input-bar-904/index");
        for (Map.Entry<String, String> item : backupConfigs.entrySet()) {
            Settings.getInstance().setConfig(item.getKey(), item.getValue());
        }
        // Runs the CMS reads and listener registration as a posted task rather than inside the
        // constructor; the instance is passed explicitly because syncConfigs is static.
        TaskRunner.postTask(() -> syncConfigs(CompassConfig.this));
    }

    private final ParamConfigListener paramListener = new PelreToListener();

    public static void syncConfigs(CompassConfig config) {
        // Each row holds the key at index 0 and its default value at index 1.
        String[][] configs = Settings.getInstance().getKeys();
        CMSService service = CMSService.getInstance();

        for (int i = 0; i < configs.length; i++) {
            String key = configs[i][0];
            String dValue = configs[i][1];
            // For example, "cms_compass_app_whitelist" gets the backup URL list as its default, so
            // that list is used when CMS holds no value.
            if (config.backupConfigs.containsKey(key)) {
                dValue = config.backupConfigs.get(key);
            }
            // Pushes the current value first, so the listener starts in step with CMS, then
            // registers it so that later changes to the same key reach it.
            config.paramListener.onParamChanged(key, service.getParamConfig(key, dValue), false);
            service.addParamConfigListener(key, config.paramListener);
        }

        // 同步业务配置到Pars中
        ParsConfigSyncListener parsNotifyListener = config.new ParsConfigSyncListener();
        CMSService parsService = CMSService.getInstance();
        java.util.List<String> parsConfigs = Pars.getConfigKeyList();
        for (String key : parsConfigs) {
            // A Pars key with no CMS value is set to an empty string; the value is pushed whether
            // or not CMS had one.
            String value = parsService.getParamConfig(key, "");
            Pars.setConfig(key, value);
            parsService.addParamConfigListener(key, parsNotifyListener);
        }
    }

    /**
     * The first matching branch picks the switch. With search web off, the pref decides and
     * defaults to false. When the entry is shown, the switch is on only while prerender is not
     * online. With AI search, the pref decides and defaults to false; otherwise a pref that
     * defaults to true decides. For example, with search web on, no entry, no AI search and the
     * last pref unset, the switch is true and precaching is enabled.
     */
    public void updatePrecacheState() {
        boolean switchOn;
        if (!SgiSearchUrlHelper.isSearchWebEnabled()) {
            switchOn = PrefsUtil.getBoolean("cms_search_web_window_pars_enable", false);
        } else if (SgiFacade.shouldShowEntry()) {
            switchOn = !SgiFacade.isPrerenderOnline();
        } else if (SgiSearchUrlHelper.isAiSearchEnabled()) {
            switchOn = PrefsUtil.getBoolean("cms_sgi_container_pars_config", false);
        } else {
            switchOn = PrefsUtil.getBoolean("cms_sgi_web_window_pars_enable", true);
        }
        // Both paths toggle the same SGI URL and the same two bundles; the early return keeps the
        // enable calls from undoing the disable.
        if (!switchOn) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(SgiSearchUrlHelper.getSgiUrl());
            PrecacheController.getInstance().disableUrl(urls);
            PrecacheController.getInstance().disableBundle("newsearchparss");
            PrecacheController.getInstance().disableBundle("aisearch2parss");
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        urls.add(SgiSearchUrlHelper.getSgiUrl());
        PrecacheController.getInstance().enableUrl(urls);
        PrecacheController.getInstance().enableBundle("newsearchparss");
        PrecacheController.getInstance().enableBundle("aisearch2parss");
    }
}
