package nodemosaic;

import android.content.Context;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the mosaic tile's container, which holds the icon box, the title and the dot.
 * Creates a new view on every invoke; the mosaic tile keeps the one its lazy delegate made.
 */
public final class ContainerViewSupplier implements Function0<FrameLayout> {
    public final Context context;

    public ContainerViewSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final FrameLayout invoke() {
        return new FrameLayout(this.context);
    }
}
