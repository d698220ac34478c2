/*
 * Drives the edit pipeline for the removal brush. onBitmapReady edits a bitmap with the scope and
 * eraser values, writes it to a file and caches it off the main thread, then calls startProcessing
 * on the main thread. startProcessing resets the view model state, adds a new RemoveTask and
 * starts three independent jobs: loading the cached content into the task, reprocessing the image
 * cached under taskId into a result path and mask, and re-editing the previous task's encoded
 * masks. Every subscription goes into the shared CompositeDisposable, so disposing it cancels all
 * pending work.
 */
package app.study.remover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.scan3.ScanTaskBuilder;
import app.study.oss.UploadFacade;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;
import history.search.ErrorConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.Observable;
import rx.schedulers.SchedulerProvider;

/**
 * 清除笔刷图片加载器，负责图片的加载、预处理和缓存管理。
 */
public class PaintImageLoader {

    private final ScanTaskBuilder sessionInfo;
    private final PaintViewModel viewModel;
    /**
     * Owned by the caller and shared by every method here; each subscription is added so it can be
     * cancelled as a group.
     */
    private final CompositeDisposable disposables;

    public PaintImageLoader(@NonNull ScanTaskBuilder sessionInfo,
                            PaintViewModel viewModel,
                            CompositeDisposable disposables) {
        this.sessionInfo = sessionInfo;
        this.viewModel = viewModel;
        this.disposables = disposables;
    }

    /**
     * 处理位图：编辑 + 转文件。
     */
    private Observable<String> processBitmap(Bitmap bitmap, int scope, float[] eraser) {
        // Produces the written file path. subscribeOn moves the edit and the file write onto the
        // ThreadManager executor; results stay on that executor unless a caller adds observeOn.
        return Observable.just(bitmap)
                .flatMap(new BitmapEditFunction(scope, eraser))
                .map(new BitmapToFileFunction())
                .subscribeOn(SchedulerProvider.fromExecutor(ThreadManager.getExecutor()));
    }

    /**
     * 图片就绪后触发处理流程。
     */
    public void onBitmapReady(Bitmap bitmap, int scope, float[] eraser, String taskId) {
        // A null bitmap skips all background work and just clears the path.
        if (bitmap == null) {
            viewModel.getPathLiveData().setValue(null);
        } else {
            // The cache write runs on the executor, and the result reaches startProcessing on the
            // main thread. Any error in editing, writing or caching clears the path instead.
            Disposable d = processBitmap(bitmap, scope, eraser)
                    .map(new ImageCacheWriter())
                    .subscribeOn(SchedulerProvider.fromExecutor(ThreadManager.getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> startProcessing(this, scope, eraser, taskId, (String) result),
                            throwable -> viewModel.getPathLiveData().setValue(null));
            disposables.add(d);
        }
    }

    /**
     * 开始处理：创建 RemoveTask、写入缓存并处理上一个任务的结果位图。
     */
    public static void startProcessing(PaintImageLoader loader, int scope, float[] eraser, String taskId, String imagePath) {
        PaintViewModel viewModel = loader.viewModel;
        // Clears the screen state before the new task: path, hint, tab forced to MANUAL, and pair.
        // The posted values take effect later than the ones set directly.
        viewModel.getPathLiveData().post(null);
        viewModel.getHintLiveData().setValue(false);
        viewModel.getAutomaticTabLiveData().setValue(PaintViewModel.CheckedTab.MANUAL);
        viewModel.getPairLiveData().postValue(null);

        // An unset count starts at 1, otherwise it increments; for example null gives 1 and 3
        // gives 4.
        Integer count = (Integer) viewModel.getCountLiveData().getValue();
        viewModel.getCountLiveData().setValue(count == null ? 1 : count + 1);

        // The task starts from the cached image path and the current tool type and is marked
        // consumed before it enters the list.
        RemoveTask removeTask = new RemoveTask(imagePath, null,
                viewModel.getToolTypeLiveData().getValue(),
                loader.sessionInfo.resolveName(), null);
        removeTask.setConsumed(true);

        viewModel.getAutomaticTabLiveData().getValue();
        // Added synchronously, before decodeHistoryBitmaps is posted. That method treats the
        // second-to-last task as the previous one, which holds only while this task is last.
        viewModel.addTask(removeTask);
        viewModel.getCurrentTaskLiveData().postValue(removeTask);
        viewModel.getMessageLiveData().postValue(null);

        // Loads the cached content for imagePath. The resulting path replaces the task's
        // imagePath, and busy is posted true.
        Disposable loadBase64 = UploadFacade.load(PaintingsGroupView.getCacheContentById(imagePath))
                .subscribe(filePath -> {
                    removeTask.imagePath = filePath;
                    viewModel.getBusyLiveData().postValue(true);
                }, new ErrorConsumer());
        loader.disposables.add(loadBase64);

        // Reads the image cached under taskId, edits it with the same scope and eraser, and caches
        // the file through loadCachedImage. ResultPathConsumer then receives the cache key on the
        // main thread.
        loader.disposables.add(Observable.just(taskId)
                .map(new CacheImageReader())
                .flatMap(bitmap -> loader.processBitmap((Bitmap) bitmap, scope, eraser))
                .map(imageFilePath -> loadCachedImage(loader, removeTask, (String) imageFilePath))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultPathConsumer(removeTask), new ErrorConsumer()));

        // Posted to ThreadManager so that decoding the history masks does not run on the caller's
        // thread.
        ThreadManager.post(() -> decodeHistoryBitmaps(loader, scope, eraser, removeTask));
    }

    /**
     * 将编辑后的图片写入缓存，返回缓存 key。
     */
    public static String loadCachedImage(PaintImageLoader loader, RemoveTask removeTask, String imageFilePath) {
        // The file is cached first so its key can be returned at once. The upload-facade load runs
        // separately and hands its result to ResultMaskConsumer.
        CacheItem.FileCache item = new CacheItem.FileCache(600000L);
        item.setFilePath(imageFilePath);
        CacheManager.getInstance().getCacher().put(item);
        Disposable disposable = UploadFacade.load(imageFilePath)
                .subscribe(new ResultMaskConsumer(removeTask), new ErrorConsumer());
        loader.disposables.add(disposable);
        return item.getKey();
    }

    /**
     * 解码上一个任务的结果位图并逐个处理。
     */
    public static void decodeHistoryBitmaps(PaintImageLoader loader, int scope, float[] eraser, RemoveTask removeTask) {
        List<RemoveTask> taskList = loader.viewModel.getTaskList();
        // Needs at least two tasks. With list [A, B], B is the task just added and A is the
        // previous task, whose mask is reused; with one task nothing happens.
        if (taskList.size() >= 2) {
            RemoveTask previousTask = taskList.get(taskList.size() - 2);
            if (previousTask.getResult() == null) {
                return;
            }
            String encodeMask = previousTask.getResult().getEncodedMask();
            if (encodeMask == null) {
                return;
            }
            // The mask is Base64 segments joined by '|'. Each segment is decoded to a bitmap and
            // sent through processBitmap. filePaths has one slot per segment, and
            // MultiImageCollector gets its slot index and the shared counter, so results that
            // arrive out of order still land in their own slot; three segments give slots 0, 1 and
            // 2.
            String[] encodes = encodeMask.split("\\|");
            AtomicInteger index = new AtomicInteger(0);
            String[] filePaths = new String[encodes.length];
            
            for (int i = 0; i < encodes.length; i++) {
                String encode = encodes[i];
                // Flag 0 is Base64.DEFAULT.
                byte[] decode = Base64.decode(encode, 0);
                Bitmap bmp = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                int currentIndex = i;
                loader.disposables.add(loader.processBitmap(bmp, scope, eraser)
                        .subscribe(new MultiImageCollector(filePaths, currentIndex, index, encodes, removeTask, previousTask.getResult()),
                                new ErrorConsumer()));
            }
        }
    }
}
