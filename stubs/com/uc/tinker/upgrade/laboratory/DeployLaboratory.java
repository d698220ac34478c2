// Stand-in for the maker's patch test bench (not taken from any registry): patching does nothing here; a deploy url
// is only recorded and patches never come from the bundled assets.
package com.uc.tinker.upgrade.laboratory;

public class DeployLaboratory {
    private static final DeployLaboratory INSTANCE = new DeployLaboratory();
    private volatile String deploymentUrl;

    public static DeployLaboratory getInstance() {
        return INSTANCE;
    }

    public void deploy(String url) {
        deploymentUrl = url;
    }

    public boolean isDeployFromAsset() {
        return false;
    }

    public boolean isDeployFastFromAsset() {
        return false;
    }
}
