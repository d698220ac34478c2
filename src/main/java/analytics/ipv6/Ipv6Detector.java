/*
 * Holds the process-wide IPv6 detection state as a lazily created singleton with an enabled flag,
 * the collector host and port, and two configuration listeners. Callers register the listeners
 * through saveConfig and switch detection with setEnabled. Initialisation results come in through
 * onInitResult, which logs the first result it sees and, on a failure while enabled, turns
 * detection off and stores an error event.
 */
package analytics.ipv6;

import com.alibaba.analytics.core.config.SystemConfigMgr;
import com.alibaba.analytics.core.store.LogStoreMgr;

import java.util.HashMap;

import analytics.event.AnalyticsEvent;

public class Ipv6Detector {

    public static Ipv6Detector instance = null;
    private boolean enabled = false;
    /**
     * These initialisers run inside the first getInstance call, so building the singleton reads
     * system configuration and the host settings at that moment.
     */
    private Ipv6CloseListener closeListener = new Ipv6CloseListener();
    private Ipv6SampleListener sampleListener = new Ipv6SampleListener();
    private Ipv6Host hostConfig = new Ipv6Host();

    private Ipv6Detector() {
    }

    public static synchronized Ipv6Detector getInstance() {
        if (instance == null) {
            instance = new Ipv6Detector();
        }
        return instance;
    }

    public Ipv6Host.HostPort getHostPort() {
        return hostConfig.getHostPort();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void saveConfig() {
        SystemConfigMgr.getInstance().register("close_detect_ipv6", closeListener);
        SystemConfigMgr.getInstance().register("sample_ipv6", sampleListener);
    }

    public void onInitResult(boolean success, int errorCode, long time) {
        Ipv6InitReporter.report(success, errorCode, time);
        if (!success) {
            // Clearing the flag before logging means repeated failures produce one IPV6_ERROR
            // event until setEnabled(true) is called again.
            if (this.enabled) {
                this.enabled = false;
                HashMap<String, String> arg = new HashMap<String, String>();
                arg.put("errorCode", errorCode + "");
                arg.put("time", time  + "");
                arg.put("type", "0");

                AnalyticsEvent openEvent = new AnalyticsEvent("UT_ANALYTICS", "19999", "IPV6_ERROR", "", "", arg);
                LogStoreMgr.getInstance().add(openEvent);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
