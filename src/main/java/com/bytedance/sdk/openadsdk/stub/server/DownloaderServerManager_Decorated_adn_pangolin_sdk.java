/*
 * Declares an empty SplitContentProvider subclass, so all of its behavior comes from that base
 * class.
 */
package com.bytedance.sdk.openadsdk.stub.server;

import com.elravo.plugin.api.load.SplitContentProvider;

public class DownloaderServerManager_Decorated_adn_pangolin_sdk extends SplitContentProvider {
}
