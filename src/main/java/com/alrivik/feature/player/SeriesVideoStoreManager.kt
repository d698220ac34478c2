/*
 * Builds and owns the player page's state store plus one item store per video, keyed by the file
 * model's uniqueId. Construction picks a playlist repository from the page parameters, registers
 * subtitle services, assembles the initial page state from those parameters and global settings,
 * requests tab info, starts the first video and begins a one-second status-bar timer.
 * changePlayingVideo is the central switch. It finds or creates the item store, stops the previous
 * one, publishes the new store through currentItemStore, dispatches the tab change to the page
 * store, and triggers load-more when the item sits at either end of its list. onClear tears down
 * the page store, every item store and the timer, so it belongs at the end of the page's life.
 */
package com.alrivik.feature.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import app.context2.AppContextHolder
import app.audioeffect.AudioEffectManager
import app.cloudplayer.ChangePlayingTabReducer
import app.cloudplayer.PlayerItemUpdate
import app.cloudplayer.UpdatePlayerStateAction
import app.zenvadex.PreviewCloudSaver
import app.cloudvideo.CloudServiceLocator
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerEvent2
import app.cloudvideo.create
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.GlobalPlaySettingState
import com.bririlin.kmp.kmp_clouddrive.video.GlobalSubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.BSubType
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.StatusBarState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BACKUP_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.screenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.LoadMoreMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.RequestTabInfoMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.UpdateBackUpScenePlayMapMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleServiceHolder
import com.bririlin.kmp.kmp_clouddrive.video.repository.BackupSeriesRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.ZenvaDexRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.DownloadSeriesRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.EmptyRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.IRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.NormalSeriesRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.ParentDirRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory
import com.bririlin.kmp.kmp_clouddrive.video.repository.SingleFileRepository
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.backup.receiver.SysBatteryMgmt
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.subtitle.impl.ApolloSubtitleParser
import com.alrivik.feature.player.subtitle.impl.LegacySubtitleHistoryService
import com.alrivik.feature.player.subtitle.impl.SubtitleSettingsStore as SubtitleSettingsStoreImpl
import com.alrivik.feature.player.subtitle.impl.SubtitleSyncDispatcher
import com.alrivik.feature.video.cloudcms.svip.VideoSVipPrivilegePanelModel
import com.alrivik.main.ActivityStateHelper
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.thread.ThreadManager
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.serialization.json.JsonObject
import subtitle.SubtitleSettingsStore as LegacySubtitleSettingManager
import app.logging2.AppLogger as DefaultLogger
import cloud.talroro.CloudPlayerItemStore
import cloud.talroro.CloudPlayerPageStore
import app.playhistory.PlayHistoryItem
import app.playhistory.PlayHistoryManager
import app.config2.ServiceLazyHolder
import settings.SettingsManager
import app.subtitle2.PlayerSubtitleProxy
import app.subtitle2.SubtitleHistoryStore as SubtitleHistoryService
import app.subtitle2.SubtitleListProvider
import app.subtitle2.SubtitleServiceProxy
import app.subtitle2.SubtitleSettingsApi
import app.subtitle2.SubtitleSettingsStore
import app.subtitle3.SubtitleSettingManager

/**
 * Created once per player page from its parameters. All setup runs in init, so the repository, the
 * page store and, when the initial list is non-empty, the first item store exist as soon as the
 * constructor returns.
 */
@Keep
class SeriesVideoStoreManager(val playerPageParams: CloudPlayerPageParams) {

    /**
     * Chosen once in init from the page parameters. The same instance is handed to the page store,
     * and its currentState seeds the first play list.
     */
    private val repository: IRepository
    /**
     * Declared as Store but always assigned a CloudPlayerPageStore in init, which the init block
     * relies on when it casts it to dispatch the tab-info request.
     */
    val pageStore: Store<CloudPlayerPageState>
    /** The page store's current state (what the page and its collectors read as stateValue). */
    @get:JvmName("currentStateValue")
    val stateValue: CloudPlayerPageState get() = pageStore.state.value
    /**
     * One item store per video, keyed by fileModel.uniqueId, in insertion order. Entries leave
     * only through removeItemStore; onClear closes the stores but keeps the entries.
     */
    private val itemStoreMap = LinkedHashMap<String, Store<CloudPlayerItemState>>()
    /**
     * Null until startTimer runs at the end of init, and set back to null by onClear.
     */
    private var timer: Timer? = null
    /**
     * Holds the store of the video now playing. It stays null until changePlayingVideo gets past
     * its tab-list check, and is replaced through compareAndSet there.
     */
    val currentItemStore = MutableStateFlow<Store<CloudPlayerItemState>?>(null)

    /**
     * Capacity-one channel created on first use. The same channel is passed as signalChannel to
     * the tab-info requests and as triggerChannel to both load-more directions, so all of them
     * report on one channel.
     */
    val requestTabInfoFinishFlag: Channel<Boolean> by lazy {
        Channel<Boolean>(1)
    }

    init {
        // Order of checks matters: the guest flag and the three preview or group bSubTypes force
        // EMPTY before scene data is looked at. For example, cloudGuest == 1 with sceneType 100
        // gives EMPTY, not DOWNLOAD.
        val scene = when {
            playerPageParams.cloudGuest == 1 -> RepositoryFactory.PlayListScene.EMPTY
            playerPageParams.bSubType == BSubType.CLOUD_DRIVE_SHARE_DETAIL_PREVIEW ->
                RepositoryFactory.PlayListScene.EMPTY
            playerPageParams.bSubType == BSubType.CLOUD_DRIVE_GROUP_PLAY ->
                RepositoryFactory.PlayListScene.EMPTY
            playerPageParams.bSubType == BSubType.CLOUD_DRIVE_VIDEO_PREVIEW ->
                RepositoryFactory.PlayListScene.EMPTY
            else -> {
                // Three sceneType codes map straight to a scene, and a missing sceneData (null
                // sceneType) gives EMPTY. Any other code falls through to the field-based rules
                // below.
                when (playerPageParams.sceneData?.sceneType) {
                    100 -> RepositoryFactory.PlayListScene.DOWNLOAD
                    3 -> RepositoryFactory.PlayListScene.CLOUD_SAVE
                    103 -> RepositoryFactory.PlayListScene.EMPTY
                    null -> RepositoryFactory.PlayListScene.EMPTY
                    else -> {
                        val sceneData = playerPageParams.sceneData
                        if (sceneData != null) {
                            when {
                                // sceneType 0 with neither a parent directory fid nor a series id
                                // has nothing to build a list from, so it is EMPTY.
                                sceneData.sceneType == 0 && sceneData.scenePdirFid.isNullOrEmpty() &&
                                    sceneData.seriesId.isNullOrEmpty() -> RepositoryFactory.PlayListScene.EMPTY

                                // Without a series id, a parent directory fid selects the
                                // directory-based list; otherwise only the single file is played.
                                // Example: sceneType 0, scenePdirFid "d1", seriesId null gives
                                // PARENT_DIR_SCENE.
                                sceneData.seriesId.isNullOrEmpty() -> {
                                    if (sceneData.scenePdirFid.isNullOrEmpty().not()) {
                                        RepositoryFactory.PlayListScene.PARENT_DIR_SCENE // 按照目录来获取播放列表
                                    } else {
                                        RepositoryFactory.PlayListScene.SINGLE_FILE
                                    }
                                }
                                // With a series id, the isBackupSeries flag alone decides between
                                // the normal and the backup series repository.
                                sceneData.isBackupSeries.not() -> RepositoryFactory.PlayListScene.SERIES
                                else -> RepositoryFactory.PlayListScene.BACK_UP_SERIES
                            }
                        } else {
                            RepositoryFactory.PlayListScene.EMPTY
                        }
                    }
                }
            }
        }
        // Exhaustive over all seven scenes, each with its own repository type built from the same
        // scene and parameters.
        repository = when (scene) {
            RepositoryFactory.PlayListScene.SINGLE_FILE -> SingleFileRepository(scene, playerPageParams)
            RepositoryFactory.PlayListScene.CLOUD_SAVE -> ZenvaDexRepository(scene, playerPageParams)
            RepositoryFactory.PlayListScene.SERIES -> NormalSeriesRepository(scene, playerPageParams)
            RepositoryFactory.PlayListScene.DOWNLOAD -> DownloadSeriesRepository(scene, playerPageParams)
            RepositoryFactory.PlayListScene.BACK_UP_SERIES -> BackupSeriesRepository(scene, playerPageParams)
            RepositoryFactory.PlayListScene.PARENT_DIR_SCENE -> ParentDirRepository(scene, playerPageParams)
            RepositoryFactory.PlayListScene.EMPTY -> EmptyRepository(scene, playerPageParams)
        }
        // 注册字幕相关服务
        CloudServiceLocator.registerService(SubtitleSettingsStore::class, SubtitleSettingsStoreImpl())
        CloudServiceLocator.registerService(SubtitleHistoryService::class, LegacySubtitleHistoryService())
        CloudServiceLocator.registerService(SubtitleListProvider::class, ApolloSubtitleParser())
        CloudServiceLocator.registerService(SubtitleSettingsApi::class, SubtitleSyncDispatcher())
        // Called for their effects on those singletons at page start. The result of hasConfig on
        // the next line is not kept.
        VideoSVipPrivilegePanelModel.getInstance().loadConfig()
        AudioEffectManager.getInstance().hasConfig()

        // Reads repository.currentState and repository.scene, so it must follow the repository
        // assignment above.
        val initPlayTabListState = createPlayTabListState()
        // The CMS flag, defaulting to true, picks which subtitle setting manager supplies the
        // initial subtitle setting. Both are queried by fid with !!, so a null fid makes the
        // constructor throw.
        val legacyCloudSettingInfo: SubtitleSettingInfo = if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
            SubtitleSettingManager.instance.getSubtitleSetting(playerPageParams.fid!!)
        } else {
            LegacySubtitleSettingManager.getInstance().getSubtitleSetting(playerPageParams.fid!!)
        }
        // Computed once and used for displayStatus, lastDisplayStatus and initDisplayStatus, so
        // all three start equal.
        val initDisplayStatus = getInitDisplayStatus()
        // Each construction gets a fresh random pageId. Play speed defaults to 1.0. aiVision == 1
        // forces resolution "ai", and otherwise an absent name becomes "", which
        // findOrCreateItemStore treats as no preference. Unknown audio quality strings map to
        // INTELLIGENT_NONE. The passed orientation is honoured only for full screen; every other
        // mode starts portrait. Subtitles show by default, and the setting object is copied.
        val pageState = CloudPlayerPageState(
            pageId = UUID.randomUUID().toString(),
            playTabListState = initPlayTabListState,
            bType = playerPageParams.bType,
            bSubType = playerPageParams.bSubType,
            pageUrl = playerPageParams.pageUrl,
            entry = playerPageParams.entry,
            sceneData = playerPageParams.sceneData,
            nameSpace = playerPageParams.nameSpace,
            globalPlaySettingState = GlobalPlaySettingState(
                playSpeed = PlaySpeed(playerPageParams.extPlayState?.playRate ?: 1.0f),
                resolutionName = if (playerPageParams.extPlayState?.aiVision == 1) {
                    "ai"
                } else {
                    playerPageParams.extPlayState?.playResolutionName ?: ""
                },
                audioEffect = when (playerPageParams.extPlayState?.audioQuality ?: "") {
                    // 杜比
                    "dolby_eac3" -> AudioEffect.INTELLIGENT_DOLBY
                    // 全景声
                    "surround" -> AudioEffect.INTELLIGENT_BINGO
                    // 清晰人声
                    "clear_voice" -> AudioEffect.INTELLIGENT_VOICE
                    // 重低音
                    "mega_bass" -> AudioEffect.INTELLIGENT_BASS
                    else -> AudioEffect.INTELLIGENT_NONE
                }
            ),
            displayStatus = initDisplayStatus,
            lastDisplayStatus = initDisplayStatus,
            initDisplayStatus = initDisplayStatus,
            statusBarState = getStatusBarState(),
            screenOrientation = when (initDisplayStatus) {
                // 全屏场景则使用传入的屏幕方向，否则默认竖屏
                is DisplayStatus.FullScreen -> playerPageParams.screenOrientation()
                else -> ScreenOrientation.PORTRAIT
            },
            memberType = getMemberType(),
            subtitleState = GlobalSubtitleState(
                show = SettingsManager.getInstance().getBoolean(
                    "VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE",
                    true
                ),
                setting = legacyCloudSettingInfo.copy()
            ),
            cloudGuest = playerPageParams.cloudGuest
        )
        // The repository goes into the page store so its middlewares can load play lists.
        pageStore = CloudPlayerPageStore(pageState, repository)
        // Must run after pageStore exists, because it reads the store's screenOrientation.
        initScreenOrientation()
        // Series-play mode requests tab info at once. Every other mode posts the same request to
        // run 500 ms later, after the rest of init, including the first changePlayingVideo, has
        // finished.
        if (initDisplayStatus is DisplayStatus.SeriesPlay) {
            val redux2 = (pageStore as CloudPlayerPageStore)
            redux2.dispatch(
                RequestTabInfoMiddlewareAction(
                    changePlayTab = true, signalChannel = requestTabInfoFinishFlag
                )
            )
        } else {
            ThreadManager.postDelayed(2, {
                val redux2 = (pageStore as CloudPlayerPageStore)
                redux2.dispatch(
                    RequestTabInfoMiddlewareAction(
                        changePlayTab = true, signalChannel = requestTabInfoFinishFlag
                    )
                )
            }, 500)
        }
        // The first entry of the repository's initial list becomes the first video. An empty list
        // gives null, and then no item store is created here.
        val currentVideo = initPlayTabListState.currentPlayList.playList.run {
            if (isEmpty()) {
                null
            } else {
                get(0)
            }
        }
        // This is DEFAULT_TAB_INFO, set by createPlayTabListState.
        val currentTab = initPlayTabListState.currentPlayTab
        if (currentVideo != null) {
            // currentIndex is still null here, so changePlayingVideo takes its switch path.
            // Because tabInfo equals currentPlayTab, it uses currentPlayList as the tab list and
            // does not return early. That sets currentItemStore before the playFrom update below.
            changePlayingVideo(currentVideo, currentTab)
            currentItemStore.value?.dispatch(
                PlayerItemUpdate(
                    playFrom = playerPageParams.bFrom
                )
            )
        }
        // Started last, so the first status-bar dispatch goes to a fully built page store.
        startTimer()
    }

    /**
     * The page store is closed first. Each item store then gets STOP and then DESTROY in its own
     * scope, and yield lets other coroutines run before that store is closed. Map entries are left
     * in place.
     */
    fun onClear() {
        pageStore.close()
        val iterator = itemStoreMap.iterator()
        while (iterator.hasNext()) {
            val (_, itemStore) = iterator.next()
            itemStore.scope.launch {
                itemStore.emitEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.STOP))
                itemStore.emitEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.DESTROY))
                yield()
                itemStore.close()
            }
        }
        // Stops the once-per-second status-bar dispatches.
        timer?.cancel()
        timer = null
    }

    /**
     * Every store other than the current item's gets a RETRY request. When no current item is set,
     * the comparison is against null, so each store whose uniqueId is non-null is retried.
     */
    fun resetPlayInfo() {
        itemStoreMap.iterator().forEach { entry ->
            val store = entry.value
            if (pageStore.state.value.playTabListState.currentIndex?.fileModel?.uniqueId != store.state.value.fileModel?.uniqueId) {
                store.scope.launch {
                    store.sendEffect(
                        PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.RETRY)
                    )
                }
            }
        }
    }

    /**
     * Returns null while no item store is current. Otherwise it builds the context from the page
     * store and the current item store.
     */
    fun createUTVideoContext() = currentItemStore.value?.let { store ->
        create(pageStore, store)
    }

    /**
     * Lookup only: never creates a store, unlike findOrCreateItemStore.
     */
    fun findItemStore(item: PlayItem): Store<CloudPlayerItemState>? {
        return itemStoreMap[item.fileModel.uniqueId]
    }

    /**
     * Returns the cached store for the item's uniqueId if there is one. Otherwise it derives the
     * item's initial state, writes a play-history record, creates the store and caches it, so the
     * history and state setup run once per uniqueId.
     */
    fun findOrCreateItemStore(item: PlayItem): Store<CloudPlayerItemState> {
        val key = item.fileModel.uniqueId
        return if (itemStoreMap.containsKey(key)) {
            itemStoreMap[key]!!
        } else {
            val preloadParams: MutableMap<String, String?> = LinkedHashMap()
            var videoId: String? = null
            var stats: MutableMap<String, String> = LinkedHashMap()
            var clickVideoTimeMs: Long = 0
            var previewDurationMs: Int = -1
            var audioTrackIndex: Int? = null
            var previewConfig: JsonObject? = null
            var forceParseSlices = true
            var isPreload = false
            // Only the item whose fid matches the page's fid receives the external play state:
            // audio track, preload cache key and position, videoId, stats, click time, preview
            // limit, preview config and merge flag. That item is also marked as the first video.
            // Other items keep the defaults declared above.
            if (playerPageParams.fid == item.fileModel.fid) {
                audioTrackIndex = playerPageParams.extPlayState?.audioTrackIndex
                preloadParams["b_preload_ck"] = playerPageParams.extPlayState?.cacheKey
                // A missing play time becomes the string "0".
                preloadParams["b_preload_pos"] = (playerPageParams.extPlayState?.playTime ?: 0).toString()
                videoId = playerPageParams.extPlayState?.videoId
                // Every stat value is stringified with double quotes removed. For example, a value
                // whose text is "\"abc\"" is stored as abc.
                playerPageParams.stats?.forEach { (key, value) ->
                    stats[key] = value.toString().replace("\"", "")
                }
                clickVideoTimeMs = playerPageParams.clickVideoTimeMs ?: 0
                // -1 means no preview cap. It is used when sniffer preview is disabled for this
                // page's guest state.
                previewDurationMs = if (PreviewCloudSaver.isSnifferPreviewEnable(pageStore.state.value.isCloudGuest)) {
                    PreviewCloudSaver.getSnifferPreviewDuration(pageStore.state.value.isFromGroupPreview)
                } else {
                    -1
                }
                previewConfig = playerPageParams.videoPreviewData
                forceParseSlices = playerPageParams.needMergeResolution
                isPreload = true
            }
            // The audio effect always starts at INTELLIGENT_NONE here. Only the opening item
            // carries a remembered audio track index; others get null.
            var audioState = AudioState(audioEffect = AudioEffect.INTELLIGENT_NONE, lastAudioTrackIndex = audioTrackIndex)
            // Resolution choice: an empty page preference, a preference missing from videoList, or
            // a default resolution marked as local video all fall back to the item's
            // defaultResolutionName. Otherwise the page preference is kept. Example: preference
            // "1080p" and list [720p, 480p] with default "720p" gives 720p.
            var resolutionName: String? = pageStore.state.value.globalPlaySettingState.resolutionName
            var defaultResolution: Resolution? = null
            if (item.playInfo != null) {
                val localDefaultResolution = item.playInfo?.videoList
                    ?.firstOrNull { it.name == item.playInfo!!.defaultResolutionName }
                if (resolutionName.isNullOrEmpty()) {
                    resolutionName = item.playInfo!!.defaultResolutionName
                } else if (item.playInfo?.videoList
                        ?.firstOrNull { it.name == resolutionName } == null ||
                    localDefaultResolution?.isLocalVideo == true
                ) {
                    resolutionName = item.playInfo!!.defaultResolutionName
                } else {
                    resolutionName = pageStore.state.value.globalPlaySettingState.resolutionName
                }
                defaultResolution = item.playInfo?.videoList
                    ?.firstOrNull { it.name == resolutionName }
                // If the chosen name matches no entry, for instance a default name absent from
                // videoList, the first entry and its name are used. An empty list leaves
                // defaultResolution null and the name unchanged.
                if (defaultResolution == null) {
                    defaultResolution = item.playInfo?.videoList?.firstOrNull()
                    resolutionName = defaultResolution?.name ?: resolutionName
                }
                // Scans the audio list for "dolby_eac3" entries. If there are several, the last
                // one ends up in audioState.
                if (item.playInfo?.audioList != null) {
                    for (audio in item.playInfo!!.audioList) {
                        if (audio.type == "dolby_eac3") {
                            audioState = audioState.copy(
                                dolbyAudio = audio
                            )
                        }
                    }
                }
            }
            // Runs only when a new store is created, so returning to a cached item writes no new
            // history record.
            checkCreateOrUpdatePlayHistory(item)
            // The copied playInfo carries the chosen resolution name, so it agrees with
            // defaultResolution. A null playInfo stays null, and defaultResolution then becomes
            // Resolution("unknown").
            val playInfo = item.playInfo?.copy(
                defaultResolutionName = resolutionName
            )
            // The page's scene data is re-targeted to this item's fid with the page's entry,
            // namespace and title. Without page scene data, a default SceneData is used. The
            // result is stored as an encoded string.
            val scene = pageStore.state.value.sceneData?.copy(
                sceneFid = item.fileModel.fid,
                sceneEntry = playerPageParams.entry,
                sceneNameSpace = playerPageParams.nameSpace.toString(),
                sceneTitle = playerPageParams.playFileName
            ) ?: SceneData()
            val encoded = ServiceLazyHolder.getPrimaryStore().encodeToString(SceneData.serializer(), scene)
            // preloadInfo keeps only non-null values. For an item other than the opening one, it
            // is therefore empty.
            val store = createItemStore(
                CloudPlayerItemState(
                    videoId = videoId,
                    clickVideoTimeMs = clickVideoTimeMs,
                    fileModel = item.fileModel,
                    playInfo = playInfo,
                    defaultResolution = defaultResolution ?: Resolution("unknown"),
                    audioState = audioState,
                    cloudSceneData = encoded,
                    statExtra = stats,
                    preloadInfo = preloadParams.filterValues { it != null }.mapValuesTo(LinkedHashMap()) { it.value!! },
                    maxPos = previewDurationMs,
                    videoPreviewData = previewConfig,
                    needMergeResolution = forceParseSlices,
                    isFirstVideo = isPreload
                )
            )
            // uniqueId must be non-null here, or the !! throws before the store is cached.
            itemStoreMap[key!!] = store
            store
        }
    }

    /**
     * Writes a history record only for a logged-in user with a non-empty uid, falling back to
     * local account info when the live info is null. The position is set only when the last
     * position is positive. The save runs on ThreadManager's executor, off the caller's thread.
     */
    private fun checkCreateOrUpdatePlayHistory(playItem: PlayItem) {
        if (AccountManager.getInstance().isLogin()) {
            val accountInfo = AccountManager.getInstance().getAccountInfo()
            val tempAccount = if (accountInfo == null) {
                AccountManager.getInstance().getLocalAccountInfo()
            } else {
                accountInfo
            }
            if (tempAccount != null && !TextUtils.isEmpty(tempAccount.getUid())) {
                val record = PlayHistoryItem()
                record.userId = tempAccount.getUid()
                record.fid = playItem.fileModel.fid
                record.thumbnail = playItem.fileModel.thumbnail
                record.title = playItem.fileModel.fileName
                record.visitTime = System.currentTimeMillis()
                record.type = 100001
                if ((playItem.playInfo?.lastPlayInfo?.lastPosition ?: 0) > 0) {
                    record.position = (playItem.playInfo?.lastPlayInfo?.lastPosition ?: 0)
                }
                ThreadManager.execute {
                    val manager = PlayHistoryManager.getInstance()
                    manager.saveItem(record)
                }
            }
        }
    }

    /**
     * Each item store gets a subtitle holder backed by the two subtitle proxies. The onInit lambda
     * only logs. The initializer lambda logs and calls release2 on the store's subtitle
     * repository.
     */
    private fun createItemStore(initState: CloudPlayerItemState): CloudPlayerItemStore {
        return CloudPlayerItemStore(
            initState = initState,
            subtitleRepository = SubtitleServiceHolder(
                service = PlayerSubtitleProxy,
                externalDownloadService = SubtitleServiceProxy
            ),
            onInit = { store ->
                val itemStore = store as CloudPlayerItemStore
                DefaultLogger.log("VideoSubtitle", itemStore.state.value.fid + " subtitle repository init")
                itemStore.subtitleRepository
                DefaultLogger.log("VideoSubtitle", "subtitle repository init")
            },
            initializer = { store ->
                val itemStore = store as CloudPlayerItemStore
                DefaultLogger.log("VideoSubtitle", itemStore.state.value.fid + " subtitle repository release")
                itemStore.subtitleRepository.release2()
            }
        )
    }

    /**
     * Starts with no current item, an empty tab map and the default tab. The list comes from the
     * repository. The anthology entry is shown for every scene except SINGLE_FILE and EMPTY.
     */
    private fun createPlayTabListState(): PlayTabListState {
        return PlayTabListState(
            currentIndex = null,
            playListMap = LinkedHashMap(),
            currentPlayTab = DEFAULT_TAB_INFO,
            currentPlayList = repository.currentState,
            showAnthologyEntry = repository.scene == RepositoryFactory.PlayListScene.DOWNLOAD ||
                repository.scene == RepositoryFactory.PlayListScene.CLOUD_SAVE ||
                repository.scene == RepositoryFactory.PlayListScene.BACK_UP_SERIES ||
                repository.scene == RepositoryFactory.PlayListScene.SERIES ||
                repository.scene == RepositoryFactory.PlayListScene.PARENT_DIR_SCENE
        )
    }

    /**
     * A missing playWin or an unknown value means full screen with the passed orientation. Both
     * float modes start without permission, and the series and cast modes ignore orientation.
     */
    private fun getInitDisplayStatus(): DisplayStatus {
        val playModeMark = playerPageParams.extPlayState?.playWin
        return if (playModeMark == null) {
            DisplayStatus.FullScreen(playerPageParams.screenOrientation())

        } else {
            when (playModeMark) {
                "small" -> DisplayStatus.FloatMini(permission = false)
                "pip" -> DisplayStatus.FloatLittle(orientation = playerPageParams.screenOrientation(), permission = false)
                "cast" -> DisplayStatus.Cast()
                "series" -> DisplayStatus.SeriesPlay()
                "audio" -> DisplayStatus.FloatAudio(orientation = playerPageParams.screenOrientation())
                else -> DisplayStatus.FullScreen(orientation = playerPageParams.screenOrientation())
            }
        }
    }

    /**
     * Battery percent is level * 100 / scale, truncated. For example, level 45 and scale 50 give
     * 90. A negative level or non-positive scale means the reading is unusable, so fixed fallback
     * values are shown instead.
     */
    private fun getStatusBarState(): StatusBarState {
        val nowTimeInfo = SysBatteryMgmt.getBatteryInfo()
        return if (nowTimeInfo.level < 0 || nowTimeInfo.scale <= 0) {
            StatusBarState(
                battery = 50,
                time = "13:14"
            )
        } else {
            StatusBarState(
                battery = (nowTimeInfo.level * 100.0f / nowTimeInfo.scale).toInt(),
                time = getCurrentTime()
            )
        }
    }

    /**
     * Only a full-screen start locks the activity orientation: portrait state gives portrait, and
     * any other state gives sensor landscape. The top activity may be null.
     */
    private fun initScreenOrientation() {
        val initDisplayStatus = getInitDisplayStatus()
        if (initDisplayStatus !is DisplayStatus.FullScreen) {
            return
        }
        if (pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
            ActivityStateHelper.setScreenOrientation(AppContextHolder.getTopActivity() as Activity?, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } else {
            ActivityStateHelper.setScreenOrientation(AppContextHolder.getTopActivity() as Activity?, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        }
    }

    /**
     * The first run is immediate, then one runs every 1000 ms on the Timer's own thread, so
     * status-bar updates are dispatched from that thread.
     */
    private fun startTimer() {
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pageStore.dispatch(
                    UpdatePlayerStateAction(
                        statusBarState = getStatusBarState()
                    )
                )
            }
        }, 0, 1000)
    }

    /**
     * Only drops the map entry. The store is not closed here, and onClear will no longer reach it.
     */
    fun removeItemStore(item: PlayItem) {
        itemStoreMap.remove(item.fileModel.uniqueId)
    }

    /**
     * Compares the requested item with the current one by equality. An equal item is not switched:
     * it is only told to play if it is still in INIT, PREPARE or PRELOAD and the page is not
     * casting. The store is found or created before that check, so even the early return leaves
     * the item cached.
     */
    fun changePlayingVideo(playItem: PlayItem, tabInfo: TabInfo) {
        var isChangeVideo = false
        val curPlayItem = pageStore.state.value.playTabListState.currentIndex
        if (curPlayItem != playItem) {
            // 切换视频
            isChangeVideo = true
        }
        // 找到对应视频
        val itemStore = findOrCreateItemStore(playItem)
        if (!isChangeVideo) {
            if (itemStore.state.value.playStatus == PlayStatus.INIT ||
                itemStore.state.value.playStatus == PlayStatus.PREPARE ||
                itemStore.state.value.playStatus == PlayStatus.PRELOAD
            ) {
                if (pageStore.state.value.displayStatus !is DisplayStatus.Cast) {
                    itemStore.sendEffect(
                        PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PLAY)
                    )
                }
            }
            return
        }

        // Resolves the play list the item belongs to. It stays null when no list is found, which
        // aborts the switch below.
        var newTabList: PlayListState? = null
        // 备份场景下按拍摄时间匹配到的 tab
        var matchedTab: TabInfo? = null
        // Backup series: use the backup tab's list, or the current list if there is none, when it
        // contains the item. Otherwise use the list for tabInfo with both hasMore flags forced
        // true, so loading can continue in either direction, and dispatch it to the backup scene
        // map.
        if (pageStore.state.value.sceneData != null &&
            pageStore.state.value.sceneData?.isBackupSeries == true
        ) {
            var backUpPlayList = pageStore.state.value.playTabListState.playListMap.get(BACKUP_TAB_INFO)
            if (backUpPlayList == null) {
                backUpPlayList = pageStore.state.value.playTabListState.run {
                    currentPlayList
                }
            }
            val uniqueId = playItem.uniqueId
            if (backUpPlayList.playList.find { item -> item.uniqueId == uniqueId } != null) {
                newTabList = backUpPlayList
            } else {
                newTabList = pageStore.state.value.playTabListState.playListMap[tabInfo]
                newTabList = if (newTabList == null) {
                    newTabList
                } else {
                    newTabList.copy(
                        hasMoreAfter = true,
                        hasMoreBefore = true
                    )
                }
                pageStore.dispatch(
                    UpdateBackUpScenePlayMapMiddlewareAction(newTabList)
                )
            }
            // Picks the first tab whose shot-time range contains the item's lShotAt. Example:
            // lShotAt 150 and a tab spanning 100..200 selects that tab. No tab matches when
            // tabInfo is the backup tab or the item has no shot time.
            matchedTab = pageStore.state.value.playTabListState.playListMap.keys.firstOrNull { item ->
                if (tabInfo != BACKUP_TAB_INFO) {
                    playItem.fileModel.lShotAt?.let { (item.minLshotAt..item.maxLshotAt).contains(it) } == true
                } else {
                    false
                }
            }
        } else {
            // Outside backup series, the current tab uses currentPlayList directly, and any other
            // tab is looked up in playListMap.
            newTabList = if (tabInfo == pageStore.state.value.playTabListState.currentPlayTab) {
                pageStore.state.value.playTabListState.currentPlayList
            } else {
                pageStore.state.value.playTabListState.playListMap[tabInfo]
            }
        }
        // Without a list the switch is abandoned: currentItemStore and the page's current item
        // stay unchanged.
        if (newTabList == null) {
            Log.e("SeriesVideoViewModel", "change playing video error , not invalid tab list $tabInfo")
            return
        }
        // Same uniqueId but an unequal object only refreshes the stored fileModel. A different
        // video stops the previous store and marks it not resumed.
        if (curPlayItem?.fileModel?.uniqueId == playItem.fileModel?.uniqueId) {
            itemStore.dispatch(PlayerItemUpdate(fileModel = playItem.fileModel))
        } else {
            if (curPlayItem != null) {
                itemStoreMap[curPlayItem.fileModel.uniqueId]?.let {
                    it.sendEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.STOP))
                }
                itemStoreMap[curPlayItem.fileModel.uniqueId]?.let {
                    it.dispatch(PlayerItemUpdate(resume = false))
                }
                itemStoreMap[curPlayItem.fileModel.uniqueId]?.state?.value?.fid
            }
        }
        // Marks the new store resumed before it is published as current.
        itemStore.dispatch(PlayerItemUpdate(resume = true))
        // Retries compareAndSet until the new store is published, replacing whatever was current.
        do {
            val oldValue = currentItemStore.value
            val ok = currentItemStore.compareAndSet(oldValue, itemStore)
        } while (!ok)
        // 需要的话播放
        if (pageStore.state.value.displayStatus !is DisplayStatus.Cast) {
            // Playback starts here unless the page is casting.
            itemStore.sendEffect(
                PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PLAY)
            )
        }
        playItem.fileModel.fileName
        tabInfo.name
        System.currentTimeMillis()
        // The shot-time match, when found, replaces the requested tab, so the page shows the tab
        // the item actually falls in.
        pageStore.dispatch(
            ChangePlayingTabReducer(
                tabInfo = matchedTab ?: tabInfo,
                playItem = playItem,
                playListState = newTabList
            )
        )
        System.currentTimeMillis()
        // Emitted only when a previous item existed with a different uniqueId, so the first video
        // of a page emits nothing.
        if (curPlayItem != null && curPlayItem.fileModel.uniqueId != playItem.fileModel.uniqueId) {
            pageStore.sendEffect(PlayerEvent2.PlayingVideoChanged)
        }

        // Position is found by equality. If the item is last and more items exist after it,
        // load-more "after" is requested; if it is first and more exist before it, "before" is
        // requested. A one-item list with both flags set requests both. Both read currentPlayTab
        // from the state after the tab change above.
        var index = newTabList.playList.indexOf(playItem)

        if (index == newTabList.playList.size - 1 && newTabList.hasMoreAfter) {
            pageStore.dispatch(
                LoadMoreMiddlewareAction(
                    tabInfo = pageStore.state.value.playTabListState.currentPlayTab,
                    direction = "after",
                    triggerChannel = requestTabInfoFinishFlag
                )
            )
        }
        if (index == 0 && newTabList.hasMoreBefore) {
            // 添加加载更多操作
            pageStore.dispatch(
                LoadMoreMiddlewareAction(
                    tabInfo = pageStore.state.value.playTabListState.currentPlayTab,
                    direction = "before",
                    triggerChannel = requestTabInfoFinishFlag
                )
            )
        }
    }

    /**
     * Formats the current time as HH:mm, returning an empty string if formatting throws.
     */
    fun getCurrentTime(): String {
        return try {
            val formatter = SystemUtil.getDateFormat("HH:mm")
            formatter.format(Date())
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Read once in init to fill the page state's memberType.
     */
    fun getMemberType(): String {
        return MemberModel.getInstance().getMemberType()
    }

    /**
     * Finds the playing item in the current list by uniqueId and returns the following entry. It
     * returns null when there is no current item, the item is not in the list, or it is the last
     * entry.
     */
    fun getNextPlayingVideo(): PlayItem? {
        val playingVideo = pageStore.state.value.playTabListState.currentIndex
        val currentList = pageStore.state.value.playTabListState.currentPlayList
        var playingIndex = currentList.playList.indexOfFirst {
            playingVideo?.fileModel?.uniqueId == it.fileModel.uniqueId
        }
        if (playingIndex < 0 || playingIndex + 1 >= currentList.playList.size) {
            return null
        }
        return currentList.playList[playingIndex + 1]
    }

    /**
     * Same value as the stateValue property; the JvmName on that property's getter keeps the two
     * from clashing on the JVM.
     */
    fun getStateValue() = pageStore.state.value

}
