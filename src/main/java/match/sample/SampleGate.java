/*
 * Decides, the same way each time for a given day, whether a device samples an event for a
 * setting. The day number in UTC+8, plus the device and setting-key hashes, taken modulo
 * sampleCount, must be zero, and a sampled call records the rate in attachments.
 */
package match.sample;

import com.uc.dorrerix.DorreRix;
import com.uc.dorrerix.match.MatcherHelper;

import java.util.Map;

public class SampleGate {
    public static boolean shouldSample(Map<String, String> attachments, ConfigMatcher.SampleSetting setting, int sampleCount) {
        int deviceHash = MatcherHelper.getDeviceId().hashCode();
        int keyHash = setting.getKey().hashCode();
        // hours since epoch, shifted to UTC+8
        int t = (int)((System.currentTimeMillis() + 8 * 60 * 60 * 1000) / (60 * 60 * 1000));
        // With sampleCount 500, a given device and key pass on one day in every 500, since the day
        // term steps by one each day. A negative remainder counts as not sampled, and a
        // sampleCount of 0 throws ArithmeticException.
        int r = ((t /24) + deviceHash + keyHash) % sampleCount;
        if (r != 0) return false;
        attachments.put(DorreRix.KEY_SAMPLE_RATE, String.valueOf(sampleCount));
        return true;
    }
}
