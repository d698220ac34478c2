package app.faasrun;

import com.uc.application.pelvedor.faas.FaaSCallback;
import com.uc.application.pelvedor.faas.FaaSRequest;
import com.uc.application.pelvedor.faas.FaaSRuntimeManager;

/**
 * Entry for running a FaaS request: hands it to {@link FaaSRuntimeManager#handleRequest}, which
 * answers from its response cache, a cached runtime, the given code / code URL or the bundle.
 */
public class FaaSInvoker {

    /**
     * Whether the last request was handed to the runtime at once rather than queued. This invoker
     * never queues, so {@link #invoke} sets it. GUESS: only the benchmark stat reads it.
     */
    public static boolean runImmediately = false;

    public static void invoke(FaaSRequest request, String code, String codeUrl, FaaSCallback callback, String sourceTag) {
        runImmediately = true;
        FaaSRuntimeManager.getInstance().handleRequest(request, code, codeUrl, callback, sourceTag);
    }
}
