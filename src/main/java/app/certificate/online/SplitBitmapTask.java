/*
 * Splits a bitmap into three equal-width columns and merges their pixels with
 * CertificateCropUtil.mergeBitmapPixels. The merged bitmap is stored as the preview, thumbnail and
 * original on the task's params, which are then emitted once before completion.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class SplitBitmapTask
        implements ObservableOnSubscribe {
    public final CertBaseTask task;
    public final Bitmap bitmap;

    public SplitBitmapTask(CertBaseTask baseCertificateProcessor, Bitmap bitmap) {
        this.task = baseCertificateProcessor;
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        BaseCertificateProcessor e = this.task;
        e.getClass();
        Bitmap bitmap = this.bitmap;
        // The source holds three equally wide parts side by side; read each part's pixels and merge them
        int n = bitmap.getWidth() / 3;
        int n2 = bitmap.getHeight();
        int n3 = n2 * n;
        int[] nArray = new int[n3];
        int[] nArray2 = new int[n3];
        int[] nArray3 = new int[n3];
        // Each read uses stride n and starts at x = 0, n or 2n, filling one buffer per column.
        bitmap.getPixels(nArray, 0, n, 0, 0, n, n2);
        bitmap.getPixels(nArray2, 0, n, n, 0, n, n2);
        bitmap.getPixels(nArray3, 0, n, n * 2, 0, n, n2);
        Bitmap bitmap2 = CertificateCropUtil.mergeBitmapPixels(nArray, nArray2, nArray3, n, n2);
        // The list holds only the merged bitmap, so all three setters receive that same object.
        ArrayList<Bitmap> imageList = new ArrayList();
        imageList.add(bitmap2);
        Bitmap listFirstBitmap = imageList.get(0);
        e.certificateParams.setPreviewBitmap(listFirstBitmap);
        e.certificateParams.setThumbnailBitmap(listFirstBitmap);
        e.certificateParams.setOriginalBitmap(listFirstBitmap);
        emitter.onNext(e.certificateParams);
        emitter.onComplete();
    }
}
