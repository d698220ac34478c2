/*
 * Defers the wrapped action through CloudDriveDownloadManager.runAfterLogin using the
 * fast-download login and bind entries. CacheConfirmCallback passes it to the login/purchase gate
 * alongside the same start task.
 */
package clouddownload2;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;

public final class VipRequiredTask implements Runnable {
    public final Runnable action;

    public VipRequiredTask(Runnable action) {
        this.action = action;
    }

    @Override
    public final void run() {
        CloudDriveDownloadManager.runAfterLogin(this.action, AccountDefine.LoginEntry.FAST_DOWNLOAD, AccountDefine.BindEntry.FAST_DOWNLOAD);
    }
}
