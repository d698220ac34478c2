/*
 * Receives an asynchronously generated Palette, takes its most populous swatch and passes that
 * colour's luminance to the target. It then records how long detection took as a custom statistics
 * event. The target is cast to TimedResult, so it must be one: its costTime field is read as the
 * start timestamp and its source field receives the luminance.
 */
package doodle.color;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Iterator;

import app.doodle.weather.TimedResult;

public final class ColorDetectCallback implements Palette.PaletteAsyncListener {
    public final DoodleTarget target;

    public ColorDetectCallback(DoodleTarget target) {
        this.target = target;
    }

    @Override
    public final void onGenerated(Palette palette) {
        // A null palette, or one with no swatches, produces neither the callback nor the event.
        if (palette != null) {
            // Keep the swatch with the largest population.
            Palette.Swatch max = null;
            // Linear scan of the entries; ties keep the earlier entry because only a strictly
            // larger population replaces max.
            Iterator<Palette.Swatch> it = palette.getSwatches().iterator();
            while (it.hasNext()) {
                Palette.Swatch next = it.next();
                if (max == null || next.getPopulation() > max.getPopulation()) {
                    max = next;
                }
            }
            if (max != null) {
                // calculateLuminance gives a value from 0 for black to 1 for white.
                double gv = ColorUtils.calculateLuminance(max.getRgb());
                DoodleTarget doodleTarget = this.target;
                // Elapsed time is taken before the consumer runs, so the consumer's work is not
                // counted. For example, a start of 1000 and a current time of 1250 give "250".
                String costTime = "" + (System.currentTimeMillis() - ((TimedResult) doodleTarget).costTime);
                ((TimedResult) doodleTarget).source.accept(gv);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("cost_time", costTime);
                hashMap.put("ev_ct", "doodle");
                // Logged under event id 19999 with cost_time and ev_ct set to "doodle".
                StatAgent.onCustomEvent(null, 19999, "detect_bitmap_color_cost_time", null, null, null, hashMap);
            }
        }
    }
}
