/*
 * Kotlin Function0 supplier that calls PxConverter.toPixels(28) on every invoke and returns the
 * result as an Integer; the provider stores no value.
 */
package app.panel.nodes;

import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeMosaicView;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

public final class MosaicView28Provider implements Function0<Integer> {
    @Override
    public final Integer invoke() {
        ThirdLevelNodeMosaicView.Dimens dimens = ThirdLevelNodeMosaicView.dimens;
        return PxConverter.toPixels(28);
    }
}
