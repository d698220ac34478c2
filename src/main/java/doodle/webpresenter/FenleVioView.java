/*
 * Doodle presenter's view type; it adds no members to PresenterAware.
 */
package doodle.webpresenter;

import presenter.PresenterAware;

public interface FenleVioView extends PresenterAware {
}
