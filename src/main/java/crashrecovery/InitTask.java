/*
 * When run, writes the integer 0 into a preferences entry through the application-wide context.
 */
package crashrecovery;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

public final class InitTask implements Runnable {
    @Override
    public final void run() {
        PrefsUtil.putIntIn(AppContextHolder.getContext(), "BB9F59B299184BB2", "D53BE66B401C129D", 0);
    }
}
