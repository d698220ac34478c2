/*
 * Reports one "model"/"run_compute" statistics event for an on-device model run, built and sent
 * off the caller's thread through ThreadUtils2. The event takes its request context from the
 * AdRequest when one is given, and otherwise from config looked up by slot key. The model's
 * identity fields and any caller params are then added before the stats manager reports it.
 */
package com.elravo.sdk.ruleengine.stat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.common.model.WelleVex2LayoutCallback;
import com.elravo.sdk.ruleengine.config.ModelConfig;
import com.elravo.sdk.service.AdServiceManager;

import java.util.Map;

/**
 * 上报端侧模型运行计算相关统计
 */
public class ModelRunReporter {

    public static void reportModelRun(@Nullable final AdRequest adRequest,
                                      final @NonNull String slotKey,
                                      final @NonNull ModelConfig config,
                                      @NonNull final Map<String, String> params) {
        // All event building, including the config lookups, runs inside the posted runnable, so
        // the caller returns at once and the captured arguments are read later on that queue.
        ThreadUtils2.post(4, new Runnable() {
            @Override
            public void run() {
                WelleVex2LayoutCallback extra;
                // With a request the callback constructor fills request context itself; without
                // one, pub, exp_ids, mediation_server_ip and traffic_ids are pulled from config
                // for slotKey so the event still carries slot context.
                if (adRequest != null) {
                    extra = new WelleVex2LayoutCallback("model", "run_compute", adRequest);
                } else {
                    extra = new WelleVex2LayoutCallback("model", "run_compute");
                    extra.put("pub", slotKey);
                    extra.put("exp_ids", AdServiceManager.getAdContext().getConfigProvider().getExpIds(slotKey));
                    extra.put("mediation_server_ip", AdServiceManager.getAdContext().getConfigProvider().getMediationServerIp(slotKey));
                    extra.put("traffic_ids", AdServiceManager.getAdContext().getConfigProvider().getTrafficIds(slotKey));
                }
                extra.put("model_name", config.name);
                extra.put("version_name", config.versionName);
                extra.put("version_id", String.valueOf(config.versionId));
                extra.put("md5", config.md5);
                // Params are added last, so a key that matches model_name, md5 or a slot field
                // replaces that value; an empty map adds nothing.
                if (!CollectionUtils.isEmpty(params)) {
                    extra.putAll(params);
                }
                AdServiceManager.getAdContext().getStatsManager().report(extra);
            }
        });
    }
}
