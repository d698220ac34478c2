/*
 * Hands the viewer the single loader given at construction, the same instance for every picture,
 * and returns null where a cover-info loader is asked for.
 */
package app.pictureviewer;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewer;
import picturemode.viewer.PictureLoadDispatcher;

public class PictureLoaderProvider implements PictureViewer.LoaderFactory {
    private PictureLoadDispatcher loader;

    public PictureLoaderProvider(PictureLoadDispatcher loader) {
        this.loader = loader;
    }

    @Override
    public PictureLoadDispatcher createLoader(PictureInfo pictureInfo) {
        return loader;
    }

    @Override
    public PictureLoadDispatcher createCoverInfoLoader() {
        return null;
    }
}
