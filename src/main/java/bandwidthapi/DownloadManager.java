package bandwidthapi;

import com.uc.sanixa.bandwidth.downloader.DownloadRequest;
import com.uc.sanixa.bandwidth.downloader.DownloadTaskContract;

import java.util.ArrayList;

import s40.WorkerTask;
import service.ServiceModule;

/**
 * Download service of the bandwidth module: builds the worker task for a request, cancels tasks
 * by id and tells how many downloads run or wait (the signal lamp reads the counts). The app
 * registers its downloader adapter under this class.
 */
public interface DownloadManager extends ServiceModule {

    WorkerTask createTask(DownloadRequest request, DownloadTaskContract callback);

    void cancel(ArrayList<Integer> downloadRequestIds);

    int getAllDownloadingTaskCount();

    int getAllWaitingTaskCount();

    /** The bandwidth services need no setup of their own. */
    @Override
    default void init() {
    }

    @Override
    default void onCoreReady() {
    }
}
