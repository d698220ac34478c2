/*
 * Holds the state behind a comment editor: keyboard and emoji-panel visibility, an over-limit
 * character-count hint, an optional reference image with its upload, and sending the finished
 * comment. LiveData and StateFlow fields expose state to observers, while atomic references hold
 * values that IO coroutines and the main thread share. A picked image goes into selectedImage and
 * is uploaded by doUpload, which stores the returned URLs in refImageData. submitComment later
 * reads refImageData to decide whether to attach an image, and handleCommentResult turns the
 * server result into a success broadcast or an error toast.
 */
package com.talvovex.home.comment.edit

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cms.PelreTo
import com.talvovex.home.ASActEventHelper
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.comment.common.AIUgcImagePickerHelper
import com.talvovex.home.comment.common.CommentStatTracker
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.bririlin.kmp_ai_studio.http.AIStudioCommentAddExtra
import com.bririlin.kmp_ai_studio.http.AIStudioImage
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.ui.toast.ToastManager
import commentdata.CommentDraft
import model.EmojiItem
import java.text.BreakIterator
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.popup2.KeyboardAwarePopup

/**
 * When commentViewModel is null, submitComment sends nothing but still runs its close callback and
 * stat tracking.
 */
class AIUgcCommentEditViewModel(
    private val commentViewModel: CommentViewModel?
) {
    /**
     * Flipped by toggleKeyboard: becoming true hides the soft keyboard, becoming false shows it
     * again.
     */
    private val keyboardShown = MutableLiveData(false)
    val keyboardShownLive: LiveData<Boolean> get() = keyboardShown

    // 编辑框内评论字数提示，默认为空，超出上限时显示
    private val commentCountText = MutableLiveData("")
    val commentCountTextLive: LiveData<String> get() = commentCountText

    /**
     * Handed to KeyboardAwarePopup in showEmojiPanel; getKeyboardState treats 0 and values above 0
     * differently.
     */
    private val keyboardStateValue = MutableLiveData(0)
    val keyboardStateLive: LiveData<Int> get() = keyboardStateValue

    // 表情面板
    private val emojiList: MutableLiveData<ArrayList<EmojiItem>> = MutableLiveData(arrayListOf())
    val emojiListLive: LiveData<ArrayList<EmojiItem>> get() = emojiList

    /**
     * Moves from UnSelect to Uploading(url), then to UploadSuccess or UploadFail; reset returns it
     * to UnSelect.
     */
    private val uploadState: MutableLiveData<UploadState> = MutableLiveData(UploadState.UnSelect)
    val uploadStateLive: LiveData<UploadState> get() = uploadState

    /**
     * Passed to the upload helper as its progress sink.
     */
    private val refImageProgress = MutableStateFlow<Float>(0f)
    val refImageProgressFlow: StateFlow<Float> get() = refImageProgress

    /**
     * Set only after a successful upload and cleared by reset; atomic because doUpload writes it
     * from an IO coroutine.
     */
    private val refImageData = AtomicReference<RefImageData?>(null)
    /**
     * Kept so reUploadRefImage can retry the same picked image.
     */
    private val selectedImage = AtomicReference<ImagePickerItem?>(null)

    // 图片上传是否成功
    private val uploadSuccess = MutableLiveData(false)
    val uploadSuccessLive: LiveData<Boolean> get() = uploadSuccess

    val requestId = AtomicReference<String?>(null)

    /**
     * Only read here, by getKeyboardState; callers change it.
     */
    val keyboardToggleCount = AtomicInteger(0)

    /**
     * Counts user-perceived characters rather than UTF-16 units, so "e" followed by a combining
     * accent counts as 1, not 2. Null or empty input gives 0.
     */
    private fun countCharacters(s: String?): Int {
        if (s.isNullOrEmpty()) return 0
        val bi = BreakIterator.getCharacterInstance()
        bi.setText(s)
        var count = 0
        while (bi.next() != BreakIterator.DONE) {
            count++
        }
        return count
    }

    /**
     * Value 0 with a toggle count above 0 gives DOWN; a value above 0 with a count of 0 gives UP;
     * anything else, including a null value or value 0 with count 0, gives OTHER.
     */
    fun getKeyboardState(): KeyboardState {
        if (keyboardStateLive.value != null && keyboardStateLive.value == 0 && keyboardToggleCount.get() > 0) {
            return KeyboardState.DOWN
        }
        if (keyboardStateLive.value != null && keyboardStateLive.value!! > 0 && keyboardToggleCount.get() == 0) {
            return KeyboardState.UP
        }
        return KeyboardState.OTHER
    }

    /**
     * The hint appears only above the limit: 305 characters with the default limit of 300 posts
     * "305/300", while exactly 300 posts an empty string. postValue lets this run off the main
     * thread.
     */
    fun updateCommentCount(comment: String?) {
        val characterCount = countCharacters(comment)
        val maxCount =
            PelreTo.getInt("ai_ugc_comment_char_max_count", 300)
        val maxCountText = PelreTo.getInt("ai_ugc_comment_char_max_count", 300)
        if (characterCount > maxCount) {
            commentCountText.postValue("$characterCount/$maxCount")
        } else {
            commentCountText.postValue("")
        }
    }

    /**
     * Uses the value setter, so it must run on the main thread; upload progress and uploadSuccess
     * are left as they are.
     */
    fun reset() {
        uploadState.value = UploadState.UnSelect
        refImageData.set(null)
        selectedImage.set(null)
    }

    /**
     * Each call builds a new popup, and the height LiveData is attached after it is shown.
     */
    fun showEmojiPanel(activity: Activity?) {
        val popup = KeyboardAwarePopup(activity)
        popup.show()
        popup.setHeightLiveData(keyboardStateValue)
    }

    /**
     * Returns without feedback when there is neither text nor an uploaded image, so an image-only
     * comment is allowed.
     */
    fun submitComment(content: String?, closeCallBack: () -> Unit) {
        val imageData = refImageData.get()
        if (content.isNullOrEmpty() && imageData == null) {
            return
        }
        val characterCount = countCharacters(content)

        // The limit here is the same CMS value used by updateCommentCount, so the two checks agree.
        val maxCount = PelreTo.getInt("ai_ugc_comment_char_max_count", 300)
        // Over the limit the user gets a toast and the editor stays open, because closeCallBack is
        // not reached.
        if (characterCount > maxCount) {
            ToastManager.getInstance().showToast("评论最多输入${maxCount}字", Toast.LENGTH_SHORT)
            return
        }
        // The CDN URL wins over the material URL; if both are missing the comment is sent without
        // an image even when refImageData is set.
        val cdnUrl = imageData?.cdnUrl ?: imageData?.materialUrl ?: ""
        val materialId = imageData?.materialId ?: ""
        val imgSize = 228f
        // Height is fixed at 228 and width is 228 divided by the ratio string, so ratio "2" gives
        // 114×228. A non-numeric ratio falls back to 228×228, and a blank or null ratio leaves
        // width and height null.
        val arWidthHeight = imageData?.ratio?.let { ar ->
            runCatching {
                if (ar.isNotBlank()) {
                    val wh = 228f / ar.toFloat()
                    if (wh == 0f) Pair(imgSize, imgSize) else Pair(wh, imgSize)
                } else null
            }.getOrDefault(Pair(imgSize, imgSize))
        }
        // The two branches differ only in whether images_v2 carries the one-image list or null.
        if (cdnUrl.isNotBlank()) {
            val imgList = listOf(
                AIStudioImage(
                    url = cdnUrl,
                    width = arWidthHeight?.first?.toInt(),
                    height = arWidthHeight?.second?.toInt(),
                    resource_id = materialId,
                    resource_biz = "ai_studio_cmt"
                )
            )
            // The result arrives through this callback; the editor has already been closed by
            // then.
            commentViewModel?.postCommentTo(
                requestId.get(),
                CommentDraft(
                    content ?: "",
                    AIStudioCommentAddExtra(
                        user_type = "login_user",
                        from = "user",
                        images_v2 = imgList,
                    )
                )
            ) { errorCode, requestId, commentId ->
                handleCommentResult(
                    this@AIUgcCommentEditViewModel,
                    errorCode,
                    requestId,
                    commentId
                )

            }
        } else {
            commentViewModel?.postCommentTo(
                requestId.get(),
                CommentDraft(
                    content ?: "",
                    AIStudioCommentAddExtra(
                        user_type = "login_user",
                        from = "user",
                        images_v2 = null,
                    ),

                    )
            ) { errorCode, requestId, commentId ->
                handleCommentResult(
                    this@AIUgcCommentEditViewModel,
                    errorCode,
                    requestId,
                    commentId
                )

            }
        }
        // Runs as soon as the request is issued, not after the server answers, so errors surface
        // only as a toast.
        closeCallBack()
        CommentStatTracker.instance.onPublishClick(commentViewModel)
    }

    fun setUploadSuccess(success: Boolean) {
        uploadSuccess.postValue(success)
    }

    /**
     * Sets Uploading with the value setter on the calling thread, which must be the main thread,
     * then uploads on IO.
     */
    fun reUploadRefImage() {
        uploadState.value = UploadState.Uploading(selectedImage.get()?.url)
        CoroutineScope(Dispatchers.IO)
            .launch {
                doUpload(selectedImage.get())
            }
    }

    /**
     * On a null result, refImageData keeps its previous value. On success, refImageData is stored
     * before UploadSuccess is posted, and ratio comes from the picked item rather than from the
     * response.
     */
    private suspend fun doUpload(imagePickerItem: ImagePickerItem?) {
        val resultData = AIUgcImagePickerHelper.instance.uploadImage(imagePickerItem?.url, refImageProgress, "ai_studio_cmt", "cmt")
        if (resultData == null) {
            uploadState.postValue(UploadState.UploadFail)
            uploadSuccess.postValue(false)
        } else {
            uploadSuccess.postValue(true)
            val data = resultData.data
            refImageData.set(
                RefImageData(
                    materialId = data?.ws_gid,
                    cdnUrl = data?.material_cdn_url,
                    materialUrl = data?.material_url,
                    ratio = imagePickerItem?.ratio
                )
            )
            uploadState.postValue(UploadState.UploadSuccess)
        }
    }

    /**
     * 切换键盘显示状态
     */
    fun toggleKeyboard(editTextView: EditText?) {
        // A null value counts as false, so the first toggle sets true and hides the keyboard.
        keyboardShown.value = keyboardShown.value != true
        if (keyboardShown.value == true) {
            val imm = editTextView?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(editTextView?.windowToken, 0)
        } else {
            editTextView?.let {
                // The field is focused first so that showSoftInput has a focused view to open the
                // keyboard for.
                it.requestFocus()
                val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    /** Puts a picked emoji into the text at the cursor (replacing a selection). */
    fun setEmoji(emoji: String?, editText: EditText?) {
        if (emoji.isNullOrEmpty() || editText == null) return
        val editable = editText.text ?: return
        // Taking min and max handles a backwards selection, so 5..2 replaces 2..5. Clamping to 0
        // handles a selection of -1 when there is no cursor, in which case the emoji is inserted
        // at the start.
        val start = maxOf(0, minOf(editText.selectionStart, editText.selectionEnd))
        val end = maxOf(editText.selectionStart, editText.selectionEnd, start)
        editable.replace(start, end, emoji)
    }

    /**
     * Keeps every entry the default Paint can draw on API 23 and above. Other entries are kept
     * only at indices 0 through 20. A null array posts nothing.
     */
    fun initEmojiList(data: Array<String>?) {
        CoroutineScope(Dispatchers.IO).launch {
            val newEmojiList = arrayListOf<EmojiItem>()
            data?.let {
                for ((index, textEmoji) in it.withIndex()) {
                    val item = EmojiItem()
                    item.type = 0
                    item.text = textEmoji
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Paint().hasGlyph(textEmoji)) {
                        newEmojiList.add(item)
                        continue
                    }
                    if (index > 20) continue
                    newEmojiList.add(item)
                }
                emojiList.postValue(newEmojiList)
            }
        }
    }

    /**
     * Picking, storing the item and setting Uploading all happen on Main, and only the upload
     * itself switches to IO.
     */
    private suspend fun selectRefImage() {
        CoroutineScope(Dispatchers.IO)
            .launch {
                withContext(Dispatchers.Main) {
                    val imagePickerItem: ImagePickerItem? = AIUgcImagePickerHelper.instance.pickLocalImage() as? ImagePickerItem
                    selectedImage.set(imagePickerItem)
                    uploadState.value = UploadState.Uploading(imagePickerItem?.url)
                    withContext(Dispatchers.IO) {
                        doUpload(imagePickerItem)
                    }
                }
            }
    }

    enum class KeyboardState {
        // 键盘关闭
        DOWN,
        // 键盘展开
        UP,
        // 其他
        OTHER,
    }

    /**
     * Fields come from the upload response, except ratio, which is the picker's string and is
     * parsed only in submitComment.
     */
    data class RefImageData(
        val materialId: String?,
        val cdnUrl: String?,
        val materialUrl: String?,
        val ratio: String?,
    ) {

        override fun toString() = "RefImageData(materialId=$materialId, cdnUrl=$cdnUrl, materialUrl=$materialUrl, ratio=$ratio)"
    }

    sealed class UploadState {

        data object UnSelect : UploadState()

        /**
         * url is the local path of the image being uploaded.
         */
        data class Uploading(val url: String?) : UploadState()

        data object UploadSuccess : UploadState()

        data object UploadFail : UploadState()
    }

    /**
     * Error code 0 counts as success: it dispatches the detail data and notifies with the comment
     * counter plus one, so 7 becomes 8 and a missing counter becomes 1. Any other code shows a
     * network-error toast.
     */
    private fun handleCommentResult(manager: AIUgcCommentEditViewModel, errorCode: Int, requestId: String?, commentId: String?) {
        if (errorCode == 0) {
            ASActEventHelper.instance.dispatchCommentSuccess(manager.commentViewModel?.getDetailData())
            val data = JSONObject().apply {
                put("id", manager.commentViewModel?.getDetailData()?.id)
                put("comment_Id", commentId)
                put("commentCounter", (manager.commentViewModel?.getDetailData()?.content?.interactInfo?.commentCounter
                    ?: 0L) + 1L)
            }
            ASHomeUtil.notifyInteractInfoUpdate(data)
        } else {
            ToastManager.getInstance().showToast("网络异常，请稍后重试", Toast.LENGTH_SHORT)
        }
    }
}
