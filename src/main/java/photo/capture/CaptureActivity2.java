/*
 * Builds the capture screen when start is called. A CapturePresenter is created over the activity,
 * flow processor and callbacks, a CapturePage is bound to it, and the presenter is then given that
 * page as its view.
 */
package photo.capture;

import android.app.Activity;

import com.bririlin.takephoto.activity.BasePage;
import com.bririlin.takephoto.capture.CaptureContract;
import com.bririlin.takephoto.capture.CapturePage;
import com.bririlin.takephoto.capture.CapturePresenter;
import com.bririlin.takephoto.capture.CaptureView;
import com.bririlin.takephoto.impl.FlowProcessor;

import takephoto.TakePhotoCallbacks;

public class CaptureActivity2 extends BasePage<CapturePage> {
    private CaptureContract cameraProvider;

    public void start(Activity activity, FlowProcessor flowProcessor, TakePhotoCallbacks takePhotoCallbacks) {
        this.cameraProvider = new CapturePresenter(activity, flowProcessor, takePhotoCallbacks);
        // The page takes the presenter in its constructor, and the setView call after it links the
        // presenter back to the page.
        this.view = new CapturePage(activity, this.cameraProvider);
        ((CapturePresenter) this.cameraProvider).setView((CaptureView) this.view);
    }
}
