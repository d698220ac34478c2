/*
 * A Function0 whose invoke passes the stored owner and value to LockedDelegate.writeValue and
 * returns the same value; construction only captures them.
 */
package app.threadsafe;

import kotlin.jvm.functions.Function0;

public final class DeferredInvoker implements Function0 {
    public final LockedDelegate owner;
    public final Object value;

    public DeferredInvoker(LockedDelegate owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        LockedDelegate delegate = this.owner;
        Object newValue = this.value;
        LockedDelegate.writeValue(delegate, newValue);
        return newValue;
    }
}
