package ubox.bridge;

import android.text.TextUtils;
import android.widget.ImageView;

import com.uc.ubox.delegate.IImageLoaderDelegate;
import com.uc.ubox.delegate.ImageConfig;

import app.glide.GlideApp;
import app.glide.GlideRequest;

/**
 * Loads the images of UBox templates into their image views with the app's Glide, at the size the
 * template's image config asks for when it gives one.
 */
public class UboxImageLoaderDelegate implements IImageLoaderDelegate {

    @Override
    public void setImage(String url, ImageView img, ImageConfig userDelegateConfig) {
        if (img == null || TextUtils.isEmpty(url)) {
            return;
        }
        GlideRequest<android.graphics.drawable.Drawable> request = GlideApp.with(img.getContext()).load(url);
        if (userDelegateConfig != null && userDelegateConfig.width > 0 && userDelegateConfig.height > 0) {
            request = request.override(userDelegateConfig.width, userDelegateConfig.height);
        }
        request.into(img);
    }
}
