package devcontract;

import presenter.BasePresenter;

/**
 * Presenter of the developer page listing the module versions; the page's window callbacks are
 * its only actions.
 */
public interface WalleVersionPresenterContract extends BasePresenter {
}
