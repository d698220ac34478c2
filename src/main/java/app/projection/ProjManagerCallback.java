/*
 * Init callback that ignores its result; VideoProjManager uses it for the Youku fallback.
 */
package app.projection;

import com.uc.mirror.ProjManager;

public final class ProjManagerCallback implements ProjManager.InitCallback2 {
    @Override
    public final void onResult(boolean ok) {
    }
}
