/*
 * Groups photo-taking callbacks; PictureCallback receives the resulting Picture through onResult.
 */
package takephoto;

import com.bririlin.takephoto.impl.Picture;

public interface TakePhotoCallbacks {

    interface PictureCallback {
        void onResult(Picture picture);
    }
}
