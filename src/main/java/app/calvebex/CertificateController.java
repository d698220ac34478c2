/*
 * Drives a certificate-photo camera screen by pushing flags into shared LiveData held by an editor
 * state model, a bottom-menu view model, a camera view model and a photo-size source. bind must
 * run first, because it fills every field and registers the observers; before that, every other
 * method would hit null fields. State values from the photo-size source flow through
 * onStateChanged, which posts one of two UI configurations. resetState posts the same values that
 * the state-2 branch posts for error, done, the state event and menu loading. onCameraReady posts
 * state 0, which the state observer then turns into the state-0 configuration.
 */
package app.calvebex;

import androidx.lifecycle.LifecycleOwner;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

public class CertificateController {
    private LifecycleOwner lifecycleOwner;
    private EditorLiveData stateModel;
    private StudyCameraWindowConfig studyContext;
    private BottomMenuVModel bottomMenuModel;
    private CameraMainViewModel cameraMainViewModel;
    private CalveBexViewModel photoSizeSource;

    // Only states 0 and 2 change the UI; other states are ignored.
    public static void onStateChanged(CertificateController certificateController, Integer num) {
        // One boxed false is reused for every flag this method turns off.
        Boolean bool = Boolean.FALSE;
        // The state is unboxed here, so a null state throws NullPointerException.
        if (num.intValue() != 0) {
            if (num.intValue() == 2) {
                certificateController.stateModel.getStateLive().setEvent(Boolean.TRUE);
                certificateController.bottomMenuModel.getZoomLiveData().postValue(Boolean.TRUE);
                certificateController.bottomMenuModel.getEnterLiveData().postValue(bool);
                certificateController.bottomMenuModel.getBadgeLiveData().postValue(-16777216);
                certificateController.stateModel.getDoneLive().postValue(Boolean.TRUE);
                // A selected size must exist in state 2, because a null value makes the
                // getSizeName call below throw.
                PhotoSizeModel photoSizeModel = certificateController.photoSizeSource.getSelectedSize().getValue();
                // Formatting with a single %s yields the name unchanged, or the text "null" if the
                // name is null.
                certificateController.bottomMenuModel.getSubtitleLiveData().postValue(String.format("%s", new Object[]{photoSizeModel.getSizeName()}));
                certificateController.bottomMenuModel.getTitleLiveData().postValue(bool);
                certificateController.cameraMainViewModel.getMultiTakeActive().postValue(bool);
                certificateController.stateModel.getLoadingLive().postValue(bool);
                certificateController.bottomMenuModel.getLoadingLiveData().postValue(Boolean.TRUE);
                certificateController.stateModel.getErrorLive().postValue(bool);
            }
        } else {
            // Each boolean flag posted in both branches gets the opposite value here; only this
            // branch grants permission and reports a stat, and it clears the subtitle.
            certificateController.bottomMenuModel.getLoadingLiveData().postValue(bool);
            certificateController.stateModel.getDoneLive().postValue(bool);
            certificateController.stateModel.getLoadingLive().postValue(Boolean.TRUE);
            certificateController.stateModel.getErrorLive().postValue(Boolean.TRUE);
            // The stat report uses the host taken from the view-model hub in bind.
            CameraStats.reportPaizhaoGuideShow(certificateController.studyContext);
            certificateController.cameraMainViewModel.getMultiTakeActive().postValue(Boolean.TRUE);
            certificateController.cameraMainViewModel.getPermissionGranted().postValue(Boolean.TRUE);
            certificateController.bottomMenuModel.getZoomLiveData().postValue(bool);
            certificateController.bottomMenuModel.getEnterLiveData().postValue(Boolean.TRUE);
            certificateController.bottomMenuModel.getBadgeLiveData().postValue(-1728053248);
            certificateController.bottomMenuModel.getSubtitleLiveData().postValue(null);
            certificateController.bottomMenuModel.getTitleLiveData().postValue(Boolean.TRUE);
        }
    }

    /**
     * Called on every params event, and on every results event that arrives while the error flag
     * is set.
     */
    public void resetState() {
        this.stateModel.getErrorLive().postValue(Boolean.FALSE);
        this.stateModel.getDoneLive().postValue(Boolean.TRUE);
        this.stateModel.getStateLive().setEvent(Boolean.TRUE);
        this.bottomMenuModel.getLoadingLiveData().postValue(Boolean.TRUE);
    }

    public void onCameraReady() {
        this.cameraMainViewModel.getPermissionGranted().postValue(Boolean.TRUE);
        this.cameraMainViewModel.getNetworkReady().postValue(Boolean.TRUE);
        // The posted 0 is delivered later on the main thread to the state observer from bind,
        // which then runs the state-0 branch of onStateChanged.
        this.photoSizeSource.getState().postValue(0);
    }

    public void bind(ExtendedViewModelHub extendedViewModelHub, EditorLiveData editorLiveData, CalveBexViewModel calveBexViewModel, LifecycleOwner lifecycleOwner2) {
        this.lifecycleOwner = lifecycleOwner2;
        this.stateModel = editorLiveData;
        this.studyContext = extendedViewModelHub.getHost();
        this.bottomMenuModel = extendedViewModelHub.getViewModel(BottomMenuVModel.class);
        this.cameraMainViewModel = extendedViewModelHub.getViewModel(CameraMainViewModel.class);
        this.photoSizeSource = calveBexViewModel;
        // The observers are tied to the given owner, so they stop receiving values once it is
        // destroyed.
        this.stateModel.getParamsLive().observeEvent(this.lifecycleOwner, params -> {
            resetState();
            PhotoSizeModel photoSizeModel = photoSizeSource.getSelectedSize().getValue();
            CameraStats.reportPhotoSize(studyContext, photoSizeModel);
        });
        this.stateModel.getResultsLive().observeEvent(this.lifecycleOwner, results -> {
            // postValue applies asynchronously, so this reads the last value already delivered and
            // not one still pending; null counts as no error.
            Boolean error = stateModel.getErrorLive().getValue();
            if (error != null && error) {
                resetState();
            }
        });
        this.photoSizeSource.getState().observe(this.lifecycleOwner, state -> onStateChanged(this, state));
        // Each flag event opens the certificate web page through CertificatePageObserver.
        this.stateModel.getFlagLive().observeEvent(this.lifecycleOwner, new CertificatePageObserver(this));
    }
}
