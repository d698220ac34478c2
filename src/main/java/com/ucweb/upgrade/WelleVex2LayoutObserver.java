package com.ucweb.upgrade;

import upgrade.callback.UpgradeStateMarker;

/**
 * Told how a query the request dispatcher sent ended: the request it was about and, on success,
 * the server's answer (an upgradeproto.UpgradeResult).
 */
public interface WelleVex2LayoutObserver {
    void onRequestFailed(UpgradeStateMarker request);

    void onRequestResult(UpgradeStateMarker request, Object result);
}
