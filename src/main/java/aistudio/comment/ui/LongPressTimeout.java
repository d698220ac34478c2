/*
 * Returns the system long-press timeout capped at 200, boxed as an Integer; for example, 500
 * becomes 200 and 150 stays 150.
 */
package aistudio.comment.ui;

import android.view.ViewConfiguration;

import kotlin.jvm.functions.Function0;

public final class LongPressTimeout implements Function0 {

    @Override
    public final Object invoke() {
        return Math.min(ViewConfiguration.getLongPressTimeout(), 200);
    }
}
