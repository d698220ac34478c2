package nodemosaic;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the icon image view inside the icon box.
 * Creates a new view on every invoke; the mosaic tile keeps the one its lazy delegate made.
 */
public final class IconImageViewSupplier implements Function0<ImageView> {
    public final Context context;

    public IconImageViewSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final ImageView invoke() {
        return new ImageView(this.context);
    }
}
