/*
 * Holds per-backup-type thread limits and rebalances active thread counts across types under a
 * global cap. init reads the dynamic-allocation switch, the per-type limits and an optional MAX
 * entry from CMSService. Each onTask* hook reruns adjustThreads. adjustThreads zeroes types that
 * are not active and keeps active ones at one thread or more. It then spreads the difference
 * between maxThreads and the used count in a fixed priority order. When anything changed, it has
 * CloudBackupManager push the new counts into its tasks.
 */
package clouddrive.backup;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.ucweb.common.util.SystemUtil;

import app.clouddrive.backup4.BackupStateInfo;
import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadConfigManager {

    private final Map<String, ThreadConfig> threadConfigs = new HashMap<>();
    private boolean enabled = true;
    private int maxThreads = 0;

    ThreadConfigManager() {
    }

    /**
     * Does nothing when dynamic allocation is off, no backup config is active, or init has not
     * created configs.
     */
    private void adjustThreads() {
        if (!enabled || !BackupUtils.hasActiveBackupConfig() || threadConfigs.isEmpty()) {
            return;
        }

        boolean changed = false;
        int usedSize = 0;
        // 线程数重算
        for (String backupType : CloudBackupManager.BACKUP_TYPES) {
            ThreadConfig threadConfig = threadConfigs.get(backupType);
            int currentSize = threadConfig.threadCount;
            // A type keeps threads only when canBackupPath returns false and its task is Running
            // or Waiting. Every other case sets it to 0, with changed marked only if it was not
            // already 0.
            if (!BackupUtils.canBackupPath(backupType)) {
                BackupStateInfo state = CloudBackupManager.BackupManagerHolder.get().getTaskState(backupType);
                if (state == null || (state.getState() != Task.State.Running && state.getState() != Task.State.Waiting)) {
                    if (currentSize == 0) {
                        continue;
                    }
                    threadConfig.threadCount = 0;
                } else {
                    // An active type keeps its current count but never below 1. Its count goes
                    // into usedSize, which the gap below is measured against.
                    int limit = Math.max(1, threadConfig.threadCount);
                    if (currentSize != limit) {
                        threadConfig.threadCount = limit;
                        changed = true;
                    }
                    usedSize += threadConfig.threadCount;
                    continue;
                }
            } else {
                if (currentSize == 0) {
                    continue;
                }
                threadConfig.threadCount = 0;
            }
            changed = true;
        }

        // Example: maxThreads 8 with IMAGE and VIDEO active at 1 each gives gap 6. IMAGE, whose
        // max is 3, gains 2, leaving 4. The scan skips the zeroed types to VIDEO, whose max is 2,
        // which gains 1. The remaining 3 go unused. A negative gap trims types in the same order,
        // down to 1 each.
        int gap = maxThreads - usedSize;
        if (gap != 0) {
            boolean append = gap > 0;
            gap = Math.abs(gap);
            List<String> priorityList = new ArrayList<>();
            priorityList.add("IMAGE");
            priorityList.add("WEIXIN");
            priorityList.add("AUDIO");
            priorityList.add("QQ");
            priorityList.add("DOCUMENT");
            priorityList.add("VIDEO");
            priorityList.add("PACKAGE");
            priorityList.add("FILE_DIR");
            for (String backupType : priorityList) {
                ThreadConfig threadConfig = threadConfigs.get(backupType);
                int currentSize = threadConfig.threadCount;
                if (currentSize == 0) {
                    continue;
                }
                if (append && currentSize < threadConfig.maxThreadCount) {
                    int increase = Math.min(threadConfig.maxThreadCount - currentSize, gap);
                    threadConfig.threadCount += increase;
                    gap -= increase;
                    ULog.i("CDBackupThreadsMgr", "updateThreadConfig, [" + backupType + "] increase size " + increase);
                    changed = true;
                } else if (!append && currentSize > 1) {
                    int decrease = Math.min(currentSize - 1, gap);
                    threadConfig.threadCount -= decrease;
                    gap -= decrease;
                    ULog.i("CDBackupThreadsMgr", "updateThreadConfig, [" + backupType + "] reduce size " + decrease);
                    changed = true;
                }

                if (gap == 0) {
                    break;
                }
            }
        }

        // updateThreadCounts is triggered only on change, reading getActiveThreadCount for each
        // type.
        if (changed) {
            ULog.i("CDBackupThreadsMgr", "updateThreadConfig finish:" + threadConfigs);
            CloudBackupManager.BackupManagerHolder.get().updateThreadCounts();
        }
    }

    public int getThreadCount(String backupType) {
        // 开启动态分配时初始为1，否则直接使用配置的最大线程数
        if (enabled || threadConfigs.get(backupType) == null) {
            return 1;
        }

        return threadConfigs.get(backupType).maxThreadCount;
    }

    /**
     * Requires init to have created the type's config; the lookup result is dereferenced directly.
     */
    public int getActiveThreadCount(String backupType) {
        return threadConfigs.get(backupType).threadCount;
    }

    /**
     * Each call replaces every type's config with a fresh one. maxThreads is not reset, so a MAX
     * value from an earlier call survives.
     */
    public void init() {
        enabled = "1".equals(CMSService.getInstance().getParamConfig("cms_cloudrive_thread_enable", "1"));
        for (String backupType : CloudBackupManager.BACKUP_TYPES) {
            ThreadConfig config = new ThreadConfig();
            threadConfigs.put(backupType, config);
        }

        String config = CMSService.getInstance().getParamConfig("cloud_drive_backup_thread_count",
                "IMAGE=3;VIDEO=2;WEIXIN=3;QQ=3;PACKAGE=2;DOCUMENT=3;AUDIO=3;FILE_DIR=3;");
        if (!TextUtils.isEmpty(config)) {
            // Entries split on ';' and then '='. An entry without exactly one '=' is skipped,
            // unknown type keys are ignored, and unparsable numbers fall back to 1 per type or 8
            // for MAX. The default string has no MAX entry.
            String[] values = config.split(";");
            for (String value : values) {
                if (!TextUtils.isEmpty(value)) {
                    String[] sp = value.split("=");
                    if (sp.length == 2) {
                        if (TextUtils.equals("MAX", sp[0])) {
                            maxThreads = StringUtils.parseIntOrDefault(sp[1], 8);
                        } else {
                            ThreadConfig threadConfig = threadConfigs.get(sp[0]);
                            if (threadConfig != null) {
                                threadConfig.maxThreadCount = StringUtils.parseIntOrDefault(sp[1], 1);
                            }
                        }
                    }
                }
            }
        }
        if (enabled) {
            // With no positive MAX, the cap comes from the memory size, clamped to 8..16. A memory
            // value of 4 gives 6, which is raised to 8; 8 gives 12; 12 gives 18, which is capped
            // to 16.
            if (maxThreads <= 0) {
                float memorySize = SystemUtil.getMemorySize();
                maxThreads = Math.min((int) (1.5 * memorySize), 16);
                maxThreads = Math.max(maxThreads, 8);
            }
        }
        ULog.i("CDBackupThreadsMgr", "init thread_configs:" + threadConfigs + ",maxThreads:" + maxThreads);
    }

    public void onTaskStarted(String backupType) {
        adjustThreads();
    }

    public void onTaskFinished(String backupType) {
        adjustThreads();
    }

    public void onTaskChanged(String backupType) {
        adjustThreads();
    }

    public void onTaskRunning(String backupType) {
        adjustThreads();
    }

    /**
     * Empties the configs so adjustThreads returns early until the next init. enabled and
     * maxThreads keep their values.
     */
    public void clear() {
        threadConfigs.clear();
    }

    static class ThreadConfigHolder {
        private static final ThreadConfigManager INSTANCE = new ThreadConfigManager();

        static ThreadConfigManager get() {
            return INSTANCE;
        }
    }

    /**
     * threadCount is the current allocation set by adjustThreads. maxThreadCount is the per-type
     * ceiling from config, default 1.
     */
    private static class ThreadConfig {
        int threadCount = 0;
        int maxThreadCount = 1;

        @Override
        public String toString() {
            return "ThreadConfig{" +
                    "threadCount=" + threadCount +
                    ", maxThreadCount=" + maxThreadCount +
                    '}';
        }
    }
}
