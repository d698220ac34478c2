/*
 * Adds a second batch of route registrations, each binding a feature controller class to the
 * integer ids it is reached by. Every call hands the inherited registry an int array of MessageIds
 * and ToolbarItemIds constants, then an int array of NotificationIds and ToolbarMenuIds constants
 * or null, then the controller class. registerAll runs the base class's registerControllers before
 * registerControllers2, so the base batch is always registered first. Several notification ids are
 * listed for more than one controller. No message or toolbar item constant is named twice in this
 * batch.
 */
package app.camera2;

import com.meltabex.homepage.SKHomePageController;
import com.alrivik.feature.account.SKAccountController;
import com.alrivik.feature.aichat.AICaptureConfirmationController;
import com.alrivik.feature.aichat.crop.AICameraCropController;
import com.alrivik.feature.answer.graffiti.ShareGraffitiController;
import com.alrivik.feature.selsara.util.ClearStackHelperController;
import com.alrivik.feature.selsara.window.AssetsAddProgressController;
import com.alrivik.feature.filepicker.FilePickerController;
import com.alrivik.feature.filepicker.camera.QFilePickerController;
import com.alrivik.feature.filepicker.camera.image.PhotoPreCtrl;
import com.alrivik.feature.heartrate.HeartRateDetectController;
import com.alrivik.feature.qrcode.QrCodeController;
import com.alrivik.feature.study.compass.CompassCameraWindowController;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.edit.CyleRioController;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftController;
import com.alrivik.feature.study.edit.crop.PaperCropController;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewController;
import com.alrivik.feature.study.edit.sign.edit.SignEditController;
import com.alrivik.feature.study.edit.sign.write.SignWriteNameController;
import com.alrivik.feature.study.edit.watermark.RemoveMarkController;
import com.alrivik.feature.study.imagepicker.ImagePickerController;
import com.alrivik.feature.study.imagepicker.folder.FolderSelectController;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.certificate.dialog.CertificatePurchaseController;
import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindowController;
import com.alrivik.feature.study.main.certificate.task.crop.SelfieCropController;
import com.alrivik.feature.study.main.commonweb.CommonWebViewResultController;
import com.alrivik.feature.study.main.detector.image.longcrop.LongImageCropController;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewController;
import com.alrivik.feature.study.main.detector.image.webview.WebViewImageController;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditController;
import com.alrivik.feature.study.main.oralcalculation.sample.CalculationSampleController;
import com.alrivik.feature.study.main.paint.PaintRemoveController;
import com.alrivik.feature.study.main.calvebex.edit.CalveBexEditWindowController;
import com.alrivik.feature.study.main.practice.QuesEditController;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.feature.study.main.restoration.RestorationController;
import com.alrivik.feature.study.main.standard.CommonCameraResultController;
import com.alrivik.feature.study.main.translation.TranslationResultController;
import com.alrivik.feature.study.main.translation.outline.TransOutlineController;
import com.alrivik.feature.study.main.universal.common.CommonWordResultController;
import com.alrivik.feature.study.main.universal.result.UniversalResultController;
import com.alrivik.feature.study.main.weblongpic.WebLongPicController;
import com.alrivik.feature.study.main.wordresult.WordResultPrepareController;
import com.alrivik.feature.study.pdf.setting.PDFSettingController;
import com.alrivik.feature.study.result.CameraResultViewController;
import com.alrivik.feature.study.share.loading.ScanLoadingPrepareController;
import com.alrivik.feature.study.share.nozip.PdfFileNoCompressController;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickController;
import com.alrivik.feature.study.shareexport.CameraShareExportController;
import com.alrivik.feature.wximport.WXImportController;
import com.alrivik.p3dengine.RalreVanController;
import account.ids.ToolbarItemIds;
import account.ids.ToolbarMenuIds;
import message.MessageIds;
import event.NotificationIds;

/**
 * Declares no fields of its own; the registry it fills is inherited from CameraWindowRegistry,
 * since nothing here declares it.
 */
public class ControllerRouteRegistry extends CameraWindowRegistry {

    /**
     * Makes 53 register calls, one per controller class, in a fixed order. It does not call
     * registerControllers, so calling it on its own registers only this list. Most calls pass null
     * as the second array.
     */
    public void registerControllers2() {
        //controller
        registry.register(new int[]{MessageIds.msgFilePicker1, MessageIds.msgFilePicker2, MessageIds.msgFilePicker3, MessageIds.msgFilePicker4, MessageIds.msgFilePicker5, MessageIds.msgFilePicker6, MessageIds.msgFilePicker7}, new int[]{NotificationIds.notifFilePicker}, FilePickerController.class);
        // One of the few controllers whose notification array holds only ids of its own; none of
        // them is shared with another call in this method.
        registry.register(new int[]{MessageIds.msgQFilePicker1, MessageIds.msgQFilePicker2}, new int[]{NotificationIds.notifQFilePicker1, NotificationIds.notifQFilePicker2}, QFilePickerController.class);
        // Null for the second argument recurs below for every controller that is registered
        // without notification ids.
        registry.register(new int[]{MessageIds.msgImagePicker1, MessageIds.msgImagePicker2}, null, ImagePickerController.class);
        registry.register(new int[]{MessageIds.msgFolderSelect}, null, FolderSelectController.class);
        registry.register(new int[]{MessageIds.msgShareGraffiti1, MessageIds.msgShareGraffiti2}, null, ShareGraffitiController.class);
        // Three message ids route here, and its single notification id is also listed for the
        // controller registered last in this method.
        registry.register(new int[]{MessageIds.msgRalreVan1, MessageIds.msgRalreVan2, MessageIds.msgRalreVan3}, new int[]{NotificationIds.notifRalreVan}, RalreVanController.class);
        // ToolbarItemIds.itemId01 sits fourth among six MessageIds constants; both constant
        // classes are passed together in one plain int array.
        registry.register(new int[]{MessageIds.msgStudyWindow1, MessageIds.msgStudyWindow2, MessageIds.msgStudyWindow3, ToolbarItemIds.itemId01, MessageIds.msgStudyWindow4, MessageIds.msgStudyWindow5, MessageIds.msgStudyWindow6}, null, StudyWindowController.class);
        registry.register(new int[]{MessageIds.msgCameraCrop, ToolbarItemIds.itemId04}, null, CameraCropController.class);
        // Alternates message ids and toolbar item ids: msgCameraResultView1, itemId20,
        // msgCameraResultView2, itemId32.
        registry.register(new int[]{MessageIds.msgCameraResultView1, ToolbarItemIds.itemId20, MessageIds.msgCameraResultView2, ToolbarItemIds.itemId32}, null, CameraResultViewController.class);
        registry.register(new int[]{MessageIds.msgCommonWebViewResult}, null, CommonWebViewResultController.class);
        registry.register(new int[]{MessageIds.msgCertificatePurchase1, MessageIds.msgCertificatePurchase2}, null, CertificatePurchaseController.class);
        // First controller registered with notifEditCommon1 to notifEditCommon3.
        // PDFExportPreviewController, SignEditController and CyleRioController list the same
        // three. RemoveMarkController lists only the first two, and RestorationController only the
        // third. A change to one of these ids therefore touches up to six registrations.
        registry.register(new int[]{MessageIds.msgPaintRemove}, new int[]{NotificationIds.notifEditCommon1, NotificationIds.notifEditCommon2, NotificationIds.notifEditCommon3}, PaintRemoveController.class);
        registry.register(new int[]{MessageIds.msgUniversalResult}, null, UniversalResultController.class);
        registry.register(new int[]{MessageIds.msgCommonWordResult}, null, CommonWordResultController.class);
        registry.register(new int[]{MessageIds.msgTransOutline}, null, TransOutlineController.class);
        registry.register(new int[]{MessageIds.msgLongImageCrop}, null, LongImageCropController.class);
        registry.register(new int[]{MessageIds.msgLongImagePreview}, null, LongImagePreviewController.class);
        registry.register(new int[]{MessageIds.msgWebViewImage}, null, WebViewImageController.class);
        // Registers three notification ids that appear in no other call in this method.
        registry.register(new int[]{MessageIds.msgAssetsAddProgress}, new int[]{NotificationIds.notifAssetsAddProgress1, NotificationIds.notifAssetsAddProgress2, NotificationIds.notifAssetsAddProgress3}, AssetsAddProgressController.class);
        registry.register(new int[]{MessageIds.msgPdfExportPreview}, new int[]{NotificationIds.notifEditCommon1, NotificationIds.notifEditCommon2, NotificationIds.notifEditCommon3}, PDFExportPreviewController.class);
        // Lists its own notifRemoveMark ahead of the shared edit notifications and leaves out
        // notifEditCommon3.
        registry.register(new int[]{MessageIds.msgRemoveMark}, new int[]{NotificationIds.notifRemoveMark, NotificationIds.notifEditCommon1, NotificationIds.notifEditCommon2}, RemoveMarkController.class);
        registry.register(new int[]{MessageIds.msgSignWriteName}, null, SignWriteNameController.class);
        // Same three shared edit notifications as PaintRemoveController and
        // PDFExportPreviewController, in the same order.
        registry.register(new int[]{MessageIds.msgSignEdit}, new int[]{NotificationIds.notifEditCommon1, NotificationIds.notifEditCommon2, NotificationIds.notifEditCommon3}, SignEditController.class);
        registry.register(new int[]{MessageIds.msgAntiTheft1, MessageIds.msgAntiTheft2}, null, AntiTheftController.class);
        // CyleRioController has the longest notification list, including notifCommon1 and
        // notifCommon2, which are also registered for SKAccountController and
        // SKHomePageController.
        registry.register(new int[]{MessageIds.msgCyleRio, ToolbarItemIds.itemId13, ToolbarItemIds.itemId19}, new int[]{NotificationIds.notifCommon1, NotificationIds.notifCyleRio1, NotificationIds.notifCommon2, NotificationIds.notifCyleRio2, NotificationIds.notifCyleRio3, NotificationIds.notifCyleRio4, NotificationIds.notifEditCommon1, NotificationIds.notifEditCommon2, NotificationIds.notifEditCommon3, NotificationIds.notifCyleRio5, NotificationIds.notifCyleRio6, NotificationIds.notifCyleRio7}, CyleRioController.class);
        // Four message ids and no notifications; none of the four is a toolbar id.
        registry.register(new int[]{MessageIds.msgPaperCrop1, MessageIds.msgPaperCrop2, MessageIds.msgPaperCrop3, MessageIds.msgPaperCrop4}, null, PaperCropController.class);
        registry.register(new int[]{MessageIds.msgPdfSetting}, null, PDFSettingController.class);
        registry.register(new int[]{MessageIds.msgLicenseCardEdit1, MessageIds.msgLicenseCardEdit2}, null, LicenseCardEditController.class);
        registry.register(new int[]{MessageIds.msgCalculationSample}, null, CalculationSampleController.class);
        registry.register(new int[]{MessageIds.msgCertificateEdit1, MessageIds.msgCertificateEdit2}, null, CertificateEditWindowController.class);
        registry.register(new int[]{MessageIds.msgCalveBexEdit}, null, CalveBexEditWindowController.class);
        registry.register(new int[]{MessageIds.msgPhotoPre}, null, PhotoPreCtrl.class);
        registry.register(new int[]{MessageIds.msgWordResultPrepare}, null, WordResultPrepareController.class);
        // The only call whose whole notification array is a single shared id, notifEditCommon3.
        registry.register(new int[]{MessageIds.msgRestoration}, new int[]{NotificationIds.notifEditCommon3}, RestorationController.class);
        registry.register(new int[]{MessageIds.msgCommonCameraResult}, null, CommonCameraResultController.class);
        registry.register(new int[]{MessageIds.msgScanLoadingPrepare}, null, ScanLoadingPrepareController.class);
        registry.register(new int[]{MessageIds.msgPdfFileNoCompress}, null, PdfFileNoCompressController.class);
        registry.register(new int[]{MessageIds.msgPdfImagePick}, null, PdfImagePickController.class);
        // The longest first array in this method, with eight ids: four MessageIds constants
        // followed by four ToolbarItemIds constants.
        registry.register(new int[]{MessageIds.msgCameraShareExport1, MessageIds.msgCameraShareExport2, MessageIds.msgCameraShareExport3, MessageIds.msgCameraShareExport4, ToolbarItemIds.itemId03, ToolbarItemIds.itemId07, ToolbarItemIds.itemId08, ToolbarItemIds.itemId09}, null, CameraShareExportController.class);
        // First call whose first array holds only ToolbarItemIds. WXImportController,
        // QuesEditController, both AI controllers and SKHomePageController follow the same
        // pattern.
        registry.register(new int[]{ToolbarItemIds.itemId15, ToolbarItemIds.itemId16}, null, SelfieCropController.class);
        registry.register(new int[]{MessageIds.msgWebLongPic}, null, WebLongPicController.class);
        registry.register(new int[]{MessageIds.msgTranslationResult}, null, TranslationResultController.class);
        // Two message ids, no notifications, like most of the single-feature controllers around
        // it.
        registry.register(new int[]{MessageIds.msgClearStackHelper1, MessageIds.msgClearStackHelper2}, null, ClearStackHelperController.class);
        registry.register(new int[]{MessageIds.msgHeartRateDetect}, null, HeartRateDetectController.class);
        registry.register(new int[]{MessageIds.msgCameraRecover}, null, CameraRecoverController.class);
        // Five message ids route to this controller, the most of any call here that has no toolbar
        // ids mixed in besides FilePickerController's seven.
        registry.register(new int[]{MessageIds.msgQrCode1, MessageIds.msgQrCode2, MessageIds.msgQrCode3, MessageIds.MSG_NATIVE_QRCODE_OPEN, MessageIds.SCAN_QRCODE_FILE}, null, QrCodeController.class);
        registry.register(new int[]{MessageIds.msgCompassCamera1, MessageIds.msgCompassCamera2}, null, CompassCameraWindowController.class);
        // A single toolbar item id is the only route registered for this controller.
        registry.register(new int[]{ToolbarItemIds.itemId00}, null, WXImportController.class);
        registry.register(new int[]{ToolbarItemIds.itemId18}, null, QuesEditController.class);

        // The only call with a null first array, so SKAccountController gets nothing through the
        // first argument. Its notification array mixes NotificationIds with
        // ToolbarMenuIds.menuId08, which SKHomePageController also lists.
        registry.register(null, new int[]{NotificationIds.notifCommon1, NotificationIds.notifCommon2, ToolbarMenuIds.menuId08}, SKAccountController.class);
        // This and the next call register one toolbar item id each and no notifications.
        registry.register(new int[]{ToolbarItemIds.itemId21}, null, AICaptureConfirmationController.class);
        registry.register(new int[]{ToolbarItemIds.itemId22}, null, AICameraCropController.class);
        // SKHomePageController takes toolbar item ids as messages and mixes notification and
        // toolbar menu ids as notifications, sharing notifRalreVan with RalreVanController and the
        // common notifications with SKAccountController.
        registry.register(new int[]{ToolbarItemIds.itemId27, ToolbarItemIds.itemId29, ToolbarItemIds.itemId30, ToolbarItemIds.itemId31, ToolbarItemIds.itemId11, ToolbarItemIds.itemId12, ToolbarItemIds.itemId28}, new int[]{NotificationIds.notifCommon1, NotificationIds.notifCommon2, NotificationIds.notifRalreVan, NotificationIds.notifHomePage, ToolbarMenuIds.menuId08, ToolbarMenuIds.menuId09, ToolbarMenuIds.menuId10}, SKHomePageController.class);
    }

    /** Registers the base class's camera controllers and then this class's. */
    @Override
    public void registerAll() {
        // registerControllers2 is called nowhere else in this class, so removing this call leaves
        // only the base class's registrations.
        registerControllers();
        registerControllers2();
    }
}
