/*
 * Checks a Tinker patch package using the MD5 of its own file.
 */
package tinker.patch;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;

import tinker.patch2.TinkerPatchInstaller;

public class PatchChecker extends TinkerPatchInstaller {

    private static final String TAG = "Tinker." + PatchChecker.class.getSimpleName();

    public PatchChecker(Context context) {
        super(context);
    }

    /**
     * Hashes the file at patchPkgPath with SharePatchFileUtil.getMD5 and passes the hash as the
     * key to the inherited two-argument checkPatch; the error code is logged at verbose level and
     * returned unchanged.
     */
    public int checkPatch(String patchPkgPath) {
        final String partKey = SharePatchFileUtil.getMD5(new File(patchPkgPath));
        final int errCode = checkPatch(patchPkgPath, partKey);
        ShareTinkerLog.v(TAG, "checkPatchPkg errCode:" + errCode);
        return errCode;
    }
}
