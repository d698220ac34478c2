/*
 * Loads images from URLs into ImageViews with Glide, either plainly or circle-cropped, optionally
 * with a coloured border. The circular loaders cache both source and transformed results on disk
 * (DiskCacheStrategy.ALL), while loadPlain keeps Glide's default caching. The five-argument
 * loadImage is the guarded entry that picks between the two circular styles. load, display,
 * loadRemoteImage and the three-argument loadImage all funnel into loadPlain.
 */
package avatar;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bririlin.publish.view.avatar.CircleBorderTransformation;
import com.bririlin.publish.view.avatar.CircleCropTransformation;

public class RemoteImageHelper {


    /**
     * Public, so it can be called directly without the null and destroyed-Activity checks that the
     * five-argument loadImage applies first.
     */
    public static void loadAvatar(Context context, String imageUrl, ImageView imageView) {
        Glide.with(context).load(imageUrl).transform(new CircleCropTransformation(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Private and reached only through loadImage, which picks this over loadAvatar when withBorder
     * is true.
     */
    private static void loadAvatarCircle(Context context, String imageUrl, ImageView imageView, int borderColor) {
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleBorderTransformation(context, 2, borderColor)).into(imageView);
    }

    /**
     * Skips a null context or a destroyed Activity, because Glide.with throws for a destroyed
     * Activity. withBorder selects the bordered style.
     */
    public static void loadImage(Context context, String imageUrl, ImageView imageView, boolean withBorder, int borderColor) {
        if (context != null) {
            // A non-Activity context has no isDestroyed state to check, so it goes straight to the
            // style choice below.
            if (context instanceof Activity) {
                if (!((Activity) context).isDestroyed()) {
                    if (withBorder) {
                        loadAvatarCircle(context, imageUrl, imageView, borderColor);
                    } else {
                        loadAvatar(context, imageUrl, imageView);
                    }
                }
            } else if (withBorder) {
                loadAvatarCircle(context, imageUrl, imageView, borderColor);
            } else {
                loadAvatar(context, imageUrl, imageView);
            }
        }
    }

    /**
     * No transformation and no context checks, so the caller must pass a usable, non-destroyed
     * context.
     */
    public static void loadPlain(Context context, ImageView imageView, String imageUrl) {
        Glide.with(context).load(imageUrl).into(imageView);
    }

    /**
     * Plain load with the url before the view, the order the publish window passes them in.
     */
    public static void load(Context context, String imageUrl, ImageView imageView) {
        loadPlain(context, imageView, imageUrl);
    }

    /** Same as loadPlain. */
    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        loadPlain(context, imageView, imageUrl);
    }

    /** Same as loadPlain. */
    public static void display(Context context, ImageView imageView, String imageUrl) {
        loadPlain(context, imageView, imageUrl);
    }

    /** Same as loadPlain. */
    public static void loadRemoteImage(Context context, ImageView imageView, String imageUrl) {
        loadPlain(context, imageView, imageUrl);
    }
}
