/*
 * Abstract base that passes its context and name straight to the GameAdView constructor and adds
 * nothing more.
 */
package app.minigame.ads;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseAdView<V extends ViewGroup> extends com.uc.minigame.ad.views.GameAdView {
    public BaseAdView(Context context, String name) {
        super(context, name);
    }
}
