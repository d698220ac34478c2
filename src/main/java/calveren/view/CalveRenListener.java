/*
 * Adds no members of its own; it only extends PresenterAware under a distinct type.
 */
package calveren.view;

import presenter.PresenterAware;

public interface CalveRenListener extends PresenterAware {
}
