/*
 * Kotlin Function0 supplier whose invoke calls DimenUtil.dp(2.0F) on each call and returns that
 * result as an Integer; the provider keeps nothing between calls.
 */
package app.panel.nodes;

import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeMosaicView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import kotlin.jvm.functions.Function0;

public final class MosaicViewDensityProvider implements Function0<Integer> {
    @Override
    public final Integer invoke() {
        ThirdLevelNodeMosaicView.Dimens dimens = ThirdLevelNodeMosaicView.dimens;
        int density = ResourceUtil.density;
        return DimenUtil.dp(2.0F);
    }
}
