/*
 * Holds the fixed description of one bundle (name, version, type, format, paths, match URLs,
 * manifest URL and path mode) that is passed to ParsImpl through Pars.setHardCodeData. Name and
 * Version are final and set only by the constructor. Every other field is public and can be
 * changed directly or through its setter.
 */
package com.uc.pars.api;

/**
 * Pars模块的硬编码数据
 */
public class HardCodeData {
    public final String Name;
    public final String Version;
    public String BundleType;
    public int BundleFormat;
    public String BundlePath;
    public String ManifestPath;
    public String MatchUrls;
    public String ManifestUrl;
    /**
     * Stays 0 until setPathMode is called.
     */
    public int pathMode;

    /**
     * The format is derived once from the type: "selberen" gives BUNDLE_FORMAT_PARS (0), any
     * other value, including null, gives BUNDLE_FORMAT_ZIP (1). Setting BundleType later does not
     * recompute it.
     */
    public HardCodeData(String bn, String ver, String bundleType) {
        Name = bn;
        Version = ver;
        BundleType = bundleType;
        BundleFormat = ("selberen".equals(BundleType)) ? Pars.BUNDLE_FORMAT_PARS : Pars.BUNDLE_FORMAT_ZIP;
    }

    public int getBundleFormat() {
        return BundleFormat;
    }

    public int getPathMode() {
        return this.pathMode;
    }

    /**
     * Replaces the format computed in the constructor, so this call is the only way to get a value
     * other than 0 or 1.
     */
    public void setBundleFormat(int format) {
        BundleFormat = format;
    }

    public void setBundlePath(String path) {
        BundlePath = path;
    }

    public void setManifestPath(String path) {
        ManifestPath = path;
    }

    public void setManifestUrl(String url) {
        ManifestUrl = url;
    }

    public void setMatchUrls(String urls) {
        MatchUrls = urls;
    }

    public void setPathMode(int mode) {
        this.pathMode = mode;
    }
}
