/*
 * Abstract base joining the WebView network delegate type with Delegate2, adding no members.
 */
package app.network3;

import com.uc.webview.export.extension.INetworkDelegate;

import app.delegate.Delegate2;

public abstract class BaseNetworkDelegate extends INetworkDelegate implements Delegate2 {
}
