package alipaycore;

import pay.sdk.PayLauncher;

/**
 * Handler contract of the first wallet's pay flow; PaySDKServiceFactory keys its service under this
 * class.
 */
public interface AlipayHandler extends PayLauncher {
}
