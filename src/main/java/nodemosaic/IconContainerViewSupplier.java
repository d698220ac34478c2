package nodemosaic;

import android.content.Context;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the rounded icon box of the mosaic tile.
 * Creates a new view on every invoke; the mosaic tile keeps the one its lazy delegate made.
 */
public final class IconContainerViewSupplier implements Function0<FrameLayout> {
    public final Context context;

    public IconContainerViewSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final FrameLayout invoke() {
        return new FrameLayout(this.context);
    }
}
