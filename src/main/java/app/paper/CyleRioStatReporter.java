/*
 * Sends stat events for the translation result page: an exposure when the second translation view
 * shows, and a click when the user switches translation mode. Both methods copy the context's stat
 * params, then add trans_mode as 1 for paper translation and 2 otherwise. They add pic_url only
 * when a page with a main page is given.
 */
package app.paper;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.result.PaperPageModel;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class CyleRioStatReporter {

    public static void reportTransSecondShow(CyleRioContext context, PaperPageModel pageTemp,
                                             boolean isPaperTrans) {
        final HashMap<String, String> stat = new HashMap<>();
        // Context params go in first, so keys put afterwards replace any same-named entries from
        // the context.
        stat.putAll(context.getStatParams());
        if (pageTemp != null && pageTemp.getMainPage() != null) {
            stat.put("pic_url", pageTemp.getMainPage().getResultImage());
        }
        stat.put("trans_mode", isPaperTrans ? "1" : "2");
        StatAgent.onExposure(StatEvent.create("page_visual_result", "trans_second_show",
                SpmUtils.joinWithDots("visual", "result", "trans_second", "show"), "visual"), stat);
    }

    /**
     * 点击切换翻译模式
     */
    public static void reportTransShiftClick(CyleRioContext pageContext, boolean isPaperTrans,
                                             PaperPageModel page) {
        final HashMap<String, String> stat = new HashMap<>();
        stat.putAll(pageContext.getStatParams());
        // Unlike in the exposure, trans_mode is put before pic_url; the keys differ, so the order
        // does not change the map.
        stat.put("trans_mode", isPaperTrans ? "1" : "2");
        if (page != null && page.getMainPage() != null) {
            stat.put("pic_url", page.getMainPage().getResultImage());
        }
        StatAgent.onClick(StatEvent.create("page_visual_result", "trans_shift_click",
                SpmUtils.joinWithDots("visual", "result", "trans_shift", "click"), "visual"), stat);
    }
}
