package ia1;

import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.filepicker.FilePickerDateUtils;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.share.SharePdfHelper;
import com.alrivik.feature.study.share.loading.ScanLoadingPrepareWindow;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.bririlin.browser.R;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import app.pdfimage.PdfImageConverter;
import sharepdf.SharePdfParams;
import ui.window.WindowCallbackAdapter;

/**
 * Presenter of the scan loading page (ScanLoadingPrepareWindow): renders the pages of the shared
 * PDF to images while the page shows the progress (ScanLoadingViewModel), then closes the page and
 * opens the PDF image pick on the images, as SharePdfHelper does for the "sharePdfPicture" (IMAGE)
 * and "sharePdfPick" (PICK) shares. Leaving the page with back drops the result.
 */
public class PdfPickLauncher extends WindowCallbackAdapter {

    private final WindowManager2 windowManager;
    private final SharePdfParams params;
    private final ScanLoadingViewModel viewModel;
    private final LifecycleRegistry lifecycleRegistry;
    private final LifecycleOwner lifecycleOwner;
    private AbsWindow window;
    private volatile boolean closed;

    public PdfPickLauncher(WindowManager2 windowManager, SharePdfParams params, ScanLoadingViewModel viewModel) {
        super(windowManager);
        this.windowManager = windowManager;
        this.params = params;
        this.viewModel = viewModel;
        this.lifecycleOwner = new LifecycleOwner() {
            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return PdfPickLauncher.this.lifecycleRegistry;
            }
        };
        this.lifecycleRegistry = new LifecycleRegistry(lifecycleOwner);
    }

    /** Owner of the page's progress subscriptions: resumed from onCreate until the page is popped. */
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setWindow(ScanLoadingPrepareWindow window) {
        this.window = window;
    }

    /** Starts the conversion off the main thread. */
    public void onCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        ThreadManager.execute(this::convert);
    }

    private void convert() {
        List<String> paths = params.getPdfPaths();
        if (paths == null || paths.isEmpty()) {
            ThreadManager.post(2, this::close);
            return;
        }
        final String src = paths.get(0);
        int pageCount = PdfImageConverter.getPdfPageCountWithErrors(src, null);
        if (pageCount <= 0) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_64bc75e2), Toast.LENGTH_SHORT);
            ThreadManager.post(2, this::close);
            return;
        }
        if (pageCount > params.getMaxPageCount()) {
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_411db99b)).append(params.getMaxPageCount())
                    .append(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_cdf56f77));
            ToastManager.getInstance().showToast(sb.toString(), Toast.LENGTH_SHORT);
            ThreadManager.post(2, this::close);
            return;
        }
        viewModel.getProgressMax().postEvent(pageCount);
        ArrayList<FileData> listFile = new ArrayList<>();
        FileData fileData = new FileData();
        if (FilePickerDateUtils.isContentUri(src)) {
            fileData.setImageUri(Uri.parse(src));
        } else {
            fileData.setFullPath(src);
        }
        listFile.add(fileData);
        final List<CacheItem.FileCache> fileCacheList = PdfImageConverter.convertFiles(listFile, viewModel.getProgress(), true);
        ThreadManager.post(2, () -> onConverted(fileCacheList, src));
    }

    private void onConverted(List<CacheItem.FileCache> fileCacheList, String src) {
        if (closed) {
            return;
        }
        close();
        if (fileCacheList == null || fileCacheList.isEmpty()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_dcda3fd3), Toast.LENGTH_SHORT);
            return;
        }
        PdfImagePickType type = "sharePdfPicture".equals(params.getShareType()) ? PdfImagePickType.IMAGE : PdfImagePickType.PICK;
        SharePdfHelper.openPdfPick(fileCacheList, params.getSource(), params.getFileName(), type, src, params.isExternal());
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (window != null) {
            windowManager.removeWindow(window, false);
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
        if (state == AbsWindow.STATE_AFTER_POP_OUT) {
            closed = true;
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }
}
