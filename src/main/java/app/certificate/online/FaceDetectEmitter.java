/*
 * Runs "quarkit_face_detection" on a bitmap for the online task. The input setup matches
 * CropFaceDetectEmitter, but the result goes to a FaceDetectCallback built from a CertOnlineTask.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import com.alrivik.feature.wama.WalleServiceProxy;

import scan.wama.WalleHelper;

import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final
class FaceDetectEmitter
        implements ObservableOnSubscribe {

    public final CertOnlineTask task;

    public final Bitmap bitmap;

    public FaceDetectEmitter(CertOnlineTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ObservableEmitter e) {
        CertOnlineTask task = this.task;
        HashMap<String, Object> params = new HashMap<>();
        WalleServiceProxy proxy = WalleServiceProxy.getInstance();
        Bitmap bmp = this.bitmap;
        Object mnnImage = proxy.wrapBitmapToMNNCVImage(bmp);
        params.put("_image", mnnImage);
        params.put("_format", Integer.valueOf(0));
        // Adds the bitmap's width and height to the same map as the wrapped image and format 0.
        WalleHelper.putImageSize(bmp.getWidth(), bmp.getHeight(), params);
        WalleServiceProxy wp = WalleServiceProxy.getInstance();
        // Returns before any result is known; emission is left to FaceDetectCallback, which holds
        // the emitter.
        wp.runImageAlgo(
                "quarkit_face_detection",
                params,
                new FaceDetectCallback(task, e)
        );
    }
}
