/*
 * Mutable timing and flag record that goes with one FaaS call through FaaSRuntimeManager. It is
 * filled in stage by stage, attached to the response, then logged and committed to the stats
 * layer.
 */
package com.uc.application.pelvedor.faas;

import java.util.HashMap;
import java.util.Map;

import stat.PerfRecord;

public class FaaSPfStat {
    public String codeType;
    public PerfRecord compileStat;
    public PerfRecord codeExeStat;
    public String faasName;
    public boolean isResponseCache;
    public boolean isRuntimeCache;
    public boolean isTrigger;
    public long loadScriptTime;
    public long startTime;
    public long totalTime;
    /**
     * Start of the current loading stage; loadScriptTime is measured from it.
     */
    public long stageStartTime;
    public String sourceTag;
    public Map<String, String> extras = new HashMap();

    public FaaSPfStat(FaaSRequest faaSRequest, String sourceTag) {
        this.faasName = faaSRequest.getUrl();
        this.sourceTag = sourceTag;
        this.compileStat = new PerfRecord("compile");
        this.codeExeStat = new PerfRecord("code_exe");
    }

    /**
     * Logged whenever a call finishes; it leaves out sourceTag, extras, startTime and
     * stageStartTime.
     */
    public String toString() {
        return "FaaSPfStat{faas_name='" + this.faasName + "', is_response_cache=" + this.isResponseCache + ", is_runtime_cache=" + this.isRuntimeCache + ", is_trigger=" + this.isTrigger + ", code_type='" + this.codeType + "', total_time=" + this.totalTime + ", load_script_time=" + this.loadScriptTime + ", compile_exe_stat=" + this.compileStat + ", code_exe_stat=" + this.codeExeStat + '}';
    }
}
