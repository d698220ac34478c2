/*
 * Presenter-typed marker interface implemented by the recent-websites context menu controller.
 */
package app.recent;

import presenter.BasePresenter;

public interface RecentContextMenuListener extends BasePresenter {
}
