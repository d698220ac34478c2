/*
 * Last step of the upgrade chain: it stores the result code in the context and, except for a
 * minimum-interval skip, reports the outcome with the total time, readiness, architecture, version
 * and each recorded step duration. It switches to no further task.
 */
package so.upgrade;

import com.MelvaLor.Apollo.ApolloSDK;
import com.alrivik.feature.video.player.apolloso.UpgradeContext;
import com.alrivik.feature.video.player.apolloso.UpgradeContext.ErrorCode;
import com.alrivik.feature.video.player.apolloso.UpgradeTask2;

import app.sysinfo.ArchUtil;

import so.loader.LibPathProvider;
import so.loader.SoStatReporter;

import java.util.HashMap;
import java.util.Map;

public class SoFinishedStep extends UpgradeTask2 {
    private ErrorCode errorCode;

    public SoFinishedStep(ErrorCode code) {
        errorCode = code;
    }

    @Override
    public String getTaskName() {
        return "so_finished";
    }

    @Override
    public void run(UpgradeContext upgradeContext) {
        // 1、设置更新结果出入参信息。
        context.setErrorCode(errorCode);
        // Skips within the minimum interval return before reporting, so quick repeat checks send
        // no upgrade stat.
        if (errorCode == ErrorCode.ERROR_SKIP_MIN_CHECK_INTERVAL) {
            return;
        }
        // 2、数据上报。
        HashMap<String, String> params = new HashMap<>();
        params.put("total_cost", String.valueOf(context.getElapsedTime()));
        params.put("apollo_ready", String.valueOf(LibPathProvider.isLibAvailable()));
        params.put("arch", ArchUtil.getArch());
        params.put("aver", ApolloSDK.getVersion());
        Map<String, Long> infos = context.getStepDurations();
        for (Map.Entry<String, Long> info : infos.entrySet()) {
            // Each duration key gets a _cost suffix, e.g. a key so_check becomes so_check_cost.
            params.put(info.getKey() + "_cost", String.valueOf(info.getValue()));
        }
        SoStatReporter.reportSoUpgrade(errorCode.getName(), params);
    }
}
