/*
 * Starts the system-path future by running a SystemPathRequest with the completer on
 * ThreadManager's executor, away from the caller's thread.
 */
package cloud.ixletra.upload;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.ucweb.common.util.thread.ThreadManager;

public final class UploadSubmitResolver implements CallbackToFutureAdapter.Resolver<String> {
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer<String> completer) {
        ThreadManager.getExecutor().execute(new SystemPathRequest(completer));
        // The return value only serves as the future's debug tag, so null leaves it unset.
        return null;
    }
}
