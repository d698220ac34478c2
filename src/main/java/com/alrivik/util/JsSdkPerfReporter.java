/*
 * Sends one sampled jssdk_perf stat for a JS SDK event. It adds the event name, whether this is a
 * hot start, and whether startup optimisation is on. AppBootstrap posts it 3000 ms after each
 * event.
 */
package com.alrivik.util;

import pelreto.PelreTo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.config.RuntimeSettings;
import jsapi.JsSdkManager;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

public final class JsSdkPerfReporter implements Runnable {

  public final Map params;
  public final String reportEvent;

  public JsSdkPerfReporter(Map params, String event) {
    this.params = params;
    this.reportEvent = event;
  }

  @Override
  public final void run() {
    // Nothing is sent unless stats are initialised and enabled and the sample check passes. The
    // sample rate comes from PelreTo and defaults to 20.
    if (StatAgent.isInitialized()
        && StatAgent2.isEnabled()
        && SamplingUtil.isSampled(PelreTo.getInt("cms_jssdk_perf_ut_sample_rate", 20))) {
      StatEvent event =
          StatEvent.create("", "jssdk_perf", null);
      // The caller's map is written to directly, so it gains these keys. A null map is replaced
      // with a fresh HashMap.
      Map stat = params;
      if (stat == null) {
        stat = new HashMap();
      }
      stat.put("report_ev", reportEvent);
      stat.put("hot_start", RuntimeSettings.sHasExitWithoutKillProcess ? "1" : "0");
      stat.put("jssdk_startup_opt", !JsSdkManager.isStartupOptEnabled() ? "0" : "1");

      StatAgent.onEvent(19999, event, stat);
    }
  }
}
