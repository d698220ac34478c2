/*
 * Flutter view type that adds nothing beyond PresenterAware.
 */
package flutter;

import presenter.PresenterAware;

public interface FlutterView extends PresenterAware {
}
