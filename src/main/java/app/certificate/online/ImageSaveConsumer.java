/*
 * Reports each image of a saved list as an origin image with the given scene and the task's
 * params. A null list does nothing, and an empty list reports nothing.
 */
package app.certificate.online;

import android.util.Pair;

import app.camera.stat.CertStats;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Consumer;

public final class ImageSaveConsumer
        implements Consumer {
    public final BaseCertificateProcessor task;
    public final String scene;

    public ImageSaveConsumer(BaseCertificateProcessor baseCertificateProcessor, String string) {
        this.task = baseCertificateProcessor;
        this.scene = string;
    }

    @Override
    public final void accept(Object object) {
        String imagePath;
        CertificateModel certModel;
        List list = (List) object;
        BaseCertificateProcessor e = this.task;
        e.getClass();
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object pair = iterator.next();
                Pair imageInfo = (Pair) pair;
                // Each element must be a Pair whose first value is the image path string;
                // otherwise a ClassCastException is thrown.
                imagePath = (String) imageInfo.first;
                certModel = e.certificateParams;
                CertStats.reportOriginImage(true, imagePath, this.scene, certModel);
            }
        }
    }
}
