package app.planet;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.seltarel.view.PlanetDetailLayout;

/**
 * Names the planet detail's top tabs as the pager links them: each tab gets its tag's name.
 */
public final class PlanetDetailLayoutListener implements TabLayoutMediator.TabConfigurationStrategy {

    private final PlanetDetailLayout layout;

    public PlanetDetailLayoutListener(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        PlanetDetailLayout.bindTabText(layout, tab, position);
    }
}
