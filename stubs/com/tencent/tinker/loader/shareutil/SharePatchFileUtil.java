// Stand-in for Tinker's patch-file helpers (com.tencent.tinker.loader.shareutil, not served by any registry): file
// checks, MD5 of a file and the names of the patch info files inside a patch directory.
package com.tencent.tinker.loader.shareutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SharePatchFileUtil {
    private static final String PATCH_INFO_NAME = "patch.info";
    private static final String PATCH_INFO_LOCK_NAME = "info.lock";

    public static File getPatchInfoFile(String patchDirectory) {
        return new File(patchDirectory + "/" + PATCH_INFO_NAME);
    }

    public static File getPatchInfoLockFile(String patchDirectory) {
        return new File(patchDirectory + "/" + PATCH_INFO_LOCK_NAME);
    }

    public static boolean isLegalFile(File file) {
        return file != null && file.exists() && file.canRead() && file.isFile() && file.length() > 0;
    }

    /** Lower-case hex MD5 of the file's bytes, or null when it cannot be read. */
    public static String getMD5(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
