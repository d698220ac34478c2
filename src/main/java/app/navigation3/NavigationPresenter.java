/*
 * Presenter for the navigation launcher grid that adds folder handling on top of
 * LauncherViewPresenter. openFolder shows a data-source folder, and showFolder shows an AI tool
 * folder built from HomePageAiToolManager. Each creates a FolderLayer and a FolderPresenter but
 * keeps the presenter only through the weak folderRef, so every later folder call (scroll, resume,
 * reset, destroy) first checks that both the reference and its target exist. Closing runs the
 * shared FolderShowOrHideAnim and, when it ends, either clears folderRef or leaves edit mode.
 * Widget moves and merges go through NavigationDataSource and are accompanied by a
 * NAVI_DATA_CHANGED message.
 */
package app.navigation3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.homepage.operation.HomeOperationCommonCMSData;
import com.alrivik.feature.navigation.LauncherViewPresenter;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.animlayer.FolderShowOrHideAnim;
import com.alrivik.feature.navigation.animlayer.NavigationAnimManager;
import com.alrivik.feature.navigation.cms.HomePageAiToolManager;
import com.alrivik.feature.navigation.folder.FolderLayer;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.AiToolWidget;
import com.alrivik.feature.navigation.view.FolderWidget;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import app.navigation.folder.FolderPresenter;
import app.operation.OperationCmsManager;

public class NavigationPresenter extends LauncherViewPresenter {
    /**
     * Null until a folder has been opened. Because the reference is weak, the FolderPresenter can
     * be collected while it is still referenced here, so each use checks get() for null.
     */
    private WeakReference<FolderPresenter> folderRef;
    /**
     * Time in milliseconds of the last refreshAiToolLottie pass that ran; it is used to throttle
     * that method.
     */
    private long lastRefreshTime;

    public NavigationPresenter(NavigationController controller, NavigationPageView pageView, boolean isHome) {
        super(controller, pageView, isHome);
    }

    /**
     * Static accessor used by the animation-end listener in closeAiToolFolder to reach folderRef.
     */
    static WeakReference getFolderRef(NavigationPresenter presenter) {
        return presenter.folderRef;
    }

    /**
     * Plays CMS-configured lottie animations on the AI tool widgets found in pageView, which must
     * be a LauncherView because it is cast without a check. Throttle example: if a pass ran at
     * t=1000, a call at 1200 is skipped (200 is not over 300) and lastRefreshTime stays at 1000,
     * so a call at 1301 runs. Entries whose aiToolKey does not match an AiToolWidget are skipped,
     * and every animation that plays is recorded with markLottiePlayed.
     */
    static void refreshAiToolLottie(NavigationPresenter presenter, NavigationPageView pageView) {
        long now = System.currentTimeMillis();
        // Ignore repeated refreshes within 300 ms.
        if(now - presenter.lastRefreshTime > 300) {
            presenter.lastRefreshTime = now;
            List<HomeOperationCommonCMSData> dataList = OperationCmsManager.getInstance().getAiToolLottieList();
            if(dataList != null && dataList.size() > 0) {
                if(pageView != null) {
                    for(HomeOperationCommonCMSData data : dataList) {
                        if(data == null) {
                            continue;
                        }

                        String aiToolKey = data.aiToolKey;
                        AbstractWidget widget = ((LauncherView)pageView).findWidgetByBizId(aiToolKey);
                        if(!(widget instanceof AiToolWidget)) {
                            continue;
                        }

                        // Entries with a missing or non-numeric lottieRepeatTime are skipped.
                        int repeatTime;
                        try {
                            repeatTime = Integer.parseInt(data.lottieRepeatTime);
                        } catch(NumberFormatException e) {
                            continue;
                        }

                        // A lottieSize of "1" selects the big lottie shown by the LauncherView.
                        // The widget's own lottie is stopped first, so the two never play
                        // together. The boolean argument is lottieEndStatus equal to "1".
                        if(TextUtils.equals(data.lottieSize, "1")) {
                            if(((AiToolWidget)widget).isLottiePlaying()) {
                                ((AiToolWidget)widget).stopLottie();
                            }

                            ((LauncherView)pageView).playBigLottie(aiToolKey, ((AiToolWidget)widget), data.lottieDestPath, data.lottieDestPath, repeatTime, TextUtils.equals(data.lottieEndStatus, "1"));
                            OperationCmsManager.getInstance().markLottiePlayed(aiToolKey);
                        }
                        else if(!((AiToolWidget)widget).isLottiePlaying()) {
                            if(((LauncherView)pageView).isBigLottieShowing(aiToolKey)) {
                                ((LauncherView)pageView).hideBigLottie(aiToolKey);
                            }

                            ((AiToolWidget)widget).playLottie(data.lottieDestPath, data.lottieDestPath, repeatTime, TextUtils.equals(data.lottieEndStatus, "1"));
                            OperationCmsManager.getInstance().markLottiePlayed(aiToolKey);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static entry called from closeFolder's animation-end listener, so that folder closing
     * finishes in quitEditMode.
     */
    static void refreshAfterFolderClose(NavigationPresenter presenter) {
        presenter.quitEditMode();
    }

    /**
     * After a folder closes: if edit mode is on and the edited widget is still in the model, that
     * widget is reselected and focused so edit mode continues on it. If the widget is gone and no
     * folder is open, the controller leaves edit mode. If edit mode is off, only the folder
     * reference is cleared.
     */
    private void quitEditMode() {
        WidgetInfo editWidget;
        if(editModel.isEditMode()) {
            editWidget = editModel.getEditWidget();
            if(editWidget != null && editModel.indexOf(editWidget) != -1) {
                this.selectWidget(((LauncherView)this.launcherView).findWidgetById(editWidget.getWidgetId()));
                ((LauncherView)this.launcherView).focusWidget(editWidget);
            }
            else if(!this.isFolderOpen()) {
                this.controller.quitEditNaviMode();
            }
        }

        // Clears folderRef only when a folder has been opened before.
        if(this.folderRef != null) {
            this.folderRef.clear();
        }
    }

    /**
     * Returns the window coordinates of the last grid child, or null when the view is not a
     * LauncherView, has no grid, or the grid has no children.
     */
    public int[] getLastWidgetLocation() {
        NavigationPageView pageView = this.launcherView;
        if(pageView instanceof LauncherView && ((LauncherView)pageView).getLauncherGridView() != null) {
            // Only the first ten children are considered.
            int lastIndex = ((LauncherView)pageView).getLauncherGridView().getChildCount() - 1;
            // Examples: 14 children give index 13, capped to 9; 3 children give index 2; 0
            // children give -1, which returns null.
            if(lastIndex >= 9) {
                lastIndex = 9;
            }

            if(lastIndex >= 0) {
                View child = ((LauncherView)pageView).getLauncherGridView().getChildAt(lastIndex);
                int[] outLocation = new int[2];
                child.getLocationInWindow(outLocation);
                return outLocation;
            }
        }

        return null;
    }

    /**
     * Passes the expand or collapse request to the open folder; it is a no-op when no folder was
     * opened or the presenter has been collected.
     */
    public void updateFolderState(boolean isExpand) {
        if(this.folderRef == null) {
            return;
        }

        if(this.folderRef.get() == null) {
            return;
        }

        this.folderRef.get().animateFolder(isExpand, null);
    }

    /**
     * After the base binding, an open folder is reset so its layout matches the newly bound view.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        if(this.folderRef == null) {
            return;
        }

        if(this.folderRef.get() == null) {
            return;
        }

        this.folderRef.get().resetFolder();
    }

    /**
     * Reloads only the root-level widgets (parent id 0) into the view. The open folder then gets
     * onScrollEnd, and refreshPage follows, which also resumes the folder. Without a data source
     * nothing happens.
     */
    @Override
    public void reloadData() {
        if(this.dataSource == null) {
            return;
        }

        ArrayList<WidgetInfo> widgets = ((NavigationDataSource)this.dataSource).getWidgetsByParent(0L);
        this.launcherView.setData(widgets);
        if(this.folderRef != null && this.folderRef.get() != null) {
            this.folderRef.get().onScrollEnd();
        }

        this.refreshPage();
    }

    /**
     * Closes an AI tool folder, looking up the widget by biz id. If that lookup fails, nothing
     * changes and folderRef is kept. If the folder is not open or the view is not an AiToolWidget,
     * folderRef is cleared immediately. Otherwise the hide animation runs and folderRef is cleared
     * when it ends. A null widget or hasFolder false leads to quitEditMode instead.
     */
    public void closeAiToolFolder(WidgetInfo widget, boolean isOpen, boolean hasFolder) {
        if(hasFolder && widget != null) {
            String biz = widget.getBizId();
            AbstractWidget widgetView = ((LauncherView)this.launcherView).findWidgetByBizId(biz);
            Logger2.i(widgetView);
            if(widgetView == null) {
                return;
            }

            if(!isOpen || !(widgetView instanceof AiToolWidget)) {
                this.folderRef.clear();
                return;
            }

            // keepSourceHidden is set only when the folder index of this widget in the data source
            // is 0.
            boolean isOverflow = ((NavigationDataSource)this.dataSource).getFolderIndex(widget.getWidgetId()) == 0;
            FolderShowOrHideAnim anim = (FolderShowOrHideAnim)NavigationAnimManager.getInstance().getOrCreateAnimation(FolderShowOrHideAnim.class);
            anim.navigationWidget = (NavigationWidget)widgetView;
            anim.keepSourceHidden = isOverflow;
            NavigationAnimManager.getInstance().startAnimation(anim, true);
            anim.addAnimListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    NavigationPresenter.getFolderRef(NavigationPresenter.this).clear();
                }
            });
            return;
        }

        this.quitEditMode();
    }

    /**
     * Same flow as closeAiToolFolder, but the lookup is by widget id, the view must be a
     * FolderWidget, and both the non-animated path and the animation end finish in quitEditMode
     * rather than a plain clear.
     */
    public void closeFolder(WidgetInfo widget, boolean isOpen, boolean hasFolder) {
        if(hasFolder && widget != null) {
            AbstractWidget widgetView = ((LauncherView)this.launcherView).findWidgetById(widget.getWidgetId());
            Logger2.i(widgetView);
            if(widgetView == null) {
                return;
            }

            if(!isOpen || !(widgetView instanceof FolderWidget)) {
                this.quitEditMode();
                return;
            }

            boolean isOverflow = ((NavigationDataSource)this.dataSource).getFolderIndex(widget.getWidgetId()) == 0;
            FolderShowOrHideAnim anim = (FolderShowOrHideAnim)NavigationAnimManager.getInstance().getOrCreateAnimation(FolderShowOrHideAnim.class);
            anim.navigationWidget = (NavigationWidget)widgetView;
            anim.keepSourceHidden = isOverflow;
            NavigationAnimManager.getInstance().startAnimation(anim, true);
            anim.addAnimListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    NavigationPresenter.refreshAfterFolderClose(NavigationPresenter.this);
                }
            });
            return;
        }

        this.quitEditMode();
    }

    /**
     * Besides the base refresh, resumes an open folder so its content stays in step with the page.
     */
    @Override
    public void refreshPage() {
        super.refreshPage();
        if(this.folderRef != null && this.folderRef.get() != null) {
            this.folderRef.get().onResume();
        }
    }

    /**
     * Returns the open folder's widget. With no folder open, it returns the first root widget, but
     * only when there are at least two root widgets; with exactly one, the result is null.
     */
    public WidgetInfo getCurrentWidget() {
        WidgetInfo current;
        if(this.folderRef != null && this.folderRef.get() != null) {
            current = this.folderRef.get().getWidgetInfo();
        }
        else {
            current = null;
        }

        if(current == null && this.dataSource != null) {
            ((NavigationDataSource)this.dataSource).getRootWidgets();
            if(((NavigationDataSource)this.dataSource).getRootWidgets().size() > 1) {
                current = (WidgetInfo)((NavigationDataSource)this.dataSource).getRootWidgets().get(0);
            }
        }

        return current;
    }

    /**
     * Forwards grid scroll progress so an open folder moves together with the page.
     */
    @Override
    public void onScrollProgress(float progress) {
        if(this.folderRef == null) {
            return;
        }

        if(this.folderRef.get() == null) {
            return;
        }

        this.folderRef.get().moveFolderBy(progress);
    }

    /**
     * NAVI_DATA_CHANGED is sent before the merge is attempted, so it goes out even when there is
     * no data source or the merge fails. Without a data source the result is MERGE_FAIL. Only a
     * MERGE_NEW_FOLDER result is reported, as NAVI_FOLDER_CREATE with source "drag".
     */
    @Override
    public IDataSource.MergeResult mergeWidgets(WidgetInfo source, WidgetInfo target, int position) {
        EventDispatcher.getInstance().sendMessage(MessageIds.NAVI_DATA_CHANGED);
        if(this.dataSource != null) {
            IDataSource.MergeResult result = ((NavigationDataSource)this.dataSource).merge(source, target, position);
            if(result == IDataSource.MergeResult.MERGE_NEW_FOLDER) {
                int statType = NavigationStatHelper.NONE;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("source", "drag");
                StatAgent.onEvent(19999, HomePageStatKeys.NAVI_FOLDER_CREATE, params);
            }

            return result;
        }

        return IDataSource.MergeResult.MERGE_FAIL;
    }

    /**
     * Opens an AI tool folder whose widgets come from HomePageAiToolManager, keyed by the folder's
     * biz id. The folder is offset 20dp below the launcher's top and shifted by the launcher's
     * current translationY. When the show animation ends, AI tool lotties are refreshed inside the
     * folder's own launcher view. The widget list is then handed to a WidgetListSaveTask on a
     * worker thread. A null folder or widget does nothing.
     */
    public void showFolder(WidgetInfo folder, AbstractWidget widget, boolean animated) {
        if(folder != null && widget != null) {
            ArrayList<WidgetInfo> widgetInfoList = HomePageAiToolManager.getInstance().getWidgetsForParent(folder.getBizId());
            final FolderLayer folderLayer = new FolderLayer(widget.getContext(), widgetInfoList, true);
            FolderPresenter folderPresenter = new FolderPresenter(this.controller, folderLayer, folder);
            this.folderRef = new WeakReference<FolderPresenter>(folderPresenter);
            folderPresenter.onPause();
            folderPresenter.setListener(this);
            folderPresenter.setFolderOffset(((View)this.launcherView).getTop() + ResourceUtil.dpToPx(20f));
            folderPresenter.moveFolderBy(((View)this.launcherView).getTranslationY());
            // The shared FolderShowOrHideAnim instance is pointed at the tapped widget only for
            // animated opens from an AiToolWidget.
            if(animated && (widget instanceof AiToolWidget)) {
                ((FolderShowOrHideAnim)NavigationAnimManager.getInstance().getOrCreateAnimation(FolderShowOrHideAnim.class)).navigationWidget = (NavigationWidget)widget;
            }

            folderPresenter.showFolderInWindow(animated, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    NavigationPageView navigationPageView = folderLayer.getLauncherView();
                    NavigationPresenter.refreshAiToolLottie(NavigationPresenter.this , navigationPageView);
                }
            });
            ThreadManager.execute(new WidgetListSaveTask(widgetInfoList));
        }
    }

    /**
     * Opens a data-source folder using the data source's folder widgets and shares this
     * presenter's data source with the folder presenter. In edit mode the folder is reset before
     * it is shown. No listener runs after the show animation.
     */
    public void openFolder(WidgetInfo folder, AbstractWidget widget, boolean animated) {
        if(folder != null && widget != null) {
            final FolderLayer folderLayer = new FolderLayer(widget.getContext(), ((NavigationDataSource)this.dataSource).getFolderWidgets(), false);
            FolderPresenter folderPresenter = new FolderPresenter(this.controller, folderLayer, folder);
            this.folderRef = new WeakReference<FolderPresenter>(folderPresenter);
            folderPresenter.setDataSource(this.dataSource);
            folderPresenter.setListener(this);
            folderPresenter.setFolderOffset(((View)this.launcherView).getTop() + ResourceUtil.dpToPx(20f));
            folderPresenter.moveFolderBy(((View)this.launcherView).getTranslationY());
            if(editModel.isEditMode()) {
                folderPresenter.resetFolder();
            }

            if(animated && (widget instanceof FolderWidget)) {
                FolderShowOrHideAnim anim = (FolderShowOrHideAnim)NavigationAnimManager.getInstance().getOrCreateAnimation(FolderShowOrHideAnim.class);
                anim.navigationWidget = (NavigationWidget)widget;
            }

            folderPresenter.showFolderInWindow(animated, null);
        }
    }

    /**
     * Destroys an open folder presenter after the base release; a folder that was never opened or
     * has been collected is skipped.
     */
    @Override
    public void release() {
        super.release();
        if(this.folderRef == null) {
            return;
        }

        if(this.folderRef.get() == null) {
            return;
        }

        this.folderRef.get().onDestroy();
    }

    /**
     * Moves the widget among the root-level widgets (parent id 0), reloads the view from the
     * updated data, and then broadcasts NAVI_DATA_CHANGED; without a data source nothing happens.
     */
    @Override
    public void moveWidget(WidgetInfo info, int otherNavIndex) {
        if(this.dataSource != null) {
            ((NavigationDataSource)this.dataSource).moveWidgetTo(0L, info, otherNavIndex);
            this.reloadData();
            EventDispatcher.getInstance().sendMessage(MessageIds.NAVI_DATA_CHANGED);
        }
    }

    /**
     * Delegates to the data source's findWidget, returning null when there is no data source.
     */
    @Override
    public WidgetInfo getWidgetAt(WidgetInfo widget, int index) {
        return this.dataSource != null ? ((NavigationDataSource)this.dataSource).findWidget(widget, index) : null;
    }

    /**
     * Only a source of type 0 can be merged. Onto a type 0 target it is allowed only while the
     * data source has at most one folder; onto a type 3 target it is always allowed. Any other
     * case, or a null source or target, gives false. Example: source type 0, target type 0, folder
     * count 2 gives false.
     */
    @Override
    public boolean canMerge(WidgetInfo source, WidgetInfo target) {
        boolean result = false;
        if(source != null) {
            if(source.getType() == 0) {
                if(target == null) {
                    return result;
                }

                if(target.getType() == 0) {
                    if(((NavigationDataSource)this.dataSource).getFolderCount() <= 1) {
                        result = true;
                    }

                    return result;
                }

                if(target.getType() == 3) {
                    result = true;
                    return result;
                }
            }
        }

        return result;
    }
}
