package ui;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera's settings and 3A state for one taken picture, read from its capture result, plus the
 * picture size and extra key/value pairs the capture pipeline adds for reporting. A value the result
 * does not carry stays null.
 */
public class CameraCaptureParams {
    private final long timestamp;
    private Boolean afSucceed;
    private Long afMillis;
    private String afRegion;
    private Boolean awbSucceed;
    private Long awbMillis;
    private Boolean aeSucceed;
    private Long aeMillis;
    private Boolean flash;
    private Integer flashState;
    private Integer flashMode;
    private Long exposureTime;
    private Integer sensitivityIso;
    private Float sensitivityMultiple;
    private Float opticalSensitivity;
    private Float luminanceAverage;
    private Float zoomMultiple;
    private int width;
    private int height;
    private boolean flag;
    private final Map<String, String> extraParams = new HashMap<>();

    private CameraCaptureParams(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Reads the params of the picture taken at timestamp from its capture result (which may be null). */
    public static CameraCaptureParams create(long timestamp, CaptureResult result) {
        CameraCaptureParams params = new CameraCaptureParams(timestamp);
        if (result == null) {
            return params;
        }
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        if (afState != null) {
            params.afSucceed = afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;
        }
        MeteringRectangle[] afRegions = result.get(CaptureResult.CONTROL_AF_REGIONS);
        if (afRegions != null && afRegions.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (MeteringRectangle region : afRegions) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(region.getX()).append(',').append(region.getY()).append(',')
                        .append(region.getWidth()).append(',').append(region.getHeight());
            }
            params.afRegion = sb.toString();
        }
        Integer awbState = result.get(CaptureResult.CONTROL_AWB_STATE);
        if (awbState != null) {
            params.awbSucceed = awbState == CaptureResult.CONTROL_AWB_STATE_CONVERGED
                    || awbState == CaptureResult.CONTROL_AWB_STATE_LOCKED;
        }
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        if (aeState != null) {
            params.aeSucceed = aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED
                    || aeState == CaptureResult.CONTROL_AE_STATE_LOCKED
                    || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED;
        }
        params.flashState = result.get(CaptureResult.FLASH_STATE);
        if (params.flashState != null) {
            params.flash = params.flashState == CaptureResult.FLASH_STATE_FIRED;
        }
        params.flashMode = result.get(CaptureResult.FLASH_MODE);
        params.exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        params.sensitivityIso = result.get(CaptureResult.SENSOR_SENSITIVITY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Integer boost = result.get(CaptureResult.CONTROL_POST_RAW_SENSITIVITY_BOOST);
            if (boost != null) {
                params.sensitivityMultiple = boost / 100f;
                if (params.sensitivityIso != null) {
                    params.opticalSensitivity = params.sensitivityIso * params.sensitivityMultiple;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            params.zoomMultiple = result.get(CaptureResult.CONTROL_ZOOM_RATIO);
        }
        return params;
    }

    public Boolean getAfSucceed() {
        return afSucceed;
    }

    public Long getAfMillis() {
        return afMillis;
    }

    public String getAfRegion() {
        return afRegion;
    }

    public Boolean getAwbSucceed() {
        return awbSucceed;
    }

    public Long getAwbMillis() {
        return awbMillis;
    }

    public Boolean getAeSucceed() {
        return aeSucceed;
    }

    public Long getAeMillis() {
        return aeMillis;
    }

    public Boolean getFlash() {
        return flash;
    }

    public Integer getFlashState() {
        return flashState;
    }

    public Integer getFlashMode() {
        return flashMode;
    }

    public Long getExposureTime() {
        return exposureTime;
    }

    public Integer getSensitivityIso() {
        return sensitivityIso;
    }

    public Float getSensitivityMultiple() {
        return sensitivityMultiple;
    }

    public Float getOpticalSensitivity() {
        return opticalSensitivity;
    }

    public Float getLuminanceAverage() {
        return luminanceAverage;
    }

    public Float getZoomMultiple() {
        return zoomMultiple;
    }

    /** The zoom ratio, 0 when the result did not carry one. */
    public float getZoomRatio() {
        return zoomMultiple == null ? 0f : zoomMultiple;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void putParam(String key, String value) {
        if (key != null) {
            extraParams.put(key, value);
        }
    }

    public void setParam(String key, String value) {
        putParam(key, value);
    }

    public void putExtra(String key, String value) {
        putParam(key, value);
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }
}
