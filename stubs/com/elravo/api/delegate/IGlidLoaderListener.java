// Stand-in for the ad SDK's GIF load callback (not served by any registry): told when the app's image loader finished or failed.
package com.elravo.api.delegate;

public interface IGlidLoaderListener {

    void onResourceReady();

    void onLoadFailed();
}
