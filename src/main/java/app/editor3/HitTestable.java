package app.editor3;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.qieditorui.MainLayout;

/**
 * MainLayout listener that can also test a given layer.
 */
public interface HitTestable extends MainLayout.MainLayoutListener {
    boolean hitTest(LGLayer layer);
}
