/*
 * Drives avatar changes from a chooser dialog, through permission requests and the camera or
 * gallery activity, into an edit window run by AvatarEditPresenter, and also opens the personal
 * settings window. MSG_CROP_AVATAR stores a JS ResultCallback and uses the "default" entry, while
 * MSG_PICK_IMAGE stores a ValueCallback and uses the "group" entry. The entry picks the activity
 * request code, and onActivityResult maps that code back to the entry when it opens the edit page.
 * The edit presenter reports back through MSG_AVATAR_PATH and MSG_SET_UPLOADING, which answer the
 * JS callback, clear both callbacks and close the edit page.
 */
package com.alrivik.feature.personal.mianpage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.widget.Toast
import com.bririlin.browser.R
import com.uc.base.jssdk.JSApiResult
import com.alrivik.base.system.FileUriHelper
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.personal.mianpage.model.PersonalNicknameChecker
import com.alrivik.feature.personal.mianpage.view.PersonalEditAvatarPageWindow
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow
import com.alrivik.feature.setting.view.widget.SelectItemDialog
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.Environment2
import com.alrivik.ui.base.environment.WindowEnvironment
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import com.ui.edittext.ContextMenuItem
import app.context2.AppContextHolder
import message.MessageIds
import event.NotificationIds
import app.personal.BitmapUtil
import app.jssdk.ResultCallback
import org.json.JSONObject
import photofile.FileNameGenerator
import java.util.ArrayList

class ImPersonalAvatarController : BaseController(), WindowCallbacks {
    /**
     * Set by MSG_CROP_AVATAR and cleared by dispose() or after a failed camera start. A cancelled
     * pick leaves it in place until the next request overwrites it.
     */
    private var jsCallback: ResultCallback? = null
    private var mPersonalSettingPage: PersonalIMPageWindow? = null
    private var mPersonalEditAvatarPage: PersonalEditAvatarPageWindow? = null
    private var mEditAvatarPagePresenter: PersonalEditAvatarPresenter? = null
    private var mSettingPagePresenter: PersonalSettingPresenter? = null
    /**
     * Output URI of the pending camera capture. onActivityResult decodes the photo from this URI
     * and does not read the result Intent for the camera codes.
     */
    private var mPhotoUri: Uri? = null
    /**
     * Set by MSG_PICK_IMAGE and copied into the PickResult of each new edit page, so it must be
     * set before the page opens. dispose() clears it.
     */
    private var confirmCallback: ValueCallback<*>? = null


    companion object{
        /**
         * The two plain codes serve both as item ids in the cropAvatar dialog and as activity
         * request codes. The *_GROUP codes are used only as request codes for the "group" entry.
         */
        private const val ID_UPDATE_AVATAR_PHOTO = 1002
        const val CROP_AVATAR_ENTRY_KEY = "crop_avatar_entry"
        const val CROP_AVATAR_ENTRY_GROUP = "group"
        const val CROP_AVATAR_ENTRY_DEFAULT = "default"

        private const val ID_UPDATE_AVATAR_PHOTO_GROUP = 1003

        private const val ID_UPDATE_AVATAR_WALL_PAPER = 2003
        private const val ID_UPDATE_AVATAR_WALL_PAPER_GROUP = 2004
    }

    override fun onWindowExitEvent(immediately: Boolean) {
        windowManager.exitWindow(immediately)
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        // Acts only on key release, so the down event of the same press returns false. keyEvent is
        // asserted non-null only once the window and key-code checks pass.
        if (window != null && keyCode == KeyEvent.KEYCODE_BACK
            && keyEvent!!.action == KeyEvent.ACTION_UP
        ) {
            onWindowExitEvent(true)
            return true
        }
        return false
    }

    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        when (state.toInt()) {
            // Refresh the account info shown on the settings page
            17 -> {
                // Acts only for the settings window and only while logged in. The presenter
                // reloads first, and then an AccountInfoFetchTask for the same presenter is handed
                // to ThreadManager.execute.
                if (window != null && window === mPersonalSettingPage && AccountManager.getInstance().isLogin()) {
                    mSettingPagePresenter?.let {
                        it.reloadAccountInfo()
                        ThreadManager.execute(AccountInfoFetchTask(it))
                    }
                }
            }
        }
    }

    override fun popBackgroundWindow(window: AbsWindow) {
    }

    override fun onGetViewBehind(view: View?): View {
        // Requires env to be a WindowEnvironment, or the cast throws.
        val windowEnv = env as WindowEnvironment
        return windowEnv.windowManager.getWindowBehind(windowEnv.windowManager.currentWindow)
    }

    override fun onCreate(environment: Environment2?) {
        super.onCreate(environment)
    }

    /**
     * Drops both callbacks so a later request cannot be answered through a stale one.
     */
    private fun dispose() {
        jsCallback = null
        confirmCallback = null
    }

    override fun onNotification(notification: Int, message: Message?) {
        when (notification) {
            NotificationIds.ACCOUNT_UPDATED -> {
            }
        }
    }

    /**
     * Builds a fresh edit window and AvatarEditPresenter, binds them, then pushes the window with
     * animation. If the existing edit window is already the top window, nothing happens, so a
     * repeated result does not stack a second copy.
     */
    private fun openPersonalAvatarPage(
        photoPath: String,
        srcBitmap: Bitmap?,
        entry: String,
    ) {
        if (mPersonalEditAvatarPage != null) {
            if (windowManager.currentWindow !== mPersonalEditAvatarPage) {
                mPersonalEditAvatarPage = PersonalEditAvatarPageWindow(context)
                mPersonalEditAvatarPage!!.setWindowCallBacks(this)
                mEditAvatarPagePresenter = AvatarEditPresenter(context)
                mPersonalEditAvatarPage!!.setPresenter(mEditAvatarPagePresenter)
                val param = PickResult()
                param.setCallback(confirmCallback)
                param.setFilePath(entry)
                // onPickResult must come before the page can call setAvatarBitmap, since
                // AvatarEditPresenter reads the entry tag and confirmCallback from this
                // PickResult.
                mEditAvatarPagePresenter?.onPickResult(param)
                mEditAvatarPagePresenter?.bindWindow(mPersonalEditAvatarPage)
                // Gallery results pass a null bitmap and load from the path. Camera results show
                // the decoded bitmap, unless decoding returned null.
                if (srcBitmap == null) {
                    mEditAvatarPagePresenter?.setAvatarUrl(photoPath)
                } else {
                    mEditAvatarPagePresenter?.showAvatar(srcBitmap)
                }
                (env as WindowEnvironment).windowManager.pushWindow(mPersonalEditAvatarPage,
                    true)
            }
        } else {
            mPersonalEditAvatarPage = PersonalEditAvatarPageWindow(context)
            mPersonalEditAvatarPage!!.setWindowCallBacks(this)
            mEditAvatarPagePresenter = AvatarEditPresenter(context)
            mPersonalEditAvatarPage!!.setPresenter(mEditAvatarPagePresenter)
            val param = PickResult()
            param.setCallback(confirmCallback)
            param.setFilePath(entry)
            mEditAvatarPagePresenter?.onPickResult(param)
            mEditAvatarPagePresenter?.bindWindow(mPersonalEditAvatarPage!!)
            if (srcBitmap == null) {
                mEditAvatarPagePresenter?.setAvatarUrl(photoPath)
            } else {
                mEditAvatarPagePresenter?.showAvatar(srcBitmap)
            }
            (env as WindowEnvironment).windowManager.pushWindow(mPersonalEditAvatarPage,
                true)
        }
    }

    /**
     * Follows the same pattern as the edit page. A settings window already on top is kept;
     * otherwise a new window and PersonalSettingPresenter replace the old references before the
     * push.
     */
    private fun openPersonalSettingPage() {
        if (mPersonalSettingPage != null) {
            if (windowManager.currentWindow !== mPersonalSettingPage) {
                mPersonalSettingPage = PersonalIMPageWindow(context)
                mPersonalSettingPage!!.setWindowCallBacks(this)
                mSettingPagePresenter = PersonalSettingPresenter(
                    context!!,
                    windowManager
                )
                mPersonalSettingPage!!.setPresenter(mSettingPagePresenter)
                accessAccountSettings()
                (env as WindowEnvironment).windowManager.pushWindow(mPersonalSettingPage,
                    true)
            }
        } else {
            mPersonalSettingPage = PersonalIMPageWindow(context)
            mPersonalSettingPage!!.setWindowCallBacks(this)
            mSettingPagePresenter = PersonalSettingPresenter(
                context!!,
                windowManager
            )
            mPersonalSettingPage!!.setPresenter(mSettingPagePresenter)
            accessAccountSettings()
            (env as WindowEnvironment).windowManager.pushWindow(mPersonalSettingPage,
                true)
        }
    }

    /**
     * Binds the page to the presenter, then fills in avatar, nickname and signature from the
     * cached account. If no account info is cached, nothing is filled.
     */
    private fun accessAccountSettings() {
        mSettingPagePresenter?.let {
            it.view = mPersonalSettingPage
            val currentAccount = AccountManager.getInstance().getAccountInfo()
            if (currentAccount != null) {
                it.updateAvatar(currentAccount)
                it.updateNickName(currentAccount)
                it.updateSignature(currentAccount)
            }
        }
    }

    /**
     * Clears the references and exits only when the edit page is the top window. Otherwise the
     * call does nothing and both references stay.
     */
    private fun removePersonalAvatarPage() {
        if (mPersonalEditAvatarPage === windowManager.currentWindow) {
            mPersonalEditAvatarPage = null
            mEditAvatarPagePresenter = null
            windowManager.exitWindow(true)
        }
    }

    /**
     * Only forgets the window and the presenter; no window is exited here.
     */
    private fun removePersonalSettingPage() {
        mPersonalSettingPage = null
        mSettingPagePresenter = null
    }

    /**
     * When storage permission is granted, opens the system picker for any image type. The entry
     * selects the request code so that onActivityResult resumes the right flow. On denial the
     * lambda does nothing.
     */
    private fun startToPickPhotoFromGallery(entry: String) {
        PermissionsUtil.requestStoragePermissionWithScene(ValueCallback { granted ->
            if (granted) {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                activity!!.startActivityForResult(intent, if (entry == CROP_AVATAR_ENTRY_GROUP) ID_UPDATE_AVATAR_WALL_PAPER_GROUP else ID_UPDATE_AVATAR_WALL_PAPER)
            }
        },
            true,
            ResourceUtil.getString(R.string.permission_dialog_denied_content_picture),
            "Account_AvatarWallPaper",
            StorageScene.AVATAR_PHOTO)
    }

    /**
     * Asks for the camera permission first and for storage only after that. takePhoto runs only
     * when both are granted, and a camera denial shows the denied-permission dialog for CAMERA.
     */
    private fun startToTakePhoto(entry: String) {
        val deniedPermissionArr = arrayOf(Manifest.permission.CAMERA)
        PermissionsUtil.requestCameraPermission(ValueCallback { granted ->
            if (granted) {
                PermissionsUtil.requestStoragePermissionDeprecated(ValueCallback { granted ->
                    if (granted) {
                        takePhoto(entry)
                    }
                },
                    true,
                    ResourceUtil.getString(R.string.permission_dialog_denied_content_avatar),
                    "Account_AvatarPhoto")
            } else {
                PermissionsUtil.showDeniedDialogWithText(AppContextHolder.getAppContext(),
                    ResourceUtil.getString(R.string.permission_group_camera),
                    "",
                    deniedPermissionArr,
                    "Account_AvatarPhoto")
            }
        },
            true,
            ResourceUtil.getString(R.string.permission_dialog_camera_title),
            String.format(ResourceUtil.getString(R.string.permission_dialog_camera_content), "修改头像功能"),
            "Account_AvatarPhoto")
    }

    private fun takePhoto(entry: String) {
        try {
            // The file name is the current time in milliseconds plus .jpg, so captures made in
            // different milliseconds get distinct names.
            val filePath = FileNameGenerator.buildFilePath("${System.currentTimeMillis()}.jpg")
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Stored before the camera is launched so that onActivityResult can locate the
            // capture.
            mPhotoUri = FileUriHelper.createUri(activity, intent, filePath, true, true)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
            activity!!.startActivityForResult(intent, if (entry == CROP_AVATAR_ENTRY_GROUP) ID_UPDATE_AVATAR_PHOTO_GROUP else ID_UPDATE_AVATAR_PHOTO)
        } catch (e: Exception) {
            // Any exception here, including a null activity, ends the same way: a toast is shown,
            // UNKNOWN_ERROR goes to the JS caller and jsCallback is cleared.
            Log.e("ImPersonalAvatar", "takePhoto failed", e)
            ToastManager.getInstance().showToast("无法打开相机", Toast.LENGTH_SHORT)
            jsCallback?.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    JSONObject()
                )
            )
            jsCallback = null
        }
    }

    /**
     * Entry point for both flows. An active modify limit shows its tip and stops. Otherwise a
     * non-cancellable dialog offers camera or gallery, and the chosen handler gets the entry
     * captured by the listener lambda.
     */
    fun cropAvatar(entry: String = CROP_AVATAR_ENTRY_DEFAULT) {
        if (PersonalNicknameChecker.getInstance().isModifyLimited()) {
            ToastManager.getInstance()
                .showToast(PersonalNicknameChecker.getInstance().getLimitTips(), Toast.LENGTH_SHORT)
            return
        }
        val dataList: MutableList<UI4ItemSelectListView.ItemData> = ArrayList()
        val photo =
            UI4ItemSelectListView.ItemData(ID_UPDATE_AVATAR_PHOTO, "scan.png", ResourceUtil.getString(R.string.camera))
        val album = UI4ItemSelectListView.ItemData(ID_UPDATE_AVATAR_WALL_PAPER,
            "account_photo_album.png",
            ResourceUtil.getString(R.string.wall_paper))
        dataList.add(photo)
        dataList.add(album)
        val dialog = SelectItemDialog(AppContextHolder.getAppContext(), false, UI4SmallSelectItemView::class.java)
        dialog.setItems(dataList, -1)
        dialog.setCancelable(false)
        dialog.setOnItemSelectListener { selectItemId ->
            when (selectItemId) {
                ID_UPDATE_AVATAR_PHOTO -> startToTakePhoto(entry)
                ID_UPDATE_AVATAR_WALL_PAPER -> startToPickPhotoFromGallery(entry)
                else -> {
                }
            }
        }
        dialog.show()
    }

    override fun onMessage(msgType: Int, message: Message?) {
        when (msgType) {
            MessageIds.MSG_CROP_AVATAR -> {
                // A message without a ResultCallback still opens the dialog and keeps any earlier
                // jsCallback.
                if (message?.obj is ResultCallback) {
                    jsCallback = message.obj as ResultCallback
                }
                cropAvatar()
            }
            MessageIds.MSG_PICK_IMAGE -> {
                // A message without a ValueCallback still opens the "group" flow and keeps any
                // earlier confirmCallback.
                if (message?.obj is ValueCallback<*>) {
                    confirmCallback = message.obj as ValueCallback<*>
                }
                cropAvatar(CROP_AVATAR_ENTRY_GROUP)
            }
            MessageIds.MSG_SET_UPLOADING -> {
                if (message?.obj is Boolean) {
                    val uploading = message.obj as Boolean
                }
                // Whatever the flag says, the edit page is closed if it is the top window.
                removePersonalAvatarPage()
            }
            MessageIds.MSG_AVATAR_PATH -> {
                // A path such as <cacheDir>/avatar_tmp/avatar.jpeg is returned as {"path": ...}
                // with status OK. An empty path skips the reply, and because dispose() still runs,
                // that JS caller never gets a result.
                if (message?.obj is String && (message.obj as String).isNotEmpty()) {
                    val resultJson = JSONObject()
                    try {
                        resultJson.put("path", message.obj)
                        jsCallback?.onResult(
                            JSApiResult(
                                JSApiResult.JsResultStatus.OK,
                                resultJson
                            )
                        )
                    } catch (e: Exception) {
                        jsCallback?.onResult(
                            JSApiResult(
                                JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                resultJson
                            )
                        )
                    }
                }
                // Runs for every MSG_AVATAR_PATH, whether or not a reply was sent.
                dispose()
            }
            MessageIds.MSG_OPEN_SETTING_PAGE -> openPersonalSettingPage()
            MessageIds.MSG_CLOSE_SETTING_PAGE -> removePersonalSettingPage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are dropped. Both WALL_PAPER codes resolve a file path from
        // the picked URI, and both PHOTO codes decode the capture from mPhotoUri.
        if (requestCode == ID_UPDATE_AVATAR_WALL_PAPER
            && resultCode == Activity.RESULT_OK) {
            // A picked URI that getFilePath cannot resolve is ignored.
            val filePath: String = BitmapUtil.getFilePath(context, data?.data) ?: return
            val srcPathBitmap: Bitmap? = null
            openPersonalAvatarPage(filePath, srcPathBitmap, CROP_AVATAR_ENTRY_DEFAULT)
        } else if (requestCode == ID_UPDATE_AVATAR_PHOTO
            && resultCode == Activity.RESULT_OK) {
            // If mPhotoUri is null, no page opens. If decoding returns null, the edit page loads
            // from the URI path instead.
            val srcBitmap = BitmapUtil.decodeBitmap(context, mPhotoUri)
            mPhotoUri?.let {
                openPersonalAvatarPage(it.path!!, srcBitmap, CROP_AVATAR_ENTRY_DEFAULT)
            }
        } else if (requestCode == ID_UPDATE_AVATAR_WALL_PAPER_GROUP
            && resultCode == Activity.RESULT_OK) {
            val filePath: String = BitmapUtil.getFilePath(context, data?.data) ?: return
            val srcPathBitmap: Bitmap? = null
            openPersonalAvatarPage(filePath, srcPathBitmap, CROP_AVATAR_ENTRY_GROUP)
        }
        // This is a separate if rather than another else-if, but the four codes are distinct, so
        // only one branch runs per result.
        if (requestCode == ID_UPDATE_AVATAR_PHOTO_GROUP
            && resultCode == Activity.RESULT_OK) {
            val srcBitmap = BitmapUtil.decodeBitmap(context, mPhotoUri)
            mPhotoUri?.let {
                openPersonalAvatarPage(it.path!!, srcBitmap, CROP_AVATAR_ENTRY_GROUP)
            }
        }
    }

    override fun onContextMenuShow() {
    }

    override fun onContextMenuHide() {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem?, tag: Any?) {
    }
}
