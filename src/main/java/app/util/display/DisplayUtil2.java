/*
 * Converts dp values to pixels with the display density of the Application given to init, which
 * keeps only the first non-null one and must run before either conversion.
 */
package app.util.display;

import android.app.Application;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DisplayUtil2 {

    private static Application application;

    public static void init(Application application) {
        if (DisplayUtil2.application != null) {
            return;
        }
        DisplayUtil2.application = application;
    }

    public static float dpToPx(float dpValue) {
        return dpValue * application.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxRounded(float dpValue) {
        final float scale = application.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating: 10 dp at density 2.75 gives 28, not 27.
        return (int) (dpValue * scale + 0.5f);
    }
}
