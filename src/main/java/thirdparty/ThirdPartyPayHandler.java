package thirdparty;

import pay.sdk.PayLauncher;

/**
 * Handler contract of third-party pay channels; PaySDKServiceFactory keys its dispatcher under this
 * class.
 */
public interface ThirdPartyPayHandler extends PayLauncher {
}
