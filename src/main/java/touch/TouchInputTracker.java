/*
 * Tracks input devices and turns gesture callbacks into TouchListener calls. The constructor reads
 * the real display size into width and height normalizers, records a device matching the
 * touchscreen mask as deviceId and deviceName, builds per-device pressure, size, raw X and raw Y
 * normalizers from motion ranges, and registers a main-looper listener that adds or drops them as
 * devices come and go. Gesture callbacks forward raw samples unchanged; the normalize methods are
 * separate calls that map a value to 0..1. setListener must be called before any gesture callback
 * arrives, since those callbacks call the listener without a null check.
 */
package touch;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorverex.util.Logger2;

public class TouchInputTracker implements GestureDetector.OnGestureListener {
    /**
     * Ids that currently have normalizers; addDevice appends without checking, so an id added
     * twice appears twice.
     */
    private final List<Integer> deviceIds = new ArrayList<>();
    /**
     * Per-device normalizers keyed by device id, filled together by addDevice and cleared together
     * by onDeviceRemoved.
     */
    private final Map<Integer, Normalizer> rawXCalibrators = new HashMap();
    private final Map<Integer, Normalizer> rawYCalibrators = new HashMap();
    private final Map<Integer, Normalizer> pressureCalibrators = new HashMap();
    private final Map<Integer, Normalizer> sizeCalibrators = new HashMap();
    private Context context;
    /**
     * Maps pixel 0..real display width onto 0..1; heightCalibrator does the same for the display
     * height.
     */
    private Normalizer widthCalibrator;
    private Normalizer heightCalibrator;
    /**
     * Stays -10, and deviceName stays empty, unless the constructor finds a device matching the
     * mask.
     */
    private int deviceId = -10;
    private String deviceName = "";
    private final InputManager.InputDeviceListener deviceListener = new InputManager.InputDeviceListener() {
        @Override
        public void onInputDeviceAdded(int deviceId) {
            TouchInputTracker.this.onDeviceAdded(deviceId);
        }

        @Override
        public void onInputDeviceRemoved(int deviceId) {
            TouchInputTracker.this.onDeviceRemoved(deviceId);
        }

        // Device changes are ignored, so normalizers built when a device was added are not
        // refreshed.
        @Override
        public void onInputDeviceChanged(int deviceId) {
        }
    };
    private TouchListener listener;

    public TouchInputTracker(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager)context.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas taken by system bars.
        wm.getDefaultDisplay().getRealMetrics(dm);
        // Example: widthPixels 1080 maps rawX 540 to 0.5 and any rawX above 1080 to 1.
        this.widthCalibrator = new Normalizer(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, (float)dm.widthPixels);
        this.heightCalibrator = new Normalizer(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, (float)dm.heightPixels);
        Logger2.debugFormat("Screen calibration width:%d height:%d", dm.widthPixels, dm.heightPixels);
        InputManager inputManager = (InputManager)context.getSystemService("input");
        if (inputManager == null) {
            Logger2.logError("TouchPressure", "Failed to get InputManager service");
        } else {
            int[] inputDeviceIds = inputManager.getInputDeviceIds();
            if (inputDeviceIds == null) {
                Logger2.logError("TouchPressure", "Failed to get connected input devices");
            } else {
                int[] ids = inputDeviceIds;
                int count = inputDeviceIds.length;

                for(int index = 0; index < count; ++index) {
                    int id = ids[index];
                    InputDevice device = inputManager.getInputDevice(id);
                    // 4098 (0x1002) is the touchscreen source mask
                    if (device != null && (device.getSources() & 4098) != 0) {
                        this.deviceId = id;
                        this.deviceName = device.getName();
                    }

                    // Every non-null device gets normalizers here, whereas onDeviceAdded keeps
                    // only devices matching the mask.
                    if (device != null) {
                        this.addDevice(device, id);
                    }
                }

                // Registered only after the initial scan succeeds; callbacks are posted to the
                // main looper, so later map updates run on the main thread.
                inputManager.registerInputDeviceListener(this.deviceListener, new Handler(Looper.getMainLooper()));
            }
        }
    }

    private void addDevice(InputDevice device, int id) {
        float maxPressure;
        float minPressure;
        float maxSize;
        float minSize;
        float maxRawX;
        float minRawX;
        float maxRawY;
        float minRawY;
        // Each axis whose motion range is absent falls back to 0..1, so normalize then only clamps
        // that value to 0..1.
        InputDevice.MotionRange pressureRange = device.getMotionRange(2);
        if (pressureRange != null) {
            maxPressure = pressureRange.getMax();
            minPressure = pressureRange.getMin();
        } else {
            maxPressure = 1.0F;
            minPressure = 0.0F;
        }

        InputDevice.MotionRange sizeRange = device.getMotionRange(3);
        if (sizeRange != null) {
            maxSize = sizeRange.getMax();
            minSize = sizeRange.getMin();
        } else {
            maxSize = 1.0F;
            minSize = 0.0F;
        }

        InputDevice.MotionRange motionRangeX = device.getMotionRange(0);
        if (motionRangeX != null) {
            maxRawX = motionRangeX.getMax();
            minRawX = motionRangeX.getMin();
        } else {
            maxRawX = 1.0F;
            minRawX = 0.0F;
        }

        InputDevice.MotionRange motionRangeY = device.getMotionRange(1);
        if (motionRangeY != null) {
            maxRawY = motionRangeY.getMax();
            minRawY = motionRangeY.getMin();
        } else {
            maxRawY = 1.0F;
            minRawY = 0.0F;
        }

        // put replaces any normalizers already stored for this id, while deviceIds gains another
        // entry.
        this.deviceIds.add(id);
        // Example: a pressure range of 0..2 maps a reading of 1 to 0.5.
        Normalizer inputNormalizer = new Normalizer(1.0F, 0.0F, 0.0F, 1.0F, minPressure, maxPressure);
        this.pressureCalibrators.put(id, inputNormalizer);
        inputNormalizer = new Normalizer(1.0F, 0.0F, 0.0F, 1.0F, minSize, maxSize);
        this.sizeCalibrators.put(id, inputNormalizer);
        inputNormalizer = new Normalizer(1.0F, 0.0F, 0.0F, 1.0F, minRawX, maxRawX);
        this.rawXCalibrators.put(id, inputNormalizer);
        inputNormalizer = new Normalizer(1.0F, 0.0F, 0.0F, 1.0F, minRawY, maxRawY);
        this.rawYCalibrators.put(id, inputNormalizer);
    }

    private void onDeviceAdded(int deviceId) {
        InputManager inputManager = (InputManager)this.context.getSystemService("input");
        if (inputManager != null) {
            InputDevice device = inputManager.getInputDevice(deviceId);
            // Only devices matching the touchscreen mask are added after construction; other new
            // devices get no normalizers.
            if (device != null && (device.getSources() & 4098) != 0) {
                this.addDevice(device, deviceId);
            }

        }
    }

    private void onDeviceRemoved(int deviceId) {
        // Ids without normalizers are ignored.
        if (this.deviceIds.contains(deviceId)) {
            // Integer.valueOf selects List.remove(Object), dropping one matching id rather than
            // the element at index deviceId.
            this.deviceIds.remove(Integer.valueOf(deviceId));
            this.pressureCalibrators.remove(deviceId);
            this.sizeCalibrators.remove(deviceId);
            this.rawXCalibrators.remove(deviceId);
            this.rawYCalibrators.remove(deviceId);
        }

    }

    public int getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public float normalizePressure(int deviceId, float pressure) {
        Normalizer normalizer = this.pressureCalibrators.get(deviceId);
        // A device without normalizers gets the value back unchanged; normalizeSize works the same
        // way.
        return normalizer != null ? normalizer.normalize(pressure) : pressure;
    }

    public float normalizeSize(int deviceId, float size) {
        Normalizer normalizer = this.sizeCalibrators.get(deviceId);
        return normalizer != null ? normalizer.normalize(size) : size;
    }

    public float normalizeX(int deviceId, float rawX, float orientation) {
        Normalizer x = this.widthCalibrator;
        // Any nonzero orientation swaps to the height range. Example: width 1080, height 2340 and
        // rawX 540 give 0.5 at orientation 0 and about 0.23 otherwise. deviceId only feeds the log
        // message.
        if (orientation != 0.0F) {
            x = this.heightCalibrator;
        }

        float normalized = x != null ? x.normalize(rawX) : rawX;
        if (normalized > 1.0F) {
            Logger2.logError("normalize error[deviceId:%d, rawX:%f maxRawX:%f minRawX:%f]", deviceId, rawX, x.getInMax(), x.getInMin());
        }

        return normalized;
    }

    public float normalizeY(int deviceId, float rawY, float orientation) {
        Normalizer y = this.heightCalibrator;
        // Mirror of normalizeX: a nonzero orientation measures Y against the display width instead
        // of the height.
        if (orientation != 0.0F) {
            y = this.widthCalibrator;
        }

        float normalized = y != null ? y.normalize(rawY) : rawY;
        if (normalized > 1.0F) {
            Logger2.logError("normalize error[deviceId:%d, rawY:%f maxRawY:%f minRawY:%f]", deviceId, rawY, y.getInMax(), y.getInMin());
        }

        return normalized;
    }

    public boolean onDown(MotionEvent e) {
        int pointerCount = e.getPointerCount();

        for(int i = 0; i < pointerCount; ++i) {
            int toolType = e.getToolType(i);
            float orientation = e.getOrientation(i);
            float x;
            float y;
            // getRawX(int) exists from API 29; earlier, only pointer 0 gets screen coordinates and
            // other pointers get view-relative getX and getY, so coordinate spaces can differ
            // between pointers.
            if (Build.VERSION.SDK_INT >= 29) {
                x = e.getRawX(i);
                y = e.getRawY(i);
            } else if (i == 0) {
                x = e.getRawX();
                y = e.getRawY();
            } else {
                x = e.getX(i);
                y = e.getY(i);
            }

            // A missing device is reported by the literal name "null".
            String deviceName = e.getDevice() != null ? e.getDevice().getName() : "null";
            // The loop index is passed as pointerId; it is the pointer index, not getPointerId(i).
            this.listener.onPointerDown(e.getDeviceId(), deviceName, i, x, y, e.getPressure(i), e.getSize(i), toolType, orientation);
        }

        // Returning false tells GestureDetector this listener did not consume the down event.
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only e2, the current move event, is read; e1 and the scroll distances are ignored.
        int pointerCount = e2.getPointerCount();

        for(int i = 0; i < pointerCount; ++i) {
            int toolType = e2.getToolType(i);
            float orientation = e2.getOrientation(i);
            float x;
            float y;
            // Same coordinate choice as onDown, by API level and pointer index.
            if (Build.VERSION.SDK_INT >= 29) {
                x = e2.getRawX(i);
                y = e2.getRawY(i);
            } else if (i == 0) {
                x = e2.getRawX();
                y = e2.getRawY();
            } else {
                x = e2.getX(i);
                y = e2.getY(i);
            }

            String deviceName = e2.getDevice() != null ? e2.getDevice().getName() : "null";
            this.listener.onPointerMove(e2.getDeviceId(), deviceName, i, x, y, e2.getPressure(i), e2.getSize(i), toolType, orientation);
        }

        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null, so the fling is forwarded only when both events exist; it reports
        // pointer 0 alone, using getRawX and getRawY on every API level.
        if (e1 != null && e2 != null) {
            int toolType = e2.getToolType(0);
            float orientation = e2.getOrientation(0);
            String deviceName = e2.getDevice() != null ? e2.getDevice().getName() : "null";
            this.listener.onFling(e2.getDeviceId(), deviceName, 0, toolType, orientation, e1.getRawX(), e1.getRawY(), e1.getPressure(), e1.getSize(), e2.getRawX(), e2.getRawY(), e2.getPressure(), e2.getSize());
        }

        return false;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }
}
