/*
 * Contract for a scan session: decode takes an AssetCache image and returns a list of
 * CameraInfoProvider results, and getResults returns a list of the same type.
 */
package app.util11;

import camera.info.CameraInfoProvider;

import java.util.List;

public interface ScanSession {
    List<CameraInfoProvider> decode(AssetCache image);

    List<CameraInfoProvider> getResults();
}
