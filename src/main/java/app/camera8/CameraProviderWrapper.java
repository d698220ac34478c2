/*
 * Lists the cameras known to a ProcessCameraProvider as CameraInfoProvider objects built by the
 * given factory. decode narrows the list with one of two CameraSelector constants, chosen from the
 * AssetCache's lens facing value, while getResults wraps every camera without filtering. Each call
 * builds fresh wrappers, so nothing is cached between calls.
 */
package app.camera8;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.util11.AssetCache;
import app.util11.ScanSession;

import java.util.ArrayList;
import java.util.List;

import camera.info.CameraInfoProvider;

public class CameraProviderWrapper implements ScanSession {
    @NonNull
    protected final ProcessCameraProvider cameraProvider;
    @NonNull
    protected final CameraWrapperFactory cameraInfoFactory;

    public CameraProviderWrapper(@NonNull ProcessCameraProvider cameraProvider,
                                 @NonNull CameraWrapperFactory cameraInfoFactory) {
        this.cameraProvider = cameraProvider;
        this.cameraInfoFactory = cameraInfoFactory;
    }

    @Override
    public List<CameraInfoProvider> decode(AssetCache assetCache) {
        List<CameraInfo> cameraInfoList = cameraProvider.f();

        // A lens facing of 0 picks CameraSelector.b, and any other value, such as 1 or -1, picks
        // CameraSelector.c.
        CameraSelector selector = (assetCache.getLensFacing() != 0) ? CameraSelector.c
                    : CameraSelector.b;
        List<CameraInfo> filteredCameraInfoList = selector.b(cameraInfoList);
        List<CameraInfoProvider> list = new ArrayList<>();
        for (CameraInfo info: filteredCameraInfoList) {
            // The factory result is @Nullable and is added as returned, with no null check.
            list.add(cameraInfoFactory.createCameraInfo(info));
        }
        return list;
    }

    @Override
    public List<CameraInfoProvider> getResults() {
        List<CameraInfo> cameraInfoList = cameraProvider.f(); // don't apply filters

        List<CameraInfoProvider> list = new ArrayList<>();
        for (CameraInfo info: cameraInfoList) {
            list.add(cameraInfoFactory.createCameraInfo(info));
        }
        return list;
    }
}
