/*
 * A Kotlin Function0 that returns a new WindowLifecycleOwner each time invoke is called.
 */
package player.lifecycle;

import kotlin.jvm.functions.Function0;

import app.window.lifecycle.WindowLifecycleOwner;

public final class PlayerStateFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new WindowLifecycleOwner();
    }
}
