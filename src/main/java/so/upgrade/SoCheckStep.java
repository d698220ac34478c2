/*
 * Decides whether the library upgrade should run now from library availability, device lists, free
 * memory, the persisted check counters and the last forced-check time. It then switches the shared
 * context to SoFinishedStep with a skip code, to SoExtractStep to resume an unfinished extraction,
 * or to SoRequestStep to ask for a new version. Each exit past the interval test reports its
 * outcome with the params gathered at the start.
 */
package so.upgrade;

import android.os.Build;
import android.os.SystemClock;

import com.uc.webmedia.interfaces.IApolloHelper;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.apolloso.UpgradeContext;
import com.alrivik.feature.video.player.apolloso.UpgradeContext.ErrorCode;
import com.alrivik.feature.video.player.apolloso.UpgradeTask2;
import com.alrivik.model.SettingFlags;
import com.alrivik.util.CpuArchChangeHelper;

import app.sysinfo.ArchUtil;
import app.sysinfo.ScreenUtil;
import app.video.VideoUtil;

import so.loader.ApolloCheckTimeStore;
import so.loader.ApolloConfig;
import so.loader.LibPathProvider;
import so.loader.SoStatReporter;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class SoCheckStep extends UpgradeTask2 {
    private ApolloConfig config;

    static {
        boolean devBuild = SoStatReporter.isDevBuild;
    }

    @Override
    public String getTaskName() {
        return "so_check";
    }

    @Override
    public void run(UpgradeContext upgradeContext) {
        config = ApolloConfig.getInstance();

        // 1、判断so是否已经成功加载，若成功加载且在最小间隔内，直接跳过剩余步骤。
        context.setForced(LibPathProvider.isLibAvailable());
        context.setBundleVersion(SettingFlags.getStringValue("447EC9698209622E80A965638A7007D6", ""));
        HashMap<String, String> params = new HashMap<>();
        params.put("arch", ArchUtil.getArch());
        params.put("arch_changed", String.valueOf(CpuArchChangeHelper.isProcessArchChanged()));
        params.put("aver", VideoUtil.getApolloVersion(VideoConstant.VideoViewType.APOLLO));
        params.put("new_aver", context.getBundleVersion());
        params.put("init_so_loaded", String.valueOf(IApolloHelper.Apollo.isInitSoLoaded()));
        params.put("apollo_ready", String.valueOf(context.isForced()));

        boolean available = context.isForced();
        // With the library already loaded, a repeat check within getCheckIntervalSeconds of the
        // last one is skipped; lastTime 0 means never checked. E.g. a 600 s interval gives delta
        // 600000 ms, so a check 300000 ms after the last is skipped.
        if (available) {
            long lastTime = context.getLastCheckTime();
            long currentTime = SystemClock.uptimeMillis();
            long delta = config.getCheckIntervalSeconds() * 1000L;
            boolean exceedInterval = (lastTime == 0) || (currentTime - lastTime > delta);
            if (!exceedInterval) {
                context.switchTask(new SoFinishedStep(ErrorCode.ERROR_SKIP_MIN_CHECK_INTERVAL));
                return;
            }
        }

        // 2、判断设备是否符合更新条件、是否存在解压缓存。
        String model = Build.MODEL;
        boolean deviceSuccess = false;
        // Order matters: the allow list beats the deny list, then the use-listed flag allows any
        // other device, and only with the forbid flag off does free memory decide, e.g. 3 GB free
        // is 3072 MB, allowed when the minimum is 1024. With the forbid flag on, an unlisted
        // device is denied.
        if (config.isSoAllowedForDevice(model)) {
            deviceSuccess = true;
        } else if (config.isSoDeniedForDevice(model)){
            deviceSuccess = false;
        } else if (config.isUseSoRomListed()) {
            deviceSuccess = true;
        } else if (!config.isForbidSoRomListed()){
            long memory = ScreenUtil.getAvailableMemoryBytes() / (1024L * 1024L);
            deviceSuccess = memory > config.getMinMemoryMB();
        }

        if (!deviceSuccess) {
            SoStatReporter.reportSoCheck("device_deny", params);
            context.switchTask(new SoFinishedStep(ErrorCode.ERROR_SKIP_DEVICE_DENY));
            return;
        }

        String dir = LibPathProvider.getFilePath("VitamioTemp/");
        File file = new File(dir);
        // An existing temp directory means an earlier extraction did not finish, so it is resumed
        // before any limit is checked.
        if (file.exists()) {
            SoStatReporter.reportSoCheck("resume_extract", params);
            context.switchTask(new SoExtractStep());
            return;
        }

        // 3、更新上次检测时间。
        context.setLastCheckTime(SystemClock.uptimeMillis());

        // 4、判断检测次数限制。
        boolean byLimit = false;
        int[] result = ApolloCheckTimeStore.readCheckedTime();
        boolean reset = false;
        try {
            // 校验值不符时重置记录。
            if (result[0] != 883) {
                ApolloCheckTimeStore.writeCheckedTime(0, 0);
                reset = true;
            }
        } catch (Throwable ignored) {
        }
        if (!reset) {
            // result[3] is the running total and result[2] the count for the day stored in
            // result[1]; a new day of the year restarts the daily count but keeps the total.
            if (result[3] >= config.getMaxCheckCountTotal()) {
                byLimit = true;
            } else {
                Calendar configCalendar = Calendar.getInstance();
                int currentDay = configCalendar.get(Calendar.DAY_OF_YEAR);
                int saveDay = result[1];
                if (currentDay != saveDay) {
                    ApolloCheckTimeStore.writeCheckedTime(0, result[3]);
                } else {
                    if (result[2] >= config.getMaxCheckCountPerDay()) {
                        byLimit = true;
                    }
                }
            }
        }

        // 5、上次检测、升级时间间隔判断。
        long delta = config.getCheckCycleSeconds();
        long lastPlayer = SettingFlags.getLongValue("last_check_video_so_second", -1L);
        // lastPlayer is -1 after ArchChangedStep, so the difference exceeds any cycle; e.g. now
        // 1000000 s with a stored 999000 s and a cycle of 86400 s gives 1000 s, not over.
        boolean overMaxInterval = System.currentTimeMillis() / 1000L - lastPlayer > delta;


        params.put("check_limit_exceed", String.valueOf(byLimit));
        params.put("fixed_interval_reached", String.valueOf(overMaxInterval));

        // 6、根据条件判断是否进入下一步骤。
        if (overMaxInterval) {
            // 超过固定间隔未检测过，执行强制检查升级。
            ApolloCheckTimeStore.writeCheckedTime(0, 0);
            // Saving the current second restarts the fixed cycle, and the counters zeroed just
            // above mean this forced check uses up no attempt.
            SettingFlags.setLongValue("last_check_video_so_second", System.currentTimeMillis() / 1000L);

            SoStatReporter.reportSoCheck("ok", params);
            context.switchTask(new SoRequestStep());
        } else if (context.isForced() || byLimit) {
            // 已加载 或 已超过最大尝试次数。
            if (!context.isForced() && byLimit) {
                // Only an unloaded library with the limit reached ends as limit exceeded; a loaded
                // library waits for the next cycle whatever the counters say.
                SoStatReporter.reportSoCheck("limit_exceed", params);
                context.switchTask(new SoFinishedStep(ErrorCode.ERROR_SKIP_CHECK_LIMIT_EXCEED));
            } else {
                SoStatReporter.reportSoCheck("interval_await", params);
                context.switchTask(new SoFinishedStep(ErrorCode.ERROR_SKIP_CHECK_CYCLE_NEXT));
            }
        } else {
            // 尝试这次检测。
            result = ApolloCheckTimeStore.readCheckedTime();
            // Counts this attempt against both the daily and the total limit, re-reading so a
            // daily reset written above is included.
            ApolloCheckTimeStore.writeCheckedTime(result[2] + 1, result[3] + 1);

            SoStatReporter.reportSoCheck("ok", params);
            context.switchTask(new SoRequestStep());
        }
    }
}
