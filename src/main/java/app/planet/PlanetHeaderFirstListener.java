package app.planet;

import com.seltarel.view.PlanetDetailLayout;
import com.seltarel.view.PlanetHeaderView;

/**
 * Listener of the back button of a planet header; it only holds the detail layout the click acts on.
 */
public final class PlanetHeaderFirstListener implements PlanetHeaderView.OnBackClickListener {
    public final PlanetDetailLayout layout;

    public PlanetHeaderFirstListener(PlanetDetailLayout layout) {
        this.layout = layout;
    }
}
