package app.picturemode.viewer;

import picturemode.viewer.PictureLoadDispatcher;

/** A {@link PictureLoadDispatcher.PictureLoadListener} that does nothing. Used as a base for internal observers. */
public abstract class NoOpLoadListener implements PictureLoadDispatcher.PictureLoadListener {
    /**
     * Both callbacks are empty so subclasses override only the events they care about.
     */
    @Override public void onLoadStarted() {}
    @Override public void onLoadFinished(boolean success) {}
}
