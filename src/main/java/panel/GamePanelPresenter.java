package panel;

import android.content.Context;
import android.widget.FrameLayout;

import com.uc.minigame.game.MiniGamePresenter;
import com.uc.minigame.jsapi.JSManager;

/**
 * The mini game's panel layer: panels the game opens are views in that layer; a back press closes
 * an open panel, and release drops the layer.
 */
public class GamePanelPresenter {
    private final Context context;
    private final JSManager jsManager;
    private final MiniGamePresenter host;
    private FrameLayout panelLayer;

    public GamePanelPresenter(Context context, JSManager jsManager, MiniGamePresenter host) {
        this.context = context;
        this.jsManager = jsManager;
        this.host = host;
    }

    public void attachTo(FrameLayout layer) {
        panelLayer = layer;
    }

    public boolean isPanelShowing() {
        return panelLayer != null && panelLayer.getChildCount() > 0;
    }

    /** Closes the open panel, if any; true when one was closed. */
    public boolean onBackPressed() {
        if (!isPanelShowing()) {
            return false;
        }
        panelLayer.removeAllViews();
        return true;
    }

    public void release() {
        if (panelLayer != null) {
            panelLayer.removeAllViews();
            panelLayer = null;
        }
    }
}
