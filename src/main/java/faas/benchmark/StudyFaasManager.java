/*
 * Preloads a learning FaaS endpoint and reports how the worker performed. The study type is read
 * once from the CMS config and then decides which of the two public entry points actually sends a
 * request. Each request carries cache-refresh and app-state headers. Its callback posts a
 * benchmark stat that includes touch timing taken from TouchBenchmark.
 */
package faas.benchmark;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.faas.FaaSCallback;
import com.uc.application.pelvedor.faas.FaaSPfStat;
import com.uc.application.pelvedor.faas.FaaSRequest;
import com.uc.application.pelvedor.faas.FaaSResponse;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.faasrun.FaaSInvoker;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class StudyFaasManager {

    /**
     * The holder class defers creating the singleton until getInstance first touches it, relying
     * on class initialisation for thread-safe creation.
     */
    static class InstanceHolder {
        static StudyFaasManager INSTANCE = new StudyFaasManager(null);
    }

    public static StudyFaasManager getInstance() {
        return StudyFaasManager.InstanceHolder.INSTANCE;
    }

    /**
     * This value is cached after the first non-empty CMS read and never refreshed. If the config
     * returns an empty value, the next call reads it again.
     */
    private String studyType;

    StudyFaasManager(PrivateConstructorTag ignore) {
    }

    /**
     * Sends a request only when the type is "2", with the trigger flag false.
     */
    public void preloadWithoutRefresh() {
        if (TextUtils.isEmpty(studyType)) {
            studyType = CMSService.getInstance().getParamConfig("cms_study_faas_type", "0");
        }
        if ("2".equals(studyType)) {
            requestPreload(false);
        }
    }

    /**
     * Sends a request for any type except "0", so both "1" and "2" qualify. An empty config value
     * also passes this check.
     */
    public void preloadWithRefresh() {
        if (TextUtils.isEmpty(studyType)) {
            studyType = CMSService.getInstance().getParamConfig("cms_study_faas_type", "0");
        }
        if (!"0".equals(studyType)) {
            requestPreload(true);
        }
    }

    /**
     * The trigger flag is forwarded into the request builder. App-State is a JSON object that asks
     * for user info and the learning_home_newui cd info.
     */
    private void requestPreload(boolean trigger) {
        JSONObject appState = new JSONObject();
        appState.put("user_info", true);
        appState.put("uc_params", "velo");
        ArrayList<String> cdInfos = new ArrayList<>();
        cdInfos.add("learning_home_newui");
        appState.put("cd_info", cdInfos);
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Refresh-Cache", true);
        headers.put("App-State", appState);
        FaaSRequest.Builder2 builder = new FaaSRequest.Builder2();
        builder.setUrl("faas://quarkfaas/learning");
        builder.setKeepAlive(true);
        builder.setTrigger(trigger);
        builder.addHeaders(headers);
        FaaSInvoker.invoke(builder.build(), null, null, new FaaSCallback() {
            @Override
            public void onResponse(FaaSResponse faasResponse) {
                if (faasResponse != null) {
                    FaaSPfStat faasPfStat = faasResponse.getFaaSPfStat();
                    if (faasPfStat != null) {
                        try {
                            HashMap<String, String> stat = new HashMap<>();
                            stat.put("faas_name", faasPfStat.faasName);
                            stat.put("code_type", faasPfStat.codeType);
                            stat.put("trigger", String.valueOf(faasPfStat.isTrigger));
                            stat.put("response_cache", String.valueOf(faasPfStat.isResponseCache));
                            stat.put("runtime_cache", String.valueOf(faasPfStat.isRuntimeCache));
                            stat.put("has_touch", String.valueOf(TouchBenchmark.touchTime > 0));
                            stat.put("study_type", InstanceHolder.INSTANCE.getStudyType());
                            stat.put("scene", faasPfStat.sourceTag);
                            stat.put("run_immediately", FaaSInvoker.runImmediately ? "1" : "0");
                            if (TouchBenchmark.touchTime > 0) {
                                // The start time is reported relative to the last recorded touch,
                                // and only when a touch has been recorded.
                                stat.put("start_time", String.valueOf(faasPfStat.startTime - TouchBenchmark.touchTime));
                            }
                            stat.put("total_time", String.valueOf(faasPfStat.totalTime));
                            stat.put("hot_start", String.valueOf(RuntimeSettings.sHasExitWithoutKillProcess));
                            stat.put("is_login", String.valueOf(AccountManager.getInstance().isLogin()));
                            // Any exception while building or sending the stat is swallowed, so
                            // the FaaS response path is never disturbed.
                            StatAgent.statCustom(19999, StatEvent.create("", "worker_benchmark", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "faasworker"), stat);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }, "study_preload");
    }

    public String getStudyType() {
        return studyType;
    }
}
