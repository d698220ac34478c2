/*
 * Reacts to dispatched messages and notifications to open, reuse and tear down cloud video pages,
 * holding the current SeriesVideoPage only weakly. A plain open closes other video pages and
 * starts a new page. A series open builds a CloudVideoSeriesWindow with a presenter, either moves
 * the existing page into that window's video wrapper or creates one there, binds both through
 * CloudVideoSeriesAdapter, clears series windows from the stack and sets the window shown. The
 * presenter's close callback leads to the exit path, which detaches or keeps the page and releases
 * the adapter. Later notifications go to whatever page the reference still holds.
 */
package com.alrivik.feature.player

import android.app.Activity
import android.os.Message
import message.EventDispatcher
import message.MessageIds
import event.NotificationIds
import app.listeners3.ListenerHub
import util.pool2.MessageData
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.alrivik.feature.player.serieswindow.CloudVideoSeriesAdapter
import com.alrivik.feature.player.serieswindow.CloudVideoSeriesPresenter
import com.alrivik.feature.player.serieswindow.CloudVideoSeriesWindow
import com.alrivik.feature.player.serieswindow.SeriesWindowInitParams
import com.alrivik.feature.video.DisplayUtil2
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import java.lang.ref.WeakReference

class SeriesVideoController : BaseController() {
    private val tag = "SeriesVideoController"
    /**
     * Weak, so this controller alone does not keep a page alive; every use goes through get() and
     * tolerates null.
     */
    private var pageRef: WeakReference<SeriesVideoPage>? = null

    //关闭页面
    private fun closeOtherVideoPage() {
        pageRef?.get()?.detachAll()
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.CLOSE_OTHER_VIDEO_PAGE)
    }

    /**
     * 打开云端播放器页面
     * */
    private fun openCloudVideoPage(cloudPlayerPageParams: CloudPlayerPageParams) {
        // The previous page is detached and other video pages are told to close before the new
        // page is created.
        closeOtherVideoPage()
        val view = SeriesVideoPage(context, cloudPlayerPageParams, windowManager)
        pageRef = WeakReference(view)
        view.startAll()
    }

    /**
     * Walks the stack from the top down. It fetches the window below before removing a series
     * window so the walk can continue past it; other windows are skipped.
     */
    private fun removeCloudSeriesWindowIfNeed() {
        var topWindow: AbsWindow? = windowManager.getTopWindow()
        while (topWindow != null) {
            if (topWindow is CloudVideoSeriesWindow) {
                val nextWindow = windowManager.getWindowBelow(topWindow)
                windowManager.removeWindow(topWindow, true)
                topWindow = nextWindow
                continue
            }
            topWindow = windowManager.getWindowBelow(topWindow)
        }
    }

    private fun openCloudSeriesVideoPage(initParams: SeriesWindowInitParams) {
        // In series mode the existing page may be reused, so other pages are closed only when
        // series mode is off.
        if (!initParams.isSeriesModeEnabled()) {
            closeOtherVideoPage()
        }

        val cloudSeriesWindow = CloudVideoSeriesWindow(context)

        val presenter = CloudVideoSeriesPresenter(
            cloudSeriesWindow, windowManager, initParams, object : CloudVideoSeriesPresenter.CloseCallback {
                override fun onClose(destroyPlayer: Boolean, animate: Boolean) {
                    exitCloudSeriesVideoPage(destroyPlayer, animate)
                }
            })
        presenter.initSeriesView(context)

        //复用播放器
        val seriesPage: SeriesVideoPage = if (initParams.isSeriesModeEnabled() && pageRef?.get() != null) {
            val videoPage = pageRef?.get()!!
            videoPage.attachParentView = cloudSeriesWindow.getVideoWrapper()
            videoPage
        } else {
            val videoPage = SeriesVideoPage(context, initParams.playerParams, windowManager, cloudSeriesWindow.getVideoWrapper())
            videoPage
        }
        // playId is the chosen page's hashCode as text, so a reused page carries its id into the
        // new window.
        cloudSeriesWindow.playId = seriesPage.hashCode().toString()

        CloudVideoSeriesAdapter.bind(seriesPage.viewModel, presenter)

        // Stored in both branches, so a freshly created page also becomes the one later
        // notifications reach.
        pageRef = WeakReference(seriesPage)

        removeCloudSeriesWindowIfNeed()

        //设置默认显示
        presenter.setWindowShown(initParams.isFullScreenEnabled())
    }

    /**
     * Exit path from the presenter's close callback. With destroyPlayer the page is detached and
     * the reference cleared. Otherwise the page survives, unparented and with brightness restored,
     * so a later series open can reuse it.
     */
    private fun exitCloudSeriesVideoPage(destroyPlayer: Boolean, animate: Boolean) {
        pageRef?.run {
            pageRef?.get()?.let {
                it.restoreBrightness()
                it.attachParentView = null
                if (destroyPlayer) {
                    it.detachAll()
                }
            }
            if (destroyPlayer) {
                this.clear()
            }
        }

        val adapter = CloudVideoSeriesAdapter
        // Playback resumes only when the player survives and the adapter reports a pending resume;
        // release follows either way.
        if (!destroyPlayer && adapter.getPendingResume()) {
            adapter.resumePlayback()
        }
        adapter.release()

        // A series window on top is popped, with or without animation. If it is not on top, every
        // series window in the stack is removed instead.
        if (windowManager.getTopWindow() is CloudVideoSeriesWindow) {
            windowManager.popWindow(animate)
        } else {
            removeCloudSeriesWindowIfNeed()
        }
    }

    override fun onDestroy() {
        pageRef = null
    }

    override fun onMessage(what: Int, msg: Message?) {
        val obj = msg?.obj
        if (what == MessageIds.OPEN_CLOUD_VIDEO_PAGE) {
            openCloudVideoPage(obj as CloudPlayerPageParams)
        } else if (what == MessageIds.EXIT_CLOUD_VIDEO_PLAYER) {
            val page = pageRef?.get()
            page?.exitPlayer()
        } else if (what == MessageIds.OPEN_CLOUD_SERIES_VIDEO_PAGE && obj is SeriesWindowInitParams) {
            openCloudSeriesVideoPage(obj)
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
        val obj = msg?.obj
        if (what == NotificationIds.DETACH_FLOATING_LAYER || what == NotificationIds.DISMISS_FLOATING_LAYER
        ) {
            val page = pageRef?.get()
            page?.detachFloatingLayer()
        } else if (what == NotificationIds.SHOW_PLAYER_TIPS) {
            pageRef?.get()?.let {
                val messageData = obj as MessageData
                // The entry under key 16 is passed to showTips only when it is non-null and a page
                // exists.
                if (messageData.get(16) != null) {
                    it.showTips(messageData.get(16), true)
                }
            }
        } else if (what == NotificationIds.CLOSE_FLOATING_LAYER) {
            pageRef?.get()?.detachFloatingLayer()
        } else if (what == NotificationIds.RESET_PLAY) {
            pageRef?.get()?.resetPlay()
        } else if (what == NotificationIds.RESET_SCREEN_BRIGHTNESS) {
            // Runs even without a page, since it acts on the Activity window rather than on
            // pageRef.
            DisplayUtil2.setWindowBrightness(context as Activity, -1f)
        } else if (what == NotificationIds.SHOW_EXTEND_PANEL) {
            pageRef?.get()?.updateExtendPanelVisible(true)
        } else if (what == NotificationIds.HIDE_EXTEND_PANEL) {
            pageRef?.get()?.updateExtendPanelVisible(false)
        } else if (what == NotificationIds.ENTER_FLOAT_LITTLE) {
            pageRef?.get()?.enterFloatLittle()
        } else if (what == NotificationIds.REQUEST_FLOAT_LITTLE) {
            pageRef?.get()?.enterFloatLittle()
        } else if (what == NotificationIds.SWITCH_TO_FLOAT_LITTLE) {
            pageRef?.get()?.enterFloatLittle()
        }
    }


    /**
     * Pause and resume broadcast series paused or resumed text events before forwarding the
     * lifecycle change to CloudVideoSeriesAdapter.
     */
    override fun onPause() {
        super.onPause()
        ListenerHub.getInstance().dispatchText(NotificationIds.SERIES_VIDEO_PAUSED, null)
        CloudVideoSeriesAdapter.onActivityPause()
    }

    override fun onResume() {
        super.onResume()
        ListenerHub.getInstance().dispatchText(NotificationIds.SERIES_VIDEO_RESUMED, null)

        CloudVideoSeriesAdapter.onActivityResume()
    }

}
