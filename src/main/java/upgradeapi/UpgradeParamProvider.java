package upgradeapi;

import java.util.List;
import java.util.Map;

import upgrade.check.UpgradeComponent;
import upgrade.check.UpgradeRequest;

/**
 * What an upgrade check request carries: the product and device it asks for, the components it asks about and the
 * server it goes to. UpgradeParamEncoder packs these into the request packet.
 */
public interface UpgradeParamProvider extends UpgradeRequest {

    String getAppVersion();

    String getBid();

    String getChildVersion();

    List<UpgradeComponent> getComponentsRequest();

    Map<String, String> getCustomKeyValues();

    String getLanguage();

    String getPfid();

    String getProductId();

    String getServerUrl();

    String getTargetProductId();

    int getUpgradeType();

    String getUtdid();
}
