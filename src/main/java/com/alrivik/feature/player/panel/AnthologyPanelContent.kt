/*
 * Builds the anthology panel: a vertical stack of series title, divider line, up to three rows of
 * tabs and a video list, with a floating back-to-playing button laid over the bottom-right corner.
 * Three lifecycle-bound collectors watch the store's state. One rebinds the title, one feeds tab
 * layers to the rows, and one shows or hides the button when the displayed tab differs from the
 * playing tab. Clicking a tab row opens a dialog whose selection reports a stat and dispatches a
 * tab switch. Selecting a video reports the file open, hands the item to the view model and closes
 * the panel 300 ms later.
 */
package com.alrivik.feature.player.panel

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.cloudplayer.DisplayStatusReducer
import app.cloudplayer.PlayerItemUpdate
import app.cloudplayer.SwitchTabReducer
import app.cloudvideo.PanelTab
import app.cloudvideo.PlayerEvent2
import app.cloudvideo.TabLayer
import app.cloudvideo.create
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SeriesInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SwitchTabMiddlewareAction
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.player.panel.tab.AnthologyTabListView
import com.alrivik.feature.player.panel.tab.Style
import com.alrivik.feature.player.panel.tab.TabDialogContent
import com.alrivik.feature.player.panel.title.SeriesPanelTitle
import com.alrivik.feature.player.panel.video.AnthologyVideoView
import com.alrivik.feature.player.ui.dialog.VideoDialog
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.alrivik.ui.resource.ResourceUtil
import app.adrequest.DeeplinkRegistrar
import json.toJsonArray
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.cloudplayer2.VideoStatReporter
import airship.callback.StatDispatcher
import app.sysinfo.DimenUtil

/**
 * The constructor takes store, lifecycle and view model arguments, so this view can only be
 * created in code, not inflated from XML; the lint suppression covers that.
 */
@SuppressLint("ViewConstructor")
class  AnthologyPanelContent (
    context: Context,
    private val store: Store<CloudPlayerPageState>,
    private val lifecycle: LifecycleOwner,
    private val viewModel: SeriesVideoStoreManager
) : FrameLayout(context){
    private val title = SeriesPanelTitle(context,::onSeriesTitleClicked)
    /**
     * Each row receives a handler built with this panel, and those handlers can reach the getters
     * below and the internal onTabItemSelected.
     */
    private val lineOneTabList = AnthologyTabListView(Style.LINE_ONE,context,::onLineOneTabClick,AnthologyTabSelectHandler(this))
    private val lineTwoTabList = AnthologyTabListView(Style.LINE_TWO,context,::onLineTwoTabClick,AnthologyItemSelectHandler(this))
    private val lineThreeTabList = AnthologyTabListView(Style.LINE_THREE,context,::onLineThreeTabClick,AnthologyItemClickHandler(this))
    private val backPlayingView = BackPlayingView(context,::onBackPlayingClicked)
    private val videoView = AnthologyVideoView(context,viewModel,lifecycle,::onPlayItemSelected,::onScrollBackPlayingChanged)

    /**
     * These getters expose the private constructor dependencies to code that holds a reference to
     * this panel.
     */
    fun getStore() = store
    fun getLifecycle() = lifecycle
    fun getViewModel() = viewModel

    init {
        // A clickable view consumes touches, so taps on empty panel areas do not fall through to
        // the player underneath.
        isClickable = true
        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        addView(rootLayout,ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT))
        rootLayout.addView(title,ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT))
        val splitLine = View(context).apply { setBackgroundColor(0x29ffffff) }
        rootLayout.addView(splitLine,LayoutParams(LayoutParams.MATCH_PARENT,ResourceUtil.dpToPx(1f)))
        rootLayout.addView(lineOneTabList,LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT))
        rootLayout.addView(lineTwoTabList,LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = DimenUtil.dpToPx(8f)
        })
        rootLayout.addView(lineThreeTabList,ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT))
        // Being last in the vertical layout, the list is measured against the height left after
        // the title, divider and tab rows.
        rootLayout.addView(videoView,ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT))
        val backPlayingParams = LayoutParams(LayoutParams.WRAP_CONTENT,DimenUtil.dpToPx(40f)).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            rightMargin = DimenUtil.dpToPx(20f)
            bottomMargin = DimenUtil.dpToPx(33f)
        }
        // The button starts hidden and appears only through show() calls from the collectors or
        // scroll callbacks; it is added after rootLayout so it draws on top.
        backPlayingView.visibility = View.INVISIBLE
        addView(backPlayingView,backPlayingParams)
        // launchWhenStarted pauses collection while the lifecycle is below STARTED. Mapping to a
        // pair plus distinctUntilChanged rebinds the title only when series info or parent
        // directory actually changes.
        lifecycle.lifecycleScope.launchWhenStarted {
            store.state.map {
                Pair(it.playTabListState.tabListInfo?.seriesInfo,it.playTabListState.parentDirInfo)
            }.distinctUntilChanged().collect {
                title.bindData(it.first,it.second)
            }
        }
        lifecycle.lifecycleScope.launchWhenStarted {
            store.state.map {
                it.playTabListState.anthologyPanelState.layers
            }.distinctUntilChanged().collect{
                updateTab(it)
            }
        }
        // Compares the tab shown in the panel with the tab that is playing. If they differ, the
        // button appears in TAB_CHANGE mode without an arrow. If they match, or no tab is shown,
        // only the TAB_CHANGE mode is asked to hide.
        lifecycle.lifecycleScope.launchWhenStarted {
            store.state.map {
                Pair(it.playTabListState.currentPlayTab,it.playTabListState.anthologyPanelState.fileModelTab)
            }.distinctUntilChanged().collect {
                it.second?.let { selectedTab ->
                    if(selectedTab.data == it.first){
                        backPlayingView.hideIfType(BackType.TAB_CHANGE)
                    }else{
                        backPlayingView.show(BackType.TAB_CHANGE)
                        backPlayingView.hideArrow()
                    }
                } ?: kotlin.run {
                    backPlayingView.hideIfType(BackType.TAB_CHANGE)
                }
            }
        }
    }

    /**
     * Row i shows layers[i] when the list has more than i entries; otherwise it is hidden and its
     * group cleared. For example, two layers show rows one and two and clear row three.
     */
    private fun updateTab(layers: List<TabLayer>?){
        if(layers != null){
            if(layers.isNotEmpty()){
                lineOneTabList.setVisibility(View.VISIBLE)
                lineOneTabList.setTabGroup(layers[0])
            }else{
                lineOneTabList.setVisibility(View.GONE)
                lineOneTabList.setTabGroup(null)
            }
            if(layers.size>1){
                lineTwoTabList.setVisibility(View.VISIBLE)
                lineTwoTabList.setTabGroup(layers[1])
            }else{
                lineTwoTabList.setVisibility(View.GONE)
                // With fewer than two layers the second row is hidden and its tab group is cleared.
                lineTwoTabList.setTabGroup(null)
            }
            if(layers.size>2){
                lineThreeTabList.setVisibility(View.VISIBLE)
                lineThreeTabList.setTabGroup(layers[2])
            }else{
                lineThreeTabList.setTabGroup(null)
                lineThreeTabList.setVisibility(View.GONE)
            }
        }else{
            // A null list only hides the rows and leaves their previous tab groups bound, unlike
            // an empty list, which also clears them.
            lineOneTabList.setVisibility(View.GONE)
            lineTwoTabList.setVisibility(View.GONE)
            lineThreeTabList.setVisibility(View.GONE)
        }
    }

    /**
     * All three rows react to a click the same way, opening the dialog for the clicked layer.
     */
    private fun onLineTwoTabClick(tabLayer: TabLayer){
        showTabDialog(tabLayer)
    }

    /**
     * Called by the video list while it scrolls. A non-null direction also turns the arrow; null
     * leaves the arrow as it was.
     */
    private fun onScrollBackPlayingChanged(show:Boolean,up:Boolean?){
        if(show){
            backPlayingView.show(BackType.SCROLL)
            up?.run {
                backPlayingView.rotateArrow(this)
            }
        }else{
            backPlayingView.hideIfType(BackType.SCROLL)
        }
    }

    private fun onLineOneTabClick(tabLayer: TabLayer){
        showTabDialog(tabLayer)
    }

    /**
     * clickFromMore is true here so the tab-switch stat records that the choice came from the
     * dialog, not from a row.
     */
    private fun onDialogTabItemSelected(dialog: VideoDialog,tab: PanelTab){
        onTabItemSelected(tab,true)
        dialog.dismiss()
    }

    /**
     * First closes the panel and shrinks the player to the small floating state with the current
     * orientation, then builds the deep link to open. Later steps override earlier ones: folder
     * URL, then series or source URL for backup series, then the namespace-2 URL.
     */
    private fun onSeriesTitleClicked(fileId:String?,anthologyInfo: SeriesInfo?){
        store.sendEffect(PlayerEvent2.OnShowAnthologyPanelEvent(false))
        store.dispatch(DisplayStatusReducer(DisplayStatus.FloatLittle(store.state.value.screenOrientation,false),null))
        // Uses the playing file's pFid when it is non-empty and otherwise falls back to the fileId
        // argument. For example, a pFid of "" yields fileId.
        val parentId = store.state.value.playTabListState.currentIndex?.fileModel?.pFid.let {
            if(it.isNullOrEmpty()){
                fileId
            }else{
                store.state.value.playTabListState.currentIndex?.fileModel?.pFid
            }
        }
        var folderId = parentId?.run {
            CloudDriveUrls.buildFilesUrl(parentId)
        } ?: ""
        anthologyInfo?.run {
            if(anthologyInfo.isBackupSeries()){
                val seriesId = anthologyInfo.seriesId
                val name = anthologyInfo.seriesName ?: ""
                val source = anthologyInfo.source
                if(CloudDriveHelper.isCompilationSupported(anthologyInfo.platform,anthologyInfo.source)){
                    folderId = CloudDriveUrls.buildSeriesUrl(seriesId,name,"Page_quark_video",source)
                }else{
                    // The config's "value" entry is read as a JSON array with quotes stripped from
                    // each element. A missing config, missing key or null parse falls back to qq,
                    // wx and backup.
                    val configs = CMSService.getMultiDataConfig("cms_cloud_series_jump_backup_list")
                    val jsonStringList = if (configs != null && configs.containsKey("value")){
                        configs["value"]?.toJsonArray()?.map {
                            it.toString().replace("\"", "")
                        } ?: listOf("qq","wx","backup")
                    }else{
                        listOf("qq","wx","backup")
                    }
                    if(jsonStringList.contains(source)){
                        folderId = CloudDriveUrls.buildVideoSourceUrl(source)
                    }
                }
            }
        }
        val namespace = store.state.value.nameSpace
        // Checked last, so for namespace 2 with a known parent this URL replaces any series or
        // source URL chosen above.
        if(namespace == 2 && parentId != null){
            val fileName = store.state.value.playTabListState.currentIndex?.fileModel?.fileName
            folderId = CloudDriveUrls.buildSecretFileUrl(parentId,fileName)
        }
        DeeplinkRegistrar.getInstance().handleUrl(folderId)
    }

    private fun onPlayItemSelected(it: PlayItem, tabInfo: TabInfo){
        val itemStore = viewModel.currentItemStore.value
        // The reporter is built from the item store that is current before changePlayingVideo
        // runs, so the stat reflects the state at the moment of selection.
        val reporter = create(store,itemStore)
        VideoStatReporter.reportFileOpen(reporter, it.fileModel, tabInfo,store.state.value.playTabListState)
        viewModel.changePlayingVideo(it,tabInfo)
        // The update goes only to the store found for the newly selected item; if none is found,
        // nothing is dispatched.
        viewModel.findItemStore(it)?.dispatch(PlayerItemUpdate(103004))
        // Closing is delayed by 300 ms rather than done at once after the playing video changes.
        postDelayed({
            resetPendingPlay()
        },300)
    }

    /**
     * In SCROLL mode the list is refreshed and the button hidden. Otherwise the panel switches
     * back to the playing tab, after which the tab collector sees the tabs match and hides the
     * TAB_CHANGE button.
     */
    private fun onBackPlayingClicked(type: BackType){
        if(type== BackType.SCROLL){
            videoView.refreshList()
            backPlayingView.hideIfType(BackType.SCROLL)
        }else{
            val target = store.state.value.playTabListState.currentPlayTab
            store.dispatch(SwitchTabReducer(target))
        }
    }

    private fun resetPendingPlay(){
        store.sendEffect(PlayerEvent2.OnShowAnthologyPanelEvent(false))
    }

    private fun onLineThreeTabClick(tabLayer: TabLayer){
        showTabDialog(tabLayer)
    }

    /**
     * The stat compares the chosen tab with the one currently playing, and it must be built before
     * the switch action changes the state.
     */
    internal fun onTabItemSelected(tab: PanelTab,clickFromMore:Boolean = false){
        val store = this.store
        val cardItemStore = viewModel.currentItemStore.value

        VideoStatReporter.reportTabSwitch(create(store,cardItemStore),tab.data,store.state.value.playTabListState.currentPlayTab,store.state.value.playTabListState,clickFromMore)
        store.dispatch(SwitchTabMiddlewareAction(tab.data,true))
    }

    private fun showTabDialog(tabLayer: TabLayer){
        val dialog = VideoDialog(context)
        // Portrait orientation opens the dialog from the bottom; every other orientation opens it
        // from the right.
        val showFrom = if (store.state.value.screenOrientation== ScreenOrientation.PORTRAIT) ShowFrom.Bottom else ShowFrom.Right
        val dialogContent = TabDialogContent(context,showFrom,{
            onDialogTabItemSelected(dialog,it)
        },
            DismissDialogAction(dialog)
        )
        dialog.showContent(showFrom,dialogContent)
        // Content is attached to the dialog before its data is set and before the dialog is shown.
        dialogContent.setData(tabLayer)
        dialog.show()
        val storeContext=create(store,viewModel.currentItemStore.value)
        val size = tabLayer.tabs.size
        // Page stat params are copied into a mutable map, common params are laid over them, and
        // tab1_num records the layer's tab count; twelve tabs give "12".
        val stat: MutableMap<String, String?> = HashMap(storeContext.pageStat.statParams.buildParams())
        stat.putAll(KmpVideoUtStatHelper.buildCommonParams(storeContext))
        stat["tab1_num"] = size.toString()
        StatDispatcher.onWindowClose(VideoStatIds.tvplayTabUnfold,stat)
    }

    /**
     * Follows the same SCROLL show and hide logic as onScrollBackPlayingChanged, with the arrow
     * direction optional.
     */
    private fun showBackPlaying(show:Boolean,up:Boolean? = null){
        if(show){
            backPlayingView.show(BackType.SCROLL)
            up?.run {
                backPlayingView.rotateArrow(this)
            }
        }else{
            backPlayingView.hideIfType(BackType.SCROLL)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

}
