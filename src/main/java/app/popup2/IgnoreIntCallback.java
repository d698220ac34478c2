/*
 * Default callback that unboxes the integer, ignores it, and returns Unit.INSTANCE.
 */
package app.popup2;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class IgnoreIntCallback implements BooleanCallback<Integer, Unit> {
    @Override
    public final Unit invoke(Integer num) {
        num.intValue();
        return Unit.INSTANCE;
    }
}
