/*
 * Supplier that implements raw Kotlin Function0: each invoke calls PxConverter.toPixels(24) and
 * returns the result typed as Object, so a caller needs a cast to Integer.
 */
package app.panel.nodes;

import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeSimpleView;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

public final class SimpleView24Provider implements Function0 {
    @Override
    public final Object invoke() {
        ThirdLevelNodeSimpleView.SimpleViewStyles styles = ThirdLevelNodeSimpleView.SimpleViewStyles;
        return PxConverter.toPixels(24);
    }
}
