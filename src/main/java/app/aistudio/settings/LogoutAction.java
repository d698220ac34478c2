/*
 * Kotlin no-argument action that calls AiStudioLinks.INSTANCE.openUserService and returns Unit.
 */
package app.aistudio.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LogoutAction implements Function0 {
    @Override
    public final Object invoke() {
        AiStudioLinks.INSTANCE.openUserService();
        return Unit.INSTANCE;
    }
}
