/*
 * Gives every picture viewer listener callback an empty default, so subclasses override only the
 * ones they need. The tap and window-click callbacks return false.
 */
package app.pictureviewer;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener;

public abstract class PictureViewerAdapter implements PictureViewerListener {

    @Override
    public void onPictureViewerClosed() {

    }

    @Override
    public boolean onPictureTapped(PictureInfo photoInfo) {
        return false;
    }

    @Override
    public void onDisplayTypeChanged(DisplayType oldDisplayType, DisplayType newDisplayType) {

    }

    @Override
    public boolean onWindowClicked() {
        return false;
    }

    @Override
    public void onPopOutPictureViewerWindowStart() {

    }

    @Override
    public void onPopOutPictureViewerWindowFinish(boolean isPopIn) {

    }
}
