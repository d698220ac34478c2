package nodemosaic;

import android.content.Context;
import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the selection dot under the title.
 * Creates a new view on every invoke; the mosaic tile keeps the one its lazy delegate made.
 */
public final class MosaicDotViewSupplier implements Function0<View> {
    public final Context context;

    public MosaicDotViewSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final View invoke() {
        return new View(this.context);
    }
}
