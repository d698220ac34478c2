/*
 * Callbacks for an upgrade check: one product's result, a failure code, or results per component
 * name.
 */
package com.uc.upgrade.entry;

import java.util.Map;

public interface UpgradeListener {
    void onUpgradeResult(UpgradeParam requestType, IUpgradeResponse productInfo);

    void onUpgradeFailed(UpgradeParam requestType, int errorCode, String msg);

    void onComponentsResult(UpgradeParam requestType, Map<String, IUpgradeResponse> hmComponentResult);
}
