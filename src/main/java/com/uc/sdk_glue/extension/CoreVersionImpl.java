package com.uc.sdk_glue.extension;

import com.uc.webview.base.EnvInfo;
import com.uc.webview.base.annotations.Reflection;
import com.uc.webview.export.extension.ICoreVersion;

public final class CoreVersionImpl extends ICoreVersion {

    /**
     * The constructor registers this object as the ICoreVersion instance; obtain it through
     * instance() instead of constructing another.
     */
    CoreVersionImpl() {
        Instance.set(this);
    }
    @Reflection
    public static CoreVersionImpl instance() { return CoreVersionHolder.instance; }

    @Override
    public final int apiLevel() {
        return 40;
    }

    @Override
    public final String version() {
        return "5.26.2.0";
    }

    @Override
    public final String minSupportVersion() {
        // CoreVersionCheck passes this together with version() to EnvInfo.
        return "5.6.0.6";
    }

    @Override
    public final String lastCommitAuthor() {
        return "";
    }

    @Override
    public final String lastCommitRevision() {
        return "96ea579620b5489d54f7709fb2e3044f6a1f7ddd";
    }

    @Override
    public final String buildTimestamp() {
        return "250717160712";
    }

    @Override
    public final String cpuArch() {
        // Only two names are reported: arm64 when EnvInfo says 64-bit, otherwise arm.
        return EnvInfo.is64Bit() ? "arm64" : "arm";
    }

    @Override
    public final boolean supportInspector() {
        return false;
    }

    @Override
    public final Object invoke(final int id, Object[] params) {
        // Any id not listed returns null.
        switch (id) {
        case 1: return 0;
        case 1992344604: return "100.0.4896.58";
        }
        return null;
    }

}
