package tips.view;

import tipsmodel.TipsItem;

public interface DisplayControl {
    /**
     * The tip's view went away; isUserInitiated when the user closed or tapped it.
     */
    void onViewDismissed(TipsItem config, boolean isUserInitiated);
}
