/*
 * First upgrade step: when the process CPU architecture has changed it zeroes the check counters,
 * clears the stored forced-check time and bundle version, cancels the shared download task and
 * resets the shared installer, then hands over to SoCheckStep in every case.
 */
package so.upgrade;

import com.alrivik.feature.video.player.apolloso.UpgradeContext;
import com.alrivik.feature.video.player.apolloso.UpgradeTask2;
import com.alrivik.model.SettingFlags;
import com.alrivik.util.CpuArchChangeHelper;

import so.loader.ApolloCheckTimeStore;
import so.loader.SoStatReporter;

public class ArchChangedStep extends UpgradeTask2 {
    static {
        boolean devBuild = SoStatReporter.isDevBuild;
    }

    @Override
    public String getTaskName() {
        return "arch_changed";
    }

    @Override
    public void run(UpgradeContext upgradeContext) {
        if (CpuArchChangeHelper.isProcessArchChanged()) {
            ApolloCheckTimeStore.writeCheckedTime(0, 0);
            // Storing -1 makes SoCheckStep treat the fixed cycle as elapsed and force a fresh
            // request.
            SettingFlags.setLongValue("last_check_video_so_second", -1L);
            SettingFlags.setStringValue("447EC9698209622E80A965638A7007D6", "");
            context.getBundleInfo().cancel();
            context.getPackageInfo().reset();
        }
        context.switchTask(new SoCheckStep());
    }
}
