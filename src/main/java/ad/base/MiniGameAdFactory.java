/*
 * Abstract factory for a mini-game's ad pieces. A concrete subclass is built around one AdInfo and
 * creates the ad view bridge, the two JS route helpers and the splash loader, each given the
 * Context, JsCallback and AdContext the caller passes in; initialize takes only a Context.
 */
package ad.base;

import android.content.Context;
import android.widget.FrameLayout;

import ad.bridge.JsCallback;

import com.uc.minigame.model.MiniGameInfo;

public abstract class MiniGameAdFactory {
    /**
     * Game identifiers fixed at construction and readable by subclasses when they build ad pieces.
     */
    protected AdInfo adInfo;

    public abstract MiniGameAdBridge createAdView(Context context, JsCallback jsCallback, AdContext adContext, FrameLayout frameLayout);

    public abstract JsRouteRegistrar createJsRegistrar(Context context, JsCallback jsCallback, AdContext adContext);

    public abstract JsRouteRegistry createJsRegistry(Context context, JsCallback jsCallback, AdContext adContext);

    public abstract SplashAdLoader createSplashLoader(Context context, JsCallback jsCallback, AdContext adContext, AdDismissListener adDismissListener);

    public abstract void initialize(Context context);

    public MiniGameAdFactory(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * App, game, placement and scene ids plus the game's MiniGameInfo that a factory works from.
     */
    public interface AdInfo {
        String getAppId();

        String getGameId();

        String getPlacementId();

        String getSceneId();

        MiniGameInfo getGameInfo();
    }
}
