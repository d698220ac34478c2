package app.comment;

import kotlin.jvm.functions.Function0;

import dispatchers.AppDispatchers;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Supplier called lazily; it returns a CoroutineScope built from the app dispatcher.
 */
public final class CommentPanelInvoker implements Function0 {

    @Override
    public final Object invoke() {
        return CoroutineScopeKt.CoroutineScope(AppDispatchers.dispatcher);
    }
}
