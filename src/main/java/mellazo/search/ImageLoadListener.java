/*
 * Glide listener for loadRoundedImage that sets the loaded image as the ImageView's background
 * itself. On success it tints the loaded drawable with Icon_Black. On failure it tints a bundled
 * fallback instead, but only for the two MellaZo modes. Both paths post the view update through
 * ThreadManager and, unless keepColor is set, add a Text_Black color filter.
 */
package mellazo.search;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

class ImageLoadListener implements RequestListener {
    /**
     * Chooses the failure fallback: mellaZoEnhance and mellaZoExpand each have their own image,
     * and any other value has none.
     */
    final String mode;
    final ImageView view;
    /**
     * When true, the Text_Black color filter is skipped.
     */
    final boolean keepColor;

    ImageLoadListener(String mode, ImageView view, boolean keepColor) {
        this.mode = mode;
        this.view = view;
        this.keepColor = keepColor;
    }

    /**
     * Returns true only when a fallback exists, which tells Glide the failure is handled. For any
     * other mode it returns false and Glide proceeds as usual.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e,
                                Object o,
                                Target target,
                                boolean b) {
        final String resourceName;
        if (StringUtils2.equalsNullSafe(mode, "mellaZoEnhance")) {
            resourceName = "search_page_ai_pic_enhance.png";
        } else if (StringUtils2.equalsNullSafe(mode, "mellaZoExpand")) {
            resourceName = "search_page_ai_pic_expand.png";
        } else {
            resourceName = "";
        }

        if (!TextUtils.isEmpty(resourceName)) {
            ThreadManager.post(2, () -> {
                                // The null check runs inside the posted task, so a null view still
                                // posts work but changes nothing.
                                boolean isShowTint = view != null;
                                Drawable drawable = ResourceUtil.getTintedDrawable(resourceName, ResourceUtil.getColor("Icon_Black"));
                                if (isShowTint) {
                                    view.setBackground(drawable);
                                    if(!keepColor){
                                        view.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1));
                                    }
                                }
                            }
            );
            return true;
        }
        return false;
    }

    /**
     * Always returns true, so Glide does not pass the resource to its target; the posted task sets
     * it instead.
     */
    @Override
    public boolean onResourceReady(Object o,
                                   Object o1,
                                   Target target,
                                   DataSource dataSource,
                                   boolean b) {
        ThreadManager.post(2, () -> {
                            boolean isShowTint = view != null
                                    && ((Drawable) o) != null;
                            Drawable drawable = ResourceUtil.tintDrawable((Drawable) o,
                                    ResourceUtil.getColor("Icon_Black"));
                            if (isShowTint) {
                                view.setBackground(drawable);
                                if(!keepColor){
                                    view.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1));
                                }
                            }
                        }
        );
        return true;
    }
}
