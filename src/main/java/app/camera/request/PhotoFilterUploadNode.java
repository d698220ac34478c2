/*
 * FilterUploadNode2 variant whose requestManager is a PhotoUploader using PageSoutiUploadStrategy;
 * the parent constructor runs first, so the CMS-based timeout is already set.
 */
package app.camera.request;

import com.alrivik.feature.study.edit.task.net.direct.upload.PageSoutiUploadStrategy;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import photo.upload.PhotoUploader;

public class PhotoFilterUploadNode<Global extends BaseImageInfo> extends FilterUploadNode2<Global> {
    public PhotoFilterUploadNode() {
        PhotoUploader photoUploader = new PhotoUploader();
        photoUploader.setStrategy(new PageSoutiUploadStrategy());
        this.requestManager = photoUploader;
    }
}
