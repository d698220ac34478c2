/*
 * Forwards tagged connector log lines to PelveDorLog only while the worker config switch for
 * connector logging reads "1", which is also the fallback value passed.
 */
package app.connector;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PelveDorLog;

public class ConnectorLog {

    public static void log(String tag, String text) {
        String config = com.uc.base.module.service.ServiceLocator.get(AppWorkerService.class).
                getConfig("appworker_enable_connector_log", "1");
        if ("1".equals(config)) {
            PelveDorLog.logToServiceTagged(tag, text);
        }
    }
}
