package app.display3;

import android.content.Context;

import androidx.annotation.NonNull;

public class DisplayUtils {
    /**
     * Converts density-independent pixels using the display density; a zero or negative dp still
     * yields 1.
     */
    public static int dpToPx(@NonNull Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Truncates to whole pixels, but never returns less than 1px
        return Math.max((int) (dp * scale), 1);
    }
}
