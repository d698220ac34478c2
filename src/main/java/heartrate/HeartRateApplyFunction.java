/*
 * Maps a Boolean flag to an Observable that, when subscribed, asks the detect manager to preload
 * its detection module with that flag, using the subscriber as the emitter.
 */
package heartrate;

import com.alrivik.feature.heartrate.HeartRateDetectManager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class HeartRateApplyFunction implements Function {
    public final HeartRateDetectManager manager;

    public HeartRateApplyFunction(HeartRateDetectManager manager) {
        this.manager = manager;
    }

    @Override // functions.MapFunction
    public final Object apply(Object obj) {
        Boolean value = (Boolean) obj;
        HeartRateDetectManager detectManager = this.manager;
        // Nothing runs here. The preload starts only when the returned Observable is subscribed,
        // and it runs again on each subscription.
        return Observable.create(subscriber -> HeartRateDetectManager.preloadDetectModule(detectManager, value, subscriber));
    }
}
