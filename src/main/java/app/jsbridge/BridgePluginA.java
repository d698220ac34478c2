/*
 * WVApiPlugin subclass that declares no members, so it inherits all behavior.
 */
package app.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;

public class BridgePluginA extends WVApiPlugin {
}
