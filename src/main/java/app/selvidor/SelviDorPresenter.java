/*
 * Holds the view set through onResult and, on each file or URL selection, sets the view's total,
 * creates a new task manager and starts the import with a callback that reports back through
 * getView. onStart cancels the current task. navigateHome reads the extras stored at selection
 * time to pick the home page to open, so the extras must be stored before the import starts.
 */
package app.selvidor;

import android.util.Pair;

import com.meltabex.homepage.HomePageParams;
import com.alrivik.feature.selsara.document.task.SelviDorTaskManager;
import com.alrivik.feature.selsara.document.view.SelviDorWindow;

import java.util.List;
import java.util.Map;

import account.ids.ToolbarItemIds;
import app.counter.TotalReceiver;
import message.EventDispatcher;
import app.util5.StringUtils2;

/**
 * 文档导入：创建导入任务并把进度交给界面，完成后回到首页
 */
public class SelviDorPresenter implements ImportListener {
    /**
     * The view must be a SelviDorWindow; the callbacks cast it.
     */
    private TotalReceiver view;
    /**
     * Replaced on each selection; onStart cancels the current one.
     */
    private SelviDorTaskManager task;

    private Map<String, Object> extras;

    @Override
    public void onStart() {
        if (task != null) {
            task.cancelAll();
        }
    }

    @Override
    public void onResult(TotalReceiver receiver) {
        this.view = receiver;
    }

    @Override
    public void onFilesSelected(List<Pair<String, String>> fileNamePairs, Map<String, Object> extras) {
        // A null list counts as 0, and that count becomes the view total.
        int count = fileNamePairs != null ? fileNamePairs.size() : 0;
        if (view != null) {
            view.setTotal(count);
        }
        this.extras = extras;
        task = new SelviDorTaskManager(5);
        // The callback reads the view and extras through this presenter when events arrive, not
        // when it is created.
        task.importUploadedPairs(fileNamePairs, new PageImportCallback(this, count));
    }

    @Override
    public void onUrlsSelected(List<String> fileNames, Map<String, Object> extras) {
        if (view != null) {
            // On this path the total is fixed at 1000, and the file count goes into the loading
            // text below instead.
            view.setTotal(1000);
        }
        this.extras = extras;
        task = new SelviDorTaskManager(3);
        int count = fileNames != null ? fileNames.size() : 0;
        if (view != null) {
            ((SelviDorWindow) view).updateLoadingText(count, 0);
        }
        task.importFiles(fileNames, new FileImportCallback(this, count));
    }

    void navigateHome() {
        HomePageParams params = new HomePageParams();
        params.pageType = "main";
        // For example, extras {"page_entry": "file"} open the "file" page; a missing or non-String
        // entry keeps "main".
        if (extras != null && extras.containsKey("page_entry")) {
            // 由"文件"入口进来时回到"文件"页
            Object pageEntry = extras.get("page_entry");
            if (pageEntry instanceof String) {
                if (StringUtils2.equalsIgnoreCaseLength((String) pageEntry, "file")) {
                    params.pageType = "file";
                }
            }
        }
        // The home page is always asked to refresh.
        params.refreshing = true;
        EventDispatcher.getInstance().postMessage(ToolbarItemIds.OPEN_MELTABEX_HOME_PAGE, 0, 0, params);
    }

    TotalReceiver getView() {
        return view;
    }
}
