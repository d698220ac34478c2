/*
 * Holds the smart lorverex switch and the number of days to keep database data. Both are restored
 * from prefs on the first init, then updated from CMS, and each update is written back to prefs.
 * The values live in static fields behind a singleton. getKeepDays and isSwitchOn call init first,
 * while getConditionModel asks the user condition selector for its model name instead.
 */
package app.cyvaria;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.business.stat.lorverex.model.SmartConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;
import app.prefs2.PrefsUtil;

public class SmartConfigManager {

    private static boolean switchOn = true;

    private static int keepDays = 7;

    private static AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Takes only the first biz item; a null data or an empty list keeps the current values.
     */
    static void updateFromData(SmartConfigManager lorverexSmartHandler, CMSData data) {
        if (data != null) {
            try {
                if (!CollectionUtils.isEmpty(data.getBizDataList())) {
                    switchOn = ((SmartConfig) data.getBizDataList().get(0)).isSwitchOn;
                    keepDays = ((SmartConfig) data.getBizDataList().get(0)).keepDays;
                    PrefsUtil.putBoolean("cms_lorverex_smart_switch", switchOn);
                    PrefsUtil.putInt("cms_lorverex_smart_db_data_keep_days", keepDays);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates the
     * singleton lazily without explicit locking.
     */
    private static class SmartConfigHolder {
        private static final SmartConfigManager instance = new SmartConfigManager();

        static SmartConfigManager getInstance() {
            return instance;
        }
    }

    public static SmartConfigManager getInstance() {
        return SmartConfigHolder.getInstance();
    }

    public void init() {
        // Only the first call reads prefs and registers the listener, and later calls return at
        // once.
        if (!loaded.getAndSet(true)) {
            switchOn = PrefsUtil.getBoolean("cms_lorverex_smart_switch", true);
            keepDays = PrefsUtil.getInt("cms_lorverex_smart_db_data_keep_days", 7);
            CMSService.getInstance().addDataConfigListener("cms_lorverex_smart_config", false, new DataConfigListener<SmartConfig>() {
                @Override
                public void onDataChanged(String key, CMSData<SmartConfig> data, boolean isFstLoadCache) {
                    SmartConfigManager.updateFromData(SmartConfigManager.this, data);
                }
            });
        }
    }

    public int getKeepDays() {
        init();
        return keepDays;
    }

    public String getConditionModel() {
        return UserConditionSelector.UserConditionHolder.getInstance().getModelName();
    }

    public boolean isSwitchOn() {
        init();
        return switchOn;
    }
}
