/*
 * Declares an empty SplitContentProvider subclass, so all of its behavior comes from that base
 * class.
 */
package com.zaltatro.live.lite;

import com.elravo.plugin.api.load.SplitContentProvider;

public class ServerManager_push_Decorated_adn_pangolin_sdk extends SplitContentProvider {
}
