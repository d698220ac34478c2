package app.editor3;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.qieditorui.MainLayout;

/**
 * MainLayout listener that can also test a given layer (the editor starts a layer gesture only
 * on layers it accepts).
 */
public interface HitTestable extends MainLayout.MainLayoutListener {
    boolean acceptsLayer(LGLayer layer);
}
