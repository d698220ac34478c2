/*
 * Dispatches video-flow and mini-series messages to the top presenter of a per-window stack of
 * weakly held SolviRexController instances. Open messages build a QkSolviRexWindow, attach a new
 * controller to its container, initialize and start it, then push it. Pop and close messages
 * remove the top entry. Other messages forward a JSON payload or callback to the top presenter
 * only while it is still reachable. Notifications merge stored mini-series history after a login
 * change, and show a resume bubble the first time the home page is shown.
 */
package com.alrivik.feature.solvirex

import android.os.Message
import android.text.TextUtils
import android.webkit.ValueCallback
import app.bubble.CloudDriveToolBarMessageManager
import com.alibaba.fastjson.JSON
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.push.CloudDriveRmbListener
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle
import com.alrivik.feature.solvirex.bean.series.MiniSeriesContent
import com.alrivik.feature.solvirex.bean.series.MiniSeriesResponse
import com.alrivik.feature.solvirex.db.MiniSeriesDbItem
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager
import com.alrivik.feature.solvirex.model.search.QkVFSearchModel
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.bubble.model.MiniSeriesBubbleLoader
import com.ucweb.common.util.thread.ThreadManager
import event.EventDispatcher2
import message.MessageIds
import event.NotificationIds
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedList
import java.util.Objects
import miniseries.MiniSeriesApi
import miniseries.SeriesEpisodeLoader
import org.json.JSONObject
import solvirex.preload.PreloadManager
import app.sysinfo.DimenUtil
import solvirex.MiniSeriesCallback
import solvirex.SolviRexController

open class QkSolviRexController : BaseController() {
    companion object {
        private const val TAG = "QkSolviRexController"

        @JvmStatic
        fun handleMiniSeriesResponse(response: MiniSeriesResponse?) {
            if (response == null) {
                return
            }
            response.msg
        }
    }

    /**
     * Returns the stack for the current window stack index, creating and storing an empty one on
     * first access, so each window index has its own stack and any read may add a map entry. The
     * list head is the top: push and pop work on the front, and first reads it.
     */
    private val presenterStack: LinkedList<WeakReference<SolviRexController>>
        private get() {
            val windowId: Int = getWindowManager().getCurrentWindowStackIndex()
            var presenterStack = mPresenterRefMap.get(windowId)
            if (presenterStack == null) {
                presenterStack = LinkedList<WeakReference<SolviRexController>>()
                mPresenterRefMap.put(windowId, presenterStack)
            }
            return presenterStack
        }

    /**
     * Keyed by window stack index; this class never removes entries, it only empties their stacks.
     */
    private val mPresenterRefMap: MutableMap<Int, LinkedList<WeakReference<SolviRexController>>> =
        HashMap()

    /**
     * Reads the top presenter once up front. It is null when the stack is empty or the referent
     * has been collected, and most branches then do nothing.
     */
    override fun onMessage(msgId: Int, message: Message) {
        val presenterStack = presenterStack
        var presenterRef: WeakReference<SolviRexController>? = null
        if (!presenterStack.isEmpty()) {
            presenterRef = presenterStack!!.first
        }
        var presenter: SolviRexController? = null
        if (presenterRef != null) {
            presenter = presenterRef.get()
        }
        // While the top presenter is fullscreen, a non-JSON payload is ignored. The new controller
        // is pushed only after initialize and start, and then the opened notification is sent.
        if (MessageIds.MSG_OPEN_VIDEO_FLOW_WINDOW == msgId) {
            if (presenter != null && presenter.isFullScreen()) {
                if (message.obj !is JSONObject) {
                    return
                }
            }
            val windowManager = getWindowManager()
            val mainWindow = QkSolviRexWindow(getContext())
            val solviRexController: SolviRexController = SolviRexController(
                mainWindow.getContainer(),
                windowManager,
                QkVFSearchModel(message.obj as JSONObject?)
            )
            mainWindow.getContainer().setPresenter(solviRexController)
            solviRexController.initialize()
            solviRexController.start(message.obj as JSONObject?)
            presenterStack.push(WeakReference(solviRexController))
            EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_VIDEO_FLOW_WINDOW_OPENED)
        } else if (MessageIds.MSG_PUSH_VIDEO_FLOW_PRESENTER == msgId) {
            // Makes a controller created elsewhere the new top of this window's stack.
            presenterStack.push(WeakReference<SolviRexController>(message.obj as SolviRexController?))
            val v = message.obj.hashCode()
        } else if (MessageIds.MSG_POP_VIDEO_FLOW_PRESENTER == msgId) {
            if (presenterStack.isEmpty()) {
                return
            }
            // Pops only when the payload is the very same instance as the live top presenter. Any
            // other object, or a top whose referent was collected, leaves the stack unchanged.
            if (presenter != null && presenter === message.obj) {
                presenterRef!!.clear()
                presenterStack.pop()
            }
        } else if (MessageIds.MSG_OPEN_MINI_SERIES_WINDOW == msgId) {
            if (message.obj !is JSONObject) {
                return
            }
            openMiniSeriesWindow(message.obj as JSONObject, presenter)
        } else if (MessageIds.MSG_SELECT_SERIES_EPISODE == msgId) {
            if (message.obj !is JSONObject) {
                return
            }
            // Episode selection applies only when the top presenter is in mini-series mode.
            if (presenter != null && presenter.isMiniSeries()) {
                selectSeriesEpisode(message.obj as JSONObject, presenter)
            }
        } else if (MessageIds.MSG_CLOSE_VIDEO_FLOW_WINDOW == msgId) {
            // Closing removes the top entry only when its presenter is still reachable.
            if (presenter != null) {
                presenter.close()
                presenterRef!!.clear()
                presenterStack.pop()
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_UPDATE_STATE == msgId) {
            if (presenter != null && message.obj is JSONObject) {
                presenter.updateState(message.obj as JSONObject)
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_APPEND_DATA == msgId) {
            if (presenter != null && message.obj is JSONObject) {
                presenter.appendData(message.obj as JSONObject)
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_SET_EXTRA == msgId) {
            if (presenter != null) {
                if (message.obj is JSONObject) {
                    presenter.setExtra(message.obj as JSONObject)
                }
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_PLAY == msgId) {
            if (presenter != null) {
                if (message.obj is JSONObject) {
                    presenter.play(message.obj as JSONObject)
                }
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_DISPATCH_EVENT == msgId) {
            if (presenter != null) {
                if (message.obj is JSONObject) {
                    presenter.dispatchEvent(message.obj as JSONObject)
                }
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_PAUSE == msgId) {
            if (presenter != null) {
                presenter.currentCard()?.pause()
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_SEEK == msgId) {
            if (presenter != null) {
                if (message.obj is JSONObject) {
                    presenter.onPosition(message.obj as JSONObject)
                }
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_UPDATE_CONFIG == msgId) {
            if (presenter != null) {
                if (message.obj is JSONObject) {
                    presenter.updateConfig(message.obj as JSONObject)
                }
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_GET_PLAY_RATE == msgId) {
            if (presenter != null) {
                // Answers through the callback with the current card's rate, or 1.0f when there is
                // no current card.
                if (message.obj is ValueCallback<*>) {
                    (message.obj as ValueCallback<Float>).onReceiveValue(
                        presenter.currentCard()
                            ?.getPlayRate() ?: 1.0f
                    )
                }
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_UPDATE_UI == msgId) {
            if (presenter != null) {
                if (message.obj is JSONObject) {
                    presenter.updateUi(message.obj as JSONObject)
                }
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_REFRESH == msgId) {
            if (presenter != null) {
                presenter.refresh()
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_SET_MUTE == msgId) {
            if (presenter != null) {
                // arg1 equal to 1 mutes; any other value unmutes.
                presenter.currentCard()?.setMuted(message.arg1 == 1)
            }
        } else if (MessageIds.MSG_VIDEO_FLOW_GET_MUTE == msgId) {
            if (presenter != null) {
                if (message.obj is ValueCallback<*>) {
                    (message.obj as ValueCallback<Boolean>).onReceiveValue(presenter.isMute())
                }
            }
        } else if (MessageIds.VIDEO_FLOW_SET_PLAY_RATE == msgId) {
            if (presenter != null && message.obj is JSONObject) {
                presenter.onPlayRate(message.obj as JSONObject)
            }
        } else if (MessageIds.VIDEO_FLOW_CHANGE_WINDOW_STYLE == msgId) {
            if (presenter != null && message.obj is JSONObject) {
                presenter.onWindowStyle(message.obj as JSONObject)
            }
        } else if (MessageIds.VIDEO_FLOW_PLAY_NEXT_VIDEO == msgId) {
            presenter?.playNext()
        } else if (MessageIds.VIDEO_FLOW_GET_NEXT_VIDEO_INFO == msgId) {
            if (presenter != null && message.obj is ValueCallback<*>) {
                (message.obj as ValueCallback<Any>).onReceiveValue(presenter.nextArticleInfo())
            }
        }
    }

    /**
     * Set on the first init visibility event, so the bubble is shown at most once per controller
     * instance.
     */
    private var mIsHonePageShown = false
    override fun onNotification(notificationId: Int, message: Message) {
        if (NotificationIds.NOTIFY_ACCOUNT_LOGIN_STATE_CHANGED == notificationId) {
            // Acts only when history is stored. When logged out, the callback receives null at
            // once. When logged in, the merge request runs on a background thread with that
            // callback.
            if (MiniSeriesDbManager.instance.hasHistory()) {
                val api = MiniSeriesApi()
                val callback = MiniSeriesCallback()
                if (!AccountManager.getInstance().isLogin()) {
                    callback.onReceiveValue(null)
                } else {
                    ThreadManager.execute { api.requestMergeInteract(callback) }
                }
            }
        } else if (NotificationIds.NOTIFY_HOME_PAGE_VISIBILITY_CHANGED == notificationId) {
            // arg1 of 0 is treated as the init signal; other values are ignored here.
            val isInit = message.arg1 == 0
            if (isInit && !mIsHonePageShown) {
                mIsHonePageShown = true
                showMiniSeriesBubbleIfNeeded()
            }
        }
    }

    /**
     * Runs the loader through ThreadManager. Its callback turns the stored item into a toolbar
     * push and does nothing for a null item.
     */
    private fun showMiniSeriesBubbleIfNeeded() {
        val loader = MiniSeriesBubbleLoader(
            ValueCallback<MiniSeriesDbItem?> { dbItem ->
                if (dbItem == null) {
                    return@ValueCallback
                }

                // 构造气泡推送实体
                val pushInfo: CloudDriveRmbListener.PushFlags = CloudDriveRmbListener.PushFlags()
                // Title, cover URL, id and episode number go into the push fields title, link,
                // label and level.
                pushInfo.title = dbItem.name
                // For episodeNo 5 this yields "上次观看至 第5集".
                pushInfo.subTitle = ("上次观看至 " + "第" + dbItem.episodeNo) + "集"
                pushInfo.link = dbItem.coverUrl
                pushInfo.label = dbItem.id
                pushInfo.level = dbItem.episodeNo

                // Toolbar messages are enabled before the push is handed over.
                CloudDriveToolBarMessageManager.getInstance().setMessageEnable(true)
                CloudDriveToolBarMessageManager.getInstance().handleMiniSeriesPush(pushInfo)
            }
        )
        ThreadManager.execute(loader)
    }

    private fun openMiniSeriesWindow(params: JSONObject, presenter: SolviRexController?) {
        // A fullscreen top presenter with a current card leaves its window style first.
        val wasFullscreen = presenter != null && presenter.isFullScreen() && presenter.currentCard() != null
        if (wasFullscreen) {
            presenter?.exitWindowStyle()
        }
        // Without episode_info the method returns here, after any fullscreen exit. An empty
        // series_id also opens nothing.
        val episode = params.optJSONObject("episode_info") ?: return
        var seriesId = episode.optString("series_id", "")
        if (!TextUtils.isEmpty(seriesId)) {
            // Defaults: episode 1, type 1, bar height -1, from "", source and entry "unknown".
            val episodeNo = episode.optInt("episode_no", 1)
            val episodeFrom = episode.optInt("type", 1)
            val winBarHeight = params.optInt("bottom_bar_height", -1)
            val play = params.optString("from", "")
            val section = params.optString("source", "unknown")
            val channel = params.optString("entry", "unknown")
            PreloadManager.getInstance()
            val seriesModel = SeriesEpisodeLoader(seriesId, episodeNo, play)
            seriesModel.sourceName = section
            seriesModel.channelName = channel
            var article: MiniSeriesArticle? = null
            // A prebuilt article is made only when playInfo is present and the type is 1.
            // Otherwise the loader gets a null article.
            if (params.has("playInfo") && episodeFrom == 1) {
                try {
                    // The whole params JSON is parsed as the article. A parse failure is swallowed
                    // and the window still opens without an article.
                    article =
                        JSON.parseObject(params.toString(), MiniSeriesArticle::class.java)
                } catch (ignore: Exception) {
                }
                if (article != null) {
                    try {
                        val contentStr = article.content
                        if (contentStr != null) {
                            // The content field is re-parsed from its string form into a
                            // MiniSeriesContent.
                            article.contentObj =
                                JSON.parseObject(
                                    contentStr.toString(),
                                    MiniSeriesContent::class.java
                                )
                        }
                        // The play URL is built from "episode", the entry channel and the loader's
                        // hash code as a string.
                        article.playUrl = MiniSeriesArticle.buildPlayUrl(
                            "episode",
                            channel,
                            seriesModel.hashCode().toString()
                        )
                        // Seek is in seconds and stored as whole milliseconds; 12.5 becomes 12500
                        // and 1.0009 becomes 1000.
                        article.currentSeek = (params.optDouble("seek", 0.0) * 1000).toInt()
                        val contentObj = article.contentObj
                        // Channel, reco and session ids on the parsed episode are blanked, but
                        // only when content and episode exist.
                        contentObj?.episode?.channelId = ""
                        contentObj?.episode?.recoid = ""
                        contentObj?.episode?.sessionId = ""
                    } catch (ignore: Exception) {
                    }
                }
            }
            val windowManager = getWindowManager()
            val mainWindow = QkSolviRexWindow(
                getContext()
            )
            seriesModel.currentArticle = article
            val solviRexController = SolviRexController(
                mainWindow.getContainer(),
                windowManager,
                seriesModel
            )
            if (winBarHeight >= 0) {
                DimenUtil.dpToPx(winBarHeight)
            }
            mainWindow.getContainer().setPresenter(solviRexController)
            solviRexController.initialize()
            // Starts with no JSON payload, unlike the video-flow open path, which passes the
            // message object.
            solviRexController.start(null)
            presenterStack.push(WeakReference(solviRexController))
            Objects.toString(article)
        }
    }

    private fun selectSeriesEpisode(params: JSONObject, presenter: SolviRexController) {
        // A missing episode_no defaults to -1 and is ignored; 0 and above reach the presenter.
        val episodeNo = params.optInt("episode_no", -1)
        if (episodeNo < 0) {
            return
        }
        presenter.selectEpisode(episodeNo)
    }
}
