/*
 * Supplier that implements raw Kotlin Function0: each invoke calls DimenUtil.dp(2.0F) again and
 * returns the result typed as Object, so a caller needs a cast to get the Integer.
 */
package app.panel.nodes;

import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeSimpleView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import kotlin.jvm.functions.Function0;

public final class SimpleViewDensityProvider implements Function0 {
    @Override
    public final Object invoke() {
        ThirdLevelNodeSimpleView.SimpleViewStyles styles = ThirdLevelNodeSimpleView.SimpleViewStyles;
        int density = ResourceUtil.density;
        return DimenUtil.dp(2.0F);
    }
}
