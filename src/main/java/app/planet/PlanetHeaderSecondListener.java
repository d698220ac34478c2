package app.planet;

import com.seltarel.view.PlanetDetailLayout;
import com.seltarel.view.PlanetHeaderView;

/**
 * Listener of the follow button of a planet header; it only holds the detail layout the click acts on.
 */
public final class PlanetHeaderSecondListener implements PlanetHeaderView.OnFollowClickListener {
    public final PlanetDetailLayout layout;

    public PlanetHeaderSecondListener(PlanetDetailLayout layout) {
        this.layout = layout;
    }
}
