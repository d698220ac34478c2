/*
 * Declares an empty SplitContentProvider subclass, so all of its behavior comes from that base
 * class.
 */
package com.bytedance.sdk.openadsdk.multipro;

import com.elravo.plugin.api.load.SplitContentProvider;

public class TTMultiProvider_Decorated_adn_pangolin_sdk extends SplitContentProvider {
}
