/*
 * Kotlin no-argument function that returns a new ConditionResult on every call.
 */
package window.factory;

import condition.ConditionResult;

import kotlin.jvm.functions.Function0;

public final class WindowModelFactory implements Function0<Object> {
    @Override
    public final Object invoke() {
        return new ConditionResult();
    }
}
