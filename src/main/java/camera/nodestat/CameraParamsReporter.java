/*
 * Copies the capture parameters of one photo into a string map under short "cpt_" keys. The call
 * overwrites any value already stored under one of those keys and leaves other entries alone.
 * Every value except the AF region is converted with String.valueOf, so numbers and flags arrive
 * as their text form. The map is filled in place and nothing is returned, so the caller must pass
 * the same map it later reports.
 */
package camera.nodestat;

import androidx.annotation.NonNull;

import ui.CameraCaptureParams;

import java.util.Map;

public class CameraParamsReporter {
  /**
   * 透出拍照参数
   */
  public static void fillCaptureParams(@NonNull CameraCaptureParams captureParams,
      @NonNull Map<String, String> params) {
    // Both arguments are marked non-null; a null map or params object fails on this first put.
    params.put("cpt_af_s", String.valueOf(captureParams.getAfSucceed()));
    params.put("cpt_af_m", String.valueOf(captureParams.getAfMillis()));
    // Unlike the other entries, the region is stored exactly as the getter returns it, with no
    // conversion.
    params.put("cpt_af_region", captureParams.getAfRegion());
    params.put("cpt_awb_s", String.valueOf(captureParams.getAwbSucceed()));
    params.put("cpt_awb_m",
        String.valueOf(captureParams.getAwbMillis()));
    params.put("cpt_w", String.valueOf(captureParams.getWidth()));
    params.put("cpt_h", String.valueOf(captureParams.getHeight()));
    params.put("cpt_ae_s", String.valueOf(captureParams.getAeSucceed()));
    params.put("cpt_ae_m",
        String.valueOf(captureParams.getAeMillis()));
    params.put("cpt_fl", String.valueOf(captureParams.getFlash()));
    params.put("cpt_et", String.valueOf(captureParams.getExposureTime()));
    params.put("cpt_ssi", String.valueOf(captureParams.getSensitivityIso()));
    params.put("cpt_sm",
        String.valueOf(captureParams.getSensitivityMultiple()));
    params.put("cpt_osi",
        String.valueOf(captureParams.getOpticalSensitivity()));
    params.put("cpt_la",
        String.valueOf(captureParams.getLuminanceAverage()));
    params.put("cpt_fs",
        String.valueOf(captureParams.getFlashState()));
    params.put("cpt_fm",
        String.valueOf(captureParams.getFlashMode()));
    params.put("cpt_zm",
        String.valueOf(captureParams.getZoomMultiple()));
  }
}
