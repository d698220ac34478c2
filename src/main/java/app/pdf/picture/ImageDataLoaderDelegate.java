/*
 * Supplies image bytes to the office module's PDF creator on behalf of an OfficePicPdfCreator,
 * which it reaches through the install callback's outer reference.
 */
package app.pdf.picture;

import android.webkit.ValueCallback;

import picpdf.JsEvaluator;

public final class ImageDataLoaderDelegate implements JsEvaluator {
    public final OfficePicPdfCreator.InstallCallback owner;

    public ImageDataLoaderDelegate(OfficePicPdfCreator.InstallCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void load(String url, ValueCallback callback) {
        OfficePicPdfCreator creator = owner.outer;
        // The loader is looked up on every load, so one set later through setImageLoader still
        // takes effect.
        if (OfficePicPdfCreator.getImageLoader(creator) != null) {
            OfficePicPdfCreator.getImageLoader(creator).load(url, callback);
        } else {
            // Without a loader, the caller gets an empty byte array instead of no answer at all.
            callback.onReceiveValue(new byte[0]);
        }
    }
}
