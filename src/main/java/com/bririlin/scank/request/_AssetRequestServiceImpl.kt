package com.bririlin.scank.request

import ktorfitclient.KtorfitClientBuilder

/**
 * Builds the service directly from this builder.
 */
public fun KtorfitClientBuilder.createAssetRequestService(): AssetRequestService = _AssetRequestServiceImpl(this)
