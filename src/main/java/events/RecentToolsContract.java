/*
 * Presenter contract for recent tools, adding nothing to BasePresenter.
 */
package events;

import presenter.BasePresenter;

public interface RecentToolsContract extends BasePresenter {
}
