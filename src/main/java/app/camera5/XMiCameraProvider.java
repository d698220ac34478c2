/*
 * Lists the available cameras that match a lens choice read from an AssetCache, each wrapped
 * through the shared factory. decode maps the cache's b() value to a selector, and falls back on
 * a() when b() is not recognised. It then filters the provider's available camera infos with that
 * selector and wraps each one that remains with createCameraInfo.
 */
package app.camera5;

import androidx.annotation.NonNull;
import app.camera5.g3_2;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;

import java.util.ArrayList;
import java.util.List;

import app.camera8.CameraProviderWrapper;
import app.camera8.CameraWrapperFactory;

import app.util11.AssetCache;

import camera.info.CameraInfoProvider;

public class XMiCameraProvider extends CameraProviderWrapper {
    public XMiCameraProvider(@NonNull ProcessCameraProvider cameraProvider, @NonNull CameraWrapperFactory cameraWrapperFactory) {
        super(cameraProvider, cameraWrapperFactory);
    }

    @Override
    // app.camera8.CameraProviderWrapper
    public List<CameraInfoProvider> decode(AssetCache assetCache) {
        CameraSelector cameraSelector;
        List<CameraInfo> cameraInfos = this.cameraProvider.getAvailableCameraInfos();
        int lensFacing = assetCache.b();
        // Mapping: 1 gives selector c, 2 gives selector b, and 100 gives g3_2.a, the same number
        // MiCameraInfo reports for its special case. Anything else leaves the selector null.
        if (lensFacing != 1) {
            if (lensFacing != 2) {
                if (lensFacing == 100) {
                    cameraSelector = g3_2.a;
                } else {
                    cameraSelector = null;
                }
            } else {
                cameraSelector = CameraSelector.b;
            }
        } else {
            cameraSelector = CameraSelector.c;
        }
        if (cameraSelector == null) {
            // Fallback example: b() returns 5 and a() returns 0, so selector b is used; any
            // nonzero a() picks c instead.
            cameraSelector = assetCache.a() != 0 ? CameraSelector.c : CameraSelector.b;
        }
        List<CameraInfo> filtered = cameraSelector.filter(cameraInfos);
        ArrayList arrayList = new ArrayList();
        for (CameraInfo cameraInfo : filtered) {
            arrayList.add(this.cameraInfoFactory.createCameraInfo(cameraInfo));
        }
        return arrayList;
    }
}
