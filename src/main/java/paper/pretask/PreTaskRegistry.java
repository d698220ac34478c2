/*
 * Maps each pre-task type to at most one item, keeping insertion order, and looks items up by
 * type; as a Matcher2 it matches nothing and has no value.
 */
package paper.pretask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paper.result.Matcher2;
import com.alrivik.feature.study.edit.result.domain.service.pretask.PreTaskType;

import java.util.LinkedHashMap;

public class PreTaskRegistry implements Matcher2 {

    @NonNull
    private final LinkedHashMap<PreTaskType, PreTaskItem> typeToTask = new LinkedHashMap<>();

    @Nullable
    public PreTaskItem getTask(PreTaskType taskType) {
        // Returns null for a type with no item, which the scheduler treats as absent.
        return typeToTask.get(taskType);
    }

    @Override
    public boolean matches(@Nullable Object args) {
        return false;
    }

    @Override
    public Object getValue() {
        return null;
    }
}
