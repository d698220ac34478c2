/*
 * Runnable used by OcrEditStats.reportImageUpdate; it stores the event and map by reference and
 * passes them to StatAgent.sendCustom with code 19999.
 */
package imageedit.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.StatEvent;

public final class ImageUpdateStatTask implements Runnable {
    public final StatEvent event;
    public final Map params;

    public ImageUpdateStatTask(StatEvent event, Map map) {
        this.event = event;
        this.params = map;
    }

    @Override
    public final void run() {
        StatAgent.sendCustom(19999, this.event, this.params);
    }
}
