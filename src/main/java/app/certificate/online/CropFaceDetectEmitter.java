/*
 * Runs the "quarkit_face_detection" algorithm on a bitmap for the matting task and hands the
 * outcome to a FaceResultCallback that holds the emitter.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import com.alrivik.feature.wama.WalleServiceProxy;

import scan.wama.WalleHelper;

import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final
class CropFaceDetectEmitter
        implements ObservableOnSubscribe {

    public final CertificateMattingTask task;

    public final Bitmap bitmap;

    public CropFaceDetectEmitter(CertificateMattingTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ObservableEmitter e) {
        CertificateMattingTask task = this.task;
        HashMap<String, Object> params = new HashMap<>();
        WalleServiceProxy proxy = WalleServiceProxy.getInstance();
        Bitmap bmp = this.bitmap;
        // The algorithm's input map carries the wrapped image, a format of 0, and the bitmap's
        // width and height added by WalleHelper.putImageSize.
        Object mnnImage = proxy.wrapBitmapToMNNCVImage(bmp);
        params.put("_image", mnnImage);
        params.put("_format", Integer.valueOf(0));
        WalleHelper.putImageSize(bmp.getWidth(), bmp.getHeight(), params);
        WalleServiceProxy wp = WalleServiceProxy.getInstance();
        // subscribe itself emits nothing; the stream's values and termination come from the
        // callback, which is given the emitter.
        wp.runImageAlgo(
                "quarkit_face_detection",
                params,
                new FaceResultCallback(task, e)
        );
    }
}
