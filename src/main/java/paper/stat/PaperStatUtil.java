/*
 * Builds statistics parameters from a CyleRioContext and uses them to report a selection on the
 * visual preview page.
 */
package paper.stat;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;

import java.util.HashMap;
import java.util.Map;

public class PaperStatUtil {

    public static HashMap<String, String> buildStatParams(CyleRioContext context, @Nullable Map<String, String> extraParams) {
        // Context parameters come first, sign config parameters overwrite them, and extraParams,
        // merged last, override both.
        HashMap<String, String> params = context.buildStatParams();
        params.putAll(context.getSignConfig().getParams());

        // qc_mode gets its default only when it is missing or empty after the sign config merge;
        // extraParams can still replace it.
        if (TextUtils.isEmpty(params.get("qc_mode"))) {
            // 默认
            params.put("qc_mode", "normal");
        }
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        return params;
    }

    public static void reportVisualSelect(CyleRioContext context, boolean selected) {
        final StatEvent event = StatEvent.createEvent(
            "page_visual_preview",
            "questspace_click",
            SpmUtils.joinWithDots(
                "visual",
                "preview",
                "questspace",
                "click"
            ),
            "visual"
        );
        HashMap<String, String> params = buildStatParams(context, null);
        // The selection state is sent as "1" for true and "0" for false.
        params.put("selected", selected ? "1" : "0");
        StatAgent.onEvent(event, params);
    }
}
