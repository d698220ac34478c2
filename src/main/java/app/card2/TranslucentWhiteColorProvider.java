/*
 * Supplies the ARGB color parsed from #1AFFFFFF, which is white with alpha 0x1A (about 10%
 * opaque). The string is parsed again on each invoke.
 */
package app.card2;

import android.graphics.Color;

import kotlin.jvm.functions.Function0;

public final class TranslucentWhiteColorProvider implements Function0<Integer> {

    public TranslucentWhiteColorProvider() {
    }

    @Override
    public Integer invoke() {
        return Color.parseColor("#1AFFFFFF");
    }
}
