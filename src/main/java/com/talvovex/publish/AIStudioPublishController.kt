/*
 * Runs the publish window for images, videos and animated templates. On an open message it loads
 * or builds route data in the view model held by lifecycleHelper, then either shows the window at
 * once or sends the user through the image picker first. The picker callback writes the first
 * usable picked item into routeData.publishData and sets the render type before the window is
 * shown. A creator role is fetched in mainScope and cached in userRole together with loginUser; it
 * is cleared whenever the account uid differs, and it decides whether the picker gets creator
 * permission.
 */
package com.talvovex.publish

import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import app.context2.AppContextHolder
import com.brarelor.BrareLorMainWindow
import com.talvovex.home.comment.base.AbsInputWindowController
import com.talvovex.publish.AsPublishViewModel.RenderType
import com.talvovex.publish.data.AIStudioPublishData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.ui.base.environment.Environment2
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.ucweb.common.util.network.URLUtil
import com.ui.edittext.ContextMenuItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import message.EventDispatcher
import message.MessageIds
import picker.PickerRequest
import app.study.action.EditorCallback
import app.aistudio.model.PublishParams
import app.aistudio.model.RouteData as AIPublishRouteData
import app.aistudio.model.AIStudioPagData
import app.aistudio.model.AIStudioVideoData

/**
 * for publish page
 */
class AIStudioPublishController : AbsInputWindowController(), EditorCallback, WindowCallbacks {
    /**
     * Runs the role requests. onDestroy cancels its children, so a pending fetch cannot post the
     * picker after teardown.
     */
    private val mainScope: CoroutineScope = createDefaultScope()
    var currentWindow: AIStudioPublishWindow? = null
    /**
     * The uid for which userRole was cached. It is compared with AccountManager's uid before each
     * open or pick, so a role from another account is dropped.
     */
    var loginUser: String? = ""
    /**
     * Empty or null means no role is cached. In that state requestRoleData stores a fresh role,
     * and openSelectImageOrVideo waits for that fetch before it shows the picker.
     */
    var userRole: String? = null

    /**
     * Created lazily on first use. This one instance and its view model are shared by every window
     * this controller opens, so route data carries over between opens unless a message replaces
     * it.
     */
    private val lifecycleHelper by lazy { PublishViewModelWindow(getWindowManager()) }

    companion object {
        const val IMAGE = "image"
        const val VIDEO = "video"
        const val PAG = "pag"
    }

    /**
     * Returns the window under the given window, or under the top window when the view is not a
     * window. The !! throws if there is no window behind.
     */
    override fun onGetViewBehind(view: View?): View {
        return if (view is AbsWindow) {
            getWindowManager().getWindowBehind(view)!!
        } else {
            getWindowManager().getWindowBehind(getWindowManager().topWindow)!!
        }
    }

    /**
     * Returns true only for these two window types.
     */
    override fun needHandleInput(window: AbsWindow?): Boolean {
        return window is AIStudioPublishWindow || window is BrareLorMainWindow
    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }

    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
    }

    override fun closeWindow() {
        getWindowManager()?.popWindow(true)
    }

    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {
    }

    override fun onWindowMessage(what: Int, msg: Message?) {
        // Both message ids follow the same path.
        if (what == MessageIds.OPEN_PUBLISH_PAGE || what == MessageIds.OPEN_AI_STUDIO_PUBLISH) {
            // A role cached for an unknown or different account is cleared, so the fetch started
            // next can store a new one.
            if (TextUtils.isEmpty(loginUser) || loginUser != AccountManager.getInstance().uid) {
                userRole = ""
            }
            // This fetch is not awaited. The window below is created straight away, so setRole may
            // receive an empty role.
            initRoleData()
            val routeData = msg?.obj
            // Route data arrives either ready-made or as PublishParams, whose data is wrapped in
            // fresh route data. Any other obj keeps the previous route data.
            if (routeData is AIPublishRouteData) {
                lifecycleHelper.viewModel.routeData = routeData
            } else if (routeData is PublishParams) {
                lifecycleHelper.viewModel.routeData = AIPublishRouteData().apply { publishData = routeData.data }
            }
            currentWindow = AIStudioPublishWindow(
                AppContextHolder.context, lifecycleHelper, this
            )
            currentWindow?.setRole(userRole)
            currentWindow?.setWindowCallBacks(lifecycleHelper)
            val publishData = lifecycleHelper.viewModel.routeData.publishData
            // If there is an attachment, a non-empty image list or video info, there is content to
            // publish and the window shows at once. Otherwise the picker runs first and the window
            // is shown from its callback.
            if (publishData?.attachment != null || publishData?.images.isNullOrEmpty().not() || publishData?.videoInfo != null) {
                getWindowManager().showWindow(currentWindow, true)
                if (lifecycleHelper.viewModel.routeData.hideCreationInfo) {
                    currentWindow?.setHideCreationInfo(true)
                }
                lifecycleHelper.viewModel.updateRenderType()
                if (publishData?.images.isNullOrEmpty().not()) {
                    lifecycleHelper.viewModel.setImageList(publishData?.images)
                }
                currentWindow?.refreshRenderState()
                // requestRoleData only stores a role while userRole is still empty, so this call
                // changes nothing once a role is cached.
                initRoleData()
            } else {
                // On the picker-first path creation info is hidden by default; the picker callback
                // may reset this.
                currentWindow?.setHideCreationInfo(true)
                // Passing true makes the picker callback return true after a non-empty pick.
                openSelectImageOrVideo(listOf(), true) {
                    getWindowManager().showWindow(currentWindow, true)
                    // render and refresh UI
                    currentWindow?.refreshRenderState()
                }
            }
        } else if (what == MessageIds.SET_COVER_IMAGE) {
            // The message is ignored when no window is open.
            val window = currentWindow ?: return
            val thumbUrl = (msg?.obj as? String) ?: ""
            if (TextUtils.isEmpty(thumbUrl).not()) {
                // Glide caches the bitmap on disk with DiskCacheStrategy.ALL and hands it to
                // CoverBitmapTarget together with the URL.
                Glide.with(window.context).asBitmap()
                    .load(thumbUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(
                        CoverBitmapTarget(
                            window, thumbUrl
                        )
                    )
            }
        }
    }

    override fun onWindowNotification(what: Int, msg: Message?) {

    }

    override fun onContextMenuItemClick(item: ContextMenuItem?, itemData: Any?) {

    }

    override fun onContextMenuShow() {

    }

    override fun onContextMenuHide() {

    }

    override fun onCreate(environment: Environment2?) {
        super.onCreate(environment)
        // onDestroy removes this registration.
        getWindowManager().registerCallbacks(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancelChildren stops running jobs but leaves the scope itself active.
        mainScope.coroutineContext.cancelChildren()
        getWindowManager().unregisterCallbacks(this)
    }

    override val onSwitchSoftInputMode: Int get() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    override fun openSelectImageOrVideo(
        selectedList: List<String>?,
        isEnterPublishPage: Boolean,
        listener: (() -> Unit)?
    ) {
        // Same account check as in onWindowMessage.
        if (TextUtils.isEmpty(loginUser) || loginUser != AccountManager.getInstance().uid) {
            userRole = ""
        }
        // The lambda receives the picked items. It returns false for an empty pick and otherwise
        // returns isEnterPublishPage.
        val props = PickerRequest(false, 9) { list ->
            if (list.isNullOrEmpty()) {
                return@PickerRequest false
            }
            // The type stays VIDEO when no item has a url, or when the first item with a url
            // matches none of the branches.
            var type = RenderType.VIDEO
            val routeData = lifecycleHelper.viewModel.routeData
            // The notes are read before the loop overwrites them, because the hide-creation-info
            // check below needs the earlier value.
            val notes = routeData.publishData?.notes
            // Only the first non-null item with a non-empty url is applied; the break at the end
            // of the loop leaves after it.
            for (item in list) {
                if (item == null || TextUtils.isEmpty(item.url)) {
                    continue
                }
                if (routeData.publishData == null) {
                    routeData.publishData = AIStudioPublishData()
                }
                routeData.publishData?.notes = item?.notes
                routeData.publishData?.enabled = item?.enabled
                // These two template types are treated as PAG whatever their media type. Video
                // info and images are cleared, so only the attachment remains.
                if ("pag_video_image" == item.templateType || "txt_image_to_special_effects" == item.templateType) {
                    type = RenderType.PAG
                    routeData.publishData?.videoInfo = null
                    routeData.publishData?.images = ArrayList()
                    if (routeData.publishData == null) {
                        routeData.publishData = AIStudioPublishData()
                    }
                    // The item url stands in when there is no thumbnail.
                    var thumbUrl = item.thumbUrl
                    if (TextUtils.isEmpty(thumbUrl)) {
                        thumbUrl = item.url
                    }
                    val data = AIStudioPagData(
                        thumbUrl, "", "", item.pagContent
                    )
                    routeData.publishData?.sourceUrl = item.sourceUrl
                    routeData.publishData?.prompt = ""
                    routeData.publishData?.description = item.description
                    routeData.publishData?.content = ""
                    routeData.publishData?.attachment = data
                } else if (VIDEO == item.mediaType) {
                    type = RenderType.VIDEO
                    routeData.publishData?.images = ArrayList()
                    routeData.publishData?.attachment = null
                    val videoData = AIStudioVideoData(
                        item.resourceId,
                        item.thumbUrl,
                        item.url,
                        item.format,
                        item.size,
                        item.width,
                        item.height,
                        item.duration,
                    )
                    // A video is ready only when its url is not a network url and its source is
                    // "local". For example, an https url is never ready, while a file path with
                    // source "local" is.
                    videoData.isReady = URLUtil.isNetworkUrl(item.url).not() && "local" == item.source
                    videoData.progress = item.progress.toLong()
                    videoData.extraInfo = item.notes
                    if (routeData.publishData == null) {
                        routeData.publishData = AIStudioPublishData()
                    }
                    routeData.publishData?.description = item.description
                    routeData.publishData?.content = ""
                    routeData.publishData?.sourceUrl = item.sourceUrl
                    routeData.publishData?.prompt = ""
                    routeData.publishData?.videoInfo = videoData
                } else if (IMAGE == item.mediaType) {
                    // Images are not stored in publishData here. readyForViewmodelIfNeed passes
                    // the picked list to the view model instead.
                    routeData.publishData?.videoInfo = null
                    routeData.publishData?.attachment = null
                    type = RenderType.IMAGE
                }
                break
            }
            // Hides creation info if any picked item has a url and either the earlier notes were
            // empty or that item's notes differ. For example, earlier notes "a" and a single item
            // with a url and notes "a" yields false.
            currentWindow?.setHideCreationInfo(list.any { localItem ->
                localItem?.url.isNullOrEmpty().not() && (TextUtils.isEmpty(notes) || localItem?.notes != notes)
            })
            readyForViewmodelIfNeed(type, list)
            listener?.invoke()
            isEnterPublishPage
        }
        props.isMultiSelect = false
        if (selectedList != null) {
            props.selectedList = selectedList
        }
        // Without a cached role, the picker is posted only after the role fetch finishes.
        if (TextUtils.isEmpty(userRole)) {
            firstCheckAndRequestRole(props)
        } else {
            // 已经有角色缓存
            if ("OFFICIAL_CREATOR" == userRole || "PROFESSIONAL_CREATOR" == userRole) {
                // 官方/专业创作者
                props.setCreatorPermission(true)
            }
            // Only the two creator roles get creator permission, but every role gets the publish
            // entry.
            props.showPublishEntry = true
            EventDispatcher.getInstance()
                .post(MessageIds.SHOW_IMAGE_PICKER, 0, 0, props)
        }
    }

    /**
     * The picker is posted even when the fetch fails, because requestRoleData swallows errors. The
     * role then stays empty and no creator permission is set.
     */
    private fun firstCheckAndRequestRole(props: PickerRequest) {
        mainScope.launch {
            requestRoleData()
            if ("OFFICIAL_CREATOR" == userRole || "PROFESSIONAL_CREATOR" == userRole) {
                // 官方/专业创作者
                props.setCreatorPermission(true)
            }
            props.showPublishEntry = true
            EventDispatcher.getInstance()
                .post(MessageIds.SHOW_IMAGE_PICKER, 0, 0, props)
        }
    }

    private fun initRoleData() {
        mainScope.launch {
            requestRoleData()
        }
    }

    /**
     * The render type is always set. Selected images are passed on only for IMAGE, with null
     * entries dropped.
     */
    private fun readyForViewmodelIfNeed(fileType: RenderType, imageDataList: List<ImagePickerItem?>) {
        lifecycleHelper.viewModel.setRenderType(fileType)
        if (fileType == RenderType.IMAGE) {
            lifecycleHelper.viewModel.setSelectedImages(imageDataList.filterNotNull())
        }
    }

    private suspend fun requestRoleData() {
        // runCatching discards any exception, including a failed request, and leaves userRole and
        // loginUser unchanged.
        runCatching {
            val data = AIStudioDataAPI.fetchUserIdentity()
            // A cached role is never overwritten here. Clearing it is left to the account checks
            // in onWindowMessage and openSelectImageOrVideo.
            if (TextUtils.isEmpty(userRole)) {
                // A role is stored only from a response with code 0 and non-null data, and
                // loginUser changes only when the uid is non-empty.
                if (data?.data != null && data.code == 0) {
                    userRole = data.data?.role
                    val uid = AccountManager.getInstance().uid
                    if (TextUtils.isEmpty(uid).not()) {
                        loginUser = uid
                    }
                }
            }
        }
    }

    /**
     * The cached role, which may stay empty until a fetch succeeds.
     */
    override fun getCurrentRole(): String? {
        return userRole
    }

    /**
     * This is the same object the picker callback edits, so its changes show up here.
     */
    override fun getPublishData(): AIStudioPublishData? {
        return lifecycleHelper.viewModel.routeData.publishData
    }
}
