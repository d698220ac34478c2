/*
 * Declares an empty SplitContentProvider subclass, so all of its behavior comes from that base
 * class.
 */
package com.bytedance.pangle;

import com.elravo.plugin.api.load.SplitContentProvider;

public class FileProvider_Decorated_adn_pangolin_sdk extends SplitContentProvider {
}
