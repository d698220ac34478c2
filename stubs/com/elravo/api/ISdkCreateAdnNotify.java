// Stand-in for the ad SDK's ad-network creation hook (not served by any registry): the app says whether an ad network's module is ready.
package com.elravo.api;

public interface ISdkCreateAdnNotify {

    /** Told once the app knows whether the module an ad network needs is present. */
    interface ILoadAdnDependResult {
        void loadDependComplete(boolean isAsync, boolean isReady);
    }

    void notifyCreateAdn(int adnType, String adnId, ILoadAdnDependResult result);
}
