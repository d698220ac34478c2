// Stand-in for the ad SDK's landing-page hook (the SDK is not served by any registry): the app sets
// one on a RequestInfo to open an ad's target url itself.
package com.elravo.api;

public interface IHcOpenPageProxy {

    /** Opens the ad's landing page; dialogPkg names the app a download dialog is for, if any. */
    void openPage(String targetUrl, String dialogPkg);
}
