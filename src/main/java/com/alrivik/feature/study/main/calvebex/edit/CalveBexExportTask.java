/*
 * Worker-thread job that saves one exported ID-photo bitmap as a JPEG in the selfie temp folder.
 * It registers the file in the image cache and appends a "pose" ExportParam to the certificate
 * model. It then tells the edit window's view model that export is done.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import android.graphics.Bitmap;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.SystemUtil;

import java.io.File;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import app.fileio2.FileUtils2;
import app.image3.ImageCompressor2;

public final class CalveBexExportTask implements Runnable {
    public final Bitmap bitmap;
    public final CertificateModel certificate;
    public final CalveBexExportCallback window;

    public CalveBexExportTask(CalveBexExportCallback calveBexExportCallback, Bitmap image, CertificateModel certificateModel) {
        this.window = calveBexExportCallback;
        this.bitmap = image;
        this.certificate = certificateModel;
    }

    @Override
    public final void run() {
        CalveBexExportCallback calveBexExportCallback = this.window;
        Bitmap image = this.bitmap;
        CertificateModel certificateModel = this.certificate;
        calveBexExportCallback.getClass();
        // The name is the filename prefix resource, an underscore and the current time in the
        // date_format_trim pattern; getUniqueFileName then picks a free ".jpg" name in the temp
        // dir.
        String format = SystemUtil.getDateFormat(ResourceUtil.getString(R.string.date_format_trim)).format(new Date());
        String name = ResourceUtil.getString(R.string.sk_pose_photo_filename_perfix) + "_" + format;
        CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
        ExportParam exportParam = new ExportParam();
        exportParam.imgType = "pose";
        exportParam.cacheId = smartImageCache.getKey();
        // uri is set from the cache entry before any path is assigned, so it keeps that value if
        // the write below fails.
        exportParam.uri = smartImageCache.getPath2();
        TempImageSaver saver = TempImageSaver.forBusiness("selfie");
        String fileName = SelfieExportUtil.getUniqueFileName(saver.getTempDir(), name + ".jpg");
        File file = new File(saver.getTempDir(), fileName);
        byte[] compressJpeg = ImageCompressor2.compressJpeg(image, 0.88f, false);
        // The cache entry and uri are updated only when the write reports success and the file is
        // present afterwards.
        if (FileUtils2.writeBytes(file, compressJpeg, 0, compressJpeg.length) && file.exists()) {
            smartImageCache.setPath(file.getAbsolutePath());
            CacheManager.getInstance().getCacher().put(smartImageCache);
            exportParam.uri = smartImageCache.getPath2();
        }
        // The bitmap is recycled whether or not the write succeeded, so nothing may draw it after
        // this task runs.
        image.recycle();
        // The param is marked failed when the image at the cached path is uniform. The next line's
        // cast needs getExportParams() to be a CopyOnWriteArrayList, or it throws
        // ClassCastException.
        exportParam.setSuccess(!SelfieExportUtil.isUniformImage(smartImageCache.getPath2()));
        ((CopyOnWriteArrayList) certificateModel.getExportParams()).add(exportParam);
        // postValue is callable from this worker thread; LiveData observers receive TRUE on the
        // main thread.
        CalveBexEditWindow.getViewModel(calveBexExportCallback.window).getExportDone().postValue(Boolean.TRUE);
    }
}
