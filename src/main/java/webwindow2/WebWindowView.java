/*
 * View interface that declares nothing of its own and takes its contract from PresenterAware.
 */
package webwindow2;

import presenter.PresenterAware;

public interface WebWindowView extends PresenterAware {
}
