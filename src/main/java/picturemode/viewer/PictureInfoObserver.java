/*
 * Callback contract for reacting to a PictureInfo being shown, hidden or updated.
 */
package picturemode.viewer;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;

public interface PictureInfoObserver {
    void onPictureInfoHidden(PictureInfo info);

    void onPictureInfoShown(PictureInfo info);

    void onPictureInfoUpdated(PictureInfo info);
}
