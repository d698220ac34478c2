// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): checks a task file on disk and records
// the address it was installed from (in a small marker file next to it).
package com.taobao.mrt.task;

import com.taobao.mrt.task.desc.MRTResourceDescription;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MRTResourceUtil {
    public static final int OK = 0;
    public static final int NO_DESCRIPTION = 1;
    public static final int NOT_FOUND = 2;
    public static final int OUTDATED = 3;

    static String key(MRTResourceDescription d) {
        if (d == null) {
            return null;
        }
        return d.resourceRootDirectory + "/" + d.resourceName + "@" + d.furl;
    }

    private static File file(MRTResourceDescription d) {
        return new File(d.resourceRootDirectory, d.resourceName);
    }

    private static File marker(MRTResourceDescription d) {
        return new File(d.resourceRootDirectory, "." + d.resourceName + ".installed");
    }

    /** 0 when the file is installed from the address the description names; another code says what is wrong. */
    public static int checkLocal(MRTResourceDescription d) {
        if (d == null || d.resourceRootDirectory == null || d.resourceName == null) {
            return NO_DESCRIPTION;
        }
        if (!file(d).exists()) {
            return NOT_FOUND;
        }
        try {
            String from = new String(Files.readAllBytes(marker(d).toPath()), StandardCharsets.UTF_8);
            return from.equals(String.valueOf(d.furl)) ? OK : OUTDATED;
        } catch (Exception e) {
            return OUTDATED;
        }
    }

    public static void recordInstalled(MRTResourceDescription d) {
        if (d == null || d.resourceRootDirectory == null || d.resourceName == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(marker(d))) {
            out.write(String.valueOf(d.furl).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            com.taobao.mrt.utils.MRTLogger.logError("MRTResourceUtil", "recordInstalled", e);
        }
    }

}
