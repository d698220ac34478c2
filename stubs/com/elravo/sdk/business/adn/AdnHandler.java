// Stand-in for the ad SDK's adn handler contract (the SDK is not in the tree and no registry serves it):
// one adn layer of a slot request (BaseAdn implements it); callers read which adn config it runs.
package com.elravo.sdk.business.adn;

import com.elravo.sdk.business.config.server.AdnInfo;

public interface AdnHandler {

    AdnInfo getAdnInfo();

    /** The layer's price (its fixed price, or the bid once it has one). */
    double getPrice();
}
