/*
 * Supplies 8 dp converted to pixels through DimenUtil, recomputed on every invoke.
 */
package app.card2;

import app.sysinfo.DimenUtil;
import kotlin.jvm.functions.Function0;

public final class Dp8Provider implements Function0<Integer> {

    public Dp8Provider() {
    }

    @Override
    public Integer invoke() {
        return DimenUtil.dpToPx(8.0F);
    }
}
