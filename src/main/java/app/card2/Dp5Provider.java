/*
 * Supplies 5 dp converted to pixels through DimenUtil, recomputed on every invoke.
 */
package app.card2;

import app.sysinfo.DimenUtil;
import kotlin.jvm.functions.Function0;

public final class Dp5Provider implements Function0<Integer> {

    public Dp5Provider() {
    }

    @Override
    public Integer invoke() {
        return DimenUtil.dpToPx(5.0F);
    }
}
