/*
 * Creates the ChainableTask for one pre-task item, or null to have the scheduler skip it.
 */
package paper.pretask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PreTaskFactory {
    @Nullable
    ChainableTask create(@NonNull PreTaskItem preTaskItem);
}
