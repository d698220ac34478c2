/*
 * Validates a patch file and starts its installation through Tinker's patch service. tryInstall
 * hashes the file and runs checkPatch. On code 0 it binds the foreground patch service and
 * launches the patch service; any other code is passed to Tinker's reporter and returned to the
 * caller. checkPatch returns the code of the first failing check, from -1 to -7, or 0. The stored
 * connection is shared with TinkerServiceConnection, which unbinds it when the service
 * disconnects.
 */
package tinker.patch2;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.tencent.tinker.lib.service.TinkerPatchForeService;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

import com.tencent.tinker.lib.tinker.AppModeProvider;
import com.tencent.tinker.lib.tinker.LoadedPatch;
import patchutil.PatchVerifier;
import patchutil.TinkerCompat;

public class TinkerPatchInstaller implements PatchInstaller {
    /**
     * Read by TinkerServiceConnection when it unbinds.
     */
    protected final Context context;
    /**
     * Replaced on each passing check before binding; TinkerServiceConnection unbinds whichever
     * connection is stored here.
     */
    ServiceConnection serviceConnection;

    public TinkerPatchInstaller(Context context) {
        this.context = context;
    }

    @Override
    public int tryInstall(String patchFilePath) {
        String md5 = SharePatchFileUtil.getMD5(new File(patchFilePath));
        int resultCode = checkPatch(patchFilePath, md5);
        if (resultCode == 0) {
            final Context context = this.context;
            try {
                serviceConnection = new TinkerServiceConnection(this);
                // BIND_AUTO_CREATE creates the foreground service if it is not already running.
                context.bindService(new Intent(context, TinkerPatchForeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable error) {
                // a failed bind does not stop the installation
            }
            TinkerPatchService.b(context, patchFilePath, false);
        } else {
            final AppModeProvider tinker = AppModeProvider.getInstance(this.context);
            // The failure is reported with the exact check code before that code is returned.
            tinker.getReporter().onPatchReceiveFail(new File(patchFilePath), resultCode);
        }
        return resultCode;
    }

    protected int checkPatch(String path, String md5) {
        final Context context = this.context;
        final AppModeProvider tinker = AppModeProvider.getInstance(context);
        // Checks run in a fixed order and the first failure decides the code. For example, a
        // disabled Tinker with an empty md5 yields -1, not -2.
        if (!tinker.isEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            return -1;
        }
        // -2 covers both a missing hash and a file that fails the legality check.
        if (TextUtils.isEmpty(md5)) {
            return -2;
        }
        final File patchFile = new File(path);
        if (!SharePatchFileUtil.isLegalFile(patchFile)) {
            return -2;
        }
        // -4 when called from the patch process itself, -3 when the patch service is already
        // running.
        if (tinker.isPatchProcess()) {
            return -4;
        }
        if (TinkerCompat.isPatchServiceRunning(context)) {
            return -3;
        }
        // -5 when ShareTinkerInternals reports a JIT VM.
        if (ShareTinkerInternals.isVmJit()) {
            return -5;
        }
        final LoadedPatch loadedPatch = tinker.getLoadResult();
        boolean isInstalledPatch = false;
        // The pending-info comparison below is skipped only when the current process has loaded an
        // installed patch.
        if (tinker.isLoaded() && loadedPatch != null && loadedPatch.installed) {
            isInstalledPatch = true;
        }
        SharePatchInfo patchInfo;
        if (!isInstalledPatch) {
            final String patchDirectory = tinker.getPatchDirectory().getAbsolutePath();
            final File patchInfoLockFile = SharePatchFileUtil.getPatchInfoLockFile(patchDirectory);
            final File patchInfoFile = SharePatchFileUtil.getPatchInfoFile(patchDirectory);
            try {
                // Reads the patch info while holding its lock file.
                patchInfo = SharePatchInfo.readAndCheckPropertyWithLock(patchInfoFile, patchInfoLockFile);
                if (patchInfo != null && !ShareTinkerInternals.isNullOrNil(patchInfo.newVersion)) {
                    // -6 when this patch's md5 equals the pending new version and that version is
                    // not marked for removal.
                    if (!patchInfo.newVersion.equals(patchInfo.versionToRemove) && md5.equals(patchInfo.newVersion)) {
                        return -6;
                    }
                }
            } catch (Throwable error) {
                // if patch info can't be read, skip the check
            }
        }
        PatchVerifier verifier = PatchVerifier.getInstance(context);
        // -7 when the verifier rejects the md5; a patch that passes every check gets 0.
        if (!verifier.verify(md5)) {
            return -7;
        }
        return 0;
    }

}
