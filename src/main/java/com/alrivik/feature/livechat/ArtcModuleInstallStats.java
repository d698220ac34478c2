/*
 * Reports install progress of a module as the stat event "artc_module_install_result" through
 * StatAgent.onEvent with code 19999. The "state" parameter marks the step: "1" for start, "0" for
 * success with the elapsed cost, "2" for failure with cost, error code and message. All values are
 * sent as strings, and one shared instance is exposed as instance.
 */
package com.alrivik.feature.livechat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.stat4.StatEvent;

public final class ArtcModuleInstallStats {

    @NotNull
    public final static ArtcModuleInstallStats instance = new ArtcModuleInstallStats();
    private final static StatEvent moduleInstallKey = StatEvent.create(null,"artc_module_install_result",null);
    private ArtcModuleInstallStats() {}


    public final void reportFailure(long cost, int errCode, @Nullable String errMsg) {
        // A null error message is sent as an empty string, so the key is always present.
        Map<String, String> params = MapsKt.mapOf(
                TuplesKt.to("state", "2"),
                TuplesKt.to("cost_time",String.valueOf(cost)),
                TuplesKt.to("error_code",String.valueOf(errCode)),
                TuplesKt.to("error_msg",errMsg==null?"":errMsg)
        );
        StatAgent.onEvent(19999, moduleInstallKey, params);
    }

    public final void reportSuccess(long cost) {
        Map<String, String> params = MapsKt.mapOf(
                TuplesKt.to("state", "0"),
                TuplesKt.to("cost_time",String.valueOf(cost))
        );
        StatAgent.onEvent(19999, moduleInstallKey, params);
    }

    public final void reportStart() {
        Map<String, String> params = MapsKt.mapOf(TuplesKt.to("state", "1"));
        StatAgent.onEvent(19999, moduleInstallKey, params);
    }
}
