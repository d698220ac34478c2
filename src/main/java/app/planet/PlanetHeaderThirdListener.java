package app.planet;

import com.seltarel.view.PlanetDetailLayout;
import com.seltarel.view.PlanetHeaderView;

/**
 * Listener of the more button of a planet header; it only holds the detail layout the click acts on.
 */
public final class PlanetHeaderThirdListener implements PlanetHeaderView.OnMoreClickListener {
    public final PlanetDetailLayout layout;

    public PlanetHeaderThirdListener(PlanetDetailLayout layout) {
        this.layout = layout;
    }
}
