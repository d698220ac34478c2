/*
 * Handles the open-universal-result message by choosing between AI chat and the universal result
 * window. onMessage requires a remote switch to be on, the builder to hold a cache item and the
 * builder not to disable the VQA jump; only then does jumpToVQA run, and it consults a second
 * remote switch before sending the AI chat open message. Every other path goes to
 * jumpToUniversalResult, which builds a view model shared by a presenter and a window and pushes
 * that window.
 */
package com.alrivik.feature.study.main.universal.result;

import android.os.Message;

import com.uc.sdk.cms.CMSService;
import com.alrivik.chat.qk_export.FileSourceType;
import com.alrivik.chat.qk_export.MoreInputType;
import com.alrivik.feature.aichat.AIRecognitionResult;
import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.chat.core.FileData2;
import app.chat.core.LocalFile;
import app.camera.stat2.AlbumDetector;
import app.util5.StringUtils2;
import account.ids.ToolbarItemIds;
import renneto.RenneToKeys;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UniversalResultController extends BaseController {
    @Override
    public void onMessage(int message, Message msg) {
        if (message != MessageIds.MSG_OPEN_UNIVERSAL_RESULT) {
            return;
        }

        // 是否进vqa
        boolean isChatUseDietAiSubTab = Boolean.parseBoolean(CMSService.getInstance().getParamConfig("chat_universal_jump_to_vqa", "false"));
        CameraResultBuilder.QrResultBuilder builder = (CameraResultBuilder.QrResultBuilder) msg.obj;
        // The remote switch counts only when the builder holds a cache item, which jumpToVQA
        // relies on when it calls getCache().getKey().
        isChatUseDietAiSubTab = builder.getCache() != null && isChatUseDietAiSubTab;

        // When DISABLE_VQA_JUMP is true the result window opens whatever the remote switches say;
        // its default of false leaves the VQA path open.
        boolean isTangledQuestion = (Boolean) builder.getConfig(RenneToKeys.DISABLE_VQA_JUMP, false);
        if (!isTangledQuestion && isChatUseDietAiSubTab) {
            jumpToVQA(msg, builder);
        } else {
            jumpToUniversalResult(msg);
        }
    }

    private void jumpToUniversalResult(Message msg) {
        // One view model instance is given to both the presenter and the window, so both read and
        // post the same state.
        UniversalResultViewModel viewModel = new UniversalResultViewModel();
        CameraResultBuilder.QrResultBuilder builder = (CameraResultBuilder.QrResultBuilder) msg.obj;
        // The builder's text, when not null, becomes the origin URL that
        // ResultParamsBuilder.buildStatParams later reads, and there a null becomes an empty
        // string.
        if (builder.getText() != null) {
            viewModel.setOriginUrl(builder.getText());
        }
        UniversalResultPresenter presenter = new UniversalResultPresenter(
                getWindowManager(), builder, viewModel);
        AbsWindow window = new UniversalResultWindow(
                getActivity(), builder, viewModel, presenter);
        // The presenter is registered for window callbacks and its onCreate runs before the window
        // is pushed.
        window.setWindowCallBacks(presenter);
        presenter.onCreate();
        getWindowManager().pushWindow(window, false);
    }

    /**
     * Opens AI chat with the cached image as a single captured file. When the confirmation switch
     * is off, the universal result window is shown instead.
     */
    private void jumpToVQA(Message msg, CameraResultBuilder.QrResultBuilder builder) {
        // 是否进vqa
        boolean isChatUseCameraAiSubTab = "1".equals(CMSService.getInstance().getParamConfig("ai_chat_camera_enable_confirmation", "1"));
        // The switch defaults to "1", so it stays on unless the remote config returns another
        // value.
        if (isChatUseCameraAiSubTab) {
            String cacheId = builder.getCache().getKey();
            // SCAN_COUNT defaults to 0, and INDICES and LABEL_MAP may be null. QUERY_FROM is used
            // twice, as the result title and to choose between camera and album source.
            int scanCount = (Integer) builder.getConfig(RenneToKeys.SCAN_COUNT, 0);
            final String path = builder.getConfig(RenneToKeys.QUERY_FROM, null);
            int[] size = builder.getConfig(RenneToKeys.INDICES, null);
            Map labelMap = builder.getConfig(RenneToKeys.LABEL_MAP, null);
            AIRecognitionResult result = new AIRecognitionResult();
            List<LocalFile> files = new ArrayList<>();
            // Text resolved for the cache id becomes the file's content, and a blank or null
            // result falls back to an empty string.
            String question = CyleRioUtils.resolveCacheText(cacheId);
            String content = StringUtils2.isNotBlank(question) ? question : "";
            LocalFile file = new LocalFile(content, cacheId, null, AlbumDetector.isCameraSource(path) ? FileSourceType.CAMERA : FileSourceType.ALBUM, null, null);
            files.add(file);
            result.setCount(scanCount);
            // Each open gets a fresh random UUID as the file data id, with the single file wrapped
            // as a capture input.
            FileData2 fileData2 = new FileData2(UUID.randomUUID().toString(), MoreInputType.CAPTURE, files, true);
            result.setPayload(fileData2);
            result.setIndices(size);
            result.setLabelMap(labelMap);
            result.setTitle(path);
            result.setLabel(AIChatStatConstants.CommonCamera.getString());
            EventDispatcher.getInstance().sendMessage(ToolbarItemIds.MSG_OPEN_AI_CHAT, 0,0, result);
        } else {
            jumpToUniversalResult(msg);
        }
    }

    @Override
    public void onNotification(int i, Message message) {

    }
}
