/*
 * PresenterAware view exposing the container that holds the video and a settable title.
 */
package app.video4;

import android.view.ViewGroup;

import presenter.PresenterAware;

public interface VideoWindowView extends PresenterAware {
    ViewGroup getVideoContainer();

    void setTitle(String title);
}
