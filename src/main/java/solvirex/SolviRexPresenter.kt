package solvirex

import android.webkit.ValueCallback
import app.player.PlayerDisplayConfig
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard
import org.json.JSONObject
import presenter.BasePresenter
import solvirex.callback.SolviRexController as VideoFlowSource

/**
 * What the vertical video flow's presenter does for its container, cards and the page's JS events.
 * SolviRexController is the implementation.
 */
interface SolviRexPresenter : BasePresenter {

    /** Pushes the flow window; params may carry a "seek" value. */
    fun showWindow(params: JSONObject?)

    fun isShowing(): Boolean

    fun articles(): List<QkVideoPlayArticle>

    fun dataSource(): VideoFlowSource

    fun isMiniSeries(): Boolean

    /** Fetches a play url for the article. */
    fun requestPlayInfo(article: QkVideoPlayArticle, callback: ValueCallback<String>)

    /** Asks whether the item at index needs a new play url; the second callback gets the result of that refresh. */
    fun queryState(index: Int, callback: ValueCallback<Boolean>, otherCallback: ValueCallback<Boolean>)

    fun loadFirstPage()

    fun loadArticles(page: Int)

    /** 2 for an episode source, 0 otherwise. */
    fun episodeMode(): Int

    fun seekToEpisode(episodeNo: Int)

    fun onPauseRequested(jObj: JSONObject?)

    fun onResumeRequested(jObj: JSONObject?)

    fun onPosition(jObj: JSONObject?)

    fun onPlayRate(jObj: JSONObject?)

    fun onRectChanged(jObj: JSONObject?)

    fun onPlayStatus(jObj: JSONObject?)

    fun onWindowStyle(jObj: JSONObject?)

    fun currentCard(): QkSolviRexSingleCard?

    fun onPagingEnable(jObj: JSONObject?)

    fun isAutoPlay(): Boolean

    fun pauseAllCards()

    fun onShowingChanged(isShowing: Boolean)

    fun onBack()

    fun exitWindowStyle()

    fun checkNetwork()

    fun playNext()

    fun nextArticleInfo(): com.alibaba.fastjson.JSONObject

    fun displayConfigFor(article: QkVideoPlayArticle?): PlayerDisplayConfig
}
