package doodle.color;

import androidx.core.graphics.ColorUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Iterator;

import app.doodle.weather.TimedResult;

public final class ColorDetectCallback implements c0.b_2.d_2 {
    public final DoodleTarget target;

    public ColorDetectCallback(DoodleTarget target) {
        this.target = target;
    }

    @Override // c0.b_2.d_2
    public final void a(c0.b_2 palette) {
        // The callback can fire without a palette, in which case nothing is reported or timed.
        if (palette != null) {
            // Keep the entry with the largest c() value.
            c0.b_2.e_2 max = null;
            // Linear scan of the entries; ties keep the earlier entry because only a strictly
            // larger c() replaces max.
            Iterator<c0.b_2.e_2> it = palette.c().iterator();
            while (it.hasNext()) {
                c0.b_2.e_2 next = it.next();
                if (max == null || next.c() > max.c()) {
                    max = next;
                }
            }
            // Runs only when the palette has at least one entry.
            if (max != null) {
                // Relative luminance of the chosen color, from 0.0 for black to 1.0 for white.
                double gv = ColorUtils.calculateLuminance(max.d());
                DoodleTarget doodleTarget = this.target;
                // costTime here holds the start timestamp, so this difference is the elapsed
                // milliseconds. The target must be a TimedResult or the cast throws.
                String costTime = "" + (System.currentTimeMillis() - ((TimedResult) doodleTarget).costTime);
                ((TimedResult) doodleTarget).source.onResult(gv);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("cost_time", costTime);
                hashMap.put("ev_ct", "doodle");
                StatAgent.onCustomEvent(null, 19999, "detect_bitmap_color_cost_time", null, null, null, hashMap);
            }
        }
    }
}
