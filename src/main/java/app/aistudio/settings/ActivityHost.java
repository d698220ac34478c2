/*
 * PresenterAware contract for hosts that can hand out their Android Activity.
 */
package app.aistudio.settings;

import android.app.Activity;

import presenter.PresenterAware;

public interface ActivityHost extends PresenterAware {
    Activity getActivity();
}
