package upgrade.log;

import com.uc.upgrade.entry.IUpgradeResponse;
import com.uc.upgrade.entry.UpgradeParam;

import upgrade.check.UpgradeRequest;

/**
 * Status codes of upgrade checks (1xx before sending, 2xx for answers) and downloads (3xx), each recorded in the
 * upgrade log with the product or file it concerns.
 */
public final class UpgradeStats {

    private static final String TAG = "upgrade.stats";

    private UpgradeStats() {
    }

    private static String product(UpgradeRequest request) {
        return request instanceof UpgradeParam ? ((UpgradeParam) request).getProductId() : String.valueOf(request);
    }

    /** A check's status, before or while it is sent. */
    public static void report(UpgradeRequest request, int status) {
        UpgradeLogger.info(TAG, "check " + product(request) + " status " + status);
    }

    public static void reportUpgradeStatus(UpgradeParam param, int status) {
        report(param, status);
    }

    public static void reportFailure(UpgradeRequest request, int errorCode, String msg) {
        UpgradeLogger.info(TAG, "check " + product(request) + " failed " + errorCode + ": " + msg);
    }

    public static void reportResponse(UpgradeParam param, IUpgradeResponse response, int status) {
        UpgradeLogger.info(TAG, "check " + product(param) + " status " + status + " new version "
                + (response != null && response.hasNewVersion() ? response.getVersion() : "none"));
    }

    /** A download's status. */
    public static void reportStatus(IUpgradeResponse response, int status) {
        UpgradeLogger.info(TAG, "download " + (response != null ? response.getName() : null) + " status " + status);
    }

    public static void reportDownloadStatus(IUpgradeResponse response, int status) {
        reportStatus(response, status);
    }
}
