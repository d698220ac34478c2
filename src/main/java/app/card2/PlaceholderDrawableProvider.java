package app.card2;

import android.graphics.drawable.Drawable;
import com.alrivik.ui.resource.ResourceUtil;
import kotlin.jvm.functions.Function0;

/**
 * Gives the default avatar drawable shown while a comment avatar loads or fails.
 */
public final class PlaceholderDrawableProvider implements Function0<Drawable> {

    public PlaceholderDrawableProvider() {
    }

    @Override
    public Drawable invoke() {
        return ResourceUtil.getDrawable("template_interact_default_avatar.webp");
    }
}
