/*
 * Sets up the reporting channel. It picks a server host from a settings value and builds a
 * ReportRecord with the retry switch and an optional fallback policy. It passes that record to
 * UploadSettings and installs the application adapter. Finally it registers the stat, config and
 * crypto providers with ModuleRegistry and adds a network-state listener.
 */
package app.analytics;

import android.app.Application;

import com.alibaba.analytics.core.Variables;

import app.context2.AppContextHolder;
import app.module2.ConfigModule;
import app.module2.CryptoModule;
import app.module2.ModuleRegistry;
import app.module2.StatModule2;
import app.network4.NetStateManager;
import app.prefs2.PrefsUtil;
import app.report.ReportRecord;
import app.report.ReportStatus;
import app.report.UploadSettings;
import app.stat2.StatReporter;
import settings.SettingsManager;
import statimpl.UtApplicationAdapter;

public final class DrcInitTask implements Runnable {
    @Override
    public final void run() {
        // 设置不同的环境
        int drc_env = SettingsManager.getInstance().getInt("setting_drc_server_env", 0);
        String settingHost;
        if (drc_env == 1) {
            settingHost = "http://dw-data-channel.test1.example";
        } else if (drc_env == 2) {
            settingHost = "http://dw-data-channel.test2.example";
        } else {
            settingHost = "https://dw-data-channel.example";
        }

        // The last argument is null when the network switch is on, which is the default;
        // FallbackPolicy's shared instance is passed only when that switch is off.
        ReportRecord config = new ReportRecord(AppContextHolder.getContext(), 1, settingHost,
                PrefsUtil.getBoolean("cms_drc_report_retry_switch", true),
                PrefsUtil.getBoolean("cms_drc_unet_network_switch", true) ? null : FallbackPolicy.SingletonHolder.getInstance());
        int reportStatus = ReportStatus.status;
        UploadSettings.configure(config);
        Application application = AppContextHolder.getApplication();
        UtApplicationAdapter tmp = new UtApplicationAdapter();
        Variables.D.A(application);
        UploadSettings.setUTApplication(tmp);
        // Each module interface gets one shared provider instance: StatReporter's,
        // SecretProvider's and EncryptionProvider's.
        ModuleRegistry.registerModule(StatModule2.class, StatReporter.getInstance());
        ModuleRegistry.registerModule(ConfigModule.class, SecretProvider.SingletonHolder.getInstance());
        ModuleRegistry.registerModule(CryptoModule.class, EncryptionProvider.SingletonHolder.getInstance());
        NetStateManager.getInstance()
                .addListener(new NetStateListener(), true);
    }
}
