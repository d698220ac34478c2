package flag

import app.atomic.TraceConfig
import app.atomic.TraceConfig.DefaultTrace

/**
 * A volatile boolean flag whose changes are recorded to [traceConfig] unless it is the default
 * (silent) trace.
 */
class TracedFlag(
        initValue: Boolean,
        private val traceConfig: TraceConfig = DefaultTrace
) {
    @Volatile
    private var flag: Boolean = initValue

    var value: Boolean
        get() = flag
        set(newValue) {
            val oldValue = flag
            flag = newValue
            traceConfig.takeIf { it != DefaultTrace }?.record("set($newValue):$oldValue")
        }

    override fun toString(): String = flag.toString()
}
