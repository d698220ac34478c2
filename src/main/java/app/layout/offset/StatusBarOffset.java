/*
 * Holds a total height and an offset derived from it; the base sets offset to totalHeight minus 26
 * dp in pixels, which subclass constructors may overwrite.
 */
package app.layout.offset;

import app.context2.AppContextHolder;
import com.alrivik.ui.resource.ResourceUtil;

public abstract class StatusBarOffset {
    protected int totalHeight;
    protected int offset = 0;
    public StatusBarOffset (int totalHeight) {
        this.totalHeight = totalHeight;
        offset = totalHeight - (int) ResourceUtil.convertDipToPixels(AppContextHolder.getAppContext(), 26.0F);
    }

    public int getOffset() {
        return offset;
    }
}
