/*
 * Attaches the shared stat map to the response in pair.first, logs its code, error message and
 * data, and returns the pair unchanged.
 */
package app.brivanix.solve;

import android.util.Pair;

import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import java.util.HashMap;

public final class StatAttachFunction implements functional.Function2 {
    public final HashMap statMap;

    public StatAttachFunction(HashMap statMap) {
        this.statMap = statMap;
    }

    @Override // functional.Function2
    public final Object apply(Object input) {
        // The response is changed in place, so anyone holding this pair reads statMap from it; the
        // map is shared by reference.
        Pair pair = (Pair) input;
        ((QuestionSolvedResponse) pair.first).statMap = this.statMap;
        StudyLog.logInfo("StudyRequestHandler", " photo search finish %d : %s",
                ((QuestionSolvedResponse) pair.first).code,
                ((QuestionSolvedResponse) pair.first).errorMessage);
        // The data payload goes through the dev-format logger, apart from the info line above.
        StudyLog.logDevFormat("StudyRequestHandler", "data =  %s",
                ((QuestionSolvedResponse) pair.first).data);
        return pair;
    }
}
