/*
 * Leaves every view unchanged, so whatever the previous strategy set stays on screen.
 */
package app.velvalio;

import com.alrivik.feature.velvalio.VelvaLioView;

public class NoneStrategy extends VelvaLioStrategy {

    public NoneStrategy(VelvaLioView view) {
        super(view);
    }

    @Override
    public void applyMode(int mode) {

    }
}
