/*
 * Reads upload size thresholds and switches from CMS config, and caches each threshold in static
 * fields as a megabyte string plus its byte value. Each size getter fetches the current CMS
 * string. It reparses only when that string is non-empty and differs from the cached one, and
 * otherwise returns the cached bytes. A parse failure keeps the old bytes and leaves the cached
 * string unchanged, so the next call tries the parse again.
 */
package app.clouddrive.backup;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

public class CloudDriveUploadConfig {
    private static String formSizeConfig;
    private static long formSizeBytes;
    private static String noBackupConfig;
    private static long noBackupBytes;
    private static String parallelMinConfig;
    private static long parallelMinBytes;
    private static String parallelHashConfig;
    private static long parallelHashMaxBytes;

    static {
        formSizeConfig = "4";
        formSizeBytes = 4 * 1024 * 1024L;
        noBackupConfig = "2";
        noBackupBytes = 2 * 1024 * 1024L;
        parallelMinConfig = "2";
        parallelMinBytes = 2 * 1024 * 1024L;
        parallelHashConfig = "10";
        parallelHashMaxBytes = 10 * 1024 * 1024L;
    }

    public static boolean isReuseIoEnabled() {
        // True only when the CMS value is exactly "1"; the default "0" leaves reuse off.
        return "1".equals(CMSService.getInstance().getParamConfig("cloud_drive_form_upload_reuse_io", "0"));
    }

    /**
     * Returns false whenever the switch is not "1", and a missing switch defaults to on. Otherwise
     * the file size is compared with the minimum: a minimum of "2" gives 2097152 bytes, so a file
     * of exactly 2097152 bytes is parallel and one of 2097151 bytes is not.
     */
    public static boolean isParallelUpload(long fileSize) {
        if (!"1".equals(CMSService.getInstance().getParamConfig("clouddrive_upload_parallel_switch", "1"))) {
            return false;
        }
        String cmsSize = CMSService.getInstance().getParamConfig("clouddrive_upload_parallel_min_size", parallelMinConfig);
        // A null or empty value, or one equal to the cached string, skips parsing and keeps the
        // cached byte count.
        if (!TextUtils.isEmpty(cmsSize) && !parallelMinConfig.equals(cmsSize)) {
            try {
                parallelMinBytes = Integer.parseInt(cmsSize) * 1024 * 1024L;
                parallelMinConfig = cmsSize;
            } catch (Exception ignored) {}
        }
        // Uses the threshold as cached by this call or an earlier one, so a bad CMS value falls
        // back to the last good size.
        return fileSize >= parallelMinBytes;
    }

    public static long getNoBackupSizeLimit() {
        String cmsSize = CMSService.getInstance().getParamConfig("clouddrive_upload_form_size_nobackup", noBackupConfig);
        if (!TextUtils.isEmpty(cmsSize) && !noBackupConfig.equals(cmsSize)) {
            try {
                noBackupBytes = Integer.parseInt(cmsSize) * 1024 * 1024L;
                noBackupConfig = cmsSize;
            } catch (Exception ignored) {}
        }
        return noBackupBytes;
    }

    public static long getFormSizeLimit() {
        String cmsSize = CMSService.getInstance().getParamConfig("clouddrive_upload_form_size", formSizeConfig);
        if (!TextUtils.isEmpty(cmsSize) && !formSizeConfig.equals(cmsSize)) {
            try {
                formSizeBytes = Integer.parseInt(cmsSize) * 1024 * 1024L;
                formSizeConfig = cmsSize;
            } catch (Exception ignored) {}
        }
        return formSizeBytes;
    }

    public static long getParallelHashMaxSize() {
        String cmsSize = CMSService.getInstance().getParamConfig("clouddrive_upload_parallel_hash_max_size", parallelHashConfig);
        if (!TextUtils.isEmpty(cmsSize) && !parallelHashConfig.equals(cmsSize)) {
            try {
                parallelHashMaxBytes = Integer.parseInt(cmsSize) * 1024 * 1024L;
                parallelHashConfig = cmsSize;
            } catch (Exception ignored) {}
        }
        return parallelHashMaxBytes;
    }
}
