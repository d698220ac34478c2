package app.camera2;

import com.alrivik.brivanix.alinnkit.image.CombineLongImageApi;
import com.alrivik.brivanix.alinnkit.image.PaintRemoverJsApi;
import com.alrivik.brivanix.alinnkit.image.QueryClassifyJumpApi;
import com.alrivik.feature.selsara.docconversion.DocConversionJsApi;
import com.alrivik.feature.study.player.StudyPlayerJsApi;
import com.bririlin.scank.js.JSSKBaseApiHandler;
import com.uc.base.jssdk.JsSdkManager;

import app.hostapi.JSApiRegister;
import app.hostapi.JSApiRegisterApi;

/**
 * The host's JS API registry: registers the host module's own JS handlers with the JS SDK when the
 * web window's registration sequence asks for them.
 */
public class JsApiRegistrar implements JSApiRegisterApi, JSApiRegister {

    @Override
    public void registerJsHandlers() {
        JsSdkManager.getInstance().register(new String[]{
                "camera.paintremover",
        }, PaintRemoverJsApi::new);
        JsSdkManager.getInstance().register(new String[]{"camera.docConversion"}, DocConversionJsApi::new);
        JsSdkManager.getInstance().register(new String[]{
                "camera.showOcrTextEditDialog",
                "camera.dismissOcrTextEditDialog",
        }, new ImageProcessorProvider());
        JsSdkManager.getInstance().register(new String[]{
                "study.getVideoPlaybackState",
                "study.startPlayVideo",
                "study.pausePlayVideo",
                "study.hidePlayerControl",
        }, StudyPlayerJsApi::new);
        JsSdkManager.getInstance().register(new String[]{"camera.queryClassifyJump"}, QueryClassifyJumpApi::new);
        JsSdkManager.getInstance().register(new String[]{"image.combineLongImage"}, CombineLongImageApi::new);
        JsSdkManager.getInstance().register(new String[]{
                "account.getScanMemberInfo",
                "base.mtopUploadFile",
                "webturbo.setPrerenderPageLoaded",
                "base.saveFile",
                "base.saveDomToPhoto",
                "base.saveDomToPdf",
                "base.savePic",
        }, JSSKBaseApiHandler::new);
    }
}
