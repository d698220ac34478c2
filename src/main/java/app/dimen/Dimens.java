/*
 * Holds one shared size, computed once when the class loads by converting 10 dp through DimenUtil
 * to a whole number, and returned by getSize.
 */
package app.dimen;

import imagetools.DimenUtil;

import org.jetbrains.annotations.NotNull;

public final class Dimens {

    @NotNull
    public static final Dimens INSTANCE;

    private static final int size;

    private Dimens() {
    }

    public final int getSize() {
        return size;
    }

    static {
        INSTANCE = new Dimens();
        DimenUtil dimenUtils = DimenUtil.INSTANCE;
        size = dimenUtils.dpToPxInt(10.0F);
    }
}
