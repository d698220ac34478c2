/*
 * Reports clicks and exposures of question-search guides, result cards and the edit-question
 * button on the visual result page. Each method builds its event and a fresh map with ev_ct
 * visual, fixed tab keys and the raw query. It then sends them through StatAgent as a click or an
 * exposure.
 */
package app.camera.stat2;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public class QuestionSearchStat {

    /**
     * Guide events use the sub_tab questionpage-search, while the result-card events below use
     * question-search. chid carries the caller's subCategory.
     */
    public static void reportQuestionSearchClick(String query, String subCategory) {
        StatEvent event = StatEvent.create("page_visual_result", "questionsearch_guide_click",
                SpmUtils.joinWithDots("visual", "result", "questionpageresult", "click"));
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "visual");
        statParams.put("chid", subCategory);
        statParams.put("sub_tab", "questionpage-search");
        statParams.put("tab_type", "question-search");
        statParams.put("query", query);
        StatAgent.onClick(event, statParams);
    }

    /**
     * Same keys as the guide click, sent as an exposure under the show event.
     */
    public static void reportQuestionSearchShow(String query, String subCategory) {
        StatEvent event = StatEvent.create("page_visual_result", "questionsearch_guide_show",
                SpmUtils.joinWithDots("visual", "result", "questionpageresult", "show"));
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "visual");
        statParams.put("chid", subCategory);
        statParams.put("sub_tab", "questionpage-search");
        statParams.put("tab_type", "question-search");
        statParams.put("query", query);
        StatAgent.onExposure(event, statParams);
    }

    /**
     * Here the sub_tab is question-search, the same as tab_type.
     */
    public static void reportResultCardClick(String query, String subCategory) {
        StatEvent event = StatEvent.create("page_visual_result", "questionpagesearch_guide_click",
                SpmUtils.joinWithDots("visual", "result", "resultcard", "click"));
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "visual");
        statParams.put("chid", subCategory);
        statParams.put("sub_tab", "question-search");
        statParams.put("tab_type", "question-search");
        statParams.put("query", query);
        StatAgent.onClick(event, statParams);
    }

    /**
     * Same keys as the result-card click, sent as an exposure.
     */
    public static void reportResultCardShow(String query, String subCategory) {
        StatEvent event = StatEvent.create("page_visual_result", "questionpagesearch_guide_show",
                SpmUtils.joinWithDots("visual", "result", "resultcard", "show"));
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "visual");
        statParams.put("chid", subCategory);
        statParams.put("sub_tab", "question-search");
        statParams.put("tab_type", "question-search");
        statParams.put("query", query);
        StatAgent.onExposure(event, statParams);
    }

    /**
     * Sends the count as question_num in place of chid; for example, 3 questions give question_num
     * 3.
     */
    public static void reportEditQuestionClick(String query, int questionCount) {
        StatEvent event = StatEvent.create("page_visual_result", "questionpagesearch_editquestion_click",
                SpmUtils.joinWithDots("visual", "result", "editquestion", "click"));
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "visual");
        statParams.put("question_num", String.valueOf(questionCount));
        statParams.put("sub_tab", "questionpage-search");
        statParams.put("tab_type", "question-search");
        statParams.put("query", query);
        StatAgent.onClick(event, statParams);
    }
}
