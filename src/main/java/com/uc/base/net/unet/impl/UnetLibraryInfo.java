package com.uc.base.net.unet.impl;

/**
 * Names the network engine's library: the name locates its directory; toString describes it.
 */
public class UnetLibraryInfo {
    private final String name;
    private final String version;

    public UnetLibraryInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return name + "/" + version;
    }
}
