/*
 * Collects details of the running core from the ICoreVersion singleton into a string map. The map
 * is filled once in the constructor and returned live by both getters.
 */
package com.alrivik.webcore;

import com.uc.webview.export.extension.ICoreVersion;

import java.util.HashMap;
import java.util.Map;

public class WebCoreVersionInfo {
    private HashMap<String, String> versionInfo = new HashMap<>();

    public WebCoreVersionInfo() {
        ICoreVersion coreVersion = ICoreVersion.Instance.get();
        // With no ICoreVersion instance, the map stays empty.
        if (coreVersion != null) {
            coreVersion.version();
            coreVersion.buildTimestamp();

            versionInfo.put("Author", coreVersion.lastCommitAuthor());
            versionInfo.put("Version", coreVersion.version());
            versionInfo.put("BuildSeq", coreVersion.buildTimestamp());
            versionInfo.put("Arch", coreVersion.cpuArch());
            versionInfo.put("RI", coreVersion.supportInspector() ? "On" : "Off");

            String commit = coreVersion.lastCommitRevision();
            // For example, a 40-character revision becomes its first 12 characters; shorter ones
            // are kept whole.
            if (commit.length() > 12) {
                commit = commit.substring(0, 12); // keep only the first 12 characters of the revision
            }
            versionInfo.put("Revision", commit);
        }
    }

    /**
     * Returns the field itself, not a copy, so callers' edits change it.
     */
    public Map<String, String> getVersionInfo() {
        return versionInfo;
    }

    public Map<String, String> getInfoMap() {
        return getVersionInfo();
    }
}
