/*
 * Keeps weak references to recent capture results. On each new result, it releases the native
 * metadata of stored results whose sensor timestamp is eight or more seconds behind. The sweep
 * runs before the new result is added, and finalizing uses reflective handles cached in static
 * fields.
 */
package camera.meta;

import android.hardware.camera2.CaptureResult;

import logging.LogUtils2;
import com.uc.media.util.ReflectUtil2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CaptureResultMemory implements CaptureResultListener{
	/**
	 * Shared by all instances and looked up lazily. A failed lookup leaves the handle null, and
	 * the lookup is tried again on the next call.
	 */
	private static Method finalizeMethod;
	private static Class<?> metadataClass;
	private static Field resultsField;
	
	private final List<WeakReference<CaptureResult>> captureRefs = new ArrayList<>();
	
	@Override
	public synchronized void onCaptureResult(CaptureResult result) {
		if(result == null) return;
		
		// Without a timestamp, -1 makes val minus any stored timestamp negative, so nothing
		// expires on that call.
		long ts = -1;
		final Long tsVal = result.get(CaptureResult.SENSOR_TIMESTAMP);
		if(tsVal != null) ts = tsVal;
		
		consumeExpired(ts);
		
		synchronized (this.captureRefs) {
			this.captureRefs.add(new WeakReference(result));
		}
	}
	
	// Releases the native metadata of a capture result through reflection
	public boolean finalizeResult(CaptureResult result) {
		if(result == null)
			return false;
		
		try {
			if(resultsField == null) {
				resultsField = CaptureResult.class.getDeclaredField("mResults");
				resultsField.setAccessible(true);
			}
			
			if(metadataClass == null) {
                metadataClass = Class.forName("android.hardware.camera2.impl.CameraMetadataNative");
            }
			
			if(finalizeMethod == null) {
				finalizeMethod = ReflectUtil2.findMethod(metadataClass, "finalize");
				finalizeMethod.setAccessible(true);
			}
		} catch(Exception ignored) {
		}
		
		// True only when the reflective finalize call itself completes without throwing.
		if(finalizeMethod != null && resultsField != null) {
			try {
				finalizeMethod.invoke(resultsField.get(result));
                return true;
			} catch(Exception ignored) {
			}
		}
		
		return false;
	}

    /**
     * Returns how many results expired. finalizeResult runs on each of them while the list lock is
     * still held. SENSOR_TIMESTAMP is in nanoseconds, so with val 10_000_000_000 an entry at
     * 2_000_000_000 expires and one at 3_000_000_000 stays.
     */
    public int consumeExpired(long val) {
        synchronized (this.captureRefs) {
            ArrayList<CaptureResult> expired = new ArrayList<>();

			for(Iterator<WeakReference<CaptureResult>> iterator = this.captureRefs.iterator(); iterator.hasNext(); ) {
				WeakReference<CaptureResult> refResult = iterator.next();
                final CaptureResult result = refResult.get();
                if (result == null) {
                    iterator.remove();
                } else {
					try {
						// check timestamp age
						long number = -1;
						Long record = result.get(CaptureResult.SENSOR_TIMESTAMP);
						if (record != null) {
							number = record;
						}

						// Drop results at least eight seconds older than the given timestamp
						if(val - number >= 8_000_000_000L) {
							iterator.remove();
							expired.add(result);
						}
					} catch (Exception e2) {
						LogUtils2.log("MetaDataMemory", "CaptureFrameHelper.consumeMatchCaptureResult --- " + e2.getMessage());
					}
                }
            }

            int size = expired.size();
            for(CaptureResult o: expired) {
                this.finalizeResult(o);
            }
            expired.clear();
            return size;
        }
    }
}
