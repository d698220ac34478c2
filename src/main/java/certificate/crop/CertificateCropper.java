/*
 * Runs or reuses a certificate-photo crop and then opens the crop window through an event message.
 * startCrop builds a cache key from the model's filter, edit and calibration choices. If the model
 * already holds quality data and that key has a cached image tag, it reports success at once.
 * Otherwise it runs a three-node chain: SelfieRemoteNode builds the request, FilterUploadNode2
 * runs, and SelfieCropNode writes the parsed results back into the model. resultCache lives on the
 * instance, so reuse only happens across calls on the same cropper.
 */
package certificate.crop;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.certificate.crop.CropInfo;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.ucweb.common.util.thread.ThreadManager;

import account.ids.ToolbarItemIds;
import app.camera.request.FilterUploadNode2;
import app.util5.StringUtils2;
import app.walle.ProcessListener;
import message.EventDispatcher;

import java.util.HashMap;

public class CertificateCropper {

    /**
     * Maps a cache key to the image tag of a finished crop; it is filled only when a chain run
     * succeeds.
     */
    private HashMap<String, String> resultCache = new HashMap<>();

    /**
     * Packs the model's size info, auxiliary crop rect and target crop rect into a CropInfo and
     * sends it as SHOW_CROP_WINDOW; isAuto becomes the mirrored flag.
     */
    private static void postCropMessage(CertificateImageInfo imageInfo, CropResultListener listener, boolean cacheTag, boolean isAuto, String imagePath) {
        CropInfo info = new CropInfo();
        info.imageSource = listener;
        info.imagePath = imagePath;
        info.sizeInfo = imageInfo.getCertificateModel().getPhotoSize().getSizeInfo();
        info.boxRatios = imageInfo.getCertificateModel().getAuxCropRect();
        info.imageTransform = imageInfo.getCertificateModel().getTargetCropRect();
        info.mirrored = isAuto;
        EventDispatcher.getInstance().sendMessage(ToolbarItemIds.SHOW_CROP_WINDOW, 0, 0, info);
    }

    public void startCrop(CertificateImageInfo imageInfo, boolean isAuto, CropResultListener listener) {
        CertificateModel model = imageInfo.getCertificateModel();
        // Two models that differ in any listed id or key give different keys, so a changed clothes
        // or hair choice forces a new remote run instead of a cache hit.
        String cacheKey = BaseFilter.getCacheKey(model.getFilterEffect().mType, model.getClothesModel().getId(),
                model.getHairModel().getId(), model.getSmileModel().getId(), model.getDravoLioModel().getColorKey(),
                model.getPoseCalibModel().getId(), model.getGazeCalibModel().getId(), model.getEmoCalibModel().getId(),
                model.getQualifyCalibModel().getId(), model.getHeadRatioCalib().getId(), model.getFaceBeautyModel().getCacheKey2(),
                model.getFaceBeautyGroup().getId());
        PaperTaskManager paperTaskManager;
        // SelfieCropNode sets quality data from the parsed response, so after a successful run the
        // next call takes this branch and can use the cache.
        if (imageInfo.getCertificateModel().getQualityData() != null) {
            String imgTagByCacheKey = resultCache.get(cacheKey);
            if (!StringUtils2.isBlank(imgTagByCacheKey)) {
                // On a cache hit the listener gets success with a null aux rect before the window
                // message is sent.
                listener.onCropResult(true, null);
                postCropMessage(imageInfo, listener, true, isAuto, imgTagByCacheKey);
            } else {
                // Node order matters: each node's output type is the next one's input, from the
                // request PaperInfo through the upload to the model update.
                ProcessChainBuilder processChainBuilder = ProcessChainBuilder.fromNode((IProcessNode) new SelfieRemoteNode())
                        .then(new FilterUploadNode2<>()).then(new SelfieCropNode());
                PaperNodeTask paperNodeTask = new PaperNodeTask(processChainBuilder);
                // Each call builds its own task manager, so runs do not share a queue.
                paperTaskManager = new PaperTaskManager.Builder2<>().build();
                paperNodeTask.addListener(new ProcessListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNodeResult(boolean ok, @Nullable IProcessNode<?, ?, ?> processNode) {
                        CropResultListener iCropResultListener = listener;
                        CertificateImageInfo newImageInfo = imageInfo;
                        if (ok) {
                            // The tag is cached before the window opens, so a repeat call with the
                            // same key skips the remote chain.
                            resultCache.put(cacheKey, newImageInfo.getImageTag());
                            postCropMessage(newImageInfo, iCropResultListener, false, isAuto, newImageInfo.getImageTag());
                        } else {
                            // Failure shows a toast on the thread picked by id 2, and the listener
                            // is still told the result below.
                            ThreadManager.post(2, new ShowCropMessage());
                        }
                        // onCropResult runs on success and on failure, with the model's current
                        // aux rect.
                        iCropResultListener.onCropResult(ok, newImageInfo.getCertificateModel().getAuxCropRect());
                    }

                    @Override
                    public void onNodeMessage(int paperId, IProcessNode node, Object message) {

                    }

                    @Override
                    public void onNodeCancel(IProcessNode node) {

                    }

                    @Override
                    public void onNodeFinish(IProcessNode node) {

                    }
                });
                paperTaskManager.addTask(imageInfo, paperNodeTask);
            }
        } else {
            // This is the first-run path, used when no quality data exists yet. It uses the same
            // chain but shows a different failure toast.
            ProcessChainBuilder processChainBuilder2 = ProcessChainBuilder.fromNode((IProcessNode) new SelfieRemoteNode())
                    .then(new FilterUploadNode2<>()).then(new SelfieCropNode());
            PaperNodeTask paperNodeTask2 = new PaperNodeTask(processChainBuilder2);
            paperTaskManager = new PaperTaskManager.Builder2<>().build();
            paperNodeTask2.addListener(new ProcessListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onNodeResult(boolean ok, @Nullable IProcessNode<?, ?, ?> processNode) {
                    CropResultListener iCropResultListener2 = listener;
                    CertificateImageInfo certificateImageInfo = imageInfo;
                    if (ok) {
                        resultCache.put(cacheKey, certificateImageInfo.getImageTag());
                        postCropMessage(certificateImageInfo, iCropResultListener2, false, isAuto, certificateImageInfo.getImageTag());
                    } else {
                        ThreadManager.post(2, new ShowCropWarning());
                    }
                    // Only this path reports head-ratio bounds, and it does so before
                    // onCropResult.
                    iCropResultListener2.onBoundsChanged(certificateImageInfo.getCertificateModel().getHeadRatioData());
                    iCropResultListener2.onCropResult(ok, certificateImageInfo.getCertificateModel().getAuxCropRect());
                }

                @Override
                public void onNodeMessage(int paperId, IProcessNode node, Object message) {

                }

                @Override
                public void onNodeCancel(IProcessNode node) {

                }

                @Override
                public void onNodeFinish(IProcessNode node) {

                }
            });
            paperTaskManager.addTask(imageInfo, paperNodeTask2);
        }
    }
}
