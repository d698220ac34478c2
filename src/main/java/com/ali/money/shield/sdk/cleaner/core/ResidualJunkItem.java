package com.ali.money.shield.sdk.cleaner.core;

/**
 * An apk file left on the storage, with the package it holds. apkType is 17 when that package
 * is not installed, 18 when the same version is installed, 19 when the file is newer and 20 when
 * it is older than the installed one (129 when the file cannot be read as an apk).
 */
public class ResidualJunkItem extends JunkItem {
    public String pkgName;
    public String label;
    public int apkType;
    public int versionCode;
    public String versionName;

    public ResidualJunkItem() {
        super(8);
    }
}
