/*
 * Hands out an Executor for a given ExecutorType; the annotation carries the name of an
 * implementing class.
 */
package executor;

import com.taobao.process.interaction.annotation.DefaultImpl;
import com.taobao.process.interaction.utils.executor.ExecutorType;

import java.util.concurrent.Executor;

@DefaultImpl(value = "com.taobao.process.interaction.utils.executor.ExecutorImpl")
public interface ExecutorProvider extends interaction.InteractionCallbacks {
    Executor getExecutor(ExecutorType executorType);
}
