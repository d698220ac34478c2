/*
 * A Matcher2 tagged with a PreTaskType, which the scheduler uses to pick its factory.
 */
package paper.pretask;

import app.paper.result.Matcher2;
import com.alrivik.feature.study.edit.result.domain.service.pretask.PreTaskType;

public interface PreTaskItem extends Matcher2 {
    PreTaskType getType();
}
