/*
 * Creates a fresh, unstyled TextView from the held context every time it is invoked.
 */
package video.setanchor.ui;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class BubbleTextViewFactory implements Function0<TextView> {

    public final Context context;

    public BubbleTextViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final TextView invoke() {
        return new TextView(this.context);
    }
}
