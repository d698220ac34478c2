package puresign;

import pay.sdk.PayLauncher;

/**
 * Handler contract of the wallet's pure-sign (deduction agreement) flow; PaySDKServiceFactory keys
 * its service under this class.
 */
public interface AlipayPureSignHandler extends PayLauncher {
}
