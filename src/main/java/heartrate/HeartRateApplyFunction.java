package heartrate;

import com.alrivik.feature.heartrate.HeartRateDetectManager;

import functions.MapFunction;
import reactive.ReactiveSource;

/**
 * Maps each Boolean to a new reactive source. The preload runs once per subscription, with that
 * subscriber and the captured value.
 */
public final class HeartRateApplyFunction implements MapFunction {
    public final HeartRateDetectManager manager;

    public HeartRateApplyFunction(HeartRateDetectManager manager) {
        this.manager = manager;
    }

    @Override // functions.MapFunction
    public final Object apply(Object obj) {
        Boolean value = (Boolean) obj;
        HeartRateDetectManager detectManager = this.manager;
        return ReactiveSource.create(subscriber -> HeartRateDetectManager.preloadDetectModule(detectManager, value, subscriber));
    }
}
