/*
 * Contract for loading a url image into a view, and for cancelling that load.
 */
package app.search.spi;

import android.widget.ImageView;

import app.image.ImageOptions;

public interface ImageDisplayer {
    void displayImage(String url, String channel, ImageView view, ImageOptions options);
    void cancelDisplayTask(ImageView view);
}
