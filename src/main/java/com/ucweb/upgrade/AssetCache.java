package com.ucweb.upgrade;

/**
 * The parameters of one upgrade query for a product (see UpgradeModel.requestUpgrade): the product
 * name keys the pending request and the answer; version, CPU arch, VFP flags, child version and
 * type describe what is installed.
 */
public class AssetCache {
    private String productName;
    private String version;
    private String arch;
    private String vfpFlag;
    private String vfpV3Flag;
    private String childVersion;
    private String type;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public void setVfpFlag(String vfpFlag) {
        this.vfpFlag = vfpFlag;
    }

    public void setVfpV3Flag(String vfpV3Flag) {
        this.vfpV3Flag = vfpV3Flag;
    }

    public void setChildVersion(String childVersion) {
        this.childVersion = childVersion;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public String getArch() {
        return arch;
    }

    public String getVfpFlag() {
        return vfpFlag;
    }

    public String getVfpV3Flag() {
        return vfpV3Flag;
    }

    public String getChildVersion() {
        return childVersion;
    }

    public String getType() {
        return type;
    }
}
