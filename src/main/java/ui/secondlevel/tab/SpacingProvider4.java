/*
 * A Kotlin Function0 returning 4 converted to pixels by PxConverter.toPixels, recomputed on each
 * invoke.
 */
package ui.secondlevel.tab;

import app.dimen2.PxConverter;

import com.brarelor.panel.resource.adapter.secondlevel.SecondLevelTabView;

import kotlin.jvm.functions.Function0;

public final class SpacingProvider4 implements Function0<Integer> {
    @Override
    public final Integer invoke() {
        SecondLevelTabView.Companion companion = SecondLevelTabView.Companion;
        return PxConverter.toPixels(4);
    }
}
