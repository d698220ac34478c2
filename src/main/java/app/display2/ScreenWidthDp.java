/*
 * A Kotlin Function0 that, on each call, returns the screen width in dp as an Integer, truncated;
 * for example, 1080 px at density 2.75 gives 392.
 */
package app.display2;

import android.content.Context;
import android.util.DisplayMetrics;

import kotlin.jvm.functions.Function0;

public final class ScreenWidthDp implements Function0 {
    public final Context context;

    public ScreenWidthDp(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        return Integer.valueOf((int) (metrics.widthPixels / metrics.density));
    }
}
