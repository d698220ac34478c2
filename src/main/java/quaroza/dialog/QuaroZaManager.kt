package quaroza.dialog

import android.content.res.Configuration
import android.os.Handler
import app.context2.ActivityTracker
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.base.model.fileGetFileType
import com.alrivik.feature.clouddrive.newshare.QuaroZaDialog
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import share.model.PageStatInfo
import share.model.QuaroZaParams

/**
 * Opens the cloud drive share dialog and keeps the one on screen, the theme it is shown in and
 * whether the new share version is switched on.
 */
object QuaroZaManager {

    @JvmField
    val instance: QuaroZaManager = this

    private val isNewVersion: Boolean by lazy { ShareVersionSwitchSupplier().invoke() as Boolean }

    private val mainHandler: Handler by lazy { MainHandlerSupplier().invoke() as Handler }

    private var currentDialog: QuaroZaDialog? = null

    private var currentTheme: ThemeType? = null

    /**
     * Theme asked for by the last caller; null means follow day/night mode.
     */
    val theme: ThemeType?
        get() = currentTheme

    fun setTheme(themeType: ThemeType?) {
        currentTheme = themeType
    }

    /**
     * Whether the share panel is on screen in landscape, where dialogs keep a fixed width.
     */
    val isLandscape: Boolean
        get() = ActivityTracker.getInstance().getTopActivity()?.resources?.configuration?.orientation ==
            Configuration.ORIENTATION_LANDSCAPE

    fun isEnabled(): Boolean = isNewVersion

    fun createShareData(fileModel: FileModel, pageStatInfo: PageStatInfo?): QuaroZaParams<FileModel> {
        return QuaroZaParams(list = listOf(fileModel), statInfo = pageStatInfo)
    }

    /**
     * Shares one cloud file from the player; a null theme follows day/night mode.
     */
    fun shareFile(fileModel: FileModel, pageStatInfo: PageStatInfo?, themeType: ThemeType?) {
        setTheme(themeType)
        share(createShareData(fileModel, pageStatInfo))
    }

    /**
     * Shows the share dialog for the given share data, replacing any dialog still on screen.
     */
    fun share(shareData: QuaroZaParams<out Shareable>) {
        val activity = ActivityTracker.getInstance().getTopActivity() ?: return
        dismissShareDialog()
        QuaroZaStats.setStatsContext(shareData.statInfo)
        val realTheme = theme ?: if (ResourceUtil.isNightModel()) ThemeType.NIGHT else ThemeType.DAY
        val dialog = QuaroZaDialog(activity, shareData, realTheme)
        currentDialog = dialog
        dialog.show()
    }

    fun dismissShareDialog() {
        currentDialog?.dismiss()
        currentDialog = null
    }

    fun clearCurrentDialog() {
        currentDialog = null
        currentTheme = null
    }

    /**
     * Drops the tips still waiting on the main thread.
     */
    fun stopPlayTips() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Icon asset of a cloud file, by its kind (folder, or the kind its name or category tells).
     */
    fun getFileIconPath(fileModel: FileModel): String {
        if (fileModel.fileType == 0) {
            return "file_type_folder.png"
        }
        val contentType = fileModel.fileName?.fileGetFileType() ?: ContentType.OTHERS
        return when (contentType) {
            ContentType.FOLDER -> "file_type_folder.png"
            ContentType.IMAGE -> "file_type_picture.png"
            ContentType.VIDEO, ContentType.VIDEO_LARGE -> "file_type_video.png"
            ContentType.AUDIO -> "file_type_music.png"
            ContentType.DOC -> "file_type_doc.png"
            ContentType.XLS -> "file_type_excel.png"
            ContentType.PPT -> "file_type_ppt.png"
            ContentType.PDF -> "file_type_pdf.png"
            ContentType.TXT -> "file_type_txt.png"
            ContentType.ARCHIVE -> "file_type_rar.png"
            ContentType.APP -> "file_type_apk.png"
            ContentType.OTHERS -> "file_type_unknown.png"
        }
    }
}
