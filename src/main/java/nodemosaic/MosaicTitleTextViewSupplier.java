package nodemosaic;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the title text view of the mosaic tile.
 * Creates a new view on every invoke; the mosaic tile keeps the one its lazy delegate made.
 */
public final class MosaicTitleTextViewSupplier implements Function0<TextView> {
    public final Context context;

    public MosaicTitleTextViewSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final TextView invoke() {
        return new TextView(this.context);
    }
}
