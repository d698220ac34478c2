package assetupload;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.Executor;

/**
 * Runs an asset picture upload step on the shared background pool instead of the calling thread.
 */
public class PicUploadExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        ThreadManager.execute(command);
    }
}
