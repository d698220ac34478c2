/*
 * Supplier that implements raw Kotlin Function0: each invoke calls PxConverter.toPixels(76) and
 * returns the result typed as Object, so a caller needs a cast to Integer.
 */
package app.panel.nodes;

import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeNormalView;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

public final class NormalView76Provider implements Function0 {
    @Override
    public final Object invoke() {
        ThirdLevelNodeNormalView.Dimens dimens = ThirdLevelNodeNormalView.dimens;
        return PxConverter.toPixels(76);
    }
}
