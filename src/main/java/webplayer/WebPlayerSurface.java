package webplayer;

import android.view.View;

/**
 * A web page's media controller that shows itself as a view.
 */
public interface WebPlayerSurface {
    View asView();
}
