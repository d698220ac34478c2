/*
 * Declares what a card view must offer: binding names and state flags, a save click listener, a
 * loading URL, its width and height, and itself as an Android View.
 */
package app.card;

import android.view.View;

public interface RewardCardView {

    void bind(String name, String issureName, boolean vipState, boolean certificateState, boolean pictureInLightTheme);

    void setSaveToClickListener(View.OnClickListener listener);

    View asView();

    void setLoadingData(String websafeUrl);

    int getLayoutHeight();

    int getLayoutWidth();

    boolean isRewardStyle();

}
