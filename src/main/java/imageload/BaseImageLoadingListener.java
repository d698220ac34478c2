package imageload;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * An image loading listener with empty callbacks plus onFileLoaded, the hook for the loaded
 * image's file on disk. The loader itself reports only the ImageLoadingListener callbacks, so a
 * subclass that needs the file takes it from the disk cache in onLoadingComplete (as
 * WidgetImageLoadListener does) and hands it to onFileLoaded.
 */
public abstract class BaseImageLoadingListener extends SimpleImageLoadingListener {

    /** The image of url is on disk as image (null or missing when it could not be stored). */
    public void onFileLoaded(String url, File image) {
    }
}
