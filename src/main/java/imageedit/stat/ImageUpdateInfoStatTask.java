/*
 * Carries the event and map from OcrEditStats.reportImageUpdateFull and sends them through
 * StatAgent.sendCustom with code 19999 when a thread runs it.
 */
package imageedit.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.StatEvent;

public final class ImageUpdateInfoStatTask implements Runnable {
    public final StatEvent event;
    public final Map params;

    public ImageUpdateInfoStatTask(StatEvent event, Map map) {
        this.event = event;
        this.params = map;
    }

    @Override
    public final void run() {
        StatAgent.sendCustom(19999, this.event, this.params);
    }
}
