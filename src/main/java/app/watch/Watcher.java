/*
 * Marker interface that adds no members to BasePresenter.
 */
package app.watch;

import presenter.BasePresenter;

public interface Watcher extends BasePresenter {
}
