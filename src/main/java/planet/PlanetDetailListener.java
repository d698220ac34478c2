/*
 * Back-action listener that stores the given PlanetContainer in a public field and declares no
 * methods of its own.
 */
package planet;

import com.seltarel.PlanetContainer;
import com.seltarel.view.PlanetDetailLayout;

/**
 * 球体详情页监听器
 *
 */
public final class PlanetDetailListener implements PlanetDetailLayout.BackActionListener {


    public final PlanetContainer container;

    public PlanetDetailListener(PlanetContainer container) {
        this.container = container;
    }

}
