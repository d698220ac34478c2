/*
 * Picker callbacks for the selector. Thumbnails are bound through the ThumbnailManager of the
 * owning PublishServiceManager, and picker results get file URI permissions granted to the app
 * context.
 */
package com.bririlin.publish.business.base;

import android.content.Intent;
import android.widget.ImageView;

import app.context2.AppContextHolder;
import app.media2.FileUriHelper;
import app.search.spi.ImagePicker;

import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;

class ImageSelectorAdapter implements ImagePicker {

    final /* synthetic */ PublishServiceManager this$0;


    ImageSelectorAdapter(PublishServiceManager publishRouter) {
        this.this$0 = publishRouter;
    }


    @Override
    public void bindImage(Image image, ImageView view, int position) {
        String url = image.path;
        // An edited video shows the thumbnail of its edited file. Unedited videos and plain images
        // use the original path.
        if (image instanceof Video) {
            Video video = (Video) image;
            if (video.hasEdit()) {
                url = video.editPath;
            }
        }
        PublishServiceManager.getThumbnailManager(this.this$0).setThumbnail(url, view, position);
    }

    @Override
    public void handleResult(Intent data) {
        FileUriHelper.grantFileUriPermission(data, AppContextHolder.getContext());
    }
}
