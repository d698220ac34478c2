package app.appstat;

import java.util.HashMap;

/**
 * Result of checking an installed package against the archive seen when its install was started
 * (PackageInstallerMonitor): whether size, MD5 and first signature still match.
 */
public class DynamicLoadVerifyStat {
    public final String packageName;
    public final String versionName;
    public final String filePath;
    public final boolean verifySize;
    public final boolean verifyHash;
    public final boolean verifySignature;

    public DynamicLoadVerifyStat(String packageName, String versionName, String filePath,
                                 boolean verifySize, boolean verifyHash, boolean verifySignature) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.filePath = filePath;
        this.verifySize = verifySize;
        this.verifyHash = verifyHash;
        this.verifySignature = verifySignature;
    }

    /** The stat parameters; booleans are "1" or "0". */
    public HashMap<String, String> toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("package_name", packageName);
        params.put("version_name", versionName);
        params.put("file_path", filePath);
        params.put("verify_size", verifySize ? "1" : "0");
        params.put("verify_hash", verifyHash ? "1" : "0");
        params.put("verify_signature", verifySignature ? "1" : "0");
        return params;
    }
}
