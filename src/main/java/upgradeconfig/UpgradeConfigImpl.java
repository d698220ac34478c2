package upgradeconfig;

import com.alrivik.config.SoftInfo;

/**
 * The configuration the upgrade SDK is started with (Upgrade.init keeps it and Upgrade.getConfig hands it
 * back): UpgradeModel keys its per-product upgrade records by {@link #getProductName()}.
 */
public class UpgradeConfigImpl {

    /** This app's product id (SoftInfo.PRD). */
    public String getProductName() {
        return SoftInfo.PRD;
    }
}
