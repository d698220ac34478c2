/*
 * Runs the book-capture flow behind BookCaptureController: it lazily builds a filter, an edit
 * session and a split helper, turns each capture into pages in the chosen mode, and hands the
 * session to the edit window. processCapture calls prepare first, so the three objects are rebuilt
 * after reset or openEditor drop them. Asynchronous split results are matched to the session that
 * asked for them, and results for a dropped session are discarded. The smart-split switch is read
 * once, at construction.
 */
package com.alrivik.feature.study.main.book;

import app.scan.booksplit.SplitResultCallback;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.CaptureItem;
import app.scan.booksplit.BookSplitController;
import app.scan.booksplit.SplitResultFactory;
import app.scan2.ScanPluginMap;

import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;
import renneto.RenneToKeys;

import java.util.Collections;
import java.util.Map;

/**
 * 拍摄书籍业务的逻辑处理类
 */
public class ScanBookController implements BookCaptureController {

    private final StudyCameraWindowConfig tabArguments;
    private final ScanBookVModel viewModel;
    /**
     * Copied from the cached switch at construction; it does not change for this controller.
     */
    private final boolean smartSplitEnabled;

    private CyleRioFilterManager editFilter;
    private BookSplitHelper splitHelper;
    /**
     * Current session; null before prepare and after reset or openEditor. Async callbacks compare
     * against it by identity.
     */
    private BookSplitController editSession;

    /**
     * Unset until setCaptureMode; any value other than SINGLE, null included, takes a split path
     * in processCapture.
     */
    private ScanBookTabManager.BookCaptureMode captureMode;


    public ScanBookController(@NonNull StudyCameraWindowConfig tabArguments, @NonNull ScanBookVModel viewModel) {
        this.tabArguments = tabArguments;
        this.viewModel = viewModel;
        this.smartSplitEnabled = BookSplitHelper.isSmartSplitEnabled();
    }

    /**
     * Tells the listener first, then commits: single-mode pages are added, flagged pairs committed
     * as given, unflagged pairs split and committed later through ThreadManager. listener must
     * implement SplitResultCallback or the cast throws ClassCastException.
     */
    public static void handleSplitResult(ScanBookController controller, ScanBookListener listener, BookSplitHelper.SplitResult result) {
        BookSplitController session = controller.editSession;
        // After reset or openEditor there is no session to commit to, and the listener is not told
        // either.
        if (session == null) {
            return;
        }
        ((SplitResultCallback) listener).onSplitResult(result);
        if (result.isSingleMode()) {
            session.addPages(Collections.singletonList(result.getFirst()), false);
        } else if (result.isFlagged()) {
            session.commitSplit(result.getPrimary(), result.getSecondary());
        } else {
            // The session is checked again inside the task because it may be dropped before the
            // posted task runs.
            ThreadManager.post(2, () -> {
                if (controller.editSession == session) {
                    session.splitAndCommit(result.getPrimary(), result.getSecondary(), true);
                }
            });
        }
    }

    @Override
    public boolean reset() {
        // Only reset destroys the session; openEditor drops it without destroying it.
        if (editSession != null) {
            editSession.destroy();
            editSession = null;
        }
        editFilter = null;
        splitHelper = null;
        editSession = null;
        return false;
    }

    /**
     * Order matters: the session config takes editFilter, and the helper takes the session's page
     * state, so each must exist before the next.
     */
    @Override
    public void prepare() {
        if (editFilter == null) {
            // Window config can preselect a filter type by its filter_type name.
            Map info = tabArguments.getConfigValue(RenneToKeys.FILTER_INFO, null);
            CyleRioFilterManager filter = new CyleRioFilterManager("scan_book", -1);
            if (info != null) {
                filter.selectType(filter.findTypeByName((String) info.get("filter_type")));
            }
            editFilter = filter;
        }
        // 初始化编辑会话
        if (editSession == null) {
            CyleRioContext context = new CyleRioContext(new EditSessionConfig(
                    NorsaNixID.SCAN_BOOK.getUniqueTabId(), editFilter));
            editSession = new BookSplitController(context);
            editSession.setAutoProcess(true);
        }
        // 创建分割帮助类
        if (splitHelper == null) {
            splitHelper = new BookSplitHelper(editSession.getPageStateHolder());
        }
    }

    @Override
    public void setCaptureMode(ScanBookTabManager.BookCaptureMode mode) {
        this.captureMode = mode;
    }

    /**
     * Needs a live session, so prepare or processCapture must run after any reset or earlier
     * openEditor, or editSession is null here. Fills the edit context, sends it with
     * SHOW_PAPER_EDIT_WINDOW, records tool use, then drops all three objects so the next capture
     * starts a new session.
     */
    @Override
    public boolean openEditor(String edit_entry) {
        CyleRioContext session = editSession.getEditContext();
        session.setMode(CyleRioContext.Mode.BOOK);
        session.setFromAlbum(false);
        session.setBookCaptureMode(captureMode);
        session.setHasPages(!editSession.isEmpty());
        session.setBannerHeight(viewModel.getCurrentDrawBannerHeight());
        session.setExportParams(tabArguments.getCameraSettings());
        session.putConfigValue(RenneToKeys.EDIT_ENTRY, edit_entry);
        session.putConfigValue(StudyCameraWindowConfig.QC_MODE, tabArguments.getConfigValue(StudyCameraWindowConfig.QC_MODE, "normal"));
        session.putConfigValue(RenneToKeys.ENTRY, tabArguments.getConfigValue(RenneToKeys.ENTRY, "default"));
        session.setBannerType(BannerUIData.TYPE.DOUBLE_PAGE);

        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_PAPER_EDIT_WINDOW, 0, 0, editSession.getEditContext());
        RaldeTecStats.recordToolUse(ScanPluginMap.getScanPluginName("scan_book"));

        // 清理引用
        this.editFilter = null;
        this.splitHelper = null;
        this.editSession = null;

        return false;
    }

    /**
     * Calls prepare so a session exists. SINGLE builds and adds one page at once; otherwise smart
     * split runs asynchronously when enabled, else the factory pair goes straight to
     * splitAndCommit with false, where the async path passes true.
     */
    @Override
    public void processCapture(@NonNull CaptureItem item, @NonNull SplitResultFactory splitFactory, @NonNull ScanBookListener listener) {
        prepare();
        if (captureMode == ScanBookTabManager.BookCaptureMode.SINGLE) {
            PageStateHolder resultModel = editSession.getPageStateHolder();
            PaperPageModel.PageModelWrapper image = splitFactory.createResult(item, resultModel);
            BookSplitHelper.SplitResult result = new BookSplitHelper.SplitResult(true, image, null);
            ((SplitResultCallback) listener).onSplitResult(result);
            editSession.addPages(Collections.singletonList(image), false);
        } else if (smartSplitEnabled) {
            // Captured so the callback can tell whether the session was replaced while detection
            // ran; results for an old session are dropped.
            BookSplitController requestSession = editSession;
            splitHelper.splitAsync(captureMode, item, splitFactory, result -> {
                if (editSession == requestSession) {
                    handleSplitResult(this, listener, result);
                }
            });
        } else {
            PageStateHolder resultModel = editSession.getPageStateHolder();
            Pair<PaperPageModel.PageModelWrapper, PaperPageModel.PageModelWrapper> pair = splitFactory.createResultPair(item, resultModel);
            // Here the session commits before the listener hears of the result, the reverse of the
            // SINGLE branch.
            editSession.splitAndCommit(pair.first, pair.second, false);
            ((SplitResultCallback) listener).onSplitResult(BookSplitHelper.SplitResult.of(pair.first, pair.second));
        }
    }

}
