/*
 * Supplies a non-null host and an enabled flag for asset requests.
 */
package com.bririlin.scank.feature.asset.request;

import org.jetbrains.annotations.NotNull;

public interface AssetRequestConfig {
    @NotNull
    String getHost();

    boolean isEnabled();
}
