/*
 * Supplies a class provider whose create builds a new _AssetRequestServiceImpl bound to the given
 * Ktorfit on each call.
 */
package com.bririlin.scank.request

import de.jensklingenberg.ktorfit.internal.ClassProvider
import de.jensklingenberg.ktorfit.Ktorfit as KtorfitClientBuilder

internal class _AssetRequestServiceProvider : ClassProvider<com.bririlin.scank.request.AssetRequestService> {
  public override fun create(_ktorfit: KtorfitClientBuilder): com.bririlin.scank.request.AssetRequestService = _AssetRequestServiceImpl(_ktorfit)
}
