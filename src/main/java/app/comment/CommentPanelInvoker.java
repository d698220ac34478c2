package app.comment;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.l0_2;
import app.coroutine.AppDispatchers;

/**
 * Supplier called lazily; it returns what l0_2.a builds from the app dispatcher.
 */
public final class CommentPanelInvoker implements Function0 {

    @Override
    public final Object invoke() {
        return l0_2.a(AppDispatchers.dispatcher);
    }
}
