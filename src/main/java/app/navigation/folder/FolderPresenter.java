/*
 * Drives a navigation folder layer. It adds the folder view to the current web window, prepares
 * the show/hide animation and removes the layer again, and it shifts the content vertically while
 * dragging. The constructor links the view to this presenter and builds a
 * FolderLauncherViewPresenter for the launcher page. Lifecycle, scroll-end, reset, data-source and
 * editing calls are passed on to that presenter. Showing and closing do nothing while
 * NavigationAnimManager reports a running animation, so overlapping calls are dropped, not queued.
 * A NavigationPresenter set through setListener hears about closes and supplies the start point
 * for the move-out animation.
 */
package app.navigation.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import app.context2.Logger2;
import app.navigation3.NavigationPresenter;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.animlayer.FolderShowOrHideAnim;
import com.alrivik.feature.navigation.animlayer.NavigationAnimManager;
import com.alrivik.feature.navigation.animlayer.NavigationOpenAnimation;
import com.alrivik.feature.navigation.cms.HomePageAiToolManager;
import com.alrivik.feature.navigation.folder.FolderLauncherViewPresenter;
import com.alrivik.feature.navigation.folder.FolderLayer;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.WidgetDragAnimator;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.WindowEnvironment;

import java.util.HashMap;

public class FolderPresenter implements FolderPresenterContract {
    /**
     * Optional for animateFolder, which checks it for null, but onMoveOut reads it directly, so
     * setListener must run before a move-out.
     */
    private NavigationPresenter listener;
    private WidgetInfo widgetInfo;
    private FolderLauncherView folderView;
    private FolderLauncherViewPresenter launcherPresenter;
    private NavigationController navController;
    /**
     * The offset stored by setFolderOffset; moveFolderBy adds each drag delta to this base, not to
     * the current offset, so successive moves do not add up.
     */
    private int dragBaseOffset;

    /**
     * Asserts that all three arguments are non-null, then links the folder view to this presenter
     * and the launcher page view to a new launcher presenter built on that same view.
     */
    public FolderPresenter(NavigationController navController, FolderLauncherView folderView, WidgetInfo widgetInfo) {
        Logger2.assertNotNull(navController);
        Logger2.assertNotNull(folderView);
        Logger2.assertNotNull(widgetInfo);
        this.navController = navController;
        this.widgetInfo = widgetInfo;
        this.folderView = folderView;
        this.folderView.setPresenter(this);
        this.launcherPresenter = new FolderLauncherViewPresenter(navController, this.folderView.getLauncherView(), widgetInfo, this);
        this.folderView.getLauncherView().setPresenter(this.launcherPresenter);
    }

    /**
     * Replaces the window's folder layer with this folder view, removing the previous layer first;
     * nothing happens while an animation runs or when the current window is not a WebWindow.
     */
    public void showFolderInWindow(boolean animate, AnimatorListenerAdapter extraListener) {
        if (!NavigationAnimManager.getInstance().hasRunningAnimation()) {
            Logger2.assertNotNull((Object)((WindowEnvironment)this.navController.getEnv()).getWindowManager());
            // Only an assertion; the instanceof check on the next line is what guards the cast.
            Logger2.assertTrue(((WindowEnvironment)this.navController.getEnv()).getWindowManager().getCurrentWindow() instanceof WebWindow);
            if (((WindowEnvironment)this.navController.getEnv()).getWindowManager().getCurrentWindow() instanceof WebWindow) {
                WebWindow window = (WebWindow)((WindowEnvironment)this.navController.getEnv()).getWindowManager().getCurrentWindow();
                window.removeFolderLayer();
                window.addFolderLayer((View)this.folderView);
                // Without animate the layer is just added, and extraListener is never attached or
                // called.
                if (animate) {
                    FolderShowOrHideAnim anim = (FolderShowOrHideAnim)NavigationAnimManager.getInstance().getOrCreateAnimation(FolderShowOrHideAnim.class);
                    anim.sourceView = this.folderView.getFolderBgView();
                    // The cast requires the launcher page view to be a FrameLayout.
                    anim.container = (FrameLayout)this.folderView.getLauncherView();
                    anim.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            FolderLauncherViewPresenter presenter = FolderPresenter.this.launcherPresenter;
                            // only checks that the launcher presenter is set
                            presenter.getClass();
                        }
                    });
                    if (extraListener != null) {
                        anim.addListener(extraListener);
                    }

                    NavigationAnimManager.getInstance().startAnimation(anim, false);
                }

            }
        }
    }

    /**
     * Closing path: decides whether the folder still has children, prepares the show/hide
     * animation with a layer-removing listener when it does and animate is true, otherwise removes
     * the folder layer at once, and in every case tells the listener.
     */
    public void animateFolder(boolean animate, AnimatorListenerAdapter extraListener) {
        if (!NavigationAnimManager.getInstance().hasRunningAnimation()) {
            // Defaults to true, so a null widgetInfo counts as having children.
            boolean hasChildren = true;
            if (this.widgetInfo != null) {
                // Type 6 widgets get their children from HomePageAiToolManager keyed by biz id.
                // Other types ask the navigation data source for a child count by widget id, and a
                // count of 0 or below means empty.
                if (this.widgetInfo.getType() == 6) {
                    hasChildren = !HomePageAiToolManager.getInstance().getWidgetsForParent(this.widgetInfo.getBizId()).isEmpty();
                } else {
                    IDataSource dataSource = this.navController.getDataSource();
                    long widgetId = this.widgetInfo.getWidgetId();
                    if (((NavigationDataSource)dataSource).getFolderChildCount(widgetId) <= 0) {
                        hasChildren = false;
                    }
                }
            }

            // An empty folder is never animated. For example, a folder whose child count is 0 has
            // its layer removed right away even when animate is true.
            if (hasChildren && animate) {
                FolderShowOrHideAnim anim = (FolderShowOrHideAnim)NavigationAnimManager.getInstance().getOrCreateAnimation(FolderShowOrHideAnim.class);
                anim.sourceView = this.folderView.getFolderBgView();
                anim.container = (FrameLayout)this.folderView.getLauncherView();
                anim.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        // The layer is removed only when the animation ends, and only if the
                        // current window is still a WebWindow at that moment.
                        if (((WindowEnvironment)FolderPresenter.this.navController.getEnv()).getWindowManager().getCurrentWindow() instanceof WebWindow) {
                            WebWindow window = (WebWindow)((WindowEnvironment)FolderPresenter.this.navController.getEnv()).getWindowManager().getCurrentWindow();
                            window.removeFolderLayer();
                        }

                    }
                });
                if (extraListener != null) {
                    anim.addListener(extraListener);
                }
            } else if (((WindowEnvironment)this.navController.getEnv()).getWindowManager().getCurrentWindow() instanceof WebWindow) {
                WebWindow window = (WebWindow)((WindowEnvironment)this.navController.getEnv()).getWindowManager().getCurrentWindow();
                window.removeFolderLayer();
            }

            if (this.listener != null) {
                // Type 6 again picks the AI-tool callback. Both callbacks get animate and the
                // computed hasChildren, so the listener can tell an emptied folder from a normal
                // close.
                if (this.widgetInfo.getType() == 6) {
                    this.listener.closeAiToolFolder(this.widgetInfo, animate, hasChildren);
                } else {
                    this.listener.closeFolder(this.widgetInfo, animate, hasChildren);
                }
            }

        }
    }

    /**
     * Stores the base offset and applies it at once as the content's vertical offset; folderView
     * must be a FolderLayer for the cast.
     */
    public void setFolderOffset(int offset) {
        this.dragBaseOffset = offset;
        ((FolderLayer)this.folderView).setContentOffsetY(this.dragBaseOffset);
    }

    /**
     * Example: a base of 100 and a delta of -30.6 give 69.4, which the int cast truncates to 69.
     */
    public void moveFolderBy(float delta) {
        FolderLauncherView view = this.folderView;
        int baseOffset = this.dragBaseOffset;
        ((FolderLayer)view).setContentOffsetY((int)((float)baseOffset + delta));
    }

    public void onScrollEnd() {
        this.launcherPresenter.onScrollEnd();
    }

    public void resetFolder() {
        this.launcherPresenter.resetFolder((View)null);
    }

    /**
     * Plays the open animation onto the folder background, starting from the listener's last
     * widget location, and logs a folder-action stat with type move_out.
     */
    public void onMoveOut(final WidgetDragAnimator dragAnimator, WidgetInfo info) {
        NavigationOpenAnimation animation = (NavigationOpenAnimation)NavigationAnimManager.getInstance().getOrCreateAnimation(NavigationOpenAnimation.class);
        animation.targetView = this.folderView.getFolderBgView();
        animation.startPosition = this.listener.getLastWidgetLocation();
        NavigationAnimManager.getInstance().startAnimation(animation, false);
        int statType = NavigationStatHelper.NONE;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "move_out");
        StatAgent.onEvent(HomePageStatKeys.NAVI_FOLDER_ACTION, params);
    }

    /**
     * Lifecycle calls go straight to the launcher presenter, which owns the launcher page state.
     */
    public void onPause() {
        this.launcherPresenter.onPause();
    }

    public void onResume() {
        this.launcherPresenter.onResume();
    }

    public void onDestroy() {
        this.launcherPresenter.onDestroy();
    }

    /**
     * Runs the animated close path of animateFolder with no extra listener, the same call
     * openFolder makes.
     */
    @Override
    public void showFolder() {
        this.animateFolder(true, (AnimatorListenerAdapter) null);
    }

    public void setListener(NavigationPresenter listener) {
        this.listener = listener;
    }

    @Override
    public boolean isEnterNaviEdit() {
        return this.navController.isEnterNaviEditClick();
    }

    /**
     * Returns the launcher presenter's first folder widget, not the widgetInfo given to the
     * constructor.
     */
    public WidgetInfo getWidgetInfo() {
        return this.launcherPresenter.getFirstFolderWidget();
    }

    public void setDataSource(IDataSource dataSource) {
        this.launcherPresenter.bindDataSource(dataSource);
    }

    @Override
    public boolean isEditViewShowing() {
        return this.navController.isEditViewShowing();
    }

    @Override
    public boolean isLauncherEditing() {
        return this.launcherPresenter.isLauncherEditing();
    }

    /**
     * The enter-edit flag lives on the NavigationController, so isEnterNaviEdit reads back what
     * this sets.
     */
    @Override
    public void setEnterNaviEdit(boolean enterNaviEdit) {
        this.navController.setEnterNaviEditClick(enterNaviEdit);
    }

    @Override
    public void openFolder() {
        this.animateFolder(true, (AnimatorListenerAdapter) null);
    }
}
