/*
 * Stores today's locale-formatted date under the key BannerLoginTask compares against, so the
 * login banner stays hidden that day.
 */
package bookmark;

import app.prefs2.PrefsUtil;

import java.text.DateFormat;
import java.util.Date;

public final class SaveDateTask implements Runnable {
    @Override
    public final void run() {
        PrefsUtil.putString("26B0EDD7994FEE23", DateFormat.getDateInstance().format(new Date()));
    }
}
