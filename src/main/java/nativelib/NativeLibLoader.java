package nativelib;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.AppModeProvider;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;

/**
 * Looks up the native libraries that the loaded patch carries for one ABI.
 */
public class NativeLibLoader {
    private static final String TAG = "Tinker.NativeLibLoader";

    /**
     * True when the current patch has a library directory for the ABI
     * (patch-&lt;first 8 chars of version&gt;/lib/lib/&lt;abi&gt;); false when there is no patch or no
     * such directory.
     */
    public static boolean load(ApplicationLike applicationLike, String abi) {
        String patchDir = AppModeProvider.get(applicationLike.getApplication()).getPatchDirectory().getAbsolutePath();
        SharePatchInfo patchInfo = SharePatchInfo.readAndCheckPropertyWithLock(
                SharePatchFileUtil.getPatchInfoFile(patchDir), SharePatchFileUtil.getPatchInfoLockFile(patchDir));
        if (patchInfo == null || ShareTinkerInternals.isNullOrNil(patchInfo.newVersion)) {
            return false;
        }
        String version = patchInfo.newVersion;
        String versionDir = "patch-" + (version.length() > 8 ? version.substring(0, 8) : version);
        File libDir = new File(patchDir + File.separator + versionDir + File.separator + "lib" + File.separator + "lib", abi);
        boolean exists = libDir.isDirectory();
        ShareTinkerLog.v(TAG, "patch native lib dir " + libDir + ", exists:" + exists);
        return exists;
    }
}
