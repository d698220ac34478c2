package cardstat;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;

import app.config.FeatureFlags;

public class Logger2 {

    public static boolean debugEnabled = FeatureFlags.DEBUG;
    private static String ulogEnabledFlag = "";


    public static void log(String message) {
        if (debugEnabled) {
            Thread.currentThread().getName();
        }
        // ulog开关由CMS配置，默认开启
        if (TextUtils.isEmpty(ulogEnabledFlag) ) {
            ulogEnabledFlag = CMSService.getInstance().getParamConfig("cms_integration_task_ulog_enable", "1");
        }
        if ("1".equals(ulogEnabledFlag)) {
            ULog.i("IntegrationManager", message);
        }
    }

}
