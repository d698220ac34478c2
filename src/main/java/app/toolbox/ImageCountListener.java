/*
 * Adjusts an ImageCounter's count as the web view reports images: plus one for each added image,
 * minus one for each deleted one; focus and update events are ignored.
 */
package app.toolbox;

import com.uc.webview.internal.interfaces.IImageInfoListener;

class ImageCountListener implements IImageInfoListener {

    final ImageCounter owner;

    ImageCountListener(ImageCounter owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusImageUpdated(String s) {

    }

    @Override
    public void onImageAdded(String s, String s1, int i, int i2, int i3) {
        ImageCounter.setImageCount(owner, ImageCounter.getImageCount(owner) + 1);
    }

    @Override
    public void onImageDeleted(String s) {
        ImageCounter.setImageCount(owner, ImageCounter.getImageCount(owner) - 1);
    }

    @Override
    public void onImageUpdated(String s, int i) {

    }

}
