// Stand-in for the in-house adn's base ad-listener contract (the SDK is not in the tree and no registry
// serves it): every ad listener hears load errors (code, message).
package com.elravo.adn.huichuan.view;

public interface BaseAdView {

    void onError(int code, String message);
}
