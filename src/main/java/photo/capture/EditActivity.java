/*
 * Sets up the picture edit screen and accepts a picture either before or after setup. start links
 * an EditPresenterImpl, built from TakePhotoManager's processor and crop cache dir, with an
 * EditPicturePage, then applies any picture that was parked.
 */
package photo.capture;

import android.app.Activity;

import app.takephoto.TakePhotoManager;
import com.bririlin.takephoto.activity.BasePage;
import com.bririlin.takephoto.edit.EditPicturePage;
import com.bririlin.takephoto.edit.EditPresenter;
import com.bririlin.takephoto.edit.EditPresenterImpl;
import com.bririlin.takephoto.impl.FlowProcessor;
import com.bririlin.takephoto.impl.Picture;

import takephoto.TakePhotoCallbacks;

public class EditActivity extends BasePage<EditPicturePage> {
    private EditPresenter presenter;
    private Picture tempPic;

    public void start(Activity activity, FlowProcessor flowProcessor, TakePhotoCallbacks takePhotoCallbacks) {
        String cropCacheDir = TakePhotoManager.getInstance().getCropCacheDir();
        this.presenter = new EditPresenterImpl(activity, TakePhotoManager.getInstance().getProcessor(), cropCacheDir);
        this.view = new EditPicturePage(activity);
        ((EditPicturePage) this.view).setPresenter(this.presenter);
        this.presenter.setView(this.view);
        // A picture supplied before start was parked in tempPic. It is applied once the view is
        // linked, then cleared.
        Picture picture = this.tempPic;
        if (picture != null) {
            this.presenter.setPicture(picture);
            this.tempPic = null;
        }
    }

    public void setPendingPicture(Picture picture) {
        EditPresenter editPresenter = this.presenter;
        // Before start the presenter is null, so the picture is parked; a second call before start
        // replaces the first one.
        if (editPresenter != null) {
            editPresenter.setPicture(picture);
        } else {
            this.tempPic = picture;
        }
    }
}
