/*
 * A marker type for the discovery navigation view; it declares nothing beyond PresenterAware.
 */
package discovery;

import presenter.PresenterAware;

public interface DiscoveryNavView extends PresenterAware {
}
