/*
 * Callback type for self-monitoring events, implemented by SelfMonitorRegistrar and fanned out by
 * SelfMonitorDispatcher.
 */
package app.monitor;

import com.alibaba.analytics.core.selfmonitor.SelfMonitorEvent;

public interface SelfMonitorListener {
    void onEvent(SelfMonitorEvent event);
}
