package studytopbar;

import android.view.View;

import com.alrivik.feature.study.result.study.singlequestion.topbar.AIPersonalStudyTopBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Print button of the AI study top bar: asks the result page to print the note through a
 * QuestionSearchPrint event, as the deep-view result page's own print button does.
 */
public final class TopBarPrintClickListener implements View.OnClickListener {
    public final AIPersonalStudyTopBar topBar;

    public TopBarPrintClickListener(AIPersonalStudyTopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public void onClick(View view) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", "note_print");
            params.put("index", 0);
            params.put("source", "deep_souti_view");
        } catch (JSONException ignored) {
        }
        topBar.sendEvent("QuestionSearchPrint", params);
    }
}
