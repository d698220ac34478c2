/*
 * Hands a finished set of captured images to AI chat by dispatching an event. submitResults picks
 * one of two routes. When exactly one image is submitted and the CMSService confirmation flag is
 * "1", it dispatches ToolbarItemIds.itemId21 with an AIRecognitionResult holding one local file
 * and the current frame size. Otherwise it collects the images whose cached file exists into
 * ChatOpenParams and dispatches MessageIds.CAMERA_CHAT_OPEN. The stat constant stored by
 * reportStat sets the label or tag on both routes, and the photo, removal, results and session
 * callbacks do nothing here.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.Nullable;

import app.camera.stat2.AlbumDetector;
import app.capture.CaptureItem;
import app.chat.core.ChatOpenParams;
import app.chat.core.FileData2;
import app.chat.core.LocalFile;
import app.util5.StringUtils2;
import app.scan.vmodel.ExtendedViewModelHub;

import com.uc.sdk.cms.CMSService;
import com.alrivik.chat.config.BizId;
import com.alrivik.chat.qk_export.FileSourceType;
import com.alrivik.chat.qk_export.MoreInputType;
import com.alrivik.feature.aichat.AIRecognitionResult;
import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.standard.ImageItem2;

import message.EventDispatcher;
import message.MessageIds;
import app.fileio2.FileUtils2;
import renneto.RenneToKeys;
import account.ids.ToolbarItemIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AiChatCameraSender implements AiChatDelegate {
    /**
     * Written only by reportStat and null until then. While null, the single-image route labels
     * with MidCamera and the multi-image route tags with Camera.
     */
    private AIChatStatConstants statConstants;
    /**
     * Supplies the CameraControlVModel used for the frame size and the host value read under
     * RenneToKeys.EXTRA_KEY on both routes.
     */
    protected final ExtendedViewModelHub serviceContext;

    public AiChatCameraSender(ExtendedViewModelHub extendedViewModelHub) {
        this.serviceContext = extendedViewModelHub;
    }

    @Override // com.alrivik.feature.study.main.ai.AiChatDelegate
    public boolean endSession() {
        // Always returns false, since this sender keeps no session state of its own.
        return false;
    }

    @Override // com.alrivik.feature.study.main.ai.AiChatDelegate
    public void onPhotoTaken(CaptureItem captureItem) {
    }

    @Override // com.alrivik.feature.study.main.ai.AiChatDelegate
    public void removePhotos(List<CaptureItem> list) {
    }

    @Override // com.alrivik.feature.study.main.ai.AiChatDelegate
    public void showResults(List<CaptureItem> list, String str) {
    }

    @Override // com.alrivik.feature.study.main.ai.AiChatDelegate
    public boolean submitResults(List<ImageItem2> list, String title, Map<Object, Integer> labelMap) {
        // The default "1" applies when the parameter is absent, so confirmation is on unless
        // configured off. The same flag also forces the upload flag true on the multi-image route.
        boolean equals = "1".equals(CMSService.getInstance().getParamConfig("ai_chat_camera_enable_confirmation", "1"));
        // Example: one image with the flag "1" takes this branch, while two images, or one image
        // with the flag "0", go to the else branch.
        if (list.size() == 1 && equals) {
            AIRecognitionResult aIRecognitionResult = new AIRecognitionResult();
            ImageItem2 imageItem2 = list.get(0);
            ArrayList arrayList = new ArrayList();
            String resolveCacheText = CyleRioUtils.resolveCacheText(imageItem2.cacheKey);
            FileSourceType fileSourceType = AlbumDetector.isCameraSource(imageItem2.sourceFrom) ? FileSourceType.CAMERA : FileSourceType.ALBUM;
            // A blank resolved path is replaced by the empty string. Unlike the else branch, this
            // route never checks that the file exists, so the single item is always sent.
            if (!StringUtils2.isNotBlank(resolveCacheText)) {
                resolveCacheText = "";
            }
            LocalFile localFile = new LocalFile(resolveCacheText, imageItem2.cacheKey, null, fileSourceType, null, null);
            arrayList.add(localFile);
            aIRecognitionResult.setCount(imageItem2.tag);
            // Each submission gets a fresh random UUID as its id. Prepending "" turns it into a
            // String, and the upload flag here is fixed at true.
            aIRecognitionResult.setPayload(new FileData2("" + UUID.randomUUID(), MoreInputType.CAPTURE, arrayList, true));
            aIRecognitionResult.setIndices(this.serviceContext.getViewModel(CameraControlVModel.class).getFrameSize().getValue());
            aIRecognitionResult.setLabelMap(labelMap);
            aIRecognitionResult.setTitle(title);
            // Labels with the stored stat constant's string, or with MidCamera when reportStat has
            // not set one.
            aIRecognitionResult.setLabel(this.statConstants == null ? AIChatStatConstants.MidCamera.toString() : this.statConstants.getString());
            aIRecognitionResult.setSummary(this.serviceContext.getHost().getValue(RenneToKeys.EXTRA_KEY, null));
            EventDispatcher.getInstance().dispatch(ToolbarItemIds.itemId21, 0, 0, aIRecognitionResult);
        } else {
            ArrayList arrayList2 = new ArrayList();
            for (ImageItem2 imageItem22 : list) {
                String resolveCacheText2 = CyleRioUtils.resolveCacheText(imageItem22.cacheKey);
                // Only images whose resolved cache path exists on disk are included, so missing
                // files are dropped without notice and the list can end up empty.
                if (FileUtils2.exists(resolveCacheText2)) {
                    LocalFile localFile2 = new LocalFile(resolveCacheText2, imageItem22.cacheKey, null, AlbumDetector.isCameraSource(imageItem22.sourceFrom) ? FileSourceType.CAMERA : FileSourceType.ALBUM, null, null);
                    arrayList2.add(localFile2);
                }
            }
            // Example: with confirmation "1" this is true. With confirmation "0" it follows
            // ai_chat_camera_upload_direct, whose default "0" makes it false.
            boolean isConfirmedToUpload = equals || "1".equals(CMSService.getInstance().getParamConfig("ai_chat_camera_upload_direct", "0"));
            ChatOpenParams chatOpenParams = new ChatOpenParams(BizId.getAiCamera().getBizKey(), null);
            AIChatStatConstants aIChatStatConstants = this.statConstants;
            // Falls back to Camera here, not MidCamera as on the single-image route.
            chatOpenParams.setTag((aIChatStatConstants == null ? AIChatStatConstants.Camera : aIChatStatConstants).getString());
            chatOpenParams.setExtra(this.serviceContext.getHost().getValue(RenneToKeys.EXTRA_KEY, null));
            chatOpenParams.setFileData(new FileData2("" + UUID.randomUUID(), MoreInputType.CAPTURE, arrayList2, isConfirmedToUpload));
            EventDispatcher.getInstance().dispatch(MessageIds.CAMERA_CHAT_OPEN, 0, 0, chatOpenParams);
        }
        // Returns false on both routes, whatever was dispatched.
        return false;
    }

    @Override // com.alrivik.feature.study.main.ai.AiChatDelegate
    public void reportStat(@Nullable AIChatStatConstants aIChatStatConstants) {
        // Takes effect on the next submitResults, and passing null restores the default label and
        // tag.
        this.statConstants = aIChatStatConstants;
    }
}
